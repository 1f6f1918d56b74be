/*
 * Rebuilds the app's reminder alarms from its SQLite tables as a foreground IntentService. Each
 * start first cancels, for every row in the appointment, medication-alarm, medication and vaccine
 * tables, the PendingIntent that the row's id and receiver class identify. It then schedules a
 * fresh alarm for each row that is still due: appointments and vaccines at their stored instant,
 * refills at the next refill time while stock is low, and doses on the next selected weekday. The
 * helper fields are filled before either pass runs, and cancelling must come before setting so
 * that rows which no longer qualify lose their alarms.
 */
package personal.medication.diary.android.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * IntentService queues each start and runs onHandleIntent for them one at a time on a single
 * worker thread, so two rebuild passes never overlap.
 */
public class RefreshReminders  extends IntentService {

    /**
     * Holds the application context.
     */
    Context mContext;
    public RefreshReminders()
    {
        super("RefreshReminders");
    }

    /**
     * These helpers are filled in both onStartCommand and onHandleIntent, so they are ready before
     * either pass reads them.
     */
    MySQLiteHelper mySQLiteHelper;
    CommonMethod mCommonMethod;
    MyApplication myApplication;

    /**
     * Runs the cancel-then-set pass on the worker thread.
     */
    protected void onHandleIntent(Intent workIntent) {
        // This runs on the worker thread and re-creates the helpers that onStartCommand already
        // made on the main thread, so the pass uses its own instances.
        mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
        mContext = getApplicationContext();
        mCommonMethod = new CommonMethod(mContext);
        myApplication = (MyApplication) getApplication();

        // Cancelling first clears alarms for rows that are now past, completed or out of stock
        // range. setAllReminders then registers only the ones still due, using the same request
        // codes.
        cancelAllReminders();
        setAllReminders();
    }

