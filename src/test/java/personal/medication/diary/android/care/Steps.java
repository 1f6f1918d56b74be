package personal.medication.diary.android.care;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;

import static org.robolectric.Shadows.shadowOf;

/** What a user of the care screens does, step by step, as the tests of this package share it. */
final class Steps {

    static MySQLiteHelper db(HomeActivity home) {
        return ((MyApplication) home.getApplication()).getDataBase();
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static View view(HomeActivity home, int id) {
        return shown(home).getView().findViewById(id);
    }

    /** The page of the shown screen's pager with that class and, for list pages, that bundle_from. */
    static Fragment page(HomeActivity home, Class<?> type, String from) {
        Fragment page = null;
        for (Fragment child : shown(home).getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.getView() != null && (from == null
                    || from.equals(child.getArguments().getString(home.getString(R.string.bundle_from))))) {
                page = child;
            }
        }
        return page;
    }

    static void click(View view) {
        view.performClick();
        Start.idle();
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** Runs the main looper for the given time, as the delayed posts of the screens need. */
    static void settle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row as the list's adapter draws it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, 0);
        Start.idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog dialog) {
        return Start.texts(dialog.getWindow().getDecorView());
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets the time picker the app shows and presses its OK. */
    static void pickTime(int hour, int minute) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idle();
    }

    /** Sets the date picker the app shows and presses its OK. */
    static void pickDate(Calendar day) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idle();
    }

    /** A day from today at the given time, whole minutes. */
    static Calendar day(int days, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Fills the shown add-appointment screen for a new doctor and saves it. */
    static void addAppointment(HomeActivity home, String doctor, String purpose, Calendar at, int remindBefore) {
        ((TextView) view(home, R.id.fragment_add_appointment_edittext_dr_name)).append(doctor);
        type(view(home, R.id.fragment_add_appointment_edittext_hospital), "City Clinic");
        type(view(home, R.id.fragment_add_appointment_edittext_purpose), purpose);
        click(view(home, R.id.fragment_add_appointment_textview_time));
        pickTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        click(view(home, R.id.fragment_add_appointment_textview_date));
        pickDate(at);
        ((Spinner) view(home, R.id.fragment_add_appointment_spinner_reminder_before)).setSelection(remindBefore);
        Start.idle();
        click(view(home, R.id.fragment_add_appointment_button_add));
    }

    /** From the doctors list: adds a doctor for the first member with the first specialization. */
    static void addDoctor(HomeActivity home, String name, String hospital) {
        click(view(home, R.id.fragment_dr_list_floating_button));
        ((TextView) view(home, R.id.fragment_profile_edittext_username)).append(name);
        type(view(home, R.id.fragment_profile_edittext_hospital), hospital);
        click(view(home, R.id.fragment_profile_edittext_specialization));
        tapRow((ListView) dialog().findViewById(R.id.d_set_specialization_lisview), 0);
        click(view(home, R.id.fragment_profile_edittext_family_member));
        Dialog members = dialog();
        tapRow((ListView) members.findViewById(R.id.d_set_member_listview), 0);
        click(members.findViewById(R.id.d_set_member_textview_done));
        click(view(home, R.id.fragment_dr_profile_floating_button));
        settle(1100);
    }

    /** From the family members list: adds a male member born on that day. */
    static void addMember(HomeActivity home, String first, String last, Calendar born) {
        click(view(home, R.id.fragment_family_members_floating_button));
        type(view(home, R.id.fragment_family_member_edittext_f_name), first);
        type(view(home, R.id.fragment_family_member_edittext_l_name), last);
        click(view(home, R.id.fragment_family_member_textview_gender));
        click(dialog().findViewById(R.id.d_gender_textview_male));
        click(view(home, R.id.fragment_family_member_textview_dob));
        pickDate(born);
        click(view(home, R.id.fragment_family_member_button_update));
    }

    /**
     * From home: opens the first member's profile, edits in the birth date (none keeps it unset) and
     * follows its vaccination link; returns the vaccine list once it is filled (null if it did not open).
     */
    static ListView openVaccines(HomeActivity home, Calendar born) throws InterruptedException {
        click(view(home, R.id.fragment_home_linear_my_members));
        tapRow((ListView) view(home, R.id.fragment_family_members_listview), 0);
        click(view(home, R.id.fragment_member_profile_imageview_edit));
        if (born != null) {
            click(view(home, R.id.fragment_family_member_textview_dob));
            pickDate(born);
        }
        click(view(home, R.id.fragment_member_profile_textview_vaccine));
        ListView list = (ListView) view(home, R.id.f_vaccine_list_listview);
        for (int i = 0; list != null && list.getAdapter() == null && i < 200; i++) {
            Thread.sleep(25);
            Start.idle();
        }
        return list;
    }

    static List<ScheduledAlarm> alarms(Context context) {
        return new ArrayList<>(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
    }

    /** The alarm of the receiver with that request code whose PendingIntent is still live, or null. */
    static ScheduledAlarm alarm(Context context, Class<?> receiver, int requestCode) {
        for (ScheduledAlarm alarm : alarms(context)) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode && !shadowOf(alarm.operation).isCanceled()
                    && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the intent service with that intent until it stops itself. */
    static void run(Class<? extends IntentService> service, Intent intent) throws InterruptedException {
        IntentService running = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        for (int i = 0; !shadowOf(running).isStoppedBySelf() && i < 200; i++) {
            Thread.sleep(25);
        }
        if (intent == null || !shadowOf(running).isStoppedBySelf()) {
            throw new AssertionError(service.getSimpleName() + " was not started or did not finish");
        }
        Start.idle();
    }

    /** The notifications posted on that channel. */
    static List<Notification> notifications(Context context, String channel) {
        List<Notification> posted = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (channel.equals(notification.getChannelId())) {
                posted.add(notification);
            }
        }
        return posted;
    }

    /** The next service started with the given class, skipping others. */
    static Intent startedService(Context context, Class<?> service) {
        Intent intent;
        while ((intent = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
