/*
 * Follows the home screen's first-visit tour, which appears as an extra view added last to the
 * activity's content view. Each test waits with settle and counts the content's children to locate
 * the overlay. It then either clicks the overlay through its ten marks or clicks its skip button.
 * Both routes must remove the overlay and clear the application's isHelpViewHome flag, and
 * returning home afterwards must not add it again.
 */
package personal.medication.diary.android.care;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.settle;
import static personal.medication.diary.android.care.Steps.shown;

/** The home screen's first-visit tour: shown once, whether followed to its end or skipped. */
@RunWith(RobolectricTestRunner.class)
public class HomeTourTest {

    @Test
    public void tourRunsOnceThroughItsTenMarksAndClearsItsFlag() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        MyApplication app = (MyApplication) home.getApplication();
        ViewGroup content = home.findViewById(android.R.id.content);
        // settle gives the overlay time to be attached; counted too early, screens would include a
        // real screen instead of leaving out the overlay.
        settle(600);
        // The overlay is the last child, so screens is the number of content children without it.
        int screens = content.getChildCount() - 1;

        for (int mark = 1; mark <= 10; mark++) {
            assertEquals(screens + 1, content.getChildCount());
            View overlay = content.getChildAt(screens);
            // The expected text is looked up by resource name: mark 3 reads help_text_home_3, so
            // the ten strings must exist under those names in that order.
            assertEquals(home.getString(home.getResources().getIdentifier("help_text_home_" + mark, "string",
                    home.getPackageName())), Start.texts(overlay).get(0));
            assertTrue(app.isHelpViewHome());
            // Each click moves to the next mark, and after the tenth the overlay is removed.
            click(overlay);
        }
        assertEquals(screens, content.getChildCount());
        assertFalse(app.isHelpViewHome());

        click(home.findViewById(R.id.activity_home_imageview_home));
        // After settling on home again the child count still equals screens, so the tour does not
        // return.
        settle(600);
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(screens, content.getChildCount());
    }

    @Test
    public void skippedTourIsNotShownAgain() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        ViewGroup content = home.findViewById(android.R.id.content);
        settle(600);
        int screens = content.getChildCount() - 1;
        View overlay = content.getChildAt(screens);
        assertEquals(home.getString(R.string.help_text_home_1), Start.texts(overlay).get(0));

        ViewGroup mark = (ViewGroup) overlay;
        // The skip button is the overlay's last child.
        View skip = mark.getChildAt(mark.getChildCount() - 1);
        assertEquals(home.getString(R.string.lbl_skip), ((TextView) skip).getText().toString());
        // Skipping removes the overlay at once and clears the same flag that finishing the tour
        // clears.
        click(skip);
        assertEquals(screens, content.getChildCount());
        assertFalse(((MyApplication) home.getApplication()).isHelpViewHome());

        click(home.findViewById(R.id.activity_home_imageview_home));
        settle(600);
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(screens, content.getChildCount());
    }
}
