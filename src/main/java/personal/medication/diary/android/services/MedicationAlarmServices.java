/*
 * Handles a fired medication alarm. It reads the medication and its alarm row for the given
 * medication id and alarm type, decides whether a dose reminder is due today, posts it, and
 * reschedules the same alarm for the next selected weekday. The stored alarm time in the
 * medications-alarm table feeds the today check and is rewritten after each reminder, so each run
 * moves it forward by one to seven days. The alarm targets MedicineAlarmBroadcastReceiver, which
 * restarts this service with the same two extras. fireNotification and setNextNotificationAlarm
 * read fields that onHandleIntent sets, so they must run after it.
 */
package personal.medication.diary.android.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MedicationNotificationActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

public class MedicationAlarmServices extends IntentService {
    public NotificationManager manager = null;
    public NotificationManager mNotificationManager;
    public MySQLiteHelper mySQLiteHelper;
    public MyApplication myApplication;
    public DataHolder mDataHolderEventDetails;
    private String mStringMedicationId = "";
    public String mStringType = "";
    public String mStringAlarmID = "";
    public String mStringMillisecond = "";
    public String mStringEndDate = "";
    public String mStringEndTime = "";
    /**
     * Written only when the medication row has a non-empty is-forever value; otherwise it keeps
     * its previous value, which starts as false.
     */
    private boolean isForever = false;
    public int NOTIFICATION_ID = 101;
    public int min = 0;
    public int max = 10000;
    public long[] mVibrate;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    public CommonMethod mCommonMethod;

