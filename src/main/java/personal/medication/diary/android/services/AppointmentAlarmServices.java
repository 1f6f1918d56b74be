/*
 * Handles one appointment alarm at a time on the IntentService worker thread. It looks up the
 * appointment by the id from the intent, re-arms the broadcast alarm for its stored time, and
 * posts a reminder if the appointment is not yet completed. onCreate first promotes the service to
 * the foreground, so a start from AppointmentAlarmBroadcastReceiver is honoured on Android O and
 * later. The scheduled alarm targets that receiver, which starts this service again and closes the
 * loop.
 */
package personal.medication.diary.android.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Random;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.AppointmentNotificationActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.StaticData;

public class AppointmentAlarmServices extends IntentService {
    public NotificationManager manager = null;
    public NotificationManager mNotificationManager;
    public MySQLiteHelper mySQLiteHelper;
    public MyApplication myApplication;
    public DataHolder mDataHolderEventDetails;
    private String mStringAppointmentID = "";
    public String AppointmentStatus = "";
    /**
     * Replaced by a random value for each handled intent, so reminders get separate ids and a
     * later one replaces an earlier one only if the draws collide.
     */
    public int NOTIFICATION_ID = 101;
    public int min = 0;
    public int max = 10000;
    public long[] mVibrate;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    public AppointmentAlarmServices() {
        super("MyAlarmServices");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService has to call startForeground soon after, so
        // this runs before any intent is handled; the null check skips it when StaticData returns
        // no notification.
        Notification notification = StaticData.getNotificationBuilder(AppointmentAlarmServices.this);
        if (notification != null)
            this.startForeground(501, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        myApplication = (MyApplication) getApplication();
        mySQLiteHelper = myApplication.getDataBase();
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // Applying an editor with no pending edits writes nothing.
        mEditor.apply();
        // The five-step pattern starts with a one-second wait and then alternates one second on
        // and one second off; {0} gives no vibration.
        if (myApplication.setVibrate()) {
            mVibrate = new long[]{1000, 1000, 1000, 1000, 1000};
        } else {
            mVibrate = new long[]{0};
        }
        try {
            mStringAppointmentID = intent.getStringExtra(getString(R.string.bundle_appointment_id));
            Random rand = new Random();
            // nextInt(10001) gives 0 to 10000 inclusive, since max - min + 1 is 10001 and min is
            // 0.
            NOTIFICATION_ID = rand.nextInt((max - min) + 1) + min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getStringExtra returns null when the intent carries no id.
        mDataHolderEventDetails = mySQLiteHelper.getAppointmentDetails(mStringAppointmentID);
        // An unknown id yields no rows, and then nothing is scheduled or shown.
        if (mDataHolderEventDetails.getRow().size() > 0) {
            AppointmentStatus = mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_COMPLETED);
            String notificationMessage = mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_PURPOSE);
            // An empty purpose falls back to the app name so the notification text is not blank.
            if (notificationMessage.equalsIgnoreCase("")) {
                notificationMessage = getString(R.string.app_name);
            }
            manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent eventIntent = new Intent(getApplicationContext(), AppointmentNotificationActivity.class);
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            eventIntent.putExtra(getString(R.string.bundle_appointment_id), mStringAppointmentID);
            // The alarm is re-armed before the completion check, so it is set even for completed
            // appointments; setNotificationAlarm schedules it only when the stored time is still
            // ahead.
            setNotificationAlarm(Long.parseLong(mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_MILLISECONDS)));
            if (AppointmentStatus.equalsIgnoreCase("FALSE")) {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Using the appointment id as the request code gives each appointment its own
                // activity PendingIntent carrying its id.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(mStringAppointmentID), eventIntent, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(StaticData.CHANNEL_APPOINTMENT, getString(R.string.lbl_my_appointments), NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setShowBadge(false);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    // This raises the importance passed to the constructor before the channel is
                    // registered.
                    mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder mBuilder;
                mBuilder = new NotificationCompat.Builder(this, StaticData.CHANNEL_APPOINTMENT)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .setVibrate(mVibrate)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(notificationMessage)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setOngoing(false);
                mBuilder.setContentIntent(pendingIntent);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Registers a wake-up broadcast to AppointmentAlarmBroadcastReceiver at the given epoch
     * milliseconds, passing the same appointment id along. Times already past are ignored, and any
     * parse or system-service failure is caught and only printed.
     */
    private void setNotificationAlarm(long millisecond) {
        long mMillisecond;
        try {
            Calendar cal = Calendar.getInstance();
            mMillisecond = millisecond;
            cal.setTimeInMillis(mMillisecond);
            Intent alarmIntent = new Intent(getApplicationContext(), AppointmentAlarmBroadcastReceiver.class);
            alarmIntent.putExtra(getApplicationContext().getString(R.string.bundle_appointment_id), mStringAppointmentID);
            // The request code is id + 100, so appointment 7 uses 107; with FLAG_UPDATE_CURRENT,
            // scheduling again for the same id replaces the earlier alarm instead of adding a
            // second one.
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(mStringAppointmentID) + 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (mMillisecond > System.currentTimeMillis()) {
                // From Android M, setAndAllowWhileIdle lets the alarm fire during Doze; older
                // versions use plain set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
