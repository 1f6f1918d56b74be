/*
 * Exercises the add-medicine form of My medications from end to end. Tests start through home(),
 * reach the form with openAddForm and fill, save with the floating button, and then check the
 * medication and alarm tables, AlarmManager and the current and previous tab lists.
 * openMedications and tab handle the view pager, which builds its pages on later layouts, and find
 * each tab by its bundle_from argument. next and at compute the exact alarm moments the tests
 * expect. fire and run replay an alarm's broadcast and the service start it causes, while options,
 * message and notifications read back the dialogs and notices the screens produce.
 */
package personal.medication.diary.android.medicine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.fragments.MyMedicationsFragment;
import personal.medication.diary.android.records.Records;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMedicineTest {

    /**
     * Weekday toggle ids, Sunday at index 0 through Saturday at index 6. fill clicks each shown
     * one, and tests toggle single days by index.
     */
    static final int[] WEEK = {R.id.view_week_textview_sunday, R.id.view_week_textview_monday, R.id.view_week_textview_tuesday,
            R.id.view_week_textview_wednesday, R.id.view_week_textview_thursday, R.id.view_week_textview_friday,
            R.id.view_week_textview_saturday};

    @Test
    public void aNewMedicineIsStoredWithADoseAlarmPerTimeAndListedAsCurrent() throws Exception {
        HomeActivity home = home();
        openAddForm(home, 0);
        fill(home, "Aspirin", "30", "20", "2");
        type(home, R.id.fragment_add_medicine_textview_morning_time, "12:00 AM");
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);

        LinkedHashMap<String, String> med = medicine(home, "1");
        assertEquals("Aspirin", med.get("medicine_name"));
        assertEquals("20", med.get("quantity"));
        // fill clicks every shown weekday, so all seven abbreviations are stored.
        assertEquals("Su,Mo,Tu,We,Th,Fr,Sa", med.get("frequency"));
        assertEquals("FALSE", med.get("is_completed"));
        assertEquals("1", med.get("memberid"));
        // One alarm row per filled time: morning set to 12:00 AM and night to 09:00 PM.
        assertEquals(2, db(home).getAlarmFromMedicine("1").getRow().size());
        // Midnight has passed today: tomorrow's; 9:00 pm today's, or tomorrow's once it has passed.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled(home);
        assertEquals(2, alarms.size());
        // scheduled() sorts alarms earliest first, so the night alarm's index depends on the
        // clock. At 10:00, tonight's 21:00 comes before tomorrow's midnight, giving index 0. At
        // 22:00 the night alarm is tomorrow's 21:00, after that midnight, giving index 1.
        int night = alarms.get(0).getTriggerAtMs() == next(21, 0) ? 0 : 1;
        assertEquals(next(21, 0), alarms.get(night).getTriggerAtMs());
        assertEquals(at(1, 0, 0), alarms.get(1 - night).getTriggerAtMs());
        Intent fired = shadowOf(alarms.get(night).operation).getSavedIntent();
        assertEquals(MedicineAlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // The alarm's intent carries the medication id and the night label as its alarm type.
        assertEquals("1", fired.getStringExtra(home.getString(R.string.bundle_medication_id)));
        assertEquals(home.getString(R.string.lbl_ninght), fired.getStringExtra(home.getString(R.string.bundle_alarm_type)));
        assertTrue(listed(home, 0).toString(), listed(home, 0).get(0).contains("Aspirin"));
        assertTrue(listed(home, 1).isEmpty());
    }

    @Test
    public void theFormStopsAtAMissingNameAStockAboveTheTotalAndAnEndNotAfterTheStart() throws Exception {
        HomeActivity home = home();
        openAddForm(home, 0);
        // The empty name must be rejected at the second step, whose Next button stays visible.
        fill(home, "", "30", "20", "2");
        assertEquals(home.getString(R.string.validation_please_enter_medicine_name),
                ((TextView) home.findViewById(R.id.fragment_add_medicine_edittext_medicine_name)).getError().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.f_add_medicine_textview_more_option_2).getVisibility());

        type(home, R.id.fragment_add_medicine_edittext_medicine_name, "Aspirin");
        // A left quantity of 40 exceeds the total of 30 typed by fill, which brings up the common
        // message dialog on save.
        type(home, R.id.fragment_add_medicine_edittext_left_quantity, "40");
        click(home, R.id.f_add_medicine_textview_more_option_2);
        click(home, R.id.fragment_add_medicine_floating_button);
        assertEquals(home.getString(R.string.validation_please_enter_lseft_quantity_should_be_lessthen), message());

        type(home, R.id.fragment_add_medicine_edittext_left_quantity, "20");
        // An end date of today is rejected as not after the start.
        type(home, R.id.fragment_add_medicine_textview_end_date, day(0));
        click(home, R.id.fragment_add_medicine_floating_button);
        assertEquals(home.getString(R.string.validation_end_date_should_be_greater), message());
        // After all three refusals nothing may be stored or scheduled.
        assertEquals(0, db(home).getAllMedicationList().getRow().size());
        assertTrue(scheduled(home).isEmpty());
    }

    @Test
    public void aPreviousMedicineIsStoredCompletedWithoutRemindersAndListedAsPrevious() throws Exception {
        HomeActivity home = home();
        openAddForm(home, 1);
        // On the previous tab the form hides the schedule section, so no times are filled.
        assertEquals(View.GONE, home.findViewById(R.id.f_add_medicine_linear_sheduale).getVisibility());
        fill(home, "Ibuprofen", "10", "4", "1");
        click(home, R.id.fragment_add_medicine_imageview_add_pic);
        Records.pickFromGallery(home, Records.picture("ibuprofen.png"));
        click(home, R.id.fragment_add_medicine_floating_button);

        assertEquals("TRUE", medicine(home, "1").get("is_completed"));
        // The gallery picture is stored as one report image against the medication's table.
        assertEquals(1, db(home).getReportImages("1", db(home).TABLE_MEDICATIONS).getRow().size());
        assertTrue(listed(home, 0).isEmpty());
        assertTrue(listed(home, 1).get(0).contains("Ibuprofen"));
        assertEquals(0, db(home).getAlarmFromMedicine("1").getRow().size());
        assertTrue(scheduled(home).isEmpty());
    }

    @Test
    public void anEditAfterAPhotoKeepsTheFoodTimingAndOnlyTheDaysLeftTicked() throws Exception {
        HomeActivity home = home();
        openAddForm(home, 0);
        fill(home, "Aspirin", "30", "20", "2");
        // fill has already ticked every weekday, so clicking Sunday, Tuesday, Wednesday, Friday
        // and Saturday toggles them off again and leaves Monday and Thursday.
        for (int day : new int[]{0, 2, 3, 5, 6}) {
            click(home, WEEK[day]);
        }
        click(home, R.id.fragment_add_medicine_radiobutton_morning_after);
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);
        assertEquals("1", medicine(home, "1").get("beforefood"));
        assertEquals("Mo,Th", medicine(home, "1").get("frequency"));

        // Opened again: a photo added, Thursday unticked, saved.
        ListView list = tab(home, 0).findViewById(R.id.fragment_medicine_list_listview);
        // The first row of the current tab is tapped on a freshly built row view, which opens the
        // same medicine in the form for editing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Start.idle();
        click(home, R.id.fragment_add_medicine_imageview_add_pic);
        Records.pickFromGallery(home, Records.picture("aspirin.png"));
        // Index 4 is Thursday; unticking it must leave only "Mo", while the food timing saved
        // earlier must survive the photo step.
        click(home, WEEK[4]);
        click(home, R.id.fragment_add_medicine_floating_button);

        assertEquals(1, db(home).getReportImages("1", db(home).TABLE_MEDICATIONS).getRow().size());
        assertEquals("1", medicine(home, "1").get("beforefood"));
        assertEquals("Mo", medicine(home, "1").get("frequency"));
    }

    @Test
    public void aDoctorRetypedAfterPickingASuggestionIsSavedAsANewDoctor() throws Exception {
        HomeActivity home = home();
        // This first medicine stores Dr. House, because fill always types that name.
        addMedicine(home, "Aspirin", "30", "20", "2", "09:00 PM");
        openAddForm(home, 0);
        fill(home, "Zinc", "30", "20", "1");
        // Dr. House picked from the suggestions, then "House" erased and "Who" typed.
        AutoCompleteTextView doctor = home.findViewById(R.id.fragment_add_medicine_edittext_dr_name);
        // A ListView wrapped around the field's adapter gives the item-click listener a parent, so
        // position 0 can be picked as if chosen from the dropdown.
        ListView suggestions = new ListView(home);
        suggestions.setAdapter(doctor.getAdapter());
        doctor.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // Deleting from index 4 keeps the four characters "Dr. ", and the appended letters then
        // make "Dr. Who".
        doctor.getText().delete(4, doctor.length());
        for (String letter : new String[]{"W", "h", "o"}) {
            doctor.getText().append(letter);
        }
        type(home, R.id.fragment_add_medicine_textview_night_time, "09:00 PM");
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);

        // The second medicine must point at a new doctor with id 2 rather than at the suggestion
        // that was picked.
        assertEquals("2", medicine(home, "2").get("doctors_id"));
        assertEquals("Dr. Who", db(home).getDoctorDetails("2").getRow().get(0).get("doctors_name"));
    }

    // ---- helpers for the medicine tests ----

    /** A first start as Ann Lee; the home screen then reaches the application's AlarmManager, as on a device. */
    public static HomeActivity home() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Start.oneAlarmManager(home);
        return home;
    }

    static void click(Activity activity, int id) {
        // The click is followed by Start.idle so that the work it posts runs before the next step.
        activity.findViewById(id).performClick();
        Start.idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Adds a current medicine taken every day at the time, for 30 days from today, through the add form. */
    public static void addMedicine(HomeActivity home, String name, String total, String left, String dose, String time) {
        openAddForm(home, 0);
        fill(home, name, total, left, dose);
        // Only the night time is filled, so one daily dose time is set.
        type(home, R.id.fragment_add_medicine_textview_night_time, time);
        type(home, R.id.fragment_add_medicine_textview_end_date, day(30));
        click(home, R.id.fragment_add_medicine_floating_button);
    }

    /** Opens My medications (from the home tile), shows the tab (0 current, 1 previous) and taps its add button. */
    static void openAddForm(HomeActivity home, int tab) {
        openMedications(home, tab);
        // The add button is looked up inside the chosen tab's own view, because each tab page has
        // one.
        tab(home, tab).findViewById(R.id.fragment_medicine_list_floating_button).performClick();
        Start.idle();
    }

    static void openMedications(HomeActivity home, int tab) {
        // The home tile is tapped only when My medications is not already the shown fragment, so
        // calling this again after a save does not need the home screen.
        if (!(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyMedicationsFragment)) {
            click(home, R.id.fragment_home_linear_my_medications);
        }
        // The pager shows and turns its pages on the next layouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewPager) home.findViewById(R.id.fragment_my_medication_view_pager)).setCurrentItem(tab);
        // The second idle lets the newly selected page lay out, so that tab() can find its
        // attached view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The add form step by step: doctor and disease, Next, name and quantities, Next, and every weekday. */
    static void fill(HomeActivity home, String name, String total, String left, String dose) {
        // The order follows the form's steps. Each Next button shows the fields of the following
        // step, so the fields after it are filled only once it has been clicked.
        type(home, R.id.fragment_add_medicine_edittext_dr_name, "Dr. House");
        type(home, R.id.fragment_add_medicine_edittext_disease_name, "Fever");
        click(home, R.id.f_add_medicine_textview_more_option_1);
        type(home, R.id.fragment_add_medicine_edittext_medicine_name, name);
        type(home, R.id.fragment_add_medicine_edittext_quantity, total);
        type(home, R.id.fragment_add_medicine_edittext_left_quantity, left);
        type(home, R.id.fragment_add_medicine_edittext_pet_qty, dose);
        click(home, R.id.f_add_medicine_textview_more_option_2);
        for (int day : WEEK) {
            // Weekday views are clicked only while shown, and each click toggles, so each shown
            // day is ticked once from an unticked start.
            if (home.findViewById(day).isShown()) {
                click(home, day);
            }
        }
    }

    /** The root view of a tab (0 current, 1 previous, 2 all) of the shown My medications screen. */
    static View tab(HomeActivity home, int tab) {
        // Maps the tab number onto its bundle_from string.
        int[] from = {R.string.bundle_from_current, R.string.bundle_from_previous, R.string.bundle_from_all};
        Fragment medications = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(medications instanceof MyMedicationsFragment);
        for (Fragment list : medications.getChildFragmentManager().getFragments()) {
            // A page counts only if its view is still attached to a parent, which skips pages the
            // pager keeps without showing.
            if (list.getView() != null && list.getView().getParent() != null
                    && home.getString(from[tab]).equals(list.getArguments().getString(home.getString(R.string.bundle_from)))) {
                return list.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The texts of each row of a tab's list, one string a row. */
    static List<String> listed(HomeActivity home, int tab) {
        ListView list = tab(home, tab).findViewById(R.id.fragment_medicine_list_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, and its texts are joined with List.toString,
            // so tests check rows with contains().
            rows.add(Start.texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }

    /** Taps the option icon of a row of the tab and returns the option dialog. */
    static Dialog options(HomeActivity home, int tab, int row) throws InterruptedException {
        ListView list = tab(home, tab).findViewById(R.id.fragment_medicine_list_listview);
        // The option icon is clicked on a newly built row view. The click listener the adapter
        // sets then opens the dialog, which Start.dialogShowing looks for by the edit option's id
        // with 2000 as its limit.
        list.getAdapter().getView(row, null, list).findViewById(R.id.row_medicine_list_imageivew_option).performClick();
        return Start.dialogShowing(R.id.dialog_option_textview_edit, 2000);
    }

    /** Sends the alarm's broadcast and runs the service its receiver starts, as the system would. */
    static void fire(Context context, PendingIntent alarm, Class<? extends Service> service) throws Exception {
        // Sending the PendingIntent delivers the broadcast, the idle lets the receiver run, and
        // run then handles the service start the receiver queued.
        alarm.send();
        Start.idle();
        run(context, service);
    }

    /** Runs the last start of the service: created, then its work done on the intent. */
    static void run(Context context, Class<? extends Service> service) throws Exception {
        Intent started = null;
        // Every queued service start is drained, and the last one of this class is kept. Other
        // starts are consumed and lost along the way.
        for (Intent next; (next = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(service + " not started", started);
        Service created = Robolectric.buildService(service, started).create().get();
        // The built service also gets the single AlarmManager, so any alarms it sets land where
        // scheduled() reads them.
        Start.oneAlarmManager(created);
        if (created instanceof IntentService) {
            // onHandleIntent is protected, so it is called by reflection to do an IntentService's
            // work on the test thread. A plain Service goes through onStartCommand with flags 0
            // and start id 1.
            Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            work.setAccessible(true);
            work.invoke(created, started);
        } else {
            created.onStartCommand(started, 0, 1);
        }
    }

    /** The notifications posted on the channel (the services' own foreground notices are on another). */
    static List<Notification> notifications(Context context, String channel) {
        List<Notification> posted = new ArrayList<>();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notices whose channel id equals the given channel are kept, in the order the shadow
        // returns them.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (channel.equals(notification.getChannelId())) {
                posted.add(notification);
            }
        }
        return posted;
    }

    /** The message of the common message dialog on top, which is then closed. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is still showing. Dismissing it afterwards means a
        // later check sees a newly shown dialog.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.dialog_comman_textview_msg)).getText().toString();
        dialog.dismiss();
        return text;
    }

    static MySQLiteHelper db(Context context) {
        return ((MyApplication) context.getApplicationContext()).getDataBase();
    }

    static LinkedHashMap<String, String> medicine(Context context, String id) {
        // Takes the first detail row, so a missing medication fails here with an index error.
        return db(context).getMedicationDetails(id).getRow().get(0);
    }

    /** The alarms scheduled with the application's AlarmManager, earliest first. */
    static List<ShadowAlarmManager.ScheduledAlarm> scheduled(Context context) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The shadow's list is sorted in place before it is returned.
        Collections.sort(alarms);
        return alarms;
    }

    /** A date some days from today as the forms write it (dd/MM/yyyy). */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        // Locale.US keeps the day, month and year digits in the form the date field expects,
        // whatever the default locale.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }

    /** The next moment at the clock time: today's, or tomorrow's once it has passed. */
    static long next(int hour, int minute) {
        long today = at(0, hour, minute);
        // The comparison is strict, so a time equal to now counts as passed. For example, at 22:00
        // next(21, 0) returns tomorrow's 21:00.
        return today > System.currentTimeMillis() ? today : at(1, hour, minute);
    }

    /** The moment some days from today at the clock time. */
    static long at(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Zeroing seconds and milliseconds makes the result comparable, by exact equality, with
        // alarms set for whole minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
