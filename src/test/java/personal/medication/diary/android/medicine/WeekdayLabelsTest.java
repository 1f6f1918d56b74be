package personal.medication.diary.android.medicine;

import android.app.Notification;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.services.MedicationAlarmServices;
import personal.medication.diary.android.utilities.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

/** Medicines taken on chosen weekdays in the languages whose short day labels look alike. */
@RunWith(RobolectricTestRunner.class)
public class WeekdayLabelsTest {

    @Test
    public void aDutchTuesdayStaysTuesdayWhenTheMedicineIsSavedAgain() throws Exception {
        HomeActivity home = home(R.id.d_language_textview_dutch, 2, 0);
        assertEquals("di", medicine(home, "1").get("frequency"));

        ListView list = tab(home, 0).findViewById(R.id.fragment_medicine_list_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Start.idle();
        click(home, R.id.fragment_add_medicine_floating_button);
        assertEquals("di", medicine(home, "1").get("frequency"));
    }

    @Test
    public void aFrenchSundayReminderComesOnTheSunday() throws Exception {
        // The course starts on a Tuesday to come; its first Sunday is five days later.
        int days = 2;
        while (dayOfWeek(days) != Calendar.TUESDAY) {
            days++;
        }
        HomeActivity home = home(R.id.d_language_textview_french, 0, days);

        assertEquals("Di", medicine(home, "1").get("frequency"));
        assertEquals(at(days + 5, 21, 0), scheduled(home).get(0).getTriggerAtMs());
    }

    @Test
    public void aFrenchReminderIsWrittenInFrenchAndComesAgainOnTheNextChosenDay() throws Exception {
        // The device stays in English. The medicine is taken today and tomorrow at 11:59 pm.
        HomeActivity home = Start.home("Ann", "Lee", R.id.d_language_textview_french);
        Start.oneAlarmManager(home);
        MedicineReminderTest.addTodayAnd(home, 1);
        // A configuration change reaches the running app as a device delivers it (night mode switching on, say):
        // the shared resources are reset to the device's configuration, then the application is told.
        RuntimeEnvironment.setQualifiers("+night");
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        fire(home, scheduled(home).get(0).operation, MedicationAlarmServices.class);

        assertEquals(at(1, 23, 59), scheduled(home).get(0).getTriggerAtMs());
        String text = notifications(home, StaticData.CHANNEL_MEDICINE).get(0).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.contains("\u00a0: prendre 2 ") && text.endsWith(" de Aspirin"));
    }

    static int dayOfWeek(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysFromToday);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * A first start in the language; a medicine taken at 9:00 pm on the one weekday (0 Sunday ... 6 Saturday),
     * its course starting some days from today, added through the form.
     */
    static HomeActivity home(int language, int weekday, int startIn) throws Exception {
        HomeActivity home = Start.home("Ann", "Lee", language);
        Start.oneAlarmManager(home);
        openAddForm(home, 0);
        fill(home, "Aspirin", "30", "20", "1");
        for (int day = 0; day < 7; day++) {
            if (day != weekday) {
                click(home, WEEK[day]);
            }
        }
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        type(home, R.id.fragment_add_medicine_textview_start_date, day(startIn));
        type(home, R.id.fragment_add_medicine_textview_end_date, day(startIn + 30));
        click(home, R.id.fragment_add_medicine_floating_button);
        return home;
    }
}
