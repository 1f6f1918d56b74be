/*
 * Checks the local and alert settings screens by tapping their rows and reading back both the
 * screen and the values the application stores. The date, time and currency choices are then seen
 * again in how a prescription row is shown. A language choice recreates HomeActivity with the new
 * locale. The alert toggles and the ringtone picker's result are read through the application's
 * setters, which return the stored values.
 */
package personal.medication.diary.android.records;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.records.Records.click;

/** Settings: local formats and language, alerts. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlertSettingsTest {

    /**
     * Reads the current text of a TextView on the home screen, for comparing shown values.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenFormatsShowInTheLists() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.addPrescription(home, "Flu", null);
        Records.settings(home, R.id.fragment_settings_textview_local_settings);

        click(home.findViewById(R.id.fragment_local_settings_relative_date));
        // Records.dialog finds the open dialog by a view id it holds, and the same id is then
        // clicked inside it.
        click(Records.dialog(R.id.dialog_date_format_2).findViewById(R.id.dialog_date_format_2));
        click(home.findViewById(R.id.fragment_local_settings_relative_time));
        click(Records.dialog(R.id.dialog_time_format_2).findViewById(R.id.dialog_time_format_2));
        click(home.findViewById(R.id.fragment_local_settings_relative_currency));
        ListView currencies = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // performItemClick with position 1 and id 1 picks the second currency in the alert
        // dialog's list.
        currencies.performItemClick(null, 1, 1);

        // The second date format shows its sample with the month before the day.
        assertEquals("12/25/2024", text(home, R.id.fragment_local_settings_textivew_date));
        assertEquals(home.getString(R.string.time_24_hour), text(home, R.id.fragment_local_settings_textivew_time));
        assertEquals("Euro (€)", text(home, R.id.fragment_local_settings_textivew_curency));
        assertEquals("Euro (€)", home.getMyApplication().getCurrency());
        Records.menu(home, R.string.lbl_prescriptions);
        ListView list = (ListView) home.findViewById(R.id.fragment_prescription_list_listview);
        // With the 24-hour time and the month-first date, the row's time loses its AM marker and
        // the day and month swap places.
        assertEquals(Arrays.asList("Flu", "09:30, 03/12/2024"), Start.texts(list.getChildAt(0)));
    }

    @Test
    public void chosenLanguageIsApplied() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_local_settings);

        click(home.findViewById(R.id.fragment_local_settings_relative_language_value));
        click(Records.dialog(R.id.d_language_textview_dutch).findViewById(R.id.d_language_textview_dutch));

        assertEquals("nl", home.getMyApplication().getSelectedLanguage());
        HomeActivity again = null;
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            again = shown instanceof HomeActivity && shown != home ? (HomeActivity) shown : again;
        }
        // The old instance must be destroyed, so the new locale comes from a recreated activity
        // and not from the same one.
        assertTrue(home.isDestroyed());
        assertEquals("nl", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void alertsAreSwitchedAndToneChosen() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_alert_settings);

        click(home.findViewById(R.id.fragment_settings_alert_textview_notification_tone));
        click(home.findViewById(R.id.fragment_settings_alert_textview_vibration));
        // One click on tone and one on vibration turn both off. A second click on vibration turns
        // it back on, so each row is a toggle.
        assertFalse(home.getMyApplication().setNotificationTone());
        assertFalse(home.getMyApplication().setVibrate());
        click(home.findViewById(R.id.fragment_settings_alert_textview_vibration));
        assertTrue(home.getMyApplication().setVibrate());

        click(home.findViewById(R.id.fragment_settings_alert_textview_sound));
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // The picker must offer every ringtone type and not only notifications.
        assertEquals(RingtoneManager.TYPE_ALL, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        // The device holds the tone (the host plays only registered sources).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // settle lets the work queued by the result run before the stored URI and title are read.
        Records.settle();
        assertEquals(tone.toString(), home.getMyApplication().setNotificationSond());
        // The stored title must equal what RingtoneManager reports for the picked URI, and the
        // sound row must show that same title.
        assertEquals(RingtoneManager.getRingtone(home, tone).getTitle(home), home.getMyApplication().setNotificationToneTitle());
        assertEquals(home.getMyApplication().setNotificationToneTitle(), text(home, R.id.fragment_settings_alert_textview_sound));
    }
}
