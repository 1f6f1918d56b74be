/*
 * Drives a member's profile links end to end. A prescription is saved, the app goes back to home
 * and the first member's profile is opened; each link is then checked for the fragment it shows
 * and what its list holds. One test follows the history link to a PDF report and reads its first
 * page with iText. The other checks the doctors list, then adds a medicine from the member's
 * medicines list and looks it up in the database.
 */
package personal.medication.diary.android.members;

import android.content.Intent;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import personal.medication.diary.android.R;
import personal.medication.diary.android.records.Records;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.PDFViewActivity;
import personal.medication.diary.android.fragments.DoctorsListFromMemberFragment;
import personal.medication.diary.android.fragments.MedicationsFromMemberFragment;
import personal.medication.diary.android.fragments.MemberProfileFragment;
import personal.medication.diary.android.fragments.PrescriptionFromMemberFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.members.Members.click;
import static personal.medication.diary.android.records.Records.shown;
import static personal.medication.diary.android.records.Records.type;

/** A member's profile and the lists it links to. */
@RunWith(RobolectricTestRunner.class)
public class MemberLinksTest {

    @Test
    public void theMembersPrescriptionsOpenAsOnePdf() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        // Back returns to home, which openProfile needs, since it starts from the members tile
        // there.
        home.onBackPressed();
        openProfile(home);
        click(home, R.id.fragment_member_profile_textview_hitory);
        assertTrue(shown(home) instanceof PrescriptionFromMemberFragment);
        ListView list = (ListView) home.findViewById(R.id.fragment_history_listview);
        assertTrue(Start.texts(list.getAdapter().getView(0, null, list)).contains("Flu"));

        click(home, R.id.fragment_history_floating_button_open);
        // Opening the report starts PDFViewActivity rather than showing the PDF in place, so the
        // test takes the next started intent.
        Intent open = Start.next(home, 8000);
        assertEquals(PDFViewActivity.class.getName(), open.getComponent().getClassName());
        // The PDF path travels as a string extra whose key is the bundle_from string resource, not
        // a fixed constant.
        File pdf = new File(open.getStringExtra(home.getString(R.string.bundle_from)));
        assertEquals("PMDPrescriptionReport.pdf", pdf.getName());
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // Influenza is never typed in this test, so finding it shows the report carries the
        // disease saved with the prescription. The page text is the assertion message, so a
        // failure prints the page.
        assertTrue(text, text.contains("Ann") && text.contains("Flu") && text.contains("Influenza"));
    }

    @Test
    public void theMembersDoctorsAndMedicinesAreListedAndAMedicineAddedThereIsTheirs() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        home.onBackPressed();
        openProfile(home);
        click(home, R.id.fragment_member_profile_textview_doctors);
        assertTrue(shown(home) instanceof DoctorsListFromMemberFragment);
        ListView doctors = (ListView) home.findViewById(R.id.fragment_dr_list_listview);
        // Exactly one doctor is listed: the one saved with the prescription.
        assertEquals(1, doctors.getAdapter().getCount());
        assertTrue(Start.texts(doctors.getAdapter().getView(0, null, doctors)).contains("Dr. House"));

        // Back leaves the doctors list for the profile, whose medicine link is used next.
        home.onBackPressed();
        click(home, R.id.fragment_member_profile_textview_medicne);
        assertTrue(shown(home) instanceof MedicationsFromMemberFragment);
        click(home, R.id.fragment_medicine_floating_button);
        type(home, R.id.fragment_add_medicine_edittext_dr_name, "Dr. Grey");
        type(home, R.id.fragment_add_medicine_edittext_disease_name, "Cough");
        type(home, R.id.fragment_add_medicine_edittext_medicine_name, "Syrup");
        type(home, R.id.fragment_add_medicine_edittext_quantity, "10");
        type(home, R.id.fragment_add_medicine_edittext_left_quantity, "10");
        type(home, R.id.fragment_add_medicine_edittext_pet_qty, "1");
        type(home, R.id.fragment_add_medicine_textview_morning_time, "08:00 AM");
        type(home, R.id.fragment_add_medicine_textview_start_date, Members.day(0));
        type(home, R.id.fragment_add_medicine_textview_end_date, Members.day(5));
        click(home, R.id.fragment_add_medicine_floating_button);

        // After saving, the app returns to the member's medicine list rather than to home.
        assertTrue(shown(home) instanceof MedicationsFromMemberFragment);
        ListView medicines = (ListView) home.findViewById(R.id.fragment_medicine_listview);
        assertEquals(1, medicines.getAdapter().getCount());
        assertTrue(Start.texts(medicines.getAdapter().getView(0, null, medicines)).contains("Syrup"));
        // Ann is the only member, so a memberid equal to the primary member id shows the medicine
        // was stored for the member whose list it was added from.
        assertEquals(home.getMyApplication().getPrimaryMembeId(),
                Records.db(home).getAllMedicationList().getRow().get(0).get("memberid"));
    }

    /** From home: the members tile, then the first member's profile, as it opens for viewing. */
    static void openProfile(HomeActivity home) {
        click(home, R.id.fragment_home_linear_my_members);
        Members.tapRow((ListView) home.findViewById(R.id.fragment_family_members_listview), 0);
        assertTrue(shown(home) instanceof MemberProfileFragment);
    }
}
