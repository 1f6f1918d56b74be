/*
 * Robolectric tests restart HomeActivity and check what the start does with the server. It shows
 * an update dialog when the served version info offers one, and it stores the premium flag the
 * server holds for the device account's e-mail. The first test uses the server's default version
 * info and shows the premium flag arriving only after a PIN is set. The second points the
 * diary.server property at a new DiaryBackend whose data directory serves version 2.
 * withDeviceAccount adds the Google account before setup so the starting screen sees it.
 */
package personal.medication.diary.android.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.DiaryBackend;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.account.LockTest.pin;
import static personal.medication.diary.android.account.LoginTest.prefs;
import static personal.medication.diary.android.account.LoginTest.server;
import static personal.medication.diary.android.account.LoginTest.until;

/** What the home screen asks the server on each start: the version (and the update it offers), and (PIN on) the e-mail's premium flag. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void serverVersionOneAsksNoUpdateAndOnlyALockedAppRegistersTheEmail() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The start went on to the primary-member dialog (Start.home filled it): no update was offered.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every dialog shown so far is checked, and none may contain the update message view.
            assertNull(dialog.findViewById(R.id.d_update_app_textview_msg));
        }

        // The e-mail is marked premium directly on the server, so only the app's start can copy
        // the flag into preferences.
        server("premium.php", "email=ann%40example.com&premium=1");
        String premium = home.getString(R.string.sp_is_premium_user);
        withDeviceAccount(Robolectric.buildActivity(HomeActivity.class)).setup();
        // An absence cannot be polled for, so the start gets a fixed second to answer before the
        // test checks that the flag is still unset.
        Thread.sleep(1000);
        Start.idle();
        assertFalse(prefs(home).getBoolean(premium, false));

        // With a PIN set, the next start stores both the premium flag and the account's e-mail.
        pin(home, "1234");
        withDeviceAccount(Robolectric.buildActivity(HomeActivity.class)).setup();
        until(() -> prefs(home).getBoolean(premium, false), 5000);
        assertEquals("ann@example.com", prefs(home).getString(home.getString(R.string.sp_email), ""));
    }

    @Test
    public void anUpdateTheServerOffersIsShownAtTheStart() throws Exception {
        Start.home("Ann", "Lee");
        // The server's data now offers version 2, as a mandatory update.
        File data = Files.createTempDirectory("diary").toFile();
        // version_update=1 marks the offer as mandatory, which is why the dismiss view is expected
        // to be hidden.
        Files.write(new File(data, "version_info.properties").toPath(),
                "version_no=2\nversion_update=1\nversion_message=Version 2 is out.\n".getBytes(StandardCharsets.UTF_8));
        // The backend is started over the temporary directory, and its URL replaces diary.server,
        // so the app's later calls in this run go to it.
        System.setProperty("diary.server", DiaryBackend.start(0, data).url());
        Robolectric.buildActivity(HomeActivity.class).setup();

        Dialog update = Start.dialogShowing(R.id.d_update_app_textview_msg, 5000);
        assertEquals("Version 2 is out.", ((TextView) update.findViewById(R.id.d_update_app_textview_msg)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.d_update_app_textview_dismiss).getVisibility());
    }

    /** The device's Google account, as the screen about to start sees it. */
    private static ActivityController<HomeActivity> withDeviceAccount(ActivityController<HomeActivity> controller) {
        // The account of type com.google is added to the shadow AccountManager of the activity
        // about to start, before setup runs its start-up code.
        shadowOf(AccountManager.get(controller.get())).addAccount(new Account("ann@example.com", "com.google"));
        return controller;
    }
}
