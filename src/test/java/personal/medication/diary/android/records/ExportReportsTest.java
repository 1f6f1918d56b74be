/*
 * Builds a premium user's diary and drives the Export reports settings screen. Its pager tabs list
 * medicines and prescriptions, and each tab writes its list as a PDF and shares it. exportScreen
 * inserts one medicine row straight into the database, linked to the first doctor row, and sets
 * the premium flag before it opens the screen. tab picks a page by its pager position and finds
 * its fragment. export and range press a page's buttons and read back the shared PDF's text or the
 * number of listed rows.
 */
package personal.medication.diary.android.records;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.ExportMedicineReportFragment;
import personal.medication.diary.android.fragments.ExportPrescriptionListFragment;
import personal.medication.diary.android.fragments.SettingsExportReportsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.records.Records.click;
import static personal.medication.diary.android.records.Records.db;

/** Settings, Export reports: premium only; each tab writes its list as a PDF and shares it. */
@RunWith(RobolectricTestRunner.class)
public class ExportReportsTest {

    /** A premium user's diary with a prescription and a medicine of its doctor, on the export screen. */
    static HomeActivity exportScreen() throws Exception {
        // addPrescription runs before the medicine insert, because the medicine takes its
        // doctors_id from the first row of the docotors table.
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        ContentValues medicine = new ContentValues();
        // The pairs are column names and values for the medications table. memberid ties the
        // medicine to the primary member, and the is_ flags are stored as the strings "TRUE" or
        // "FALSE".
        String[][] fields = {{"medicine_name", "Paracetamol"}, {"disease", "Influenza"}, {"medicine_type", "0"},
                {"color_code", "#FF0000"}, {"price", "4"}, {"manufacturer", "Acme"}, {"medicine_content", "500 mg"},
                {"expire_date", "01/01/2027"}, {"start_date", "12/03/2024"}, {"end_date", "19/03/2024"},
                {"is_forever", "FALSE"}, {"is_completed", "FALSE"}, {"is_soft_delete", "FALSE"},
                {"memberid", home.getMyApplication().getPrimaryMembeId()},
                {"doctors_id", db(home).read("SELECT * FROM docotors").getRow().get(0).get("doctors_id")}};
        for (String[] field : fields) {
            medicine.put(field[0], field[1]);
        }
        db(home).addRowIntoTable("medications", medicine);
        // Export is for premium users only. commit writes the flag at once, before the export
        // screen reads it.
        home.mEditor.putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        Records.settings(home, R.id.fragment_settings_textview_export_report);
        return home;
    }

