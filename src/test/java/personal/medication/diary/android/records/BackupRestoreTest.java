/*
 * Exercises the offline backup and restore buttons in settings against the real database and the
 * backup file in the app folder. Helpers delete the first prescription through its options dialog
 * and run a restore, returning the toast it ends with. The tests cover a deleted prescription
 * coming back, synced specializations surviving, a missing or foreign file failing without data
 * loss, and an empty diary writing no file. They also check that a restore cancels the refill
 * alarm of a medicine added after the backup.
 */
package personal.medication.diary.android.records;

import android.app.Activity;
import android.app.PendingIntent;
import android.widget.ListView;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.medicine.AddMedicineTest;
import personal.medication.diary.android.medicine.RefillReminderTest;
import personal.medication.diary.android.utilities.CRAESencrp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.records.Records.click;
import static personal.medication.diary.android.records.Records.db;

/** Local backup and restore (Settings, Backup & restore). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** Deletes the first prescription through its list. */
    static void deletePrescription(HomeActivity home) throws Exception {
        // Opens the prescriptions screen from the menu, then the first row's options, its delete
        // and the confirmation.
        Records.menu(home, R.string.lbl_prescriptions);
        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        click(list.getChildAt(0).findViewById(R.id.row_prescription_imageview_options));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_textview_delete));
        Records.confirm();
        // The list adapter is empty once the delete is confirmed.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Restores the local backup and waits for its message. */
    static String restore(HomeActivity home) throws Exception {
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_import_offline));
        Records.confirm();
        // Returns the toast text, so callers can tell success from failure by string resource.
        return Records.toast();
    }

    @Test
    public void backupBringsBackDeletedRecords() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        // Kept so the restore can be checked not to change the primary member.
        String member = home.getMyApplication().getPrimaryMembeId();

        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_export_offline));
        assertEquals(home.getString(R.string.alt_msg_backup_data_successfull), Records.toast());
        File backup = new File(Records.appFolder(home), ".Backup/db_backup.txt");
        // The file holds text that CRAESencrp.decrypt turns into JSON keyed by table name, here
        // prescription.
        JSONObject data = new JSONObject(CRAESencrp.decrypt(FileUtils.readFileToString(backup, StandardCharsets.UTF_8)));
        assertEquals("Flu", data.getJSONArray("prescription").getJSONObject(0).getString("prescription_title"));

        deletePrescription(home);
        assertEquals(home.getString(R.string.alt_msg_restore_data_successfull), restore(home));

        // After the restore, the prescription row reads is_soft_delete FALSE again, and the list
        // shows it.
        assertEquals("FALSE", db(home).read("SELECT * FROM prescription").getRow().get(0).get("is_soft_delete"));
        assertEquals(member, home.getMyApplication().getPrimaryMembeId());
        Records.menu(home, R.string.lbl_prescriptions);
        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        assertEquals("Flu", Start.texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void specializationsAlreadySyncedComeBackWithTheRestore() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // Every specialization is marked synced before the backup, so the count check shows synced
        // rows are restored rather than dropped or doubled.
        db(home).read("UPDATE specialization_table SET is_sync = 'TRUE'");
        int specializations = db(home).read("SELECT * FROM specialization_table").getRow().size();
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_export_offline));
        assertEquals(home.getString(R.string.alt_msg_backup_data_successfull), Records.toast());

        assertEquals(home.getString(R.string.alt_msg_restore_data_successfull), restore(home));
        assertEquals(specializations, db(home).read("SELECT * FROM specialization_table").getRow().size());
    }

    @Test
    public void foreignOrMissingBackupIsReportedAndDataKept() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        File backup = new File(Records.appFolder(home), ".Backup/db_backup.txt");

        // No backup exists yet, so the first restore fails.
        assertEquals(home.getString(R.string.alt_msg_fail_restore_data), restore(home));
        // A file at the backup path holding plain text fails the same way.
        FileUtils.writeStringToFile(backup, "not a backup of this app", StandardCharsets.UTF_8);
        assertEquals(home.getString(R.string.alt_msg_fail_restore_data), restore(home));

        // Both failed restores leave the one saved prescription in place.
        assertEquals(1, db(home).getPrescriptionListFromID(home.getMyApplication().getPrimaryMembeId()).getRow().size());
    }

    @Test
    public void emptyDiaryIsNotBackedUp() throws Exception {
        // A first launch with no member: agree to the privacy policy, skip server sync, open home
        // from the login's next intent and dismiss the add-member dialog unsaved.
        Activity login = Start.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.f_privacy_policy_textview_agree).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.f_server_sync_textview_skip).performClick();
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, Start.next(login, 1000)).setup().get();
        Start.dialogShowing(R.id.d_family_member_button_save, 8000).dismiss();

        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_export_offline));

        // With nothing to back up, the app reports through a message rather than a toast and
        // writes no file.
        assertEquals(home.getString(R.string.alt_msg_no_data_for_backup), Records.message());
        assertFalse(new File(Records.appFolder(home), ".Backup/db_backup.txt").exists());
        // The family member list stays empty, so nothing was saved before the backup.
        assertTrue(db(home).getFamilyMemberList().getRow().isEmpty());
    }

    @Test
    public void restoringABackupSilencesTheRefillReminderOfAMedicineItRemoves() throws Exception {
        HomeActivity home = AddMedicineTest.home();
        Records.addPrescription(home, "Flu", null);
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_export_offline));
        // The backup is taken before the medicine exists.
        assertEquals(home.getString(R.string.alt_msg_backup_data_successfull), Records.toast());

        click(home.findViewById(R.id.activity_home_imageview_home));
        AddMedicineTest.addMedicine(home, "Aspirin", "30", "5", "1", "08:00 PM");
        RefillReminderTest.setRefillReminder(home, "10", "09:00 AM");
        // The refill alarm's PendingIntent is kept to check after the restore.
        PendingIntent refill = RefillReminderTest.refillAlarm(home, "1").operation;

        assertEquals(home.getString(R.string.alt_msg_restore_data_successfull), restore(home));
        assertTrue(db(home).getAllMedicationList().getRow().isEmpty());
        // Restoring the older backup removes the medicine, and its refill PendingIntent is
        // cancelled.
        assertTrue(shadowOf(refill).isCanceled());
    }
}
