/*
 * Drives the appointment screens of a new home activity and checks three things together: the
 * stored appointment rows, the reminder alarms set for AppointmentAlarmBroadcastReceiver, and the
 * rows in the Upcoming, Attended and All tabs of MyAppointmentFragment. Each test starts its own
 * home for "Ann" "Lee". It reaches the add form from the home shortcut or from the Upcoming tab's
 * floating button, then reads results through db, alarm and list. Alarms are found by appointment
 * id, so the tests that pass 1 or 2 rely on those being the ids of the first and second
 * appointments stored.
 */
package personal.medication.diary.android.care;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddAppointmentFragment;
import personal.medication.diary.android.fragments.AppointmentsFragment;
import personal.medication.diary.android.fragments.MyAppointmentFragment;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.care.Steps.addAppointment;
import static personal.medication.diary.android.care.Steps.alarm;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.db;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.page;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.view;

/** Appointments: adding one with its reminder, the reminder's rules, past records, attend and delete. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Test
    public void addedAppointmentIsStoredListedAndRemindedBeforeItsTime() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_appointments));
        // The add button is searched for inside the Upcoming page's view, not the whole activity,
        // so the click reaches that page's button.
        click(page(home, MyAppointmentFragment.class, home.getString(R.string.lbl_upcoming)).getView()
                .findViewById(R.id.fragment_appointment_list_floating_button));
        assertTrue(shown(home) instanceof AddAppointmentFragment);
        Calendar at = day(3, 10, 30);
        // The last argument is the reminder choice; 2 is stored as remind_me_befor "2" and, per
        // the check below, sets the alarm 30 minutes early.
        addAppointment(home, "Watson", "Checkup", at, 2);

        assertTrue(shown(home) instanceof AppointmentsFragment);
        // Row 0 is the appointment just added, the only one this test stores.
        LinkedHashMap<String, String> stored = db(home).getAppointmentList().getRow().get(0);
        String date = new SimpleDateFormat("dd/MM/yyyy").format(at.getTime());
        // The time is stored as 12-hour text with AM/PM, the date as dd/MM/yyyy and the exact
        // instant in milliseconds. Completion is the text "FALSE", and the owner is the
        // application's primary member.
        assertEquals(Arrays.asList("Checkup", "10:30 AM", date, "2", String.valueOf(at.getTimeInMillis()), "FALSE",
                ((MyApplication) home.getApplication()).getPrimaryMembeId()), Arrays.asList(stored.get("purpose"),
                stored.get("time"), stored.get("date"), stored.get("remind_me_befor"), stored.get("milliseconds"),
                stored.get("is_completed"), stored.get("memberid")));
        // The typed name "Watson" is saved on the doctor record with a "Dr. " prefix, and the
        // appointment links to that record through doctors_id.
        assertEquals("Dr. Watson", db(home).getDoctorDetails(stored.get("doctors_id")).getRow().get(0).get("doctors_name"));
        int id = Integer.parseInt(stored.get("appointment_id"));
        ScheduledAlarm reminder = alarm(home, AppointmentAlarmBroadcastReceiver.class, id);
        // Choice 2 works out to 30 minutes: an appointment at 10:30 is reminded at 10:00 the same
        // day, 30 × 60000 ms before its stored milliseconds.
        assertEquals(at.getTimeInMillis() - 30 * 60000, reminder.getTriggerAtMs());
        // The alarm's pending intent carries the appointment id as a string extra under the
        // bundle_appointment_id key.
        assertEquals(String.valueOf(id), shadowOf(reminder.operation).getSavedIntent()
                .getStringExtra(home.getString(R.string.bundle_appointment_id)));
        // A row of the Upcoming list shows the purpose, then the doctor, then time and date joined
        // by ", ".
        assertEquals(Arrays.asList("Checkup", "Dr. Watson", "10:30 AM, " + date), Start.texts(row(list(home, R.string.lbl_upcoming), 0)));
    }

    @Test
    public void reminderComesTheChosenDaysBeforeOrAtTheTimeWhenTheChoiceHasPassed() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Calendar inThreeDays = day(3, 9, 0);
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", inThreeDays, 5);
        // soon is 20 minutes from now with seconds and milliseconds cleared, because the form
        // takes only hours and minutes while the trigger is compared to the millisecond.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 20);
        soon.set(Calendar.SECOND, 0);
        soon.set(Calendar.MILLISECOND, 0);
        click(view(home, R.id.fragment_home_linear_my_appointments));
        click(page(home, MyAppointmentFragment.class, home.getString(R.string.lbl_upcoming)).getView()
                .findViewById(R.id.fragment_appointment_list_floating_button));
        // With choice 2, a 30-minute lead would fall 10 minutes in the past, so this is the case
        // where the chosen lead has already passed.
        addAppointment(home, "Watson", "Blood test", soon, 2);

        // Choice 5 means one day: the 09:00 appointment three days ahead is reminded at 09:00 two
        // days ahead.
        inThreeDays.add(Calendar.DATE, -1);
        assertEquals(inThreeDays.getTimeInMillis(), alarm(home, AppointmentAlarmBroadcastReceiver.class, 1).getTriggerAtMs());
        // For the appointment 20 minutes away, the reminder falls at the appointment time itself
        // instead of before it.
        assertEquals(soon.getTimeInMillis(), alarm(home, AppointmentAlarmBroadcastReceiver.class, 2).getTriggerAtMs());
    }

    @Test
    public void pastAppointmentIsKeptAsAttendedWithoutReminder() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_appointments));
        click(page(home, MyAppointmentFragment.class, home.getString(R.string.lbl_upcoming)).getView()
                .findViewById(R.id.fragment_appointment_list_floating_button));
        // A time two days back with choice 0 makes this add store a past appointment.
        addAppointment(home, "Watson", "Checkup", day(-2, 9, 0), 0);

        // A past appointment is stored as already completed, gets no alarm and stays out of the
        // Upcoming tab.
        assertEquals("TRUE", db(home).getAppointmentList().getRow().get(0).get("is_completed"));
        assertNull(alarm(home, AppointmentAlarmBroadcastReceiver.class, 1));
        assertEquals(0, list(home, R.string.lbl_upcoming).getAdapter().getCount());
        // The Attended tab lists it, and its row carries the attended label text.
        click(view(home, R.id.fragment_appointments_textview_attended));
        List<String> attended = Start.texts(row(list(home, R.string.lbl_appointment_attended), 0));
        assertTrue(attended.toString(), attended.contains("Checkup") && attended.contains(home.getString(R.string.lbl_appointment_attended)));
    }

    @Test
    public void attendedAppointmentLosesItsReminderAndDeletedOneLeavesTheLists() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_appointments));
        click(page(home, MyAppointmentFragment.class, home.getString(R.string.lbl_upcoming)).getView()
                .findViewById(R.id.fragment_appointment_list_floating_button));
        addAppointment(home, "Watson", "Checkup", day(3, 10, 0), 0);

        // The options icon of the first Upcoming row opens a dialog whose complete entry marks the
        // appointment as done.
        click(row(list(home, R.string.lbl_upcoming), 0).findViewById(R.id.row_appointmet_list_textview_options));
        click(dialog().findViewById(R.id.dialog_option_textview_complete));
        assertEquals("TRUE", db(home).getAppointmentList().getRow().get(0).get("is_completed"));
        // Completing an appointment cancels the reminder set when it was added.
        assertNull(alarm(home, AppointmentAlarmBroadcastReceiver.class, 1));
        // The row stays in the Upcoming list after it is completed and now shows its attended
        // marker.
        View attended = row(list(home, R.string.lbl_upcoming), 0).findViewById(R.id.row_appointmet_list_textview_attended);
        assertEquals(View.VISIBLE, attended.getVisibility());

        click(view(home, R.id.fragment_appointments_textview_all));
        click(row(list(home, R.string.lbl_all), 0).findViewById(R.id.row_appointmet_list_textview_options));
        // For an appointment that is already completed, the options dialog hides the complete
        // entry.
        assertEquals(View.GONE, dialog().findViewById(R.id.dialog_option_textview_complete).getVisibility());
        // Delete asks for confirmation, and OK on that second dialog removes the row from both the
        // All list and the database.
        click(dialog().findViewById(R.id.dialog_option_textview_delete));
        click(dialog().findViewById(R.id.dialog_comman_textview_ok));
        assertEquals(0, list(home, R.string.lbl_all).getAdapter().getCount());
        assertEquals(0, db(home).getAppointmentList().getRow().size());
    }

    @Test
    public void allMembersAttendedTabLeavesOutUpcomingAppointments() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", day(3, 10, 0), 0);
        click(view(home, R.id.fragment_home_linear_my_appointments));
        // Clicking activity_home_linear_prescripton opens a family members dialog, and the
        // all-members card in its first row turns on the application's all-members mode.
        click(home.findViewById(R.id.activity_home_linear_prescripton));
        click(row((ListView) dialog().findViewById(R.id.fragment_family_members_listview), 0)
                .findViewById(R.id.r_family_members_cardview_all_member));
        assertTrue(((MyApplication) home.getApplication()).isSetAllMember());

        // In all-members mode the Attended tab must stay empty, while the one future appointment
        // shows only under Upcoming.
        click(view(home, R.id.fragment_appointments_textview_attended));
        assertEquals(0, list(home, R.string.lbl_appointment_attended).getAdapter().getCount());
        click(view(home, R.id.fragment_appointments_textview_upcoming));
        assertEquals(1, list(home, R.string.lbl_upcoming).getAdapter().getCount());
    }

    /** The list of the appointments pager's page for that tab. */
    static ListView list(HomeActivity home, int tab) {
        // Pages are found by their tab title, so tab is a string resource id such as
        // R.string.lbl_upcoming.
        return (ListView) page(home, MyAppointmentFragment.class, home.getString(tab)).getView()
                .findViewById(R.id.fragment_appointment_list_listview);
    }
}
