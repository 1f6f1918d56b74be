/*
 * Drives the privacy consent dialog that Start.launch leaves open on the login screen through
 * three outcomes: agreeing and then choosing Dutch, a certificate error on the policy page, and
 * declining. Each test reads the dialog through ShadowDialog.getLatestDialog, the dialog created
 * most recently. The shared preference flag for the consent is read with a default of true, so
 * only a written false counts as agreed.
 */
package personal.medication.diary.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.LoginActivity;
import personal.medication.diary.android.records.OtherSettingsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.account.LoginTest.prefs;

/** The privacy consent of the first start and the language choice that follows it. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void agreeingStoresTheConsentAndDutchRestartsTheScreenInDutch() throws Exception {
        Activity login = Start.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.f_privacy_policy_textview_agree).performClick();

        // A false here can only have been written by the agree click, since a missing key would
        // read as the default true.
        assertFalse(prefs(login).getBoolean(login.getString(R.string.sp_is_privcacy_dialog), true));
        // The language dialog may come only after queued main-thread work runs, so it is polled
        // for up to 1 s until a showing dialog holds the Dutch row.
        Dialog language = Start.dialogShowing(R.id.d_language_textview_dutch, 1000);
        language.findViewById(R.id.d_language_textview_dutch).performClick();
        // Runs queued main-thread work from the click before the stored language and the old
        // screen's state are checked.
        Start.idle();
        assertEquals("nl", prefs(login).getString(login.getString(R.string.sp_language), ""));
        assertTrue(login.isDestroyed());
        // The restarted screen runs in the Dutch locale and shows its Dutch texts.
        Activity again = (Activity) ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
        assertTrue(again instanceof LoginActivity);
        // The first locale of the configuration is the one the restarted screen's resources are
        // resolved against.
        assertEquals("nl", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(Start.texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("Inloggen", "Wachtwoord vergeten?", "Registreren")));
    }

    @Test
    public void policyWithAnUntrustedCertificateIsNotLoaded() throws Exception {
        Start.launch();
        WebView policy = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.f_privacy_policy_webview);

        // A single "cancel" as the answer to a certificate error means the policy page is not
        // loaded over that certificate.
        assertEquals(Arrays.asList("cancel"), OtherSettingsTest.answerCertificateError(policy));
    }

    @Test
    public void decliningClosesTheApp() throws Exception {
        Activity login = Start.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.f_privacy_policy_textview_decline).performClick();

        assertTrue(login.isFinishing());
        // The flag still reads its default true, so declining records no consent.
        assertTrue(prefs(login).getBoolean(login.getString(R.string.sp_is_privcacy_dialog), true));
    }
}
