/*
 * Robolectric tests cover the premium server-sync screen reached from the settings hub: signing up
 * and logging in there, the manual sync, and the background SyncDataService that HomeActivity
 * starts. Each test marks the user premium in preferences before openSync, whose assertion needs
 * the sync fragment. Results are checked on both sides: the local rows' is_sync flags and the
 * server's synclocaldata reply. syncStarted drains the application's started-service list, so each
 * call sees only the services started since the call before.
 */
package personal.medication.diary.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.fragments.ServerSyncFragment;
import personal.medication.diary.android.services.SyncDataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.account.LoginTest.fill;
import static personal.medication.diary.android.account.LoginTest.prefs;
import static personal.medication.diary.android.account.LoginTest.rows;
import static personal.medication.diary.android.account.LoginTest.server;
import static personal.medication.diary.android.account.LoginTest.until;

/** The server sync of the settings hub (premium) and the background sync HomeActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    @Test
    public void signUpInSyncThenAutoSyncUploadsALaterRowInTheBackground() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // Without the premium flag the auto-sync entry leads elsewhere, and openSync's fragment
        // assertion would fail.
        prefs(home).edit().putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        openSync(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.f_server_sync_linear_authentication).getVisibility());
        // The sync screen's sign-up tab has one full-name field, unlike the login activity's
        // separate first and last name fields.
        home.findViewById(R.id.f_server_sync_textview_tab_signup).performClick();
        fill(home, R.id.f_server_sync_edittext_fullname, "Ann Lee", R.id.f_server_sync_edittext_mobile, "5550100",
                R.id.f_server_sync_edittext_email, "ann@example.com", R.id.f_server_sync_edittext_new_password, "secret",
                R.id.f_server_sync_edittext_confirm_password, "secret");
        home.findViewById(R.id.f_server_sync_textview_register).performClick();
        // A stored user id of "1" marks the finished sign-up, after which the sync screen shows
        // its backup and restore panel.
        until(() -> "1".equals(prefs(home).getString(home.getString(R.string.sp_sync_userid), "")), 5000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_backup_restore_linear_backup_restore).getVisibility());

        // The sync row uploads local rows; after the success toast the member is on the server and
        // marked "TRUE" locally.
        home.findViewById(R.id.activity_backup_restore_linear_synck).performClick();
        until(() -> home.getString(R.string.alt_msg_sync_data_successfully).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("Ann", server("synclocaldata", "userid=1").getAsJsonArray("member").get(0)
                .getAsJsonObject().get("first_name").getAsString());
        assertEquals("TRUE", rows(home, "SELECT * FROM member").get(0).get("is_sync"));
        View autoSync = home.findViewById(R.id.f_server_sync_textview_auto_sync);
        assertEquals(View.VISIBLE, autoSync.getVisibility());
        // The toggle writes the auto-sync preference that a later home start reads.
        autoSync.performClick();
        assertTrue(prefs(home).getBoolean(home.getString(R.string.sp_is_auto_sync_on), false));

        // A doctor saved later on this device, then the app starts again while online.
        addDoctor(home, "Dr. Grey");
        // A new HomeActivity stands for the app starting again. Robolectric only records started
        // services, so the recorded intent is run by hand with flags 0 and start id 1.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent service = syncStarted(again);
        assertNotNull(service);
        Robolectric.buildService(SyncDataService.class, service).create().startCommand(0, 1);

        // Polls the server until its doctors array has one entry, then waits for the local row in
        // the docotors table to be marked synced.
        until(() -> server("synclocaldata", "userid=1").getAsJsonArray("doctors").size() == 1, 8000);
        assertEquals("Dr. Grey", server("synclocaldata", "userid=1").getAsJsonArray("doctors").get(0)
                .getAsJsonObject().get("doctors_name").getAsString());
        until(() -> "TRUE".equals(rows(again, "SELECT * FROM docotors").get(0).get("is_sync")), 5000);
    }

    @Test
    public void loginInSyncOnADeviceWithDoctorsAsksBeforeTheServersDataReplacesThem() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        prefs(home).edit().putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        // The new account gets user id 1, and the server is given one doctor for that user before
        // this device logs in.
        server("signup", "fullname=Bo+Lee&mobile=1&email=bo%40example.com&password=secret");
        server("synclocaldata", "userid=1&doctors=" + URLEncoder.encode("[{\"doctors_id\":\"5\",\"doctors_name\":\"Dr. Server\"}]", "UTF-8"));
        // An unsynced local doctor means the device has data of its own when the server's data
        // arrives.
        addDoctor(home, "Dr. Local");
        openSync(home);
        fill(home, R.id.f_server_sync_edittext_user_email, "bo@example.com", R.id.f_server_sync_edittext_password, "secret");
        home.findViewById(R.id.f_server_sync_textview_login).performClick();
        until(() -> "You are logged in.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("1", prefs(home).getString(home.getString(R.string.sp_sync_userid), ""));
        // The default of 0 means the assertion passes only if the login stored a doctor count of
        // 1.
        assertEquals(1, prefs(home).getInt(home.getString(R.string.sp_doctor_count), 0));

        home.findViewById(R.id.activity_backup_restore_linear_synck).performClick();
        // The replace question is found by its cancel view, which tells this confirm dialog apart
        // from a plain message dialog.
        Dialog replace = Start.dialogShowing(R.id.dialog_comman_textview_cancel, 1000);
        assertEquals(home.getString(R.string.alt_msg_sync_data_replace_with_local_data), LoginTest.message(replace));
        // Choosing OK lets the server's data replace the local data: the local doctor is gone, the
        // server's doctor takes its place, and the server still holds one doctor.
        replace.findViewById(R.id.dialog_comman_textview_ok).performClick();
        until(() -> home.getString(R.string.alt_msg_sync_data_successfully).equals(ShadowToast.getTextOfLatestToast()), 8000);

        List<Map<String, String>> doctors = rows(home, "SELECT * FROM docotors");
        assertEquals(1, doctors.size());
        assertEquals("Dr. Server", doctors.get(0).get("doctors_name"));
        assertEquals(1, server("synclocaldata", "userid=1").getAsJsonArray("doctors").size());
    }

    @Test
    public void autoSyncOffOrOfflineStartsNoBackgroundSync() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The first call drains the services recorded by Start.home, so later calls see only the
        // new starts; with auto sync off, a second home start starts no sync.
        syncStarted(home);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(syncStarted(home));

        prefs(home).edit().putBoolean(home.getString(R.string.sp_is_auto_sync_on), true).commit();
        // With auto sync on but no active network, a further home start still starts no
        // SyncDataService.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(syncStarted(home));
    }

    /** The SyncDataService start among the services started so far (all are taken off the list). */
    private static Intent syncStarted(Activity activity) {
        // Each getNextStartedService call removes one recorded start until null is returned;
        // implicit intents without a component are skipped, and the last SyncDataService intent
        // wins.
        Intent sync = null;
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && SyncDataService.class.getName().equals(i.getComponent().getClassName())) {
                sync = i;
            }
        }
        return sync;
    }

    /** A doctor as saved on this device and not yet synced. */
    static void addDoctor(Activity activity, String name) {
        MySQLiteHelper db = ((MyApplication) activity.getApplication()).getDataBase();
        ContentValues doctor = new ContentValues();
        // Only the name, an empty picture path and is_sync "FALSE" are set; every other column is
        // left to the table's defaults.
        doctor.put(db.KEY_DOCTORE_NAME, name);
        doctor.put(db.KEY_PIC_PATH, "");
        doctor.put(db.KEY_IS_SYNC, "FALSE");
        db.addRowIntoTable(db.TABLE_DOCTORS, doctor);
    }

    /** Settings hub (header icon) → "auto sync"; a premium user gets the server sync screen. */
    static void openSync(HomeActivity home) {
        // Each click is followed by idling so the fragment transaction runs before the next view
        // is looked up; a free user fails the final assertion.
        home.findViewById(R.id.activity_home_imageview_add).performClick();
        Start.idle();
        home.findViewById(R.id.fragment_settings_textview_auto_sync).performClick();
        Start.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ServerSyncFragment);
    }

    /** Opens the server sync of a logged-in premium user and syncs, waiting for the success toast. */
    static void syncFromSettings(HomeActivity home) throws Exception {
        openSync(home);
        home.findViewById(R.id.activity_backup_restore_linear_synck).performClick();
        // Waits up to 8000 ms for the success toast; LoginTest calls this before reading the
        // uploaded member from the server.
        until(() -> home.getString(R.string.alt_msg_sync_data_successfully).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }
}
