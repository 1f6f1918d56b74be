/*
 * Saves a prescription, reopens it from the prescription list and follows its medicines field to
 * the prescription's medicine list. A medicine with a picture is added there. The database is then
 * checked for the medicine's link to the prescription and its doctor, and the list for the new
 * row. Deleting from that list must remove both the medicine and its picture rows.
 */
package personal.medication.diary.android.members;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.records.Records;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddMedicineFromPrescriptionFragment;
import personal.medication.diary.android.fragments.MedicationFromPrescriptionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.members.Members.click;
import static personal.medication.diary.android.records.Records.db;
import static personal.medication.diary.android.records.Records.shown;
import static personal.medication.diary.android.records.Records.type;

/** The medicines of a prescription: added from the saved prescription, stored with it and listed there. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionMedicinesTest {

    @Test
    public void medicineAddedFromASavedPrescriptionIsStoredWithItAndListedThere() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        // The id of the only prescription, compared later with the medicine's prescriptionid.
        String id = db(home).read("SELECT * FROM prescription").getRow().get(0).get("prescriptionid");

        // Tapping the saved row opens it in the prescription form, whose medicines field leads on.
        Members.tapRow((ListView) home.findViewById(R.id.fragment_prescription_list_listview), 0);
        click(home, R.id.fragment_add_prescription_edittext_medicines);
        assertTrue(shown(home) instanceof MedicationFromPrescriptionFragment);
        click(home, R.id.fragment_medicine_list_floating_button);
        assertTrue(shown(home) instanceof AddMedicineFromPrescriptionFragment);
        // Doctor and disease come from the prescription.
        assertEquals("Dr. House", Members.text(home, R.id.fragment_add_medicine_edittext_dr_name));
        assertEquals("Influenza", Members.text(home, R.id.fragment_add_medicine_edittext_disease_name));
        // Only the medicine's own fields are typed below; doctor and disease are left as they were
        // filled.
        type(home, R.id.fragment_add_medicine_edittext_medicine_name, "Tamiflu");
        type(home, R.id.fragment_add_medicine_edittext_quantity, "10");
        type(home, R.id.fragment_add_medicine_edittext_left_quantity, "10");
        type(home, R.id.fragment_add_medicine_edittext_pet_qty, "1");
        click(home, R.id.f_add_medicine_textview_more_option_2);
        type(home, R.id.fragment_add_medicine_textview_morning_time, "08:00 AM");
        type(home, R.id.fragment_add_medicine_textview_end_date, Members.day(5));
        click(home, R.id.fragment_add_medicine_imageview_add_pic);
        // The picture is stored as a report image of the medicine and counted below.
        Records.pickFromGallery(home, Records.picture("tamiflu.png"));
        click(home, R.id.fragment_add_medicine_floating_button);

        List<LinkedHashMap<String, String>> meds = db(home).getAllMedicationList().getRow();
        assertEquals(1, meds.size());
        assertEquals("Tamiflu", meds.get(0).get("medicine_name"));
        // The medicine is linked to the prescription by its id and takes the prescription's
        // doctors_id.
        assertEquals(id, meds.get(0).get("prescriptionid"));
        assertEquals(db(home).read("SELECT * FROM prescription").getRow().get(0).get("doctors_id"), meds.get(0).get("doctors_id"));
        // There is still one doctor row, so saving the medicine with the same doctor added no
        // second one.
        assertEquals(1, db(home).read("SELECT * FROM docotors").getRow().size());
        assertTrue(shown(home) instanceof MedicationFromPrescriptionFragment);
        ListView list = (ListView) home.findViewById(R.id.fragment_medicine_list_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Start.texts(list.getAdapter().getView(0, null, list)).contains("Tamiflu"));
        String medicine = meds.get(0).get("medications_id");
        // Report images are looked up by the medicine id and the medications table name, so
        // exactly one here is the picture picked above.
        assertEquals(1, db(home).getReportImages(medicine, db(home).TABLE_MEDICATIONS).getRow().size());

        // Deleted there, with its picture.
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_medicine_list_imageivew_option).performClick();
        // The row's option icon opens a dialog; delete is pressed once it shows, then the OK of
        // the confirmation.
        Start.dialogShowing(R.id.dialog_option_textview_delete, 2000).findViewById(R.id.dialog_option_textview_delete).performClick();
        Records.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comman_textview_ok));
        assertEquals(0, db(home).getAllMedicationList().getRow().size());
        // The picture row is removed along with the medicine.
        assertEquals(0, db(home).getReportImages(medicine, db(home).TABLE_MEDICATIONS).getRow().size());
    }
}
