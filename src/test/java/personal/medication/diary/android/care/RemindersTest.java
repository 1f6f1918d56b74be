/*
 * Takes appointment and vaccine reminders from the alarm the app schedules to the posted
 * notification and the screen it opens. Each test reads the saved intent of the scheduled alarm
 * and hands it straight to a new broadcast receiver. It then runs the service that receiver
 * started, because the test does not fire alarms or run services on its own. The notification's
 * content intent builds the reminder activity, whose button writes the completed state to the
 * database and finishes that activity.
 */
package personal.medication.diary.android.care;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.AppointmentNotificationActivity;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.VaccineNotificationActivity;
import personal.medication.diary.android.fragments.MyAppointmentFragment;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.AppointmentAlarmServices;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.VaccineAlarmServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.care.Steps.addAppointment;
import static personal.medication.diary.android.care.Steps.alarm;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.db;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.notifications;
import static personal.medication.diary.android.care.Steps.openVaccines;
import static personal.medication.diary.android.care.Steps.page;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.run;
import static personal.medication.diary.android.care.Steps.startedService;
import static personal.medication.diary.android.care.Steps.view;

/** Appointment and vaccine reminders: from the alarm the app sets to the notification and its screen. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Test
    public void appointmentReminderNotifiesAndItsScreenMarksTheAppointmentAttended() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", day(3, 10, 0), 0);

        // The saved intent from the alarm's PendingIntent is delivered to the receiver by hand, in
        // place of the alarm firing.
        Intent fired = shadowOf(alarm(home, AppointmentAlarmBroadcastReceiver.class, 1).operation).getSavedIntent();
        new AppointmentAlarmBroadcastReceiver().onReceive(home.getApplication(), fired);
        // The receiver starts the service, and run executes it so the notification gets posted.
        run(AppointmentAlarmServices.class, startedService(home, AppointmentAlarmServices.class));

        // Exactly one notification must be posted under "103"; a duplicate from the same alarm
        // would fail here.
        List<Notification> posted = notifications(home, "103");
        assertEquals(1, posted.size());
        assertEquals(home.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle().toString());
        // The notification's title is the app name and its text is the appointment's purpose.
        assertEquals("Checkup", shadowOf(posted.get(0)).getContentText().toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AppointmentNotificationActivity.class.getName(), open.getComponent().getClassName());

        // The activity is built from the notification's own intent, so what it shows arrives
        // through that intent.
        Activity screen = Robolectric.buildActivity(AppointmentNotificationActivity.class, open).setup().get();
        List<String> shown = Start.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Purpose: Checkup") && shown.contains("Doctor: Dr. Watson"));
        click(screen.findViewById(R.id.a_appointment_notification_textview_attend));
        // Attend stores "TRUE" in is_completed for appointment "1", the only one added.
        assertEquals("TRUE", db(home).getAppointmentDetails("1").getRow().get(0).get("is_completed"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reminderOfAnAttendedAppointmentStaysSilent() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_appointments));
        click(page(home, MyAppointmentFragment.class, home.getString(R.string.lbl_upcoming)).getView()
                .findViewById(R.id.fragment_appointment_list_floating_button));
        addAppointment(home, "Watson", "Checkup", day(3, 10, 0), 0);
        // The alarm intent is captured before the appointment is completed, so the delivery below
        // uses the alarm that was actually set.
        Intent fired = shadowOf(alarm(home, AppointmentAlarmBroadcastReceiver.class, 1).operation).getSavedIntent();
        ListView upcoming = AppointmentsTest.list(home, R.string.lbl_upcoming);
        click(row(upcoming, 0).findViewById(R.id.row_appointmet_list_textview_options));
        // Completing from the upcoming list's options dialog marks the appointment attended before
        // the reminder arrives.
        click(dialog().findViewById(R.id.dialog_option_textview_complete));

        new AppointmentAlarmBroadcastReceiver().onReceive(home.getApplication(), fired);
        run(AppointmentAlarmServices.class, startedService(home, AppointmentAlarmServices.class));
        // The service still runs, but it posts nothing under "103" for an attended appointment.
        assertEquals(0, notifications(home, "103").size());
    }

    @Test
    public void vaccineReminderNotifiesAndItsScreenMarksTheDoseGiven() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The alarm picked with 6 below and the details read for "6" at the end are used for the
        // same dose.
        openVaccines(home, day(-60, 0, 0));

        Intent fired = shadowOf(alarm(home, VaccineAlarmBroadcastReceiver.class, 6).operation).getSavedIntent();
        new VaccineAlarmBroadcastReceiver().onReceive(home.getApplication(), fired);
        run(VaccineAlarmServices.class, startedService(home, VaccineAlarmServices.class));

        List<Notification> posted = notifications(home, "104");
        assertEquals(1, posted.size());
        // Vaccine notifications use the dose name as title and the disease text as body, unlike
        // appointments, which use the app name as title.
        assertEquals("DTaP 2", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Diphtheria, tetanus and whooping cough", shadowOf(posted.get(0)).getContentText().toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(VaccineNotificationActivity.class.getName(), open.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(VaccineNotificationActivity.class, open).setup().get();
        // The screen shows the dose name and its dose number.
        assertTrue(Start.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("DTaP 2", "Dose 2")));
        click(screen.findViewById(R.id.a_vaccine_details_textview_complete));
        // Complete stores "3" in the dose's is_completed column, not the "TRUE" used for
        // appointments.
        assertEquals("3", db(home).getVaccineDetails("6").getRow().get(0).get("is_completed"));
        assertTrue(screen.isFinishing());
    }
}
