/*
 * Handles one refill alarm on the IntentService worker thread. onCreate moves the service to the
 * foreground first; onHandleIntent then loads the medicine row and stops without re-arming when it
 * is missing or soft-deleted. Otherwise it compares stock to the threshold and, when stock is low
 * and reminders are on, posts the notification and arms the next day's alarm through
 * RefillAlarmBroadcastReceiver. Fields are reset for each intent, so a run never sees the previous
 * one's values.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Random;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Shows the refill reminder for one medicine while its stock is at or under the refill quantity
 * and refill reminders are on, then re-arms it for the same time the next day. Once the medicine
 * is refilled or the reminder is off, nothing is shown and the daily chain ends.
 */
public class RefillReminderServices extends IntentService {
    public NotificationManager mNotificationManager;
    public MySQLiteHelper mySQLiteHelper;
    public MyApplication myApplication;
    public CommonMethod mCommonMethod;
    private String mStringMedicationId = "";
    /**
     * Replaced by a random number per intent, so reminders for different medicines or days stack
     * instead of replacing each other.
     */
    public int NOTIFICATION_ID = 101;
    /**
     * Vibration pattern in milliseconds: wait, buzz, pause, buzz and so on.
     */
    public long[] mVibrate;

    public RefillReminderServices() {
        super("MyRefillReminderServices");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground runs only when the builder returns a notification; the id 501 is
        // separate from the random ids of the reminders.
        Notification notification = StaticData.getNotificationBuilder(RefillReminderServices.this);
        if (notification != null)
            this.startForeground(501, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        myApplication = (MyApplication) getApplication();
        mySQLiteHelper = myApplication.getDataBase();
        mCommonMethod = new CommonMethod(getApplicationContext());
        if (myApplication.setVibrate()) {
            // Reads as wait 1 s, buzz 1 s, pause 1 s, buzz 1 s, pause 1 s; {0} waits zero and
            // never buzzes.
            mVibrate = new long[]{1000, 1000, 1000, 1000, 1000};
        } else {
            mVibrate = new long[]{0};
        }
        mStringMedicationId = intent.getStringExtra(getString(R.string.bundle_medication_id));
        // nextInt(10001) yields 0 to 10000 inclusive.
        NOTIFICATION_ID = new Random().nextInt(10001);

        // A missing row returns without re-arming, so no further alarm follows for this id.
        DataHolder mDataHolderMedicine = mySQLiteHelper.getMedicationDetails(mStringMedicationId);
        if (mDataHolderMedicine.getRow().size() == 0)
            return;
        LinkedHashMap<String, String> row = mDataHolderMedicine.getRow().get(0);
        // Deleted medicines are only flagged, so their refill alarm can still arrive.
        if ("TRUE".equalsIgnoreCase(row.get(mySQLiteHelper.KEY_IS_SOFT_DELETE)))
            return;
        String quantity = row.get(mySQLiteHelper.KEY_QUANTITY);
        String reminderQuantity = row.get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
        // A non-numeric count throws NumberFormatException; the catch then skips both the
        // notification and the next alarm. Example: stock 3 with threshold 5 shows; 5 and 5 shows;
        // 6 and 5 does not; both empty read as 0 and 0, so it shows.
        try {
            // Empty counts are 0, as RefreshReminders reads them.
            if (Float.parseFloat(quantity == null || quantity.isEmpty() ? "0" : quantity)
                    <= Float.parseFloat(reminderQuantity == null || reminderQuantity.isEmpty() ? "0" : reminderQuantity)
                    && "TRUE".equalsIgnoreCase(row.get(mySQLiteHelper.KEY_REFILL_REMINDER))) {
                fireNotification(row.get(mySQLiteHelper.KEY_MEDICINE_NAME), quantity, row.get(mySQLiteHelper.KEY_MEMBER_ID));
                // Arming comes after the notification; if the notification throws, for instance on
                // a non-numeric id, no next alarm is set.
                setNextRefillAlarm(row.get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping opens the medicine in HomeActivity, which reads the medication and member ids.
     */
    private void fireNotification(String medicineName, String quantity, String memberId) {
        String message = getString(R.string.notification_msg_refill, medicineName, quantity);
        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.putExtra(getString(R.string.bundle_medication_id), mStringMedicationId);
        homeIntent.putExtra(getString(R.string.bundle_member_id), memberId);
        // The medicine id as request code with FLAG_UPDATE_CURRENT keeps one tap intent per
        // medicine, its extras replaced by the latest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(mStringMedicationId), homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an existing channel again does not change its importance, so the HIGH set below
        // applies only when the channel is first made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(StaticData.CHANNEL_REFILL, getString(R.string.option_refill_reminder), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // Defaults, vibration pattern and priority act on devices before Oreo; on Oreo and later
        // the channel's settings rule.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, StaticData.CHANNEL_REFILL)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setVibrate(mVibrate)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Schedules the next reminder at the refill time (24 h) of the next day, with the medicine id
     * as request code, as the screens that set it do.
     */
    private void setNextRefillAlarm(String refillTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Today's date plus the refill time. Example: when the alarm fires at its own refill
            // time, that moment is now or just past, so a day is added; if this ran before the
            // refill time, the alarm stays on today.
            calendar.setTimeInMillis(mCommonMethod.getMillisectonFromDate(mCommonMethod.getCurrentDate(), refillTime, true));
            // Using <= rather than < keeps an alarm from firing again at once.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent alarmIntent = new Intent(getApplicationContext(), RefillAlarmBroadcastReceiver.class);
            alarmIntent.putExtra(getString(R.string.bundle_medication_id), mStringMedicationId);
            // An equal PendingIntent replaces the alarm already pending for it, so each medicine
            // keeps one. No alarm type is added, so the receiver passes null onward.
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(mStringMedicationId), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // setAndAllowWhileIdle still fires in Doze; plain set is used before API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