    /** Selects the tab and returns its page. */
    static <T extends Fragment> T tab(HomeActivity home, int position, Class<T> page) {
        // The tab strip's first child holds one view per tab, so position 0 is the medicine tab
        // and position 2 is the prescription tab in these tests.
        click(((ViewGroup) ((ViewGroup) home.findViewById(R.id.fragment_settings_expor_report_pagersliding))
                .getChildAt(0)).getChildAt(position));
        // The pages live in the child fragment manager of the shown settings fragment. The first
        // fragment of the wanted class is returned.
        for (Fragment fragment : Records.shown(home).getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        // No page of that class was found, so the test fails and the message names the class it
        // looked for.
        throw new AssertionError(page);
    }

    /** Exports the page's list; returns the shared PDF's text. */
    static String export(HomeActivity home, Fragment page, String name) throws Exception {
        click(page.getView().findViewById(R.id.fragment_export_report_floating_button_export));
        // The export ends by starting a share intent. Its EXTRA_STREAM URI holds the path of the
        // written PDF.
        Intent share = Start.next(home, 8000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File pdf = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Each tab writes a fixed file name, for example PMDMedicineReport.pdf for medicines and
        // PMDExportPrescription.pdf for prescriptions.
        assertEquals(name, pdf.getName());
        return Records.pdfText(pdf);
    }

    @Test
    public void medicineReportAndPrescriptionListAreExportedAsPdf() throws Exception {
        HomeActivity home = exportScreen();
        assertTrue(Records.shown(home) instanceof SettingsExportReportsFragment);

        ExportMedicineReportFragment medicines = tab(home, 0, ExportMedicineReportFragment.class);
        ListView list = (ListView) medicines.getView().findViewById(R.id.fragment_export_report_list_listview);
        assertTrue(Start.texts(list.getChildAt(0)).contains("Paracetamol"));
        String text = export(home, medicines, "PMDMedicineReport.pdf");
        // The text is passed as the assertion message, so a failure shows what the PDF held. The
        // medicine report must carry the medicine's name, its manufacturer and the linked doctor's
        // name.
        assertTrue(text, text.contains("Paracetamol") && text.contains("Acme") && text.contains("Dr. House"));

        ExportPrescriptionListFragment prescriptions = tab(home, 2, ExportPrescriptionListFragment.class);
        text = export(home, prescriptions, "PMDExportPrescription.pdf");
        // The prescription PDF holds the title, the disease and the doctor's name.
        assertTrue(text, text.contains("Flu") && text.contains("Influenza") && text.contains("Dr. House"));
    }

    @Test
    public void prescriptionsAreFilteredByDateRange() throws Exception {
        HomeActivity home = exportScreen();
        ExportPrescriptionListFragment prescriptions = tab(home, 2, ExportPrescriptionListFragment.class);

        // The prescription's date falls in the first range, so one row is listed; the following
        // month lists none.
        assertEquals(1, range(prescriptions, "01/03/2024", "31/03/2024"));
        assertEquals(0, range(prescriptions, "01/04/2024", "30/04/2024"));
        // A range whose end comes before its start lists nothing. It shows the end-date toast and
        // keeps the date dialog open to be corrected.
        assertEquals(0, range(prescriptions, "31/03/2024", "01/03/2024"));
        assertEquals(home.getString(R.string.validation_end_date_should_be_greater), Records.toast());
        assertTrue(Records.dialog(R.id.d_date_range_textview_done).isShowing());
    }

    @Test
    public void prescriptionsAreListedAndExportedOldestFirst() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        click(home.findViewById(R.id.fragment_prescription_list_floating_button));
        Records.type(home, R.id.fragment_add_prescription_edittext_issued_by, "Dr. House");
        Records.type(home, R.id.fragment_add_prescription_edittext_title, "Cold");
        Records.type(home, R.id.fragment_add_prescription_edittext_disease, "Cough");
        Records.type(home, R.id.fragment_add_prescription_textview_time, "09:30 AM");
        // The second prescription is dated after the first one, so oldest-first order puts Flu
        // above Cold.
        Records.type(home, R.id.fragment_add_prescription_textview_date, "05/04/2024");
        click(home.findViewById(R.id.fragment_add_prescription_button_save_exit));
        home.mEditor.putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        Records.settings(home, R.id.fragment_settings_textview_export_report);

        ExportPrescriptionListFragment prescriptions = tab(home, 2, ExportPrescriptionListFragment.class);
        ListView list = (ListView) prescriptions.getView().findViewById(R.id.fragment_export_report_list_listview);
        assertEquals("Flu", Start.texts(list.getChildAt(0)).get(0));
        assertEquals("Cold", Start.texts(list.getChildAt(1)).get(0));
        String text = export(home, prescriptions, "PMDExportPrescription.pdf");
        // With (?s) the dot also matches line breaks, so Flu must come before Cold anywhere in the
        // PDF text.
        assertTrue(text, text.matches("(?s).*Flu.*Cold.*"));
    }

    /** Filters by the range in the date dialog; the count listed then. */
    static int range(Fragment page, String from, String to) throws Exception {
        // The datewise button opens the range dialog. Setting the two text views directly skips
        // the date pickers.
        click(page.getView().findViewById(R.id.fragment_export_report_floating_button_datewise));
        Dialog dialog = Records.dialog(R.id.d_date_range_textview_done);
        ((TextView) dialog.findViewById(R.id.d_date_range_textview_from_date)).setText(from);
        ((TextView) dialog.findViewById(R.id.d_date_range_textview_to_date)).setText(to);
        click(dialog.findViewById(R.id.d_date_range_textview_done));
        // The count is read from the adapter, not from the child views, so rows that are not drawn
        // are counted too.
        return ((ListView) page.getView().findViewById(R.id.fragment_export_report_list_listview)).getAdapter().getCount();
    }
}
