/*
 * Drives the vaccine screens through the Steps helpers and checks what they leave in the database
 * and in AlarmManager. Each test starts as Ann Lee and calls openVaccines with a birth date, or
 * with none, which goes from the home tile through the member's profile to the vaccine list. The
 * test then asserts on the shown fragment, the stored rows and the live alarms. assertSchedule
 * rebuilds the expected schedule from the vaccine_name and vaccine_date resource arrays and
 * compares it row by row with getMyVaccineList and with the alarm found for each vaccine_id.
 */
package personal.medication.diary.android.care;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.MemberProfileFragment;
import personal.medication.diary.android.fragments.VaccineDetailsFragment;
import personal.medication.diary.android.fragments.VaccineListFragment;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.care.Steps.alarm;
import static personal.medication.diary.android.care.Steps.alarms;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.db;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.openVaccines;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.tapRow;
import static personal.medication.diary.android.care.Steps.texts;
import static personal.medication.diary.android.care.Steps.type;
import static personal.medication.diary.android.care.Steps.view;

/** A member's vaccination schedule, built from the birth date, and its vaccine records. */
@RunWith(RobolectricTestRunner.class)
public class VaccinesTest {

    @Test
    public void scheduleIsBuiltFromTheBirthDateWithAReminderForEachComingVaccine() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The birth is set at midnight 60 days back, while assertSchedule is given 09:00 of that
        // day: every stored date and alarm is expected at 09:00 of the birth day plus the
        // vaccine's offset.
        ListView list = openVaccines(home, day(-60, 0, 0));

