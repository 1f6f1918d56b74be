/*
 * Checks a first start on a fresh install: the launch chain ends on the login screen with the
 * privacy consent dialog open, and its web view was last asked to load the policy address from the
 * app's string resources.
 */
package personal.medication.diary.android;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import personal.medication.diary.android.activities.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartHandsOverToLoginWithThePrivacyConsent() throws Exception {
        Activity shown = Start.launch();

        assertTrue(shown instanceof LoginActivity);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        WebView policy = (WebView) consent.findViewById(R.id.f_privacy_policy_webview);
        // The expected address comes from the shown activity's own resources, so it matches
        // whatever locale that screen resolved.
        assertEquals(shown.getString(R.string.privacy_url), shadowOf(policy).getLastLoadedUrl());
    }
}
