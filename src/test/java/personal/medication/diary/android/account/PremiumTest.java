/*
 * A single Robolectric test takes a free user from the settings hub's auto-sync entry to the
 * premium activity and taps its purchase. Because billing answers unpaid, the tap must leave a
 * failure toast, the premium flag unset, and the screen unchanged.
 */
package personal.medication.diary.android.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.PremiumUserActivity;
import personal.medication.diary.android.fragments.NewSettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.account.LoginTest.prefs;

/** Auto sync is premium-only; the premium purchase goes nowhere while billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void freeUserTappingAutoSyncGetsThePremiumScreenWhosePurchaseFails() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The header icon opens the settings hub; clearing the started activities afterwards
        // leaves only the one the auto-sync tap starts.
        home.findViewById(R.id.activity_home_imageview_add).performClick();
        Start.idle();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.fragment_settings_textview_auto_sync).performClick();
        Start.idle();

        // Home keeps the settings fragment in its content frame, while the premium screen opens as
        // a separate activity built from the captured intent.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NewSettingsFragment);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PremiumUserActivity.class.getName(), next.getComponent().getClassName());
        Activity premium = Robolectric.buildActivity(PremiumUserActivity.class, next).setup().get();
        TextView goPremium = premium.findViewById(R.id.activity_go_premium_textview_go_premium);
        // The message is read before the purchase so it can be compared afterwards, proving the
        // failed purchase did not switch the screen to a premium state.
        String message = ((TextView) premium.findViewById(R.id.fragment_go_premium_textview_message)).getText().toString();

        goPremium.performClick();
        Start.idle();
        // A failed purchase shows lbl_failed, writes no premium flag, and keeps the purchase
        // button visible for another try.
        assertEquals(premium.getString(R.string.lbl_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs(premium).getBoolean(premium.getString(R.string.sp_is_premium_user), false));
        assertEquals(View.VISIBLE, goPremium.getVisibility());
        assertEquals(message, ((TextView) premium.findViewById(R.id.fragment_go_premium_textview_message)).getText().toString());
    }
}
