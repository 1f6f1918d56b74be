/*
 * Robolectric tests for the RefreshReminders service, which rebuilds alarms from the stored rows.
 * Each test creates medicines through the form, cancels every scheduled alarm as a restore would
 * leave them, then starts the service and runs it with run(). It then compares the alarms that
 * come back: dose and refill alarms for current courses, none for a finished course, and dose
 * triggers never placed in the past.
 */
package personal.medication.diary.android.medicine;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.services.RefreshReminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

@RunWith(RobolectricTestRunner.class)
public class RefreshRemindersTest {

    @Test
    public void rebuildsTheDoseAndRefillAlarmsOfCurrentCoursesOnly() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "5", "1", "11:59 PM");
        RefillReminderTest.setRefillReminder(home, "10", "09:00 AM");
        // A course that ended two days ago.
        openAddForm(home, 0);
        fill(home, "Zinc", "30", "20", "1");
        type(home, R.id.fragment_add_medicine_textview_night_time, "11:59 PM");
        type(home, R.id.fragment_add_medicine_textview_start_date, day(-10));
        type(home, R.id.fragment_add_medicine_textview_end_date, day(-2));
        click(home, R.id.fragment_add_medicine_floating_button);
        // The alarms are gone, as after a restore cancelled them.
        AlarmManager alarmManager = (AlarmManager) home.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled(home)) {
            alarmManager.cancel(alarm.operation);
        }

        // Starting the service only queues its intent; run() then executes it.
        home.startService(new Intent(home, RefreshReminders.class));
        run(home, RefreshReminders.class);

        List<String> rebuilt = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled(home)) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Each alarm is reduced to short class name, medication id, alarm type and trigger.
            // The refill intent carries no type extra, so it prints as "null".
            rebuilt.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra(home.getString(R.string.bundle_medication_id))
                    + " " + intent.getStringExtra(home.getString(R.string.bundle_alarm_type)) + " " + alarm.getTriggerAtMs());
        }
        List<String> expected = new ArrayList<>();
        expected.add(".services.RefillAlarmBroadcastReceiver 1 null " + next(9, 0));
        expected.add(".services.MedicineAlarmBroadcastReceiver 1 Night " + next(23, 59));
        // The scheduled list follows trigger order, so the expected lines are put earliest first.
        // For example, at 10:00 the next 09:00 is tomorrow while the next 23:59 is tonight, so the
        // refill line moves to the end.
        if (next(9, 0) > next(23, 59)) {
            expected.add(expected.remove(0));
        }
        assertEquals(expected, rebuilt);
    }

    @Test
    public void aCourseStartedInAnEarlierMonthRemindsFromToday() throws Exception {
        HomeActivity home = home();
        openAddForm(home, 0);
        fill(home, "Aspirin", "90", "60", "1");
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        // Starting 40 days back puts the start in an earlier month than today.
        type(home, R.id.fragment_add_medicine_textview_start_date, day(-40));
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);
        assertEquals(next(21, 0), scheduled(home).get(0).getTriggerAtMs());

        // A backup from the first day restored: its alarm row holds that day's dose; the alarms are rebuilt.
        ContentValues firstDay = new ContentValues();
        // A null where clause writes this past 21:00 from the first day into every alarm row.
        firstDay.put(db(home).KEY_MILLISECONDS, String.valueOf(at(-40, 21, 0)));
        db(home).updateRecord(db(home).TABLE_MEDICATIONS_ALARM, firstDay, null, null);
        AlarmManager alarmManager = (AlarmManager) home.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(scheduled(home).get(0).operation);
        home.startService(new Intent(home, RefreshReminders.class));
        run(home, RefreshReminders.class);

        assertEquals(1, scheduled(home).size());
        // The single rebuilt alarm is at the next 21:00, not at the past time stored in the row.
        assertEquals(next(21, 0), scheduled(home).get(0).getTriggerAtMs());
    }
}
