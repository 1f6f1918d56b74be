/*
 * Robolectric tests of the refill reminder. It is set through a medicine's options dialog and
 * RefillReminderFragment, stored on the medication row, and armed as an alarm to
 * RefillAlarmBroadcastReceiver carrying the medication id. When fired into RefillReminderServices,
 * it notifies on CHANNEL_REFILL while the left stock is below the threshold. setRefillReminder
 * drives the form, refillAlarm finds one medicine's scheduled refill alarm, and armedRefillAlarms
 * counts refill alarms that are not cancelled. The public helpers are also used by
 * RefreshRemindersTest.
 */
package personal.medication.diary.android.medicine;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddMedicineFragment;
import personal.medication.diary.android.fragments.RefillReminderFragment;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillReminderServices;
import personal.medication.diary.android.utilities.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

@RunWith(RobolectricTestRunner.class)
public class RefillReminderTest {

    @Test
    public void aRefillReminderIsStoredArmedForItsTimeAndNotifiesWhileTheStockIsLow() throws Exception {
        HomeActivity home = home();
        // 5 left against a threshold of 10 below, so the stock counts as low from the start.
        addMedicine(home, "Aspirin", "30", "5", "1", "11:59 PM");
        setRefillReminder(home, "10", "09:00 AM");

        assertEquals("TRUE", medicine(home, "1").get("refill_reminder"));
        assertEquals("10", medicine(home, "1").get("refill_reminder_quantity"));
        // The typed 09:00 AM is stored in 24-hour form.
        assertEquals("09:00", medicine(home, "1").get("refill_reminder_time"));
        ShadowAlarmManager.ScheduledAlarm refill = refillAlarm(home, "1");
        assertEquals(next(9, 0), refill.getTriggerAtMs());

        fire(home, refill.operation, RefillReminderServices.class);
        List<Notification> posted = notifications(home, StaticData.CHANNEL_REFILL);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).contains("Aspirin"));
        // After notifying, the refill alarm stands at the next 09:00 again.
        assertEquals(next(9, 0), refillAlarm(home, "1").getTriggerAtMs());

        // Tapping it opens the medicine.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup().get();
        Start.idle();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AddMedicineFragment);
        assertEquals("Aspirin", ((TextView) opened.findViewById(R.id.fragment_add_medicine_edittext_medicine_name)).getText().toString());
    }

    @Test
    public void aRefillAlarmStaysSilentOnceRestocked() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "5", "1", "11:59 PM");
        setRefillReminder(home, "10", "09:00 AM");
        PendingIntent aspirin = refillAlarm(home, "1").operation;
        // Aspirin restocked in its edit form: 25 left.
        ListView list = tab(home, 0).findViewById(R.id.fragment_medicine_list_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Start.idle();
        type(home, R.id.fragment_add_medicine_edittext_left_quantity, "25");
        click(home, R.id.fragment_add_medicine_floating_button);
        // The PendingIntent kept from before the edit is fired, so the service runs against the
        // restocked row.
        fire(home, aspirin, RefillReminderServices.class);

        assertTrue(notifications(home, StaticData.CHANNEL_REFILL).isEmpty());
    }

    @Test
    public void aRefillReminderNeedsItsTimeStaysOneAlarmAfterAnEditAndNoneOnceSwitchedOff() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "5", "1", "11:59 PM");
        // A null time skips typing the time, so the save meets the time validation.
        setRefillReminder(home, "10", null);
        assertEquals(home.getString(R.string.validation_set_time), message());
        // The failed save stored nothing: refill_reminder is still off.
        assertEquals("FALSE", medicine(home, "1").get("refill_reminder"));
        type(home, R.id.fragment_refill_reminder_textview_remider_time_value, "09:00 AM");
        click(home, R.id.fragment_refill_reminder_textview_save);
        assertEquals(1, armedRefillAlarms(home));

        // Opened and saved again, the stock still low.
        ListView list = tab(home, 0).findViewById(R.id.fragment_medicine_list_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Start.idle();
        click(home, R.id.fragment_add_medicine_floating_button);
        // Saving the edit form with the stock still low does not add a second armed refill alarm.
        assertEquals(1, armedRefillAlarms(home));

        options(home, 0, 0).findViewById(R.id.dialog_option_textview_refil_reminder).performClick();
        Start.idle();
        // Clicking the toggle of an active reminder switches it off, and saving then disarms every
        // refill alarm.
        click(home, R.id.fragment_refill_reminder_textview_refill_reminder);
        click(home, R.id.fragment_refill_reminder_textview_save);
        assertEquals("FALSE", medicine(home, "1").get("refill_reminder"));
        assertEquals(0, armedRefillAlarms(home));
    }

    /** Sets the refill reminder of the first current medicine from its option dialog. */
    public static void setRefillReminder(HomeActivity home, String quantity, String time) throws Exception {
        // Row 0 of the current tab.
        setRefillReminder(home, 0, quantity, time);
    }

    static void setRefillReminder(HomeActivity home, int row, String quantity, String time) throws Exception {
        options(home, 0, row).findViewById(R.id.dialog_option_textview_refil_reminder).performClick();
        Start.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RefillReminderFragment);
        // The toggle is clicked to switch the reminder on, and the pill entry opens the dialog for
        // the threshold quantity.
        click(home, R.id.fragment_refill_reminder_textview_refill_reminder);
        click(home, R.id.fragment_refill_reminder_textview_remider_pill);
        Dialog dialog = Start.dialogShowing(R.id.d_reminder_before_textview_save, 2000);
        ((TextView) dialog.findViewById(R.id.d_reminder_before_edittext_quantity)).setText(quantity);
        dialog.findViewById(R.id.d_reminder_before_textview_save).performClick();
        // When time is null the time field stays as it is, which lets callers reach the
        // missing-time validation.
        if (time != null) {
            type(home, R.id.fragment_refill_reminder_textview_remider_time_value, time);
        }
        click(home, R.id.fragment_refill_reminder_textview_save);
    }

    /** The refill alarms (to the receiver or straight to the service) that are scheduled and not cancelled. */
    static int armedRefillAlarms(HomeActivity home) {
        int armed = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled(home)) {
            // Reads the explicit component of the saved intent; an alarm whose intent has no
            // component would throw here.
            String target = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // Cancelled alarms are skipped, and both the receiver and the service count as refill
            // targets, so either arming route is caught.
            if (!shadowOf(alarm.operation).isCanceled() && (target.equals(RefillAlarmBroadcastReceiver.class.getName())
                    || target.equals(RefillReminderServices.class.getName()))) {
                armed++;
            }
        }
        return armed;
    }

    /** The scheduled refill alarm (to RefillAlarmBroadcastReceiver) of the medicine. */
    public static ShadowAlarmManager.ScheduledAlarm refillAlarm(HomeActivity home, String id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled(home)) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Matches on the receiver's class name and on the medication id extra stored under the
            // bundle_medication_id string.
            if (RefillAlarmBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && id.equals(intent.getStringExtra(home.getString(R.string.bundle_medication_id)))) {
                return alarm;
            }
        }
        // Null when no such alarm exists, so a caller reading its trigger would throw.
        return null;
    }
}
