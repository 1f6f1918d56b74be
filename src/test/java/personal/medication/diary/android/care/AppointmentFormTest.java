/*
 * Robolectric tests drive the add-appointment form from the home screen using the Steps helpers
 * and check the rows and alarms it leaves. The first test saves with one required input missing at
 * a time, following the order in which the form reports them. The other two edit a saved
 * appointment and check that its row is updated in place, its reminder alarm moves, and the
 * appointment stays with the member who owns it. save and assertError are local shorthands for the
 * add button and for a field's error text.
 */
package personal.medication.diary.android.care;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddAppointmentFragment;
import personal.medication.diary.android.fragments.AppointmentsFragment;
import personal.medication.diary.android.fragments.MyAppointmentFragment;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.care.Steps.addAppointment;
import static personal.medication.diary.android.care.Steps.addMember;
import static personal.medication.diary.android.care.Steps.alarm;
import static personal.medication.diary.android.care.Steps.alarms;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.db;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.page;
import static personal.medication.diary.android.care.Steps.pickDate;
import static personal.medication.diary.android.care.Steps.pickTime;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.texts;
import static personal.medication.diary.android.care.Steps.type;
import static personal.medication.diary.android.care.Steps.view;

/** The appointment form: what it needs before it saves, and editing a saved appointment. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentFormTest {

    @Test
    public void appointmentNeedsDoctorHospitalPurposeTimeAndDate() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_textview_add_appointment));

        // With every field empty the doctor name is reported first; each later save then reports
        // the next missing input, so the steps must keep this order.
        save(home);
        assertError(home, R.id.fragment_add_appointment_edittext_dr_name, R.string.validation_please_enter_doctor_name);
        ((TextView) view(home, R.id.fragment_add_appointment_edittext_dr_name)).append("Watson");
        save(home);
        assertError(home, R.id.fragment_add_appointment_edittext_hospital, R.string.validation_please_enter_hospital_or_clinic_name);
        type(view(home, R.id.fragment_add_appointment_edittext_hospital), "City Clinic");
        save(home);
        assertError(home, R.id.fragment_add_appointment_edittext_purpose, R.string.validation_please_enter_purpose);
        type(view(home, R.id.fragment_add_appointment_edittext_purpose), "Checkup");
        save(home);
        // A missing time or date is reported in a dialog rather than as a field error, and its
        // first text is the message.
        assertEquals(home.getString(R.string.validation_set_time), texts(dialog()).get(0));
        click(view(home, R.id.fragment_add_appointment_textview_time));
        pickTime(10, 0);
        save(home);
        assertEquals(home.getString(R.string.validation_set_date), texts(dialog()).get(0));

        // After the refusals the form is still shown, and no appointment row or alarm exists.
        assertTrue(shown(home) instanceof AddAppointmentFragment);
        assertEquals(0, db(home).getAppointmentList().getRow().size());
        assertEquals(0, alarms(home).size());
        click(view(home, R.id.fragment_add_appointment_textview_date));
        // Once a date is picked, the same save stores exactly one appointment.
        pickDate(day(1, 0, 0));
        save(home);
        assertEquals(1, db(home).getAppointmentList().getRow().size());
    }

    @Test
    public void editedAppointmentKeepsItsRowAndMovesItsReminder() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_appointments));
        // The upcoming page's floating button opens the same form from the appointments list.
        click(page(home, MyAppointmentFragment.class, home.getString(R.string.lbl_upcoming)).getView()
                .findViewById(R.id.fragment_appointment_list_floating_button));
        addAppointment(home, "Watson", "Checkup", day(3, 10, 0), 0);

        // The options of the first upcoming row lead to edit, which opens the form titled for
        // editing with the saved values filled in.
        click(row(AppointmentsTest.list(home, R.string.lbl_upcoming), 0).findViewById(R.id.row_appointmet_list_textview_options));
        click(dialog().findViewById(R.id.dialog_option_textview_edit));
        assertEquals(home.getString(R.string.title_edit_appointment),
                ((TextView) home.findViewById(R.id.activity_home_textview_title)).getText().toString());
        assertEquals("Checkup", ((TextView) view(home, R.id.fragment_add_appointment_edittext_purpose)).getText().toString());
        click(view(home, R.id.fragment_add_appointment_textview_time));
        // Only the time changes, to 15:45, and the date is kept.
        pickTime(15, 45);
        save(home);

        assertTrue(shown(home) instanceof AppointmentsFragment);
        List<LinkedHashMap<String, String>> stored = db(home).getAppointmentList().getRow();
        Calendar moved = day(3, 15, 45);
        assertEquals(1, stored.size());
        // day(3, 15, 45) gives the moved instant; the row stores it as "03:45 PM" and as epoch
        // milliseconds, and there is still one row rather than a second.
        assertEquals("03:45 PM", stored.get(0).get("time"));
        assertEquals(String.valueOf(moved.getTimeInMillis()), stored.get(0).get("milliseconds"));
        assertEquals(1, alarms(home).size());
        // The one alarm for the appointment receiver now fires at the moved time, so the old
        // trigger was replaced rather than added to.
        assertEquals(moved.getTimeInMillis(), alarm(home, AppointmentAlarmBroadcastReceiver.class, 1).getTriggerAtMs());
    }

    @Test
    public void editedAppointmentOfAnotherMemberStaysWithThatMember() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", day(3, 10, 0), 0);
        // The first member's id is taken while it is the only member, for comparison after the
        // edit.
        String ann = db(home).getFamilyMemberList().getRow().get(0).get("memberid");
        click(view(home, R.id.fragment_home_linear_my_members));
        addMember(home, "Bob", "Lee", day(-400, 0, 0));
        click(home.findViewById(R.id.activity_home_imageview_home));
        click(view(home, R.id.fragment_home_linear_my_appointments));
        // The header view opens the member list dialog, and the card in row 1, the second entry,
        // is chosen.
        click(home.findViewById(R.id.activity_home_linear_prescripton));
        click(row((ListView) dialog().findViewById(R.id.fragment_family_members_listview), 1)
                .findViewById(R.id.r_family_members_cardview_all_member));

        // The first upcoming row is Ann's appointment, edited while a different entry is chosen in
        // the member list.
        click(row(AppointmentsTest.list(home, R.string.lbl_upcoming), 0).findViewById(R.id.row_appointmet_list_textview_options));
        click(dialog().findViewById(R.id.dialog_option_textview_edit));
        type(view(home, R.id.fragment_add_appointment_edittext_purpose), "Follow-up");
        save(home);

        LinkedHashMap<String, String> stored = db(home).getAppointmentList().getRow().get(0);
        assertEquals("Follow-up", stored.get("purpose"));
        // Saving the edit updates the purpose but keeps the member id the appointment was saved
        // with.
        assertEquals(ann, stored.get("memberid"));
    }

    private static void save(HomeActivity home) {
        // The same add button saves both new and edited appointments.
        click(view(home, R.id.fragment_add_appointment_button_add));
    }

    private static void assertError(HomeActivity home, int field, int message) {
        // String.valueOf turns a missing error into "null", so a field without an error fails with
        // a readable mismatch instead of a NullPointerException.
        assertEquals(home.getString(message), String.valueOf(((EditText) view(home, field)).getError()));
    }
}
