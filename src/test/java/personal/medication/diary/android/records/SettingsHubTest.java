/*
 * Robolectric tests for the settings hub: its sync and export rows are gated behind premium, and
 * its coach-mark tour runs only once. Premium is switched on by writing the flag into the home
 * screen's shared preferences and reopening the hub. The tour is read by repeatedly tapping the
 * topmost mark laid over the content view until only the screen itself is left.
 */
package personal.medication.diary.android.records;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.PremiumUserActivity;
import personal.medication.diary.android.fragments.NewSettingsFragment;
import personal.medication.diary.android.fragments.ServerSyncFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.records.Records.click;

/** The settings hub: its premium gates and its one-time tour. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call reports the
     * activity started since the last one.
     */
    static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void syncAndExportNeedPremium() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.menu(home, R.string.title_settings);

        // For a user without premium, the sync and export rows open the premium screen instead of
        // their own screens, and the hub stays shown.
        click(home.findViewById(R.id.fragment_settings_textview_auto_sync));
        assertEquals(PremiumUserActivity.class.getName(), started(home));
        click(home.findViewById(R.id.fragment_settings_textview_export_report));
        assertEquals(PremiumUserActivity.class.getName(), started(home));
        assertTrue(Records.shown(home) instanceof NewSettingsFragment);
        assertTrue(home.findViewById(R.id.fragment_settings_linear_go_premium).isShown());

        // The flag is committed before the hub is reopened, so the hub reads it again: the
        // go-premium row hides and sync opens its own screen.
        home.mEditor.putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        Records.menu(home, R.string.title_settings);
        assertFalse(home.findViewById(R.id.fragment_settings_linear_go_premium).isShown());
        click(home.findViewById(R.id.fragment_settings_textview_auto_sync));
        assertTrue(Records.shown(home) instanceof ServerSyncFragment);
    }

    /** The coach marks on the screen, once a tour had time to start. */
    static ViewGroup marks(HomeActivity home) {
        // Eight rounds of settle run the looper 8 × 5 × 20 ms = 800 ms, giving a delayed tour time
        // to appear.
        for (int i = 0; i < 8; i++) {
            Records.settle();
        }
        // Coach marks are added to the activity's content view on top of the screen, which stays
        // as child 0.
        return (ViewGroup) home.findViewById(android.R.id.content);
    }

    /** The tour's texts, read while tapping through it. */
    static List<String> tour(HomeActivity home) {
        ViewGroup content = marks(home);
        List<String> texts = new ArrayList<>();
        // Reads the top mark's text from its second child, then taps the mark to move on, until
        // only the screen remains.
        while (content.getChildCount() > 1) {
            ViewGroup mark = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            texts.add(((TextView) mark.getChildAt(1)).getText().toString());
            click(mark);
        }
        return texts;
    }

    @Test
    public void tourRunsOnce() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        ViewGroup homeTour = marks(home);
        // Tapping the third child of the home tour's mark removes it and leaves only the screen.
        click(((ViewGroup) homeTour.getChildAt(1)).getChildAt(2));
        assertEquals(1, homeTour.getChildCount());

        Records.menu(home, R.string.title_settings);
        List<String> texts = tour(home);
        // The settings tour shows seven marks; the first and the last are compared with their help
        // strings.
        assertEquals(7, texts.size());
        assertEquals(home.getString(R.string.help_text_setting_1), texts.get(0));
        assertEquals(home.getString(R.string.help_text_setting_6), texts.get(6));
        // Once the tour has been seen, its flag is off and reopening the hub shows no marks.
        assertFalse(home.getMyApplication().isHelpViewSetting());

        Records.menu(home, R.string.title_settings);
        assertTrue(tour(home).isEmpty());
    }
}
