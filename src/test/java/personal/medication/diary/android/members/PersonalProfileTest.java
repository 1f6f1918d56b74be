/*
 * Opens the personal profile from the side menu's first entry, switches it to edit mode, changes
 * fields through their dialogs and presses update. It then reads the primary member's row back
 * from the database. The three tests cover a saved contact, blood type and gender; a birth date
 * that must survive a second save under another date format; and a picture that a cancelled
 * gallery pick must not replace. Each test picks a gender and a birth date before its first
 * update.
 */
package personal.medication.diary.android.members;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mlsdev.rximagepicker.HiddenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.records.Records;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.PersonalProfileFragment;
import personal.medication.diary.android.views.sidemenu.ResideMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.members.Members.click;
import static personal.medication.diary.android.records.Records.db;
import static personal.medication.diary.android.records.Records.shown;
import static personal.medication.diary.android.records.Records.type;

/** The personal profile: the primary member edits the contact and blood type from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class PersonalProfileTest {

    @Test
    public void editedContactAndBloodTypeAreSavedToThePrimaryMember() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.click(firstMenuItem(home.getWindow().getDecorView()));
        assertTrue(shown(home) instanceof PersonalProfileFragment);
        assertEquals("Ann", Members.text(home, R.id.fragment_family_member_edittext_f_name));
        // The profile opens for viewing, and the update button stays hidden until the edit icon is
        // pressed.
        assertFalse(home.findViewById(R.id.fragment_family_member_button_update).isShown());

        click(home, R.id.fragment_member_profile_imageview_edit);
        type(home, R.id.fragment_family_member_edittext_contact, "555-0101");
        type(home, R.id.fragment_family_member_edittext_blood_type, "AB+");
        click(home, R.id.fragment_family_member_textview_gender);
        Records.click(ShadowDialog.getLatestDialog().findViewById(R.id.d_gender_textview_female));
        click(home, R.id.fragment_family_member_textview_dob);
        // Months count from 0, so 4 is May.
        Members.pickDate(1990, 4, 17);
        click(home, R.id.fragment_family_member_button_update);

        LinkedHashMap<String, String> ann = db(home).getMemberDetails(home.getMyApplication().userID()).getRow().get(0);
        assertEquals("555-0101", ann.get("contact_no"));
        assertEquals("AB+", ann.get("blood_type"));
        assertEquals("Female", ann.get("gender"));
        assertEquals("Ann", ann.get("first_name"));
        assertEquals("TRUE", ann.get("is_primary"));
        // The contact is also written to shared preferences under sp_mobile, in the file named by
        // sp_file_name.
        assertEquals("555-0101", home.getSharedPreferences(home.getString(R.string.sp_file_name), 0)
                .getString(home.getString(R.string.sp_mobile), null));
        // A successful update leaves the profile screen.
        assertFalse(shown(home) instanceof PersonalProfileFragment);
    }

    @Test
    public void theBirthDateStaysAsPickedUnderAnotherDateFormat() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_local_settings);
        click(home, R.id.fragment_local_settings_relative_date);
        // Chooses the second date format in the local settings dialog, so later dates are shown in
        // that format.
        Records.click(Start.dialogShowing(R.id.dialog_date_format_2, 2000).findViewById(R.id.dialog_date_format_2));
        // Two saves follow: the first sets gender and birth date, and the second changes only the
        // contact. The stored birth date must therefore survive a load and save in the other
        // format.
        for (int save = 0; save < 2; save++) {
            Records.click(firstMenuItem(home.getWindow().getDecorView()));
            click(home, R.id.fragment_member_profile_imageview_edit);
            if (save == 0) {
                click(home, R.id.fragment_family_member_textview_gender);
                Records.click(ShadowDialog.getLatestDialog().findViewById(R.id.d_gender_textview_female));
                click(home, R.id.fragment_family_member_textview_dob);
                Members.pickDate(1987, 8, 14);
            }
            // Contacts 555-0100 and then 555-0101 tell the saves apart; the second must be the one
            // stored.
            type(home, R.id.fragment_family_member_edittext_contact, "555-010" + save);
            click(home, R.id.fragment_family_member_button_update);
        }

        LinkedHashMap<String, String> ann = db(home).getMemberDetails(home.getMyApplication().userID()).getRow().get(0);
        assertEquals("555-0101", ann.get("contact_no"));
        // Month 8 counted from 0 is September, so the pick of 1987, 8, 14 is stored as 14/09/1987
        // whatever the display format.
        assertEquals("14/09/1987", ann.get("date_of_birth"));
    }

    @Test
    public void aCancelledPictureChangeKeepsTheProfilePicture() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.click(firstMenuItem(home.getWindow().getDecorView()));
        click(home, R.id.fragment_member_profile_imageview_edit);
        click(home, R.id.fragment_family_member_textview_gender);
        Records.click(ShadowDialog.getLatestDialog().findViewById(R.id.d_gender_textview_female));
        click(home, R.id.fragment_family_member_textview_dob);
        Members.pickDate(1990, 4, 17);
        click(home, R.id.fragment_family_member_imageview_dp);
        // The first pass saves a real picture, so the cancelled pick later has something to keep.
        Records.pickFromGallery(home, Records.picture("ann.png"));
        click(home, R.id.fragment_family_member_button_update);
        String picture = db(home).getMemberDetails(home.getMyApplication().userID()).getRow().get(0).get("pic_path");
        // pic_path holds a file path, and that file must exist after the update. The path is kept
        // to compare at the end.
        assertTrue(picture, new File(picture).exists());

        Records.click(firstMenuItem(home.getWindow().getDecorView()));
        click(home, R.id.fragment_member_profile_imageview_edit);
        click(home, R.id.fragment_family_member_imageview_dp);
        // The gallery opens, and the user backs out of it without picking.
        Records.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_image_textview_gallery));
        // The gallery choice starts the image picker's HiddenActivity. Building it from that
        // intent lets the test answer the request it starts.
        Activity picker = Robolectric.buildActivity(HiddenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The picker's own request gets RESULT_CANCELED with no data, as when the user backs out
        // of the gallery.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Records.settle();
        click(home, R.id.fragment_family_member_button_update);

        assertFalse(shown(home) instanceof PersonalProfileFragment);
        // The update still goes through, and pic_path is unchanged.
        assertEquals(picture, db(home).getMemberDetails(home.getMyApplication().userID()).getRow().get(0).get("pic_path"));
    }

    /** The side menu's first entry: the profile's picture and name. */
    static View firstMenuItem(View root) {
        // Searches depth-first from the root and returns the first ResideMenuItem it meets, or
        // null if the tree has none.
        if (root instanceof ResideMenuItem) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = firstMenuItem(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
