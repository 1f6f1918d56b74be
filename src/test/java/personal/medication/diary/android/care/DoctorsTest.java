/*
 * Works the doctor profile form end to end: it fills DrProfileFragment through the Steps helpers,
 * saves with the floating button, then checks the rows of DoctorsListFragment and the stored
 * doctor rows from db. The form's choosers are dialogs. Specialization and family-member lists are
 * tapped by row, times are set with pickTime after a time field is opened, and days are toggled by
 * their week labels. A save that returns to the list is followed by settle before anything is
 * checked. The validation test corrects one field at a time and expects the next message in the
 * order name, hospital, member, email, specialization.
 */
package personal.medication.diary.android.care;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.DoctorsListFragment;
import personal.medication.diary.android.fragments.DrProfileFragment;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.care.Steps.addDoctor;
import static personal.medication.diary.android.care.Steps.addMember;
import static personal.medication.diary.android.care.Steps.alarm;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.db;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.pickTime;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.settle;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.tapRow;
import static personal.medication.diary.android.care.Steps.texts;
import static personal.medication.diary.android.care.Steps.type;
import static personal.medication.diary.android.care.Steps.view;

/** The doctors of the family: add one with its profile, the profile's checks, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    @Test
    public void addedDoctorIsStoredForTheTickedMemberAndListed() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_doctors));
        click(view(home, R.id.fragment_dr_list_floating_button));
        assertTrue(shown(home) instanceof DrProfileFragment);
        ((TextView) view(home, R.id.fragment_profile_edittext_username)).append("House");
        type(view(home, R.id.fragment_profile_edittext_hospital), "Plainsboro");
        type(view(home, R.id.fragment_profile_edittext_email), "house@plainsboro.example");
        click(view(home, R.id.fragment_profile_edittext_specialization));
        // Row 1 of the specialization list is the one stored as Cardiologist.
        tapRow((ListView) dialog().findViewById(R.id.d_set_specialization_lisview), 1);
        click(view(home, R.id.fragment_profile_edittext_family_member));
        Dialog members = dialog();
        // This ticks row 0 of the member chooser, the first family member, and done confirms the
        // ticks.
        tapRow((ListView) members.findViewById(R.id.d_set_member_listview), 0);
        click(members.findViewById(R.id.d_set_member_textview_done));
        click(view(home, R.id.fragment_dr_profile_m_from_date));
        // pickTime fills the open time dialog; 9:00 and 12:30 are stored as "09:00 AM" and "12:30
        // PM".
        pickTime(9, 0);
        click(view(home, R.id.fragment_dr_profile_m_to_date));
        pickTime(12, 30);
        // Ticked days are stored as two-letter abbreviations joined by commas, here "Mo,We".
        click(view(home, R.id.view_week_textview_monday));
        click(view(home, R.id.view_week_textview_wednesday));
        click(view(home, R.id.fragment_dr_profile_floating_button));
        // settle(1100) runs before the checks; the two-member save below passes 2200 instead.
        settle(1100);

        assertTrue(shown(home) instanceof DoctorsListFragment);
        ListView list = (ListView) view(home, R.id.fragment_dr_list_listview);
        // A list row shows the name, the specialization and the hospital, in that order.
        assertEquals(Arrays.asList("Dr. House", "Cardiologist", "Plainsboro"), Start.texts(row(list, 0)));
        assertEquals(View.GONE, view(home, R.id.fragment_dr_list_textview_data_not_found).getVisibility());
        List<LinkedHashMap<String, String>> doctors = db(home).getDoctorsList().getRow();
        assertEquals(1, doctors.size());
        LinkedHashMap<String, String> doctor = doctors.get(0);
        assertEquals("Dr. House", doctor.get("doctors_name"));
        assertEquals("house@plainsboro.example", doctor.get("email"));
        assertEquals("Cardiologist", db(home).getSpecializationFromID(doctor.get("specialization"))
                .getRow().get(0).get("specialization_en_name"));
        assertEquals("09:00 AM", doctor.get("from_time"));
        assertEquals("12:30 PM", doctor.get("to_time"));
        assertEquals("Mo,We", doctor.get("availability"));
        // The doctor belongs to the ticked member, which is the first family member row.
        assertEquals(db(home).getFamilyMemberList().getRow().get(0).get("memberid"),
                doctor.get("memberid"));
    }

    @Test
    public void aDoctorForTwoMembersIsStoredForEachAndTheSaveGoesBackToTheListOnce() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_members));
        // A second member, Bob, gives the chooser a second row; the home icon then leads back to
        // the home page.
        addMember(home, "Bob", "Lee", day(-400, 0, 0));
        click(home.findViewById(R.id.activity_home_imageview_home));
        click(view(home, R.id.fragment_home_linear_my_doctors));
        click(view(home, R.id.fragment_dr_list_floating_button));
        ((TextView) view(home, R.id.fragment_profile_edittext_username)).append("House");
        type(view(home, R.id.fragment_profile_edittext_hospital), "Plainsboro");
        click(view(home, R.id.fragment_profile_edittext_specialization));
        tapRow((ListView) dialog().findViewById(R.id.d_set_specialization_lisview), 0);
        click(view(home, R.id.fragment_profile_edittext_family_member));
        Dialog members = dialog();
        tapRow((ListView) members.findViewById(R.id.d_set_member_listview), 0);
        // With both members ticked, the one form must produce one doctor row per member.
        tapRow((ListView) members.findViewById(R.id.d_set_member_listview), 1);
        click(members.findViewById(R.id.d_set_member_textview_done));
        click(view(home, R.id.fragment_dr_profile_floating_button));
        settle(2200);

        assertTrue(shown(home) instanceof DoctorsListFragment);
        // Rows are read with getAllDoctorList here, and the two rows must carry different memberid
        // values.
        List<LinkedHashMap<String, String>> doctors = db(home).getAllDoctorList().getRow();
        assertEquals(2, doctors.size());
        assertTrue(!doctors.get(0).get("memberid").equals(doctors.get(1).get("memberid")));
    }

    @Test
    public void profileNeedsNameHospitalMemberValidEmailAndSpecialization() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_doctors));
        click(view(home, R.id.fragment_dr_list_floating_button));
        View save = view(home, R.id.fragment_dr_profile_floating_button);
        TextView to = (TextView) view(home, R.id.fragment_dr_profile_m_to_date);

        // A closing time needs the opening time before it.
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog is captured first, so assertSame can show that this click opened
        // no picker and only showed a toast.
        click(to);
        assertEquals(home.getString(R.string.validation_morning_from_time), ShadowToast.getTextOfLatestToast());
        assertSame(none, ShadowAlertDialog.getLatestAlertDialog());
        click(view(home, R.id.fragment_dr_profile_m_from_date));
        pickTime(9, 0);
        click(to);
        // A closing time of 8:00, before the 9:00 opening, is refused with a toast, and the field
        // keeps its lbl_to placeholder.
        pickTime(8, 0);
        assertEquals(home.getString(R.string.validation_invalid_time), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.lbl_to), to.getText().toString());

        // Each save fails on the next missing field, and assertError also checks that nothing was
        // stored.
        click(save);
        assertError(home, R.id.fragment_profile_edittext_username, R.string.validation_please_enter_doctor_name);
        ((TextView) view(home, R.id.fragment_profile_edittext_username)).append("House");
        click(save);
        assertError(home, R.id.fragment_profile_edittext_hospital, R.string.validation_please_enter_hospital_or_clinic_name);
        type(view(home, R.id.fragment_profile_edittext_hospital), "Plainsboro");
        click(save);
        assertError(home, R.id.fragment_profile_edittext_family_member, R.string.validation_please_select_family_member);
        click(view(home, R.id.fragment_profile_edittext_family_member));
        Dialog members = dialog();
        tapRow((ListView) members.findViewById(R.id.d_set_member_listview), 0);
        click(members.findViewById(R.id.d_set_member_textview_done));
        // "house@" has no domain and fails the email check; once the email is cleared that check
        // passes, so an empty email is accepted.
        type(view(home, R.id.fragment_profile_edittext_email), "house@");
        click(save);
        assertError(home, R.id.fragment_profile_edittext_email, R.string.validation_email);
        type(view(home, R.id.fragment_profile_edittext_email), "");
        click(save);
        // A missing specialization is reported in a dialog, not as an error on a field.
        assertEquals(home.getString(R.string.validation_please_set_specialization), texts(dialog()).get(0));

        // A new specialization must be named and must not exist yet.
        click(view(home, R.id.fragment_profile_edittext_specialization));
        click(dialog().findViewById(R.id.d_set_specialization_imageview_add));
        Dialog other = dialog();
        EditText name = (EditText) other.findViewById(R.id.d_specialization_edittext);
        // The lower-case "cardiologist" is refused as existing, so the name check matches it to
        // the stored Cardiologist even though the case differs.
        type(name, "cardiologist");
        click(other.findViewById(R.id.d_specialization_button_save));
        assertEquals(home.getString(R.string.validation_specialization_name_exist), name.getError().toString());
        type(name, "Sports medicine");
        click(other.findViewById(R.id.d_specialization_button_save));
        // Saving the new specialization stores no doctor; it only becomes the chosen
        // specialization for the later save.
        assertEquals(0, db(home).getDoctorsList().getRow().size());

        click(save);
        settle(1100);
        assertTrue(shown(home) instanceof DoctorsListFragment);
        assertEquals("Sports medicine", db(home).getSpecializationFromID(db(home).getDoctorsList().getRow().get(0)
                .get("specialization")).getRow().get(0).get("specialization_en_name"));
    }

    @Test
    public void editedDoctorKeepsItsRowWithTheNewDetails() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_doctors));
        addDoctor(home, "House", "Plainsboro");
        // The doctors_id is kept to show that the edit updates this row and does not add a new
        // one.
        String id = db(home).getDoctorsList().getRow().get(0).get("doctors_id");

        tapRow((ListView) view(home, R.id.fragment_dr_list_listview), 0);
        assertTrue(shown(home) instanceof DrProfileFragment);
        // Tapping a row opens the profile for viewing, with the save button hidden until the edit
        // icon is clicked.
        assertEquals(View.GONE, view(home, R.id.fragment_dr_profile_floating_button).getVisibility());
        click(view(home, R.id.fragment_dr_profile_imageview_edit));
        type(view(home, R.id.fragment_profile_edittext_hospital), "Princeton General");
        click(view(home, R.id.fragment_dr_profile_floating_button));

        // The update shows its own toast and returns to the list, where position 2 of the row
        // holds the hospital.
        assertEquals(home.getString(R.string.alt_msg_update_profile), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof DoctorsListFragment);
        assertEquals("Princeton General", Start.texts(row((ListView) view(home, R.id.fragment_dr_list_listview), 0)).get(2));
        List<LinkedHashMap<String, String>> doctors = db(home).getDoctorsList().getRow();
        assertEquals(1, doctors.size());
        assertEquals(id, doctors.get(0).get("doctors_id"));
        assertEquals("Princeton General", doctors.get(0).get("hospital_name"));
    }

    @Test
    public void theFromTimePickerOfAnEditedDoctorOpensAtItsTimeAndOkKeepsIt() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_doctors));
        addDoctor(home, "House", "Plainsboro");
        tapRow((ListView) view(home, R.id.fragment_dr_list_listview), 0);
        click(view(home, R.id.fragment_dr_profile_imageview_edit));
        click(view(home, R.id.fragment_dr_profile_m_from_date));
        // The first edit sets 9:00 through the picker, so from_time is stored as "09:00 AM".
        pickTime(9, 0);
        click(view(home, R.id.fragment_dr_profile_floating_button));
        assertEquals("09:00 AM", db(home).getDoctorsList().getRow().get(0).get("from_time"));

        tapRow((ListView) view(home, R.id.fragment_dr_list_listview), 0);
        click(view(home, R.id.fragment_dr_profile_imageview_edit));
        click(view(home, R.id.fragment_dr_profile_m_from_date));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // When the picker reopens, its TimePicker starts at hour 9, and OK without changes must
        // leave from_time as it was.
        assertEquals(9, (int) Steps.find(picker.getWindow().getDecorView(), TimePicker.class).getHour());
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        click(view(home, R.id.fragment_dr_profile_floating_button));
        assertEquals("09:00 AM", db(home).getDoctorsList().getRow().get(0).get("from_time"));
    }

    @Test
    public void deletedDoctorLeavesTheListWithItsAppointmentsAndTheirReminders() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_doctors));
        addDoctor(home, "House", "Plainsboro");
        String doctorId = db(home).getDoctorsList().getRow().get(0).get("doctors_id");
        // An appointment with this doctor, picked from the suggestions.
        click(home.findViewById(R.id.activity_home_imageview_home));
        click(view(home, R.id.fragment_home_textview_add_appointment));
        AutoCompleteTextView doctor = (AutoCompleteTextView) view(home, R.id.fragment_add_appointment_edittext_dr_name);
        doctor.append("Ho");
        // A spare ListView over the field's adapter lets the item-click listener be called as if
        // suggestion 0 was tapped after "Ho" was typed.
        ListView suggestions = new ListView(home);
        suggestions.setAdapter(doctor.getAdapter());
        doctor.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        Steps.addAppointment(home, "use", "Follow-up", day(3, 10, 0), 0);
        LinkedHashMap<String, String> appointment = db(home).getAppointmentList().getRow().get(0);
        // The appointment links to this doctor, and its reminder exists before the delete.
        assertEquals(doctorId, appointment.get("doctors_id"));
        int appointmentId = Integer.parseInt(appointment.get("appointment_id"));
        assertNotNull(alarm(home, AppointmentAlarmBroadcastReceiver.class, appointmentId));

        click(view(home, R.id.fragment_home_linear_my_doctors));
        click(row((ListView) view(home, R.id.fragment_dr_list_listview), 0).findViewById(R.id.row_dr_list_imageview_options));
        click(dialog().findViewById(R.id.dialog_option_textview_delete));
        // The first text of the confirmation dialog names the doctor.
        assertEquals(home.getString(R.string.alt_msg_delete_docotr, "Dr. House"), texts(dialog()).get(0));
        click(dialog().findViewById(R.id.dialog_comman_textview_ok));

        assertEquals(0, ((ListView) view(home, R.id.fragment_dr_list_listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(home, R.id.fragment_dr_list_textview_data_not_found).getVisibility());
        // The doctor row stays in the database with is_soft_delete set to "TRUE", even though it
        // leaves the list.
        assertEquals("TRUE", db(home).getDoctorDetails(doctorId).getRow().get(0).get("is_soft_delete"));
        // The doctor's appointments are removed and their reminders cancelled.
        assertEquals(0, db(home).getAppointmentList().getRow().size());
        assertNull(alarm(home, AppointmentAlarmBroadcastReceiver.class, appointmentId));
    }

    private static void assertError(HomeActivity home, int field, int message) {
        assertTrue(shown(home) instanceof DrProfileFragment);
        // String.valueOf turns a missing error into "null", so an absent error fails the
        // comparison instead of throwing.
        assertEquals(home.getString(message), String.valueOf(((EditText) view(home, field)).getError()));
        // No failed save may store a doctor.
        assertEquals(0, db(home).getDoctorsList().getRow().size());
    }
}
