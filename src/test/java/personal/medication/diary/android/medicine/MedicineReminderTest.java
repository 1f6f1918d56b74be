/*
 * Robolectric tests of the dose reminder path. A scheduled dose alarm is fired into
 * MedicationAlarmServices, which checks the course, posts a notification on CHANNEL_MEDICINE and
 * re-arms the alarm. The notification's content intent opens MedicationNotificationActivity, whose
 * take-now, skip and refill buttons change the stored stock and then finish the screen.
 * addTodayAnd builds a medicine taken on two weekdays, and open builds the reminder screen exactly
 * as the notification would launch it.
 */
package personal.medication.diary.android.medicine;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.MedicationNotificationActivity;
import personal.medication.diary.android.services.MedicationAlarmServices;
import personal.medication.diary.android.utilities.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

@RunWith(RobolectricTestRunner.class)
public class MedicineReminderTest {

    @Test
    public void aDueDoseNotifiesReArmsForTheNextChosenDayAndTakeNowLowersTheStock() throws Exception {
        HomeActivity home = home();
        // Today and three days later are the only chosen weekdays, so re-arming must jump over two
        // days.
        addTodayAnd(home, 3);
        assertEquals(at(0, 23, 59), scheduled(home).get(0).getTriggerAtMs());
        fire(home, scheduled(home).get(0).operation, MedicationAlarmServices.class);

        List<Notification> posted = notifications(home, StaticData.CHANNEL_MEDICINE);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).contains("Aspirin"));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled(home);
        assertEquals(1, alarms.size());
        // The alarm moves straight to 23:59 three days on, skipping the unchosen days, and the
        // stored milliseconds match the same trigger.
        assertEquals(at(3, 23, 59), alarms.get(0).getTriggerAtMs());
        assertEquals(String.valueOf(at(3, 23, 59)), db(home).getAlarmFromMedicine("1").getRow().get(0).get("milliseconds"));

        MedicationNotificationActivity reminder = open(posted.get(0));
        assertTrue(Start.texts(reminder.getWindow().getDecorView()).contains("Aspirin"));
        click(reminder, R.id.activity_medication_notification_textview_take_now);
        // 20 left minus a dose of 2 gives 18. Parsing as float lets both "18" and a decimal
        // spelling compare equal.
        assertEquals(18f, Float.parseFloat(medicine(home, "1").get("quantity")), 0);
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void skipKeepsTheStockAndTheLastDoseEndsTheCourseUntilARefill() throws Exception {
        HomeActivity home = home();
        // 3 left at 2 per dose, so this firing leaves less than one more dose.
        addMedicine(home, "Aspirin", "30", "3", "2", "11:59 PM");
        PendingIntent dose = scheduled(home).get(0).operation;
        fire(home, dose, MedicationAlarmServices.class);
        Notification posted = notifications(home, StaticData.CHANNEL_MEDICINE).get(0);

        MedicationNotificationActivity reminder = open(posted);
        // The course is already marked completed and the dose alarm cancelled when the screen
        // opens, before any button is pressed.
        assertEquals("TRUE", medicine(home, "1").get("is_completed"));
        assertTrue(shadowOf(dose).isCanceled());
        click(reminder, R.id.activity_medication_notification_textview_skip);
        // Skip leaves the stock at the 3 stored before the dose.
        assertEquals("3", medicine(home, "1").get("quantity"));
        assertTrue(reminder.isFinishing());

        // The same notification is opened again, giving a fresh reminder screen for the refill
        // path.
        reminder = open(posted);
        click(reminder, R.id.activity_medication_notification_textview_refill);
        Dialog refill = Start.dialogShowing(R.id.d_refill_save, 2000);
        ((TextView) refill.findViewById(R.id.d_refill_quantity)).setText("30");
        refill.findViewById(R.id.d_refill_save).performClick();
        // The refill reopens the course: left quantity becomes the refilled 30, and total_quantity
        // grows from 30 to 60.
        assertEquals("FALSE", medicine(home, "1").get("is_completed"));
        assertEquals("30", medicine(home, "1").get("quantity"));
        assertEquals("60", medicine(home, "1").get("total_quantity"));
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void aReminderAfterTheLastDayOfTheCourseIsNeitherShownNorReArmed() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        // The alarm comes when the course is over: its last day was yesterday.
        ContentValues ended = new ContentValues();
        ended.put("end_date", day(-1));
        // The end date is written straight to the table, bypassing the form, so the alarm already
        // armed fires after the course's last day.
        db(home).updateRecord("medications", ended, "medications_id = ?", new String[]{"1"});
        fire(home, scheduled(home).get(0).operation, MedicationAlarmServices.class);

        assertTrue(notifications(home, StaticData.CHANNEL_MEDICINE).isEmpty());
        // After firing, the one scheduled trigger and the stored milliseconds both still equal the
        // next 23:59.
        assertEquals(next(23, 59), scheduled(home).get(0).getTriggerAtMs());
        assertEquals(String.valueOf(next(23, 59)), db(home).getAlarmFromMedicine("1").getRow().get(0).get("milliseconds"));
    }

    /** Adds Aspirin, 2 a dose, at 11:59 pm for 30 days, taken today and some days later in the week, through the form. */
    static void addTodayAnd(HomeActivity home, int daysLater) {
        // Calendar's DAY_OF_WEEK runs 1..7 from Sunday, so subtracting 1 gives the 0..6 index used
        // for WEEK.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        openAddForm(home, 0);
        fill(home, "Aspirin", "30", "20", "2");
        for (int day = 0; day < 7; day++) {
            // Clicks every weekday button except today and (today + daysLater) mod 7. For example,
            // today = 4 with daysLater = 3 keeps days 4 and 0 and clicks the other five. With
            // daysLater 0 or 7 the two coincide and six are clicked.
            if (day != today && day != (today + daysLater) % 7) {
                click(home, WEEK[day]);
            }
        }
        type(home, R.id.fragment_add_medicine_textview_night_time, "11:59 PM");
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);
    }

    /** The reminder screen that the notification opens. */
    static MedicationNotificationActivity open(Notification notification) {
        // The host has no media: its player takes every tone as a playable clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The intent wrapped in the notification's content intent is used to build the activity,
        // as a tap on the notification would.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MedicationNotificationActivity reminder = Robolectric.buildActivity(MedicationNotificationActivity.class, intent).setup().get();
        Start.oneAlarmManager(reminder);
        return reminder;
    }
}