    @Override
    public void onCreate() {
        // Call the superclass onCreate = mandatory!
        super.onCreate();
        // Call out to our utility method that retrieves the Notification object
        Notification notification = StaticData.getNotificationBuilder(this);
        // Without a notification the service is not promoted and keeps running as an ordinary
        // background service.
        if (notification != null) {
            startForeground(501, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    /**
     * Hands the intent to the worker thread, which runs the cancel-then-set pass in
     * onHandleIntent. START_STICKY asks the system to restart the service if its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
        mContext = getApplicationContext();
        mCommonMethod = new CommonMethod(mContext);
        myApplication = (MyApplication) getApplication();

        // The superclass call queues the intent for onHandleIntent. Its own return value is
        // dropped in favour of the constant below.
        super.onStartCommand(intent, flags, startId);

        return Service.START_STICKY;
    }

    //Cancel Already Created All Alarms.
    public void cancelAllReminders() {

        // One try wraps all four loops. A row whose id is not an integer stops cancellation for
        // that row and for every row and table after it.
        try {

            String getQuery = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
            DataHolder dataHolder = mySQLiteHelper.read(getQuery);

            for (int i = 0; i < dataHolder.getRow().size(); i++) {

                String appointment_id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);

                Intent myIntent = new Intent(mContext, AppointmentAlarmBroadcastReceiver.class);
                // PendingIntent matching ignores extras and intent flags, so this bare intent with
                // the same receiver class and request code finds the alarm set with extras in
                // setAllReminders. Flags 0 returns the existing token or creates a new one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(appointment_id), myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                // Cancelling the token as well as the alarm means the next getBroadcast with
                // FLAG_UPDATE_CURRENT builds a new one.
                pendingIntent.cancel();
            }

            String getQueryAlarm = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
            DataHolder dataHolderAlarm = mySQLiteHelper.read(getQueryAlarm);

            for (int i = 0; i < dataHolderAlarm.getRow().size(); i++) {
                // Dose alarms use the alarm row id as the request code. Refill alarms reuse
                // medicine ids, but their different receiver class keeps the two from matching
                // each other.
                String id = dataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
                Intent myIntent = new Intent(mContext, MedicineAlarmBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(id), myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }


            String getQueryMedicine = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
            DataHolder dataHolderMedicine = mySQLiteHelper.read(getQueryMedicine);

            for (int i = 0; i < dataHolderMedicine.getRow().size(); i++) {

                String medicine_id = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
                Intent myIntent = new Intent(mContext, RefillAlarmBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(medicine_id), myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }


            String getQueryVaccine = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_VACCINE;
            DataHolder dataHolderVaccine = mySQLiteHelper.read(getQueryVaccine);

            for (int i = 0; i < dataHolderVaccine.getRow().size(); i++) {

                String vaccine_id = dataHolderVaccine.getRow().get(i).get(mySQLiteHelper.KEY_VACCINE_ID);
                Intent myIntent = new Intent(mContext, VaccineAlarmBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(vaccine_id), myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Create New Alarms....
    public void setAllReminders()
    {
        // Each row below has its own try, so a bad row only skips that row. The table reads
        // themselves sit outside any try.
        String getQuery = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder dataHolder = mySQLiteHelper.read(getQuery);
        for (int i = 0; i< dataHolder.getRow().size(); i++) {

            String appointment_id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            String milliseconds = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_MILLISECONDS);
            String remindMeBefore = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_REMIND_ME_BEFORE);

            // An empty time is skipped. Only instants still in the future are scheduled, so an
            // appointment that has passed gets no alarm after the cancel pass.
            if (milliseconds.length() > 0) {
                try {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(Long.parseLong(milliseconds));

                    if (calendar.getTimeInMillis() > System.currentTimeMillis()) {

                        Intent myIntent = new Intent(mContext, AppointmentAlarmBroadcastReceiver.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        myIntent.putExtra(mContext.getString(R.string.bundle_appointment_id), appointment_id);
                        // FLAG_UPDATE_CURRENT keeps the matching token but replaces its extras
                        // with this appointment id.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(appointment_id), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

                        // From API 23 setAndAllowWhileIdle lets the alarm fire while the device
                        // idles in Doze. Older releases use plain set.
                        if (Build.VERSION.SDK_INT >= 23) {
                            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        }

                        // The early reminder is worked out from the same stored instant, and only
                        // for appointments that are still ahead.
                        setBeforeNotificationAlarm(remindMeBefore, Long.parseLong(milliseconds), appointment_id);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String getQueryMedicine = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        DataHolder dataHolderMedicine = mySQLiteHelper.read(getQueryMedicine);
        for (int i = 0; i< dataHolderMedicine.getRow().size(); i++) {

            String medicine_id = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
            String refill_reminder_time = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);
            String start_date = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_START_DATE);
            String quantity = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_QUANTITY);
            String reminder_quantity = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
            String refill_reminder = dataHolderMedicine.getRow().get(i).get(mySQLiteHelper.KEY_REFILL_REMINDER);

            // Empty quantities count as 0. With both fields empty, 0 <= 0 holds, so a refill alarm
            // is still set when the refill flag is TRUE.
            if(quantity.isEmpty())
            {
                quantity = "0";
            }

            if(reminder_quantity.isEmpty())
            {
               reminder_quantity = "0";
            }

            try {

                // A refill alarm is set only when stock is at or below the threshold. For example,
                // quantity 4 with threshold 5 schedules one, while quantity 10 does not.
                if(Float.parseFloat(quantity) <= Float.parseFloat(reminder_quantity) && refill_reminder.equalsIgnoreCase("TRUE")) {

                    // Builds today's date at the refill time. If that moment has passed it moves
                    // to tomorrow: a 09:00 refill time seen at 14:00 fires the next day at 09:00.
                    long milliseconds = mCommonMethod.getMillisectonFromDate(mCommonMethod.getCurrentDate(), refill_reminder_time, true);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(milliseconds);

                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    Intent myIntent = new Intent(mContext, RefillAlarmBroadcastReceiver.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    myIntent.putExtra(mContext.getString(R.string.bundle_medication_id), medicine_id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(medicine_id), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= 23) {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String getQueryAlarm = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        DataHolder dataHolderAlarm = mySQLiteHelper.read(getQueryAlarm);

        for (int i = 0; i< dataHolderAlarm.getRow().size(); i++) {

            String alarm_id = dataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
            String medicine_id = dataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
            String milliseconds = dataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_MILLISECONDS);
            String alarm_type = dataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_TYPE);
            String selected_time = dataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_TIME);

            // Alarm rows whose medicine has no details row are skipped entirely.
            DataHolder medicationDetails = mySQLiteHelper.getMedicationDetails(medicine_id);
            if(medicationDetails.getRow().size()>0) {

                try {
                    String frequencyString = medicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_FREQUENCY);
                    String is_forever = medicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER);
                    String end_date = medicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_END_DATE);
                    String isCompleted = medicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_COMPLETED);

                    Calendar calendar = Calendar.getInstance();
                    Calendar currentCal = Calendar.getInstance();
                    calendar.setTimeInMillis(Long.parseLong(milliseconds));

                    if (!milliseconds.isEmpty()) {

                        // Medicines with an end date are scheduled only while now is before the
                        // end date at the dose time. Forever medicines go to the else branch.
                        if (is_forever.equalsIgnoreCase("FALSE")) {

                            long current_time = System.currentTimeMillis();
                            long millisectonFromDate = mCommonMethod.getMillisectonFromDate(end_date, selected_time, myApplication.is24HourTimeFormat());

                            if (current_time < millisectonFromDate) {

                                // Keeps the saved time of day and replaces the date (year, month
                                // and day) with today's.
                                calendar.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE));

                                // If today's dose time has already passed, the search starts from
                                // tomorrow.
                                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                    calendar.add(Calendar.DATE, 1);
                                }

                                // Stepping back one day lets the loop's first add land on the
                                // start day itself. Example: Monday 10:00 with a 08:00 dose starts
                                // on Tuesday; if only Thursday is listed, the loop checks Tuesday
                                // and Wednesday, then stops on Thursday 08:00.
                                calendar.add(Calendar.DATE, -1);

                                // Seven tries cover every weekday. If none matches, the calendar
                                // ends six days after the start day and the alarm is still set
                                // there.
                                for (int a = 1; a < 8; a++) {
                                    calendar.add(Calendar.DATE, 1);
                                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                                    boolean isSelected = isCurrentDaySelected(currentDayOfWeek, frequencyString);
                                    if (isSelected) {
                                        break;
                                    }
                                }

                                Intent myIntent = new Intent(mContext, MedicineAlarmBroadcastReceiver.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                myIntent.putExtra(mContext.getString(R.string.bundle_medication_id), medicine_id);
                                myIntent.putExtra(getApplicationContext().getString(R.string.bundle_alarm_type), alarm_type);
                                // The alarm row id is the request code. The extras tell the
                                // receiver which medicine the alarm is for and which alarm type it
                                // has.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(alarm_id), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

                                if (Build.VERSION.SDK_INT >= 23) {
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                } else {
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                }
                            }

                        } else {

                            // Forever medicines have no end date to check. They are scheduled only
                            // while not marked completed, using the same weekday search.
                            if (isCompleted.equalsIgnoreCase("FALSE")) {

                                calendar.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE));

                                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                    calendar.add(Calendar.DATE, 1);
                                }

                                calendar.add(Calendar.DATE, -1);
                                for (int a = 1; a < 8; a++) {
                                    calendar.add(Calendar.DATE, 1);
                                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                                    boolean isSelected = isCurrentDaySelected(currentDayOfWeek, frequencyString);
                                    if (isSelected) {
                                        break;
                                    }
                                }

                                Intent myIntent = new Intent(mContext, MedicineAlarmBroadcastReceiver.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                myIntent.putExtra(mContext.getString(R.string.bundle_medication_id), medicine_id);
                                myIntent.putExtra(getApplicationContext().getString(R.string.bundle_alarm_type), alarm_type);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(alarm_id), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

                                if (Build.VERSION.SDK_INT >= 23) {
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                } else {
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String getQueryVaccine = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_VACCINE;
        DataHolder dataHolderVaccine = mySQLiteHelper.read(getQueryVaccine);
        for (int i = 0; i< dataHolderVaccine.getRow().size(); i++) {

            String vaccine_id = dataHolderVaccine.getRow().get(i).get(mySQLiteHelper.KEY_VACCINE_ID);
            // The vaccine's date column holds epoch milliseconds, which are used directly as the
            // alarm instant.
            String milliseconds = dataHolderVaccine.getRow().get(i).get(mySQLiteHelper.KEY_DATE);

            if (milliseconds.length() > 0) {
                try {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(Long.parseLong(milliseconds));

                    // Only future vaccine dates are scheduled.
                    if (calendar.getTimeInMillis() > System.currentTimeMillis()) {

                        Intent myIntent = new Intent(mContext, VaccineAlarmBroadcastReceiver.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        myIntent.putExtra(mContext.getString(R.string.bundle_vaccine_id), vaccine_id);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(vaccine_id), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

                        if (Build.VERSION.SDK_INT >= 23) {
                            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // IntentService ends the service once no start is queued, which also stops the foreground
        // notification through onDestroy. A stopSelf() here would drop a start queued meanwhile.
    }

    //Set New Alarm to Remind Before
    private void setBeforeNotificationAlarm(String remindMeBefore, long appointment_millis, String appointment_id)
    {
        // The offset is applied to the appointment instant. For example, code "2" on a 10:00
        // appointment gives 09:30. Codes not listed leave the time unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(appointment_millis);

        //Remind Me Before
        //0 - On Event Time, 1 - 15 Minutes, 2 - 30 Minutes, 3 - 45 Minutes, 4 - 59 Minutes, 5 - 1 Day, 6 - 3 Days, 7 - 5 Days

        if(remindMeBefore.equalsIgnoreCase("0"))
        {
            calendar.add(Calendar.MINUTE, 0);
        }
        else if(remindMeBefore.equalsIgnoreCase("1"))
        {
            calendar.add(Calendar.MINUTE, -15);
        }
        else if(remindMeBefore.equalsIgnoreCase("2"))
        {
            calendar.add(Calendar.MINUTE, -30);
        }
        else if(remindMeBefore.equalsIgnoreCase("3"))
        {
            calendar.add(Calendar.MINUTE, -45);
        }
        else if(remindMeBefore.equalsIgnoreCase("4"))
        {
            calendar.add(Calendar.MINUTE, -59);
        }
        else if(remindMeBefore.equalsIgnoreCase("5"))
        {
            // Adding to DAY_OF_WEEK moves the date by whole days, just as adding to DATE does, so
            // -1 means one day earlier at the same time.
            calendar.add(Calendar.DAY_OF_WEEK, -1);
        }
        else if(remindMeBefore.equalsIgnoreCase("6"))
        {
            calendar.add(Calendar.DAY_OF_WEEK, -3);
        }
        else if(remindMeBefore.equalsIgnoreCase("7"))
        {
            calendar.add(Calendar.DAY_OF_WEEK, -5);
        }

        try {
            Intent myIntent = new Intent(mContext, AppointmentAlarmBroadcastReceiver.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            myIntent.putExtra(mContext.getString(R.string.bundle_appointment_id), appointment_id);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(appointment_id), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            // An early reminder that already lies in the past is skipped. For example, code 6
            // (three days) for an appointment two days away sets nothing.
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {

                if (Build.VERSION.SDK_INT >= 23) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Checks the day against its abbreviation in each supported language.
    public boolean isCurrentDaySelected(int currentDayOfWeek, String frequencyString)
    {

        // Entries are compared exactly after splitting on commas, so they must have no surrounding
        // spaces. An empty frequency gives a single empty entry, which matches no day.
        ArrayList<String> selectedList = new ArrayList<String>(Arrays.asList(frequencyString.split(",")));

        boolean isSelected = false;

        // Each case checks the app's localized label plus fixed alternatives, so a frequency saved
        // under another language still matches. A day value outside the seven constants leaves the
        // result false.
        switch (currentDayOfWeek)
        {
            // Like the other days, Sunday is compared with the label of the app's language.
            case Calendar.SUNDAY:
                if(selectedList.contains(getString(R.string.lbl_sunday)) || selectedList.contains("\u0930\u0935\u093f") || selectedList.contains("\u0ab0\u0ab5\u0abf") || selectedList.contains("\u5468\u65e5") || selectedList.contains("zo"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
            case Calendar.MONDAY:
                if(selectedList.contains(getString(R.string.lbl_monday)) || selectedList.contains("\u0938\u094b\u092e") || selectedList.contains("\u0ab8\u0acb\u0aae") || selectedList.contains("\u5468\u4e00") || selectedList.contains("ma"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
            case Calendar.TUESDAY:
                if(selectedList.contains(getString(R.string.lbl_tuesday)) || selectedList.contains("\u092e\u0902\u0917") || selectedList.contains("\u0aae\u0a82\u0a97") || selectedList.contains("\u5468\u4e8c") || selectedList.contains("di"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
            case Calendar.WEDNESDAY:
                if(selectedList.contains(getString(R.string.lbl_wednesday)) || selectedList.contains("\u092c\u0941\u0927") || selectedList.contains("\u0aac\u0ac1\u0aa7") || selectedList.contains("\u5468\u4e09") || selectedList.contains("wo"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
            case Calendar.THURSDAY:
                if(selectedList.contains(getString(R.string.lbl_thursday)) || selectedList.contains("\u0917\u0941\u0930\u0942") || selectedList.contains("\u0a97\u0ac1\u0ab0\u0ac1") || selectedList.contains("\u5468\u56db") || selectedList.contains("do"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
            case Calendar.FRIDAY:
                if(selectedList.contains(getString(R.string.lbl_friday)) || selectedList.contains("\u0936\u0941\u0915\u094d\u0930") || selectedList.contains("\u0ab6\u0ac1\u0a95\u0acd\u0ab0") || selectedList.contains("\u5468\u4e94") || selectedList.contains("vr"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
            case Calendar.SATURDAY:
                if(selectedList.contains(getString(R.string.lbl_saturday)) || selectedList.contains("\u0936\u0928\u093f") || selectedList.contains("\u0ab6\u0aa8\u0abf") || selectedList.contains("\u5468\u516d") || selectedList.contains("za"))
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }
                break;
        }
        return isSelected;
    }
}
