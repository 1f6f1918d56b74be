/*
 * Robolectric tests drive the login activity and then check what the account screens leave behind:
 * shared preferences, rows of the app's SQLite tables, toasts, dialogs, and the replacement
 * server's own replies. Each test first calls consent to clear the privacy-policy dialog. It then
 * fills fields with fill and clicks, and waits with until, because web calls answer on background
 * threads while the main looper has to be idled. The static helpers here (prefs, rows, fill,
 * until, server, message, secondDevice) are shared with the other account tests, so changing their
 * contracts affects those tests too.
 */
package personal.medication.diary.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.LoginActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and login against the replacement server, their refusals, and the skip. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signUpSyncAndLogInOnASecondDeviceRestoresTheServersRows() throws Exception {
        // The launch shows the privacy-policy dialog in front of the login form, and consent
        // clears it so the form can take clicks.
        Activity login = consent(Start.launch());
        // The first click on the register link only switches the form to sign-up, and idling lets
        // the switch finish before the fields are filled; the second click on the same view
        // submits.
        login.findViewById(R.id.f_server_sync_textview_register).performClick();
        Start.idle();
        // fill takes view-id and text pairs; both password fields hold the same text, so the local
        // sign-up checks pass and the request goes to the server.
        fill(login, R.id.f_server_sync_edittext_fname, "Ann", R.id.f_server_sync_edittext_lname, "Lee",
                R.id.f_server_sync_edittext_mobile, "5550100", R.id.f_server_sync_edittext_email, "ann@example.com",
                R.id.f_server_sync_edittext_new_password, "secret", R.id.f_server_sync_edittext_confirm_password, "secret");
        login.findViewById(R.id.f_server_sync_textview_register).performClick();
        // The intent the login screen starts, awaited for up to 8000 ms, builds the home screen as
        // the app itself would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Start.next(login, 8000)).setup().get();
        // The first home start rebuilds the tables once (migration); the user goes on after it.
        until(() -> prefs(home).getBoolean(home.getString(R.string.sp_is_database_migration_complete), false), 8000);

        // On a fresh server the first account gets user id "1", which is why later server calls
        // post userid=1.
        assertEquals("1", prefs(home).getString(home.getString(R.string.sp_sync_userid), ""));
        assertTrue(prefs(home).getBoolean(home.getString(R.string.sp_is_sync_login), false));
        // The first member row must be the primary member, and its id must equal the one stored in
        // preferences as the primary member id.
        Map<String, String> ann = rows(home, "SELECT * FROM member").get(0);
        assertEquals("TRUE", ann.get("is_primary"));
        assertEquals(ann.get("memberid"), prefs(home).getString(home.getString(R.string.sp_primary_member_id), ""));

        // The sync is premium-only; only a test makes the user premium (billing answers unpaid).
        prefs(home).edit().putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        ServerSyncTest.syncFromSettings(home);
        // Posting only userid to synclocaldata reads back what the server holds, one JSON array
        // per table; the member array's first row proves the upload.
        assertEquals("Ann", server("synclocaldata", "userid=1").getAsJsonArray("member").get(0)
                .getAsJsonObject().get("first_name").getAsString());

        // secondDevice wipes preferences and tables and builds a new login activity, which shows
        // the consent dialog again.
        Activity second = consent(secondDevice(home));
        fill(second, R.id.f_server_sync_edittext_user_email, "ann@example.com", R.id.f_server_sync_edittext_password, "secret");
        second.findViewById(R.id.f_server_sync_textview_login).performClick();
        // Logging in with the signed-up credentials must lead straight to home, with no sign-up or
        // skip step in between.
        Intent next = Start.next(second, 8000);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = prefs(second);
        assertEquals("1", p.getString(second.getString(R.string.sp_sync_userid), ""));
        // Reading with a default of -1 tells a stored 0 apart from a missing key: the login wrote
        // the doctor count, and there were no doctors.
        assertEquals(0, p.getInt(second.getString(R.string.sp_doctor_count), -1));
        assertTrue(p.getBoolean(second.getString(R.string.sp_is_sync_login), false));
        List<Map<String, String>> members = rows(second, "SELECT * FROM member");
        assertEquals(1, members.size());
        assertEquals("Lee", members.get(0).get("last_name"));
        // The restored member came from the server, so it is marked synced "TRUE", and its id
        // becomes the primary member id on this device.
        assertEquals("TRUE", members.get(0).get("is_sync"));
        assertEquals(members.get(0).get("memberid"), p.getString(second.getString(R.string.sp_primary_member_id), ""));
    }

    @Test
    public void loginRefusalsKeepTheUserOnTheFormAndForgotPasswordMailsIt() throws Exception {
        Activity login = consent(Start.launch());
        // The account is created by posting straight to the server, bypassing the form; the body
        // is URL-encoded, so %40 stands for @ and + for a space.
        server("signup", "fullname=Ann+Lee&mobile=1&email=ann%40example.com&password=secret");
        TextView email = login.findViewById(R.id.f_server_sync_edittext_user_email);

        // An address without @ fails the local check: the e-mail field gets the validation error,
        // and the latest dialog is not showing, so no request dialog was opened.
        fill(login, R.id.f_server_sync_edittext_user_email, "ann.example.com", R.id.f_server_sync_edittext_password, "secret");
        login.findViewById(R.id.f_server_sync_textview_login).performClick();
        assertEquals(login.getString(R.string.validation_email), String.valueOf(email.getError()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A well-formed address with the wrong password reaches the server; the refusal arrives as
        // a toast, no activity starts and no user id is stored.
        fill(login, R.id.f_server_sync_edittext_user_email, "ann@example.com", R.id.f_server_sync_edittext_password, "wrong");
        login.findViewById(R.id.f_server_sync_textview_login).performClick();
        until(() -> "Wrong e-mail address or password.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs(login).getString(login.getString(R.string.sp_sync_userid), ""));

        // A null active network makes the app see no connection; its refusal comes as a message
        // dialog, which is dismissed before the network is restored as connected Wi-Fi.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.f_server_sync_textview_login).performClick();
        assertEquals(login.getString(R.string.validation_no_internet), message(Start.dialogShowing(R.id.dialog_comman_textview_msg, 5000)));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        // Forgot-password mode hides the password field and reuses the login button; the e-mail
        // field still holds the address typed earlier, which the confirmation names.
        login.findViewById(R.id.f_server_sync_textview_forgot_password).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.f_server_sync_edittext_password).getVisibility());
        login.findViewById(R.id.f_server_sync_textview_login).performClick();
        assertEquals("Your password has been sent to ann@example.com.",
                message(Start.dialogShowing(R.id.dialog_comman_textview_msg, 5000)));
    }

    @Test
    public void signUpRefusesUnmatchedPasswordsAndATakenEmail() throws Exception {
        Activity login = consent(Start.launch());
        // The address is registered on the server before the form is used, so a sign-up that
        // passes local checks is still refused.
        server("signup", "fullname=Ann+Lee&mobile=1&email=ann%40example.com&password=secret");
        login.findViewById(R.id.f_server_sync_textview_register).performClick();
        Start.idle();
        // The confirmation differs from the new password by one character, so the form stops at
        // the local check with an error on the confirm field.
        fill(login, R.id.f_server_sync_edittext_fname, "Ann", R.id.f_server_sync_edittext_lname, "Lee",
                R.id.f_server_sync_edittext_mobile, "5550100", R.id.f_server_sync_edittext_email, "ann@example.com",
                R.id.f_server_sync_edittext_new_password, "secret", R.id.f_server_sync_edittext_confirm_password, "secrets");
        login.findViewById(R.id.f_server_sync_textview_register).performClick();
        assertEquals(login.getString(R.string.validation_verify_password_not_matched),
                String.valueOf(((TextView) login.findViewById(R.id.f_server_sync_edittext_confirm_password)).getError()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A single id and text pair changes only the confirm field; the other fields keep their
        // earlier text.
        fill(login, R.id.f_server_sync_edittext_confirm_password, "secret");
        login.findViewById(R.id.f_server_sync_textview_register).performClick();
        // The server's refusal comes as a toast, and nothing is kept locally: no member row and no
        // stored user id.
        until(() -> "An account with this e-mail address already exists.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(rows(login, "SELECT * FROM member").isEmpty());
        assertEquals("", prefs(login).getString(login.getString(R.string.sp_sync_userid), ""));
    }

    @Test
    public void skipLeadsHomeWhereTheNameMakesThePrimaryMember() throws Exception {
        // Start.home takes the skip path and names the primary member; the assertions check the
        // state that path leaves.
        HomeActivity home = Start.home("Ann", "Lee");

        SharedPreferences p = prefs(home);
        assertTrue(p.getBoolean(home.getString(R.string.sp_is_sync_login), false));
        // The default of true means the assertion passes only if skipping wrote is_login as false,
        // even though the sync-login flag is set.
        assertFalse(p.getBoolean(home.getString(R.string.sp_is_login), true));
        List<Map<String, String>> members = rows(home, "SELECT * FROM member");
        assertEquals(1, members.size());
        assertEquals("Ann", members.get(0).get("first_name"));
        assertEquals("TRUE", members.get(0).get("is_primary"));
        assertEquals(members.get(0).get("memberid"), p.getString(home.getString(R.string.sp_primary_member_id), ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers of this area

    /** Agrees to the privacy policy and closes the language choice. */
    static Activity consent(Activity login) {
        // The latest dialog is looked up again after the agree click, because the click opens the
        // language choice, which is the dialog then dismissed.
        ShadowDialog.getLatestDialog().findViewById(R.id.f_privacy_policy_textview_agree).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        return login;
    }

    /** The same app with its data cleared, as on another device: the login screen. */
    static Activity secondDevice(Activity any) {
        // commit rather than apply clears the file synchronously, so the login activity built
        // below reads empty preferences.
        prefs(any).edit().clear().commit();
        MySQLiteHelper db = ((MyApplication) any.getApplication()).getDataBase();
        // Rows are deleted from each listed table while the tables themselves remain, so the app
        // finds its schema but no data.
        for (String table : new String[]{db.TABLE_DOCTORS, db.TABLE_FAMILY_MEMBER, db.TABLE_MEDICATIONS, db.TABLE_REPORTS,
                db.TABLE_PRESCRIPTION, db.TABLE_SPECIALIZATIONS, db.TABLE_REPORT_IMAGES, db.TABLE_APPOINTMENTS,
                db.TABLE_MEDICATIONS_ALARM, db.TABLE_VACCINE, db.TABLE_USER_PROFILE}) {
            db.getWritableDatabase().delete(table, null, null);
        }
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Reads the text of the app's common message layout; a dialog without that view makes
     * findViewById return null and the cast call fail.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_comman_textview_msg)).getText().toString();
    }

    /**
     * Arguments alternate an Integer view id and a String text; an odd count throws
     * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
     */
    static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Opens the preferences file named by sp_file_name, the same resource the app's screens use
     * for their settings.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
    }

    /**
     * The raw cast reads the helper's rows as column-to-text maps; an empty table gives an empty
     * list, so callers that use get(0) throw.
     */
    static List<Map<String, String>> rows(Activity activity, String sql) {
        return (List) ((MyApplication) activity.getApplication()).getDataBase().read(sql).getRow();
    }

    /** Runs the main looper until the condition holds (web calls answer on background threads). */
    static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 50 ms and idles the looper each round so posted results run; a 5000 ms limit
        // gives about 100 rounds, and then the final assertion evaluates the condition once more.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Start.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Calls the replacement server directly, as another device or the server's own view would. */
    static JsonObject server(String api, String form) {
        try {
            // Names ending in .php are used as paths under the server root, and others go through
            // the index script, so "signup" becomes api/index.php?api=signup.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("diary.server")
                    + (api.endsWith(".php") ? api : "api/index.php?api=" + api)).openConnection();
            // Enabling output makes HttpURLConnection send a POST, with the form written as raw
            // UTF-8 bytes.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The reply must be a JSON object, or Gson throws; the IOException is wrapped
            // unchecked so lambdas passed to until can call server.
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
