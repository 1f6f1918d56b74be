/*
 * Robolectric tests that drive HomeActivity through its real screens to check how medicines belong
 * to doctors. A medicine added from a doctor's profile is stored under that doctor's id, shows in
 * that doctor's list, and can be soft-deleted there. Deleting a doctor soft-deletes its medicines
 * and removes their alarm rows, while another doctor's medicine and a prescription stay. State is
 * built only by clicks and typed text through the helpers statically imported from
 * AddMedicineTest. The checks read both database rows through db(home) and the texts visible in
 * the window.
 */
package personal.medication.diary.android.medicine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.MedicationsFromDrFragment;
import personal.medication.diary.android.records.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

@RunWith(RobolectricTestRunner.class)
public class DoctorMedicinesTest {

    @Test
    public void aMedicineAddedFromADoctorsPageIsFiledUnderThatDoctorAndDeletedThere() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        // Going back and idling lets the fragment transaction finish before the home tile is
        // clicked.
        home.onBackPressed();
        Start.idle();
        click(home, R.id.fragment_home_linear_my_doctors);
        ListView doctors = home.findViewById(R.id.fragment_dr_list_listview);
        // The row view comes from the adapter because the list is never laid out, and position 0
        // is the doctor the earlier medicine created.
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        Start.idle();
        click(home, R.id.fragment_profile_textview_medicne);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MedicationsFromDrFragment);
        assertTrue(Start.texts(home.getWindow().getDecorView()).contains("Aspirin"));

        // On the doctor's medicine list this button opens the add form, which the next assertion
        // expects to arrive prefilled with the doctor's name.
        click(home, R.id.fragment_reports_floating_button);
        assertEquals("Dr. House", ((TextView) home.findViewById(R.id.fragment_add_medicine_edittext_dr_name)).getText().toString());
        type(home, R.id.fragment_add_medicine_edittext_disease_name, "Cold");
        type(home, R.id.fragment_add_medicine_edittext_medicine_name, "Zinc");
        type(home, R.id.fragment_add_medicine_edittext_quantity, "10");
        type(home, R.id.fragment_add_medicine_edittext_left_quantity, "10");
        type(home, R.id.fragment_add_medicine_edittext_pet_qty, "1");
        type(home, R.id.fragment_add_medicine_textview_start_date, day(0));
        type(home, R.id.fragment_add_medicine_textview_end_date, day(7));
        click(home, R.id.fragment_add_medicine_floating_button);

        // Zinc is medication row 2. A doctors_id of "1" shows it was filed under the opened doctor
        // instead of a new doctor being created, and the next line checks that doctor id 1 still
        // has exactly one row.
        assertEquals("1", medicine(home, "2").get("doctors_id"));
        assertEquals(1, db(home).getDoctorsListFromID("1").getRow().size());
        List<String> shown = Start.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Aspirin") && shown.contains("Zinc"));

        // Zinc deleted from the doctor's medicines.
        ListView medicines = home.findViewById(R.id.fragment_reports_listview);
        // Every row is built from the adapter and tested for the text "Zinc", so only Zinc's
        // options button is pressed, whatever its position.
        for (int row = 0; row < medicines.getAdapter().getCount(); row++) {
            View view = medicines.getAdapter().getView(row, null, medicines);
            if (Start.texts(view).contains("Zinc")) {
                view.findViewById(R.id.row_medicine_list_imageivew_option).performClick();
            }
        }
        // The options dialog may show late, so dialogShowing waits for its delete entry with a
        // bound of 2000 before clicking. The confirm dialog then gets OK.
        Start.dialogShowing(R.id.dialog_option_textview_delete, 2000).findViewById(R.id.dialog_option_textview_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        Start.idle();
        // Deletion only flags the row with the string "TRUE"; medication row 2 still exists.
        assertEquals("TRUE", medicine(home, "2").get("is_soft_delete"));
        shown = Start.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Aspirin") && !shown.contains("Zinc"));
    }

    @Test
    public void aDeletedDoctorTakesItsMedicinesAlarmsAndItsPrescriptionsOnly() throws Exception {
        HomeActivity home = home();
        // Dr. House: Aspirin at two times. Dr. Who: Zinc. A third doctor: a prescription.
        openAddForm(home, 0);
        fill(home, "Aspirin", "30", "20", "1");
        type(home, R.id.fragment_add_medicine_textview_morning_time, "08:00 AM");
        // Aspirin gets both a morning and a night time, so the doctor's deletion later has more
        // than one alarm row to clear.
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);
        openAddForm(home, 0);
        fill(home, "Zinc", "30", "20", "1");
        // Typing a different doctor name files Zinc under a second doctor.
        type(home, R.id.fragment_add_medicine_edittext_dr_name, "Dr. Who");
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);
        click(home, R.id.activity_home_imageview_home);
        Records.addPrescription(home, "Flu", null);
        // Three doctor rows show that the prescription created its own doctor rather than joining
        // either existing one.
        assertEquals(3, db(home).getAllDoctorList().getRow().size());

        click(home, R.id.activity_home_imageview_home);
        click(home, R.id.fragment_home_linear_my_doctors);
        ListView doctors = home.findViewById(R.id.fragment_dr_list_listview);
        // Row 0 must be the first doctor so that the delete below hits the doctor of medicine 1
        // only.
        assertEquals("Dr. House", Start.texts(doctors.getAdapter().getView(0, null, doctors)).get(0));
        doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.row_dr_list_imageview_options).performClick();
        Start.dialogShowing(R.id.dialog_option_textview_delete, 2000).findViewById(R.id.dialog_option_textview_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        Start.idle();

        assertEquals("TRUE", medicine(home, "1").get("is_soft_delete"));
        // Both of Aspirin's alarm rows are gone, while Zinc under the other doctor keeps its
        // single night alarm.
        assertEquals(0, db(home).getAlarmFromMedicine("1").getRow().size());
        assertEquals(1, db(home).getAlarmFromMedicine("2").getRow().size());
        assertEquals(1, db(home).getPrescriptionListFromID("").getRow().size());
    }
}
