/*
 * Turns a vaccine alarm into a notification the user can see. onCreate puts the service in the
 * foreground with a notification from StaticData. Each intent is then handled in turn on the
 * IntentService worker thread. The handler reads the vaccine ID extra and loads that vaccine's row
 * through the application's MySQLiteHelper. When a row exists, it posts a notification whose tap
 * opens VaccineNotificationActivity with the same ID. The fields hold the state of the current
 * intent and are overwritten by each intent the service handles.
 */
package personal.medication.diary.android.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.VaccineNotificationActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.StaticData;

public class VaccineAlarmServices extends IntentService
{
    public MySQLiteHelper mySQLiteHelper;
    public MyApplication myApplication;
    public NotificationManager manager = null;
    public String mStringVaccineID = "";
    public String mStringVaccineStatus = "";
    public String mStringVaccineName = "";
    public String mStringDescription = "";
    /**
     * Replaced for each intent by a random value, so successive alarms post separate notifications
     * instead of replacing one another.
     */
    public int NOTIFICATION_ID = 101;
    /**
     * Inclusive bounds for that random ID: nextInt(10000 - 0 + 1) + 0 yields a value from 0 to
     * 10000.
     */
    public int min = 0;
    public int max = 10000;
    public DataHolder mDataHolderVaccineDetails;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    public NotificationManager mNotificationManager;
    public long[] mVibrate;

    public VaccineAlarmServices()
    {
        super("VaccineAlarmServices");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Notification mNotification = StaticData.getNotificationBuilder(this);
        // When StaticData returns null, startForeground is skipped and the service runs without
        // foreground status.
        if (mNotification != null)
        {
            startForeground(501, mNotification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        myApplication = (MyApplication) getApplication();
        mySQLiteHelper = myApplication.getDataBase();
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
        // The vibration pattern alternates off and on durations in milliseconds: wait 1 s, vibrate
        // 1 s, wait 1 s, vibrate 1 s, wait 1 s. The single zero means no vibration when the
        // application setting is off.
        if (myApplication.setVibrate())
        {
            mVibrate = new long[]{1000, 1000, 1000, 1000, 1000};
        } else
        {
            mVibrate = new long[]{0};
        }
        // If reading the extra throws, the catch leaves the ID and NOTIFICATION_ID with the values
        // from the previous intent, or with the field defaults on the first one.
        try
        {
            mStringVaccineID = intent.getStringExtra(getString(R.string.bundle_vaccine_id));
            NOTIFICATION_ID = new Random().nextInt(max - min + 1) + min;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        mDataHolderVaccineDetails = mySQLiteHelper.getVaccineDetails(mStringVaccineID);
        // Without a matching row nothing is posted. Only the first row's name, completion flag and
        // description are read.
        if (mDataHolderVaccineDetails.getRow().size() > 0)
        {
            mStringVaccineName = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_NAME);
            mStringVaccineStatus = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_COMPLETED);
            mStringDescription = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_DESCRIPTION);

            manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(getApplicationContext(), VaccineNotificationActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra(getString(R.string.bundle_vaccine_id), mStringVaccineID);
            mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The vaccine ID is parsed as the request code, so it must be numeric text. Distinct
            // request codes keep each vaccine's pending intent apart, because with flags 0 an
            // existing matching one would be reused with its old extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(mStringVaccineID), notificationIntent, 0);

            // From Android O a notification must name a registered channel. This channel is built
            // with default importance and raised to high before it is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Create the NotificationChannel
                CharSequence name = getString(R.string.title_my_vaccination);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(StaticData.CHANNEL_VACCINE, name, importance);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                // Register the channel with the system
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // The same channel ID is passed on older versions, where it has no effect. There the
            // high priority set below governs how prominently the notification appears.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, StaticData.CHANNEL_VACCINE)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS).setVibrate(mVibrate)
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentTitle(mStringVaccineName)
                    .setContentText(mStringDescription)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(mStringDescription))
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setOngoing(false);

            mBuilder.setContentIntent(contentIntent);
            // Auto-cancel removes the notification once it is tapped.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }
}
