/*
 * Drives the Other settings screen. Sharing and feedback go out through chooser intents whose
 * EXTRA_INTENT holds the real request. The privacy policy loads a fixed URL in a WebView, and
 * answerCertificateError checks how its client handles a certificate error. The list of other apps
 * fills in over time, so it is awaited. With no active network, a message is shown instead and the
 * screen stays put.
 */
package personal.medication.diary.android.records;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.SettingsOtherFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.records.Records.click;

/** Settings, Other: privacy policy, sharing the app, feedback mail and the publisher's other apps. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsTest {

    @Test
    public void privacyPolicyAndShareAreOffered() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_other_settings);

        click(home.findViewById(R.id.fragment_settings_other_textview_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share goes through a chooser, and the SEND intent inside it is read from
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        click(home.findViewById(R.id.fragment_settings_other_textview_privacy_policy));
        WebView page = (WebView) home.findViewById(R.id.f_privacy_policy_webview);
        // Opening the policy loads the privacy_url string into the WebView, checked through the
        // last URL it loaded.
        assertEquals(home.getString(R.string.privacy_url), shadowOf(page).getLastLoadedUrl());
    }

    /** Reports an untrusted certificate to the page, presses the dialog's first button and returns what the page asked of the load. */
    public static List<String> answerCertificateError(WebView page) {
        // Each call the client makes on the handler is added to this list in order, so the caller
        // sees both whether and how often the load was proceeded or cancelled.
        List<String> asked = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                asked.add("proceed");
            }

            @Override
            public void cancel() {
                asked.add("cancel");
            }
        };
        // The error is SSL_UNTRUSTED for the page's last loaded URL. The certificate's dates are
        // null, since only the error type matters.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("policy", "unknown", (Date) null, null), shadowOf(page).getLastLoadedUrl()));
        // The client is expected to show an alert dialog. Its positive button is pressed, and
        // getButton gives null if that dialog has none.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        return asked;
    }

    @Test
    public void policyPageWithAnUntrustedCertificateIsNotLoaded() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_other_settings);
        click(home.findViewById(R.id.fragment_settings_other_textview_privacy_policy));

        // Only cancel is recorded, so pressing the dialog's positive button stops the load and
        // never proceeds.
        assertEquals(Arrays.asList("cancel"), answerCertificateError((WebView) home.findViewById(R.id.f_privacy_policy_webview)));
    }

    @Test
    public void feedbackIsMailedOnceComplete() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_other_settings);
        click(home.findViewById(R.id.fragment_settings_other_textview_feedback));
        Records.type(home, R.id.activity_support_edittext_name, "Ann Lee");
        Records.type(home, R.id.activity_login_support_edittext_mobile, "0612345678");
        Records.type(home, R.id.activity_login_support_edittext_email, "ann.lee@mail.example");

        click(home.findViewById(R.id.activity_support_textview_submit));
        TextView message = (TextView) home.findViewById(R.id.activity_login_support_edittext_message);
        // Name, mobile and email are filled in but the message is empty, so submit marks the
        // message field with an error and starts no activity.
        assertEquals(home.getString(R.string.validation_enter_message), message.getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        message.setText("The reminder sound is too quiet.");
        click(home.findViewById(R.id.activity_support_textview_submit));
        // Once the message is filled in, submit starts a chooser. The mail intent inside it is a
        // SENDTO with a mailto URI.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the typed name, the email and the message text.
        assertTrue(body, body.contains("Ann Lee") && body.contains("ann.lee@mail.example") && body.contains("too quiet"));
    }

    @Test
    public void otherAppsAreListedFromTheFeed() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_other_settings);
        click(home.findViewById(R.id.fragment_settings_other_textview_more_app));

        ListView list = (ListView) home.findViewById(R.id.fragment_more_app);
        // The adapter is set only after the list loads, so the test waits for it before settle
        // lets the rows draw.
        Records.await(() -> list.getAdapter());
        Records.settle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Water Log", "Count the glasses of water you drink each day."), Start.texts(list.getChildAt(0)));
        // Tapping the second row opens that app's page with a VIEW intent.
        Records.tapRow(list, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.lakeside.example/steptally", open.getDataString());
    }

    @Test
    public void otherAppsNeedTheNetwork() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // A null active network means no connection, so the app list must not be loaded.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Records.settings(home, R.id.fragment_settings_textview_other_settings);
        click(home.findViewById(R.id.fragment_settings_other_textview_more_app));

        assertEquals(home.getString(R.string.alt_msg_network_alert), Records.message());
        click(Records.dialog(R.id.dialog_comman_textview_ok).findViewById(R.id.dialog_comman_textview_ok));
        // Closing the network alert with OK leaves the Other settings fragment showing.
        assertTrue(Records.shown(home) instanceof SettingsOtherFragment);
    }
}
