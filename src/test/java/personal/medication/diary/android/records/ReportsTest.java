/*
 * Robolectric tests that drive the reports screens the way a user would, through the shared
 * Records steps. Each test opens the home screen for a new member and adds a report with a gallery
 * picture through Records.addReport. It then checks what the list shows, the rows in the reports
 * and report_images tables, the image file on disk and the dialogs that open. Every click and tap
 * is followed by Records.settle, so posted work and layout have run before the test reads any
 * view.
 */
package personal.medication.diary.android.records;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.ReportsListFragment;
import personal.medication.diary.android.views.FullScreenImageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.records.Records.click;
import static personal.medication.diary.android.records.Records.db;

/**
 * Robolectric runs each test in a simulated Android environment, so no device or emulator is
 * needed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void addedReportIsListedWithItsPicture() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // addReport types "Dr. Grey", "Yearly check", "08:15 AM" and "02/05/2024" and saves, so
        // the assertions below expect exactly these values.
        Records.addReport(home, "Blood count", Records.picture("lab.png"));

        assertTrue(Records.shown(home) instanceof ReportsListFragment);
        ListView list = (ListView) home.findViewById(R.id.fragment_medicine_list_listview);
        // A row shows the title, then the time and date joined by a comma and space, then the
        // issuer: "08:15 AM" and "02/05/2024" become "08:15 AM, 02/05/2024".
        assertEquals(Arrays.asList("Blood count", "08:15 AM, 02/05/2024", "Dr. Grey"), Start.texts(list.getChildAt(0)));
        LinkedHashMap<String, String> row = db(home).read("SELECT * FROM reports").getRow().get(0);
        // The description typed into the form is stored in the purpose column.
        assertEquals("Yearly check", row.get("purpose"));
        assertEquals(home.getMyApplication().getPrimaryMembeId(), row.get("memberid"));
        // Images are looked up by the report's id and the "reports" kind; one picked picture must
        // give exactly one row.
        List<LinkedHashMap<String, String>> images = db(home).getReportImages(row.get("report_id"), "reports").getRow();
        assertEquals(1, images.size());
        // File.length gives 0 for a missing file, so a positive length shows that the picture was
        // written where pic_path points and is not empty.
        assertTrue(new File(images.get(0).get("pic_path")).length() > 0);
    }

    @Test
    public void tappedPictureShowsFullScreen() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addReport(home, "Blood count", Records.picture("lab.png"));
        ListView list = (ListView) home.findViewById(R.id.fragment_medicine_list_listview);
        // Tapping the row opens the report on the screen that holds the image strip. The strip's
        // children only exist after layout, hence the settle before getChildAt(0).
        Records.tapRow(list, 0);
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.fragment_add_report_horozontallistview);
        Records.settle();

        // The stored picture comes first in the strip, since the "add" item is always the trailing
        // child.
        click(strip.getChildAt(0).findViewById(R.id.row_report_imageview_report));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FullScreenImageDialog && dialog.isShowing());
        // The full-screen dialog holds the picture as the first child of its content view; a
        // positive bitmap width shows that the file was decoded.
        ImageView picture = (ImageView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 0);
        // Tapping the picture must close the dialog.
        click(picture);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletedReportLeavesListWithItsPicture() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addReport(home, "Blood count", Records.picture("lab.png"));
        // The picture's path is read before deleting, because the test later checks that this file
        // is gone.
        File picture = new File(db(home).read("SELECT * FROM report_images").getRow().get(0).get("pic_path"));

        ListView list = (ListView) home.findViewById(R.id.fragment_medicine_list_listview);
        // The row's option icon opens an option dialog; Delete then asks for confirmation, which
        // Records.confirm answers.
        click(list.getChildAt(0).findViewById(R.id.row_report_list_imageivew_option));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_textview_delete));
        Records.confirm();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.fragment_report_list_textview_data_not_found).isShown());
        // Deleting is soft: the report row and its image row stay with is_soft_delete set to
        // "TRUE", while the image file itself is removed (checked below).
        assertEquals("TRUE", db(home).read("SELECT * FROM reports").getRow().get(0).get("is_soft_delete"));
        assertEquals("TRUE", db(home).read("SELECT * FROM report_images").getRow().get(0).get("is_soft_delete"));
        assertFalse(picture.exists());
    }

    @Test
    public void editedReportIsUpdatedAndANewPictureStoredAtOnce() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addReport(home, "Blood count", Records.picture("lab.png"));
        ListView list = (ListView) home.findViewById(R.id.fragment_medicine_list_listview);
        Records.tapRow(list, 0);
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.fragment_add_report_horozontallistview);

        click(Records.addItem(strip));
        Records.pickFromGallery(home, Records.picture("xray.png"));
        // A picture added while editing is stored at once, before any save, giving two image rows
        // that are not deleted.
        assertEquals(2, db(home).read("SELECT * FROM report_images WHERE is_soft_delete='FALSE'").getRow().size());
        Records.type(home, R.id.fragment_add_report_edittext_title, "Blood count, fasting");
        click(home.findViewById(R.id.fragment_add_report_button_add));

        List<LinkedHashMap<String, String>> rows = db(home).read("SELECT * FROM reports").getRow();
        // Saving an edit updates the report row in place, so there is still one row.
        assertEquals(1, rows.size());
        assertEquals("Blood count, fasting", rows.get(0).get("report_title"));
        list = (ListView) home.findViewById(R.id.fragment_medicine_list_listview);
        assertEquals("Blood count, fasting", Start.texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void titleTypedBeforeAddingAPictureIsKeptOnUpdate() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addReport(home, "Blood count", Records.picture("lab.png"));
        Records.tapRow((ListView) home.findViewById(R.id.fragment_medicine_list_listview), 0);
        // The title is changed before the gallery round trip, which starts and ends other
        // activities; saving afterwards must keep the typed title.
        Records.type(home, R.id.fragment_add_report_edittext_title, "Blood count, fasting");

        click(Records.addItem((RecyclerView) home.findViewById(R.id.fragment_add_report_horozontallistview)));
        Records.pickFromGallery(home, Records.picture("xray.png"));
        click(home.findViewById(R.id.fragment_add_report_button_add));

        assertEquals("Blood count, fasting", db(home).read("SELECT * FROM reports").getRow().get(0).get("report_title"));
    }

    @Test
    public void reportSavedWithAllMembersShownIsStoredForTheChosenMemberWithItsDoctor() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(home.findViewById(R.id.fragment_home_linear_my_reports));
        // This button opens a member chooser; choosing "all members" and going home makes the app
        // list every member's records.
        click(home.findViewById(R.id.activity_home_linear_prescripton));
        click(Records.dialog(R.id.r_family_members_cardview_all_member).findViewById(R.id.r_family_members_cardview_all_member));
        click(home.findViewById(R.id.activity_home_imageview_home));

        Records.addReport(home, "Blood count", Records.picture("lab.png"));
        // With all members shown, saving a report asks for the member in a dialog; tapping the
        // first row must store the report for the first family member and link a doctor row named
        // "Dr. Grey" through doctors_id.
        Records.tapRow((ListView) Records.dialog(R.id.fragment_family_members_listview).findViewById(R.id.fragment_family_members_listview), 0);

        List<LinkedHashMap<String, String>> rows = db(home).read("SELECT * FROM reports").getRow();
        assertEquals(1, rows.size());
        assertEquals(db(home).getFamilyMemberList().getRow().get(0).get("memberid"), rows.get(0).get("memberid"));
        assertEquals("Dr. Grey", db(home).getDoctorDetails(rows.get(0).get("doctors_id")).getRow().get(0).get("doctors_name"));
    }
}
