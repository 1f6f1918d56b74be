/*
 * Robolectric tests of what becomes of a saved medicine when it is edited, completed or deleted,
 * or edited while another family member is chosen. Each test adds Aspirin through the form and
 * keeps the PendingIntent of its dose alarm from scheduled(home). It then acts through the list
 * row or the row's options dialog and checks the medication row via medicine(home, id), the alarm
 * rows via db(home), the AlarmManager shadow and the listed texts. The text helper reads a view's
 * current string for the form assertions.
 */
package personal.medication.diary.android.medicine;

import android.app.Dialog;
import android.app.PendingIntent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddMedicineFragment;
import personal.medication.diary.android.utilities.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

@RunWith(RobolectricTestRunner.class)
public class MedicineOptionsTest {

    @Test
    public void editingAMedicineRewritesItAndMovesItsDoseAlarmToTheNewTime() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        // Kept so the test can show that the edit replaces this alarm rather than leaving it
        // armed.
        PendingIntent old = scheduled(home).get(0).operation;
        ListView list = tab(home, 0).findViewById(R.id.fragment_medicine_list_listview);
        // Tapping a row of the current-medicines tab opens the edit form prefilled from the stored
        // row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Start.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AddMedicineFragment);
        assertEquals("Aspirin", text(home, R.id.fragment_add_medicine_edittext_medicine_name));
        assertEquals("11:59 PM", text(home, R.id.fragment_add_medicine_textview_night_time));

        type(home, R.id.fragment_add_medicine_edittext_medicine_name, "Aspirin forte");
        // Clicking the night-time icon clears that time, which is why night_time is later stored
        // as an empty string.
        click(home, R.id.fragment_add_medicine_imageview_night_time);
        type(home, R.id.fragment_add_medicine_textview_evening_time, "07:30 PM");
        click(home, R.id.fragment_add_medicine_floating_button);

        assertEquals("Aspirin forte", medicine(home, "1").get("medicine_name"));
        assertEquals("07:30 PM", medicine(home, "1").get("evening_time"));
        assertEquals("", medicine(home, "1").get("night_time"));
        // The medicine's single alarm row is now of type Evening, so the Night row was replaced
        // rather than kept beside it.
        assertEquals("Evening", db(home).getAlarmFromMedicine("1").getRow().get(0).get("type"));
        assertEquals(1, db(home).getAlarmFromMedicine("1").getRow().size());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled(home);
        assertEquals(1, alarms.size());
        // Reference comparison: the one scheduled alarm is a different PendingIntent object from
        // the one captured before the edit.
        assertTrue(alarms.get(0).operation != old);
        // 07:30 PM is 19:30, so the trigger is the next occurrence of that time.
        assertEquals(next(19, 30), alarms.get(0).getTriggerAtMs());
        assertTrue(listed(home, 0).get(0).contains("Aspirin forte"));
    }

    @Test
    public void editingAnotherMembersMedicineFromTheAllMembersListKeepsItTheirs() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        // The id of the member who owns Aspirin, kept to prove that saving later does not hand the
        // medicine to the newly chosen member.
        String ann = medicine(home, "1").get("memberid");
        // Bob is added from the members screen and becomes the chosen member.
        click(home, R.id.activity_home_imageview_home);
        click(home, R.id.fragment_home_linear_my_members);
        click(home, R.id.fragment_family_members_floating_button);
        type(home, R.id.fragment_family_member_edittext_f_name, "Bob");
        type(home, R.id.fragment_family_member_edittext_l_name, "Lee");
        click(home, R.id.fragment_family_member_textview_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.d_gender_textview_male).performClick();
        type(home, R.id.fragment_family_member_textview_dob, day(-400));
        click(home, R.id.fragment_family_member_button_update);
        // Saving the new member makes them the primary member, so the following edit happens while
        // someone else is chosen.
        assertTrue(!ann.equals(home.getMyApplication().getPrimaryMembeId()));

        // My medications for all members, where Ann's medicine is opened and saved.
        click(home, R.id.activity_home_imageview_home);
        openMedications(home, 0);
        click(home, R.id.activity_home_linear_prescripton);
        ListView members = ShadowDialog.getLatestDialog().findViewById(R.id.fragment_family_members_listview);
        // The card in row 1 of the member picker switches the medication list to all members,
        // which is where the first member's Aspirin is opened.
        members.getAdapter().getView(1, null, members).findViewById(R.id.r_family_members_cardview_all_member).performClick();
        openMedications(home, 0);
        ListView list = tab(home, 0).findViewById(R.id.fragment_medicine_list_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Start.idle();
        assertEquals("Aspirin", text(home, R.id.fragment_add_medicine_edittext_medicine_name));
        // Saved without changes, so only the owner handling of the save is under test.
        click(home, R.id.fragment_add_medicine_floating_button);

        assertEquals(ann, medicine(home, "1").get("memberid"));
    }

    @Test
    public void completingAMedicineCancelsItsRemindersAndMovesItToPrevious() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        PendingIntent dose = scheduled(home).get(0).operation;
        // Options dialog of row 0 on tab 0, the current medicines.
        Dialog options = options(home, 0, 0);
        options.findViewById(R.id.dialog_option_textview_complete).performClick();
        // Completing asks for confirmation; the common OK button applies it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        Start.idle();

        assertEquals("TRUE", medicine(home, "1").get("is_completed"));
        // The dose PendingIntent captured before completion is cancelled, and the next line shows
        // its alarm row is removed too.
        assertTrue(shadowOf(dose).isCanceled());
        assertEquals(0, db(home).getAlarmFromMedicine("1").getRow().size());
        assertTrue(listed(home, 0).isEmpty());
        // Tab 1 holds previous medicines, where the completed Aspirin must now appear.
        openMedications(home, 1);
        assertTrue(listed(home, 1).get(0).contains("Aspirin"));
    }

    @Test
    public void aDeletedMedicineLeavesTheListsAndItsDoseAlarmStaysSilent() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        PendingIntent dose = scheduled(home).get(0).operation;
        Dialog options = options(home, 0, 0);
        options.findViewById(R.id.dialog_option_textview_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        Start.idle();

        assertEquals("TRUE", medicine(home, "1").get("is_soft_delete"));
        assertTrue(listed(home, 0).isEmpty());
        // getAllMedicationList returns no rows once the only medicine is soft-deleted, so that
        // listing leaves out flagged rows.
        assertEquals(0, db(home).getAllMedicationList().getRow().size());
        assertTrue(shadowOf(dose).isCanceled());
        // No reminder was posted on the medicine channel.
        assertTrue(notifications(home, StaticData.CHANNEL_MEDICINE).isEmpty());
    }

    /**
     * Casts the view found by id to TextView; an id that is missing or is not a TextView makes
     * this throw.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