        assertTrue(shown(home) instanceof VaccineListFragment);
        String born = new SimpleDateFormat("dd/MM/yyyy").format(day(-60, 0, 0).getTime());
        // The header shows the birth date as dd/MM/yyyy, put into the pdf_dob string.
        assertEquals(home.getString(R.string.pdf_dob, born), ((TextView) view(home, R.id.r_family_textview_dob)).getText().toString());
        assertSchedule(home, day(-60, 9, 0));
        // The list holds 15 rows, and the first row's texts include the birth date again,
        // formatted as "dd, MMM yyyy".
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(Arrays.asList("At birth", new SimpleDateFormat("dd, MMM yyyy").format(day(-60, 0, 0).getTime()), "BCG",
                "Protects against tuberculosis", "1 dose"), Start.texts(row(list, 0)));
    }

    @Test
    public void changedBirthDateRebuildsTheScheduleAndItsReminders() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        openVaccines(home, day(-60, 0, 0));
        // Three back presses take the app back to the home screen, so the second openVaccines can
        // again start from the members tile.
        home.onBackPressed();
        Start.idle();
        home.onBackPressed();
        Start.idle();
        home.onBackPressed();
        Start.idle();

        // Opening the profile again and picking a birth 400 days back must rebuild the stored
        // schedule against the new date.
        openVaccines(home, day(-400, 0, 0));
        assertSchedule(home, day(-400, 9, 0));
        // The count runs over every scheduled alarm, including those of the first build. Only
        // alarms whose PendingIntent is not cancelled are counted, so the reminders from the
        // 60-day schedule must have been cancelled, and only vaccines still ahead of a 400-day-old
        // birth keep a live one.
        assertEquals(3, alarms(home).stream().filter(a -> !shadowOf(a.operation).isCanceled()).count());
    }

    @Test
    public void vaccineRecordNeedsAHospitalAndStoresTheGivenDose() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // Row position 5 is DTaP 2, and its record is later read with vaccine id "6", one more
        // than the position.
        tapRow(openVaccines(home, day(-60, 0, 0)), 5);
        assertTrue(shown(home) instanceof VaccineDetailsFragment);
        assertEquals("DTaP 2", ((TextView) view(home, R.id.f_vaccine_details_textview_vaccine_name)).getText().toString());

        // Pressing update with no hospital name must put the validation error on the hospital
        // field instead of saving.
        click(view(home, R.id.f_vaccine_details_textview_update));
        assertEquals(home.getString(R.string.validation_please_enter_hospital_or_clinic_name),
                String.valueOf(((EditText) view(home, R.id.f_vaccine_details_edittext_hospital_name)).getError()));
        type(view(home, R.id.f_vaccine_details_edittext_hospital_name), "City Clinic");
        type(view(home, R.id.f_vaccine_details_edittext_fees), "20");
        type(view(home, R.id.f_vaccine_details_edittext_notes), "Left arm");
        click(view(home, R.id.f_vaccine_details_textview_completed));
        click(view(home, R.id.f_vaccine_details_textview_update));

        assertTrue(shown(home) instanceof VaccineListFragment);
        LinkedHashMap<String, String> stored = db(home).getVaccineDetails("6").getRow().get(0);
        // After the completed toggle the stored is_completed is "3". This differs from the "1" and
        // "2" that assertSchedule expects for a freshly built row.
        assertEquals(Arrays.asList("DTaP 2", "City Clinic", "20", "Left arm", "3"), Arrays.asList(stored.get("vaccine_name"),
                stored.get("hospital_name"), stored.get("vaccine_charges"), stored.get("note"), stored.get("is_completed")));
        ListView list = (ListView) view(home, R.id.f_vaccine_list_listview);
        // The list fills its adapter later, so this polls up to 200 times with 25 ms sleeps, about
        // 5 s in all, idling in between, as openVaccines does.
        for (int i = 0; list.getAdapter() == null && i < 200; i++) {
            Thread.sleep(25);
            Start.idle();
        }
        ImageView dose = (ImageView) row(list, 5).findViewById(R.id.r_voccine_imageview_dose);
        assertEquals(R.drawable.circle_7, shadowOf(dose.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vaccinesNeedTheBirthDate() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // With no birth date the vaccine list never appears, so openVaccines finds no list view
        // and returns null.
        assertNull(openVaccines(home, null));

        assertTrue(shown(home) instanceof MemberProfileFragment);
        assertEquals(home.getString(R.string.validation_please_set_dob), texts(dialog()).get(0));
        // No vaccine rows may be stored for the primary member when the birth date is missing.
        assertEquals(0, db(home).getMyVaccineList(((MyApplication) home.getApplication()).getPrimaryMembeId()).getRow().size());
    }

    /** The member's listed vaccines follow the arrays from that birth instant; each coming one has its alarm. */
    private static void assertSchedule(HomeActivity home, Calendar birth) {
        String[] names = home.getResources().getStringArray(R.array.vaccine_name);
        int[] days = home.getResources().getIntArray(R.array.vaccine_date);
        List<LinkedHashMap<String, String>> rows = db(home).getMyVaccineList(((MyApplication) home.getApplication()).getPrimaryMembeId()).getRow();
        assertEquals(names.length, rows.size());
        for (int i = 0; i < names.length; i++) {
            // Cloning keeps the birth instant unchanged across iterations, since add() mutates the
            // Calendar.
            Calendar at = (Calendar) birth.clone();
            at.add(Calendar.DATE, days[i]);
            // A vaccine counts as coming only if its date is strictly after now. For example, with
            // a birth at day(-60, 9, 0) and an offset of 0, the date is 60 days past, so the row
            // must read "1" and have no live alarm.
            boolean coming = at.getTimeInMillis() > System.currentTimeMillis();
            assertEquals(Arrays.asList(names[i], String.valueOf(at.getTimeInMillis()), coming ? "2" : "1"),
                    Arrays.asList(rows.get(i).get("vaccine_name"), rows.get(i).get("date"), rows.get(i).get("is_completed")));
            // The alarm is looked up by receiver class and by a request code equal to the row's
            // vaccine_id, skipping cancelled ones.
            ScheduledAlarm alarm = alarm(home, VaccineAlarmBroadcastReceiver.class, Integer.parseInt(rows.get(i).get("vaccine_id")));
            // A coming vaccine must fire exactly at its date in millis; a past one must have no
            // live alarm, so both sides are null. The vaccine name is the failure message.
            assertEquals(names[i], coming ? at.getTimeInMillis() : null, alarm == null ? null : alarm.getTriggerAtMs());
        }
    }
}
