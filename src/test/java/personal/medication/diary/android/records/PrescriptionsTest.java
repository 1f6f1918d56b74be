/*
 * Adds, shares, deletes and checks a prescription through the home activity's screens, and also
 * checks the prescription table and the report_images table. Records.addPrescription saves a
 * titled prescription, with a picture or without one. The row's options dialog then drives sharing
 * as a PDF or deletion. A picked PDF attachment is copied into the app folder and opened in
 * PDFViewActivity. An incomplete form is rejected field by field and nothing is saved.
 */
package personal.medication.diary.android.records;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.PDFViewActivity;
import personal.medication.diary.android.fragments.AddPrescriptionFragment;
import personal.medication.diary.android.fragments.PrescriptionListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.records.Records.click;
import static personal.medication.diary.android.records.Records.db;
import static personal.medication.diary.android.records.Records.settle;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest {

    @Test
    public void addedPrescriptionIsListedWithItsPicture() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", Records.picture("scan.png"));

        assertTrue(Records.shown(home) instanceof PrescriptionListFragment);
        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        assertEquals(Arrays.asList("Flu", "09:30 AM, 12/03/2024"), Start.texts(list.getChildAt(0)));
        // read returns rows as ordered column-name maps, and the first row is the only
        // prescription saved.
        LinkedHashMap<String, String> row = db(home).read("SELECT * FROM prescription").getRow().get(0);
        assertEquals("Influenza", row.get("disease"));
        assertEquals(home.getMyApplication().getPrimaryMembeId(), row.get("memberid"));
        assertEquals("Dr. House", db(home).getDoctorDetails(row.get("doctors_id")).getRow().get(0).get("doctors_name"));
        // Images are linked to a record by its prescriptionid and the type string "prescription",
        // and one attached picture gives exactly one row.
        List<LinkedHashMap<String, String>> images = db(home).getReportImages(row.get("prescriptionid"), "prescription").getRow();
        assertEquals(1, images.size());
        // A length above zero shows that the picture's file was written to disk, not only
        // recorded.
        assertTrue(new File(images.get(0).get("pic_path")).length() > 0);
    }

    @Test
    public void sharedPrescriptionGoesOutAsPdf() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);

        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        // Each row has its own options icon, which opens a dialog with share and delete.
        click(list.getChildAt(0).findViewById(R.id.row_prescription_imageview_options));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_textview_share));

        Intent share = Start.next(home, 8000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent is typed application/pdf, and its stream points at
        // PMDPrescriptionReport.pdf.
        assertEquals("application/pdf", share.getType());
        File pdf = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("PMDPrescriptionReport.pdf", pdf.getName());
        String text = Records.pdfText(pdf);
        assertTrue(text, text.contains("Flu") && text.contains("Influenza") && text.contains("Dr. House"));
    }

    @Test
    public void deletedPrescriptionLeavesListWithItsPicture() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", Records.picture("scan.png"));
        // The picture's path is read before deletion, so its file can be checked afterwards.
        File picture = new File(db(home).read("SELECT * FROM report_images").getRow().get(0).get("pic_path"));

        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        click(list.getChildAt(0).findViewById(R.id.row_prescription_imageview_options));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_textview_delete));
        Records.confirm();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.fragment_prescription_list_textview_data_not_found).isShown());
        // The member's prescription query returns nothing once the prescription is deleted.
        assertEquals(0, db(home).getPrescriptionListFromID(home.getMyApplication().getPrimaryMembeId()).getRow().size());
        // The image row is kept but flagged as soft-deleted, while its file on disk is removed.
        assertEquals("TRUE", db(home).read("SELECT * FROM report_images").getRow().get(0).get("is_soft_delete"));
        assertFalse(picture.exists());
    }

    @Test
    public void attachedPdfOpensInThePdfViewer() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        File scan = new File(Environment.getExternalStorageDirectory(), "letter.pdf");
        // iText writes a one-page PDF with one paragraph, and close flushes it to the file before
        // it is picked.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(scan));
        document.open();
        document.add(new Paragraph("Take two a day"));
        document.close();
        click(home.findViewById(R.id.fragment_home_linear_precscriptions));
        click(home.findViewById(R.id.fragment_prescription_list_floating_button));
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.fragment_add_prescription_horozontallistview);

        // Records.addItem gives the strip's add entry. pickPdf returns the file as the picked
        // document, and settle lets the copy finish before the strip is read.
        click(Records.addItem(strip));
        Records.pickPdf(home, scan);
        settle();
        click(strip.getChildAt(0).findViewById(R.id.row_report_imageview_report));

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), open.getComponent().getClassName());
        File copy = new File(open.getStringExtra(home.getString(R.string.bundle_from)));
        // The attached PDF is copied into the app folder's profile-picture folder, and the viewer
        // gets the copy's path rather than the original.
        assertEquals(new File(Records.appFolder(home), home.getString(R.string.folder_profile_pic)), copy.getParentFile());
        assertEquals("Take two a day", Records.pdfText(copy).trim());
        // The stand-in's PdfRenderer can't open files on the host (FileDescriptor.getOwnerId$ is missing),
        // so the viewer is checked for the file it loads.
        PDFViewActivity viewer = Robolectric.buildActivity(PDFViewActivity.class, open).setup().get();
        // mStringPath is the path the viewer loads, so it must match the copy passed in
        // bundle_from.
        assertEquals(copy.getPath(), viewer.mStringPath);
    }

    @Test
    public void incompletePrescriptionIsNotSaved() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(home.findViewById(R.id.fragment_home_linear_precscriptions));
        click(home.findViewById(R.id.fragment_prescription_list_floating_button));
        Records.type(home, R.id.fragment_add_prescription_edittext_issued_by, "Dr. House");
        Records.type(home, R.id.fragment_add_prescription_edittext_title, "Flu");

        click(home.findViewById(R.id.fragment_add_prescription_button_save_exit));
        TextView disease = (TextView) home.findViewById(R.id.fragment_add_prescription_edittext_disease);
        // Without a disease the save stops at the disease field, which shows its validation error.
        assertEquals(home.getString(R.string.validation_please_enter_disease_name), disease.getError().toString());

        disease.setText("Influenza");
        click(home.findViewById(R.id.fragment_add_prescription_button_save_exit));
        // With the disease set, the missing time is reported next in a message dialog, so fields
        // are checked in order.
        assertEquals(home.getString(R.string.validation_set_time), Records.message());

        assertTrue(Records.shown(home) instanceof AddPrescriptionFragment);
        // Both failed saves leave the add form showing and write no prescription row.
        assertEquals(0, db(home).read("SELECT * FROM prescription").getRow().size());
    }
}