    public MedicationAlarmServices() {
        super("MyMedicationAlarmServices");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to the foreground so that a start through startForegroundService on
        // Android O and later is honoured.
        Notification notification = StaticData.getNotificationBuilder(MedicationAlarmServices.this);
        if (notification != null)
            this.startForeground(501, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        myApplication = (MyApplication) getApplication();
        mySQLiteHelper = myApplication.getDataBase();
        mCommonMethod = new CommonMethod(getApplicationContext());
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
        try {
            mStringMedicationId = intent.getStringExtra(getString(R.string.bundle_medication_id));
            mStringType = intent.getStringExtra(getString(R.string.bundle_alarm_type));
            Random rand = new Random();
            // A random id from 0 to 10000 inclusive, so reminders from separate runs normally sit
            // side by side instead of replacing one another.
            NOTIFICATION_ID = rand.nextInt((max - min) + 1) + min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myApplication.setVibrate()) {
            mVibrate = new long[]{1000, 1000, 1000, 1000, 1000};
        } else {
            mVibrate = new long[]{0};
        }
        mDataHolderEventDetails = mySQLiteHelper.getMedicationDetails(mStringMedicationId);
        DataHolder dataHolderAlarm = mySQLiteHelper.getAlarmIDFromMedicine(mStringMedicationId, mStringType);
        System.out.println("===Notify1==");
        if (mDataHolderEventDetails.getRow().size() > 0) {
            System.out.println("===Notify2==");
            String notificationMessage = mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME);
            // The unit column holds an index into the medicine_units array, so a unit of 2 picks
            // the third label. The format string takes the current time, per-dose quantity, unit
            // label and medicine name in that order.
            String message = getString(R.string.notification_msg_of_medicint, mCommonMethod.getCurrentTime(), mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY), getResources().getStringArray(R.array.medicine_units)[Integer.parseInt(mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_UNIT))], notificationMessage);
            // A comma-separated list of weekday labels, read later by isCurrentDaySelected.
            String frequency = mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_FREQUENCY);
            mStringEndDate = mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_END_DATE);
            if (mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER) != null && !mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER).isEmpty()) {
                if (mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE"))
                    isForever = true;
                else
                    isForever = false;
            }
            // If there is no alarm row, these fields are cleared. The empty-time check below then
            // skips both the reminder and the rescheduling.
            try {
                // Only the first alarm row is used.
                mStringAlarmID = dataHolderAlarm.getRow().get(0).get(mySQLiteHelper.KEY_ALARM_ID);
                mStringMillisecond = dataHolderAlarm.getRow().get(0).get(mySQLiteHelper.KEY_MILLISECONDS);
                mStringEndTime = dataHolderAlarm.getRow().get(0).get(mySQLiteHelper.KEY_TIME);
            } catch (Exception e) {
                e.printStackTrace();
                mStringAlarmID = mStringMillisecond = mStringEndTime = "";
            }
            manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the
            // intent carries both the medication id and the alarm type.
            Intent medicineIntent = new Intent(getApplicationContext(), MedicationNotificationActivity.class);
            medicineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            medicineIntent.putExtra(getString(R.string.bundle_medication_id), mStringMedicationId);
            medicineIntent.putExtra(getString(R.string.bundle_alarm_type), mStringType);
            try {
                if (!mStringMillisecond.isEmpty()) {
                    System.out.println("===Notify3==");
                    if (!isForever) {
                        System.out.println("===Notify4==" + mCommonMethod.getCurrentDate() + "===" + mCommonMethod.getDate(Long.parseLong(mStringMillisecond)));
                        // Proceeds only when the alarm's stored date, formatted by mCommonMethod,
                        // equals today's date; if the stored time falls on another day, nothing is
                        // shown and the alarm is not moved forward.
                        if (mCommonMethod.getCurrentDate().equalsIgnoreCase(mCommonMethod.getDate(Long.parseLong(mStringMillisecond)))) {
                            System.out.println("===Notify7==" + System.currentTimeMillis() + "===" + mCommonMethod.getMillisectonFromDate(mStringEndDate, mStringEndTime, myApplication.is24HourTimeFormat()));
                            // For a limited course, the current time must also be before the end
                            // date combined with the alarm's time of day; after that point the
                            // alarm is neither shown nor rescheduled.
                            if (System.currentTimeMillis() < mCommonMethod.getMillisectonFromDate(mStringEndDate, mStringEndTime, myApplication.is24HourTimeFormat()))
                                fireNotification(message, medicineIntent, frequency);
                        }
                    } else {
                        System.out.println("===Notify5==" + mCommonMethod.getCurrentDate() + "==" + mCommonMethod.getDate(Long.parseLong(mStringMillisecond)));
                        if (mCommonMethod.getCurrentDate().equalsIgnoreCase(mCommonMethod.getDate(Long.parseLong(mStringMillisecond)))) {
                            System.out.println("===Notify6==");
                            // Forever medications skip the end-date check.
                            fireNotification(message, medicineIntent, frequency);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Posts the reminder unless the alarm is more than 59 seconds late, then reschedules in either
     * case. It relies on onHandleIntent having set mStringMedicationId, mStringMillisecond,
     * mStringAlarmID and the detail row.
     */
    private void fireNotification(String message, Intent eventIntent, String frequency) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code is the medication id, so all alarm types of one medication share this
        // PendingIntent; FLAG_UPDATE_CURRENT makes it carry the latest type extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(mStringMedicationId), eventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(StaticData.CHANNEL_MEDICINE, getString(R.string.lbl_my_medications), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(this, StaticData.CHANNEL_MEDICINE)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setVibrate(mVibrate)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), StaticData.medicineTypeImage[Integer.parseInt(mDataHolderEventDetails.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_TYPE))]))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false);
        mBuilder.setContentIntent(pendingIntent);
        // A 59-second grace period: an alarm stored for 08:00:00 and handled at 08:00:45 is shown,
        // while one handled at 08:01:30 is skipped. The rescheduling below runs either way.
        if (Long.parseLong(mStringMillisecond) >= (System.currentTimeMillis() - 59 * 1000))
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        setNextNotificationAlarm(Long.parseLong(mStringMillisecond), frequency);
    }

    /**
     * Advances from the stored alarm time, not from now, so only the date moves and the time of
     * day stays the same. For example, a Monday 08:00 alarm with Wednesday and Friday selected
     * checks Tuesday, then Wednesday, and lands on Wednesday 08:00.
     */
    private void setNextNotificationAlarm(long millisecond, String frequency) {
        long mMillisecond;
        try {
            Calendar cal = Calendar.getInstance();
            mMillisecond = millisecond;
            cal.setTimeInMillis(mMillisecond);
            // Runs at most seven steps; if no selected weekday matches, the loop ends exactly one
            // week later on the same weekday.
            for (int i = 1; i < 8; i++) {
                cal.add(Calendar.DATE, 1);
                if (isCurrentDaySelected(cal.get(Calendar.DAY_OF_WEEK), frequency))
                    break;
            }
            // The broadcast carries the medication id and alarm type, the two extras that
            // onHandleIntent reads back on the next run.
            Intent alarmIntent = new Intent(getApplicationContext(), MedicineAlarmBroadcastReceiver.class);
            alarmIntent.putExtra(getApplicationContext().getString(R.string.bundle_medication_id), mStringMedicationId);
            alarmIntent.putExtra(getApplicationContext().getString(R.string.bundle_alarm_type), mStringType);
            // The alarm id as request code, together with FLAG_UPDATE_CURRENT, gives each alarm
            // row a single pending broadcast, which this call replaces.
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(mStringAlarmID), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
            }
            // Storing the new time makes the next run's today check compare against the
            // rescheduled date. An exception before this point leaves the stored time unchanged.
            ContentValues values = new ContentValues();
            values.put(mySQLiteHelper.KEY_MILLISECONDS, cal.getTimeInMillis());
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, values, mySQLiteHelper.KEY_ALARM_ID + " = ? ", new String[]{String.valueOf(mStringAlarmID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the frequency on commas without trimming, so each entry must equal a label exactly,
     * and an entry with a leading space never matches. For each Calendar weekday it accepts the
     * localized resource label or one of several hard-coded alternate labels. Any other day value
     * returns false.
     */
    public boolean isCurrentDaySelected(int day, String selectedDay) {
        ArrayList<String> items = new ArrayList<>(Arrays.asList(selectedDay.split(",")));
        if (day == Calendar.MONDAY) {
            if (items.contains(getString(R.string.lbl_monday)) || items.contains("सोम") || items.contains("સોમ") || items.contains("周一") || items.contains("ma")) {
                return true;
            } else {
                return false;
            }
        } else if (day == Calendar.TUESDAY) {
            if (items.contains(getString(R.string.lbl_tuesday)) || items.contains("मंग") || items.contains("મંગ") || items.contains("周二") || items.contains("di")) {
                return true;
            } else {
                return false;
            }
        } else if (day == Calendar.WEDNESDAY) {
            if (items.contains(getString(R.string.lbl_wednesday)) || items.contains("बुध") || items.contains("બુધ") || items.contains("周三") || items.contains("wo")) {
                return true;
            } else {
                return false;
            }
        } else if (day == Calendar.THURSDAY) {
            if (items.contains(getString(R.string.lbl_thursday)) || items.contains("गुरू") || items.contains("ગુરુ") || items.contains("周四") || items.contains("do")) {
                return true;
            } else {
                return false;
            }
        } else if (day == Calendar.FRIDAY) {
            if (items.contains(getString(R.string.lbl_friday)) || items.contains("शुक्र") || items.contains("શુક્ર") || items.contains("周五") || items.contains("vr")) {
                return true;
            } else {
                return false;
            }
        } else if (day == Calendar.SATURDAY) {
            if (items.contains(getString(R.string.lbl_saturday)) || items.contains("शनि") || items.contains("શનિ") || items.contains("周六") || items.contains("za")) {
                return true;
            } else {
                return false;
            }
        } else if (day == Calendar.SUNDAY) {
            if (items.contains(getString(R.string.lbl_sunday)) || items.contains("रवि") || items.contains("રવિ") || items.contains("周日") || items.contains("zo")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
