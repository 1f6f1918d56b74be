/*
 * Runs backup and restore through the Google Drive and Dropbox paths and checks that a deleted
 * prescription comes back. The Drive path opens BackupRestoreActivity, and answerDrive hands each
 * Drive request to DriveFileActivity and returns its result. The Dropbox path stays inside
 * HomeActivity. Its first backup starts Auth's sign-in screen, and a pause and resume of the home
 * activity lets the backup go on. The static Dropbox token is shared by all tests, so signOut
 * clears it before each one.
 */
package personal.medication.diary.android.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.google.android.gms.drive.DriveFileActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.BackupRestoreActivity;
import personal.medication.diary.android.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.records.Records.click;
import static personal.medication.diary.android.records.Records.db;

/** Backup to and restore from Google Drive and Dropbox, through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /** Each test starts on a device not yet signed in to Dropbox (the stand-in keeps its token in a static). */
    @Before
    public void signOut() throws Exception {
        // sToken is a private static field of Auth, so reflection is the only way to reach it.
        // setAccessible must come before set, and the null receiver in set works because the field
        // is static.
        Field token = Auth.class.getDeclaredField("sToken");
        token.setAccessible(true);
        token.set(null, null);
    }

    /** Lets the Drive screen the activity opened (the stand-in's picker or create screen) answer it. */
    static void answerDrive(Activity activity) throws Exception {
        // Each call to getNextStartedActivityForResult takes the request off the queue. The lambda
        // gives back the request only when it targets DriveFileActivity, and it yields null both
        // for an empty queue and for a request to any other class, which is dropped.
        ShadowActivity.IntentForResult request = Records.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            return next == null || next.intent.getComponent().getClassName().equals(DriveFileActivity.class.getName()) ? next : null;
        });
        // setup runs the Drive activity through create, start and resume, so it has set its result
        // code and result intent before they are read on the next line.
        Activity drive = Robolectric.buildActivity(DriveFileActivity.class, request.intent).setup().get();
        // receiveResult delivers that code and intent to the waiting activity's onActivityResult,
        // just as if the Drive screen had finished.
        shadowOf(activity).receiveResult(request.intent, shadowOf(drive).getResultCode(), shadowOf(drive).getResultIntent());
    }

    /**
     * Opens the prescription list from the menu and returns the first text of the top row, or null
     * when the list has no rows, so a restore that brought nothing back fails the equality check.
     */
    static String listedPrescription(HomeActivity home) {
        Records.menu(home, R.string.lbl_prescriptions);
        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        return list.getChildCount() == 0 ? null : Start.texts(list.getChildAt(0)).get(0);
    }

    @Test
    public void driveBackupBringsBackDeletedRecords() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_google_drive));
        // The Drive option starts a separate BackupRestoreActivity, which is built here from the
        // intent that home started.
        BackupRestoreActivity drive = Robolectric.buildActivity(BackupRestoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        click(drive.findViewById(R.id.activity_backup_restore_linear_backup_google_drive));
        answerDrive(drive);
        assertEquals(home.getString(R.string.alt_msg_backup_data_successfull), Records.toast());
        // A Drive backup is judged by a non-empty zip, named after the app, under the files
        // directory.
        assertTrue(new File(drive.getFilesDir(), "drive/" + home.getString(R.string.app_name) + ".zip").length() > 0);
        // The local PMDBackup.zip must not exist afterwards, so the Drive path leaves no copy in
        // the app folder.
        assertFalse(new File(Records.appFolder(home), "PMDBackup.zip").exists());

        BackupRestoreTest.deletePrescription(home);
        click(drive.findViewById(R.id.activity_backup_restore_linear_restore_fron_google_drive));
        Records.confirm();
        answerDrive(drive);

        assertEquals(home.getString(R.string.alt_msg_restore_data_successfull), Records.toast());
        assertEquals("Flu", listedPrescription(home));
    }

    @Test
    public void dropboxBackupBringsBackDeletedRecords() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_dropbox));

        click(home.findViewById(R.id.activity_backup_restore_linear_backup));
        // No token is set after signOut, so the first backup press has to send the user to sign-in
        // instead of backing up.
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // Pausing and resuming home acts as the return from the sign-in screen, and the pending
        // backup runs on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(home.getString(R.string.alt_msg_backup_data_successfull), Records.toast());
        String token = home.getMyApplication().getDropboxToken();
        // The uploaded zip sits in a folder named by the token, so it belongs to the signed-in
        // account.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Dropbox/" + token + "/PMDBackup.zip").length() > 0);

        BackupRestoreTest.deletePrescription(home);
        // What comes back comes from Dropbox, not from the local backup folder.
        FileUtils.deleteDirectory(new File(Records.appFolder(home), ".Backup"));
        // The settings screen is opened again because the earlier backup left home on another
        // screen.
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_dropbox));
        click(home.findViewById(R.id.activity_backup_restore_linear_restore));
        Records.confirm();
        assertEquals(home.getString(R.string.alt_msg_restore_data_successfull), Records.toast());
        assertEquals("Flu", listedPrescription(home));
        // Exactly one row must exist after the restore, so the restore puts the deleted
        // prescription back without adding a second copy.
        assertEquals(1, db(home).getPrescriptionListFromID(home.getMyApplication().getPrimaryMembeId()).getRow().size());
    }

    @Test
    public void dropboxRestoreWithoutBackupFindsNoData() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        Records.settings(home, R.id.fragment_settings_textview_backup_and_restore);
        click(home.findViewById(R.id.fragment_settings_backup_dropbox));

        click(home.findViewById(R.id.activity_backup_restore_linear_restore));
        Records.confirm();
        // The pause and resume let the Dropbox restore go on; this account holds no upload yet, so
        // the restore must report that no data was found.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);

        assertEquals(home.getString(R.string.alt_msg_no_data_found), Records.message());
        // The prescription added before the failed restore must still be listed.
        assertEquals("Flu", listedPrescription(home));
    }
}
