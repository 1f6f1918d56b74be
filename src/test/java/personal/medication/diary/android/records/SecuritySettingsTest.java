/*
 * Robolectric tests for the app-security screen, which is reached through the settings hub and
 * handles the PIN, the lock time and the fingerprint switch. savePin fills in the open PIN screen:
 * the add screen when there is no PIN yet, the change screen once one is saved. The assertions
 * check the field errors, the screen shown, and the values kept by the application and its shared
 * preferences.
 */
package personal.medication.diary.android.records;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddPasswordFragment;
import personal.medication.diary.android.fragments.ChangePasswordFragment;
import personal.medication.diary.android.fragments.SettingsAppSecurityFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.records.Records.click;

/** Settings, App security: the app's PIN, the lock time and the fingerprint switch. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    /** Types the PIN fields of the open PIN screen (current PIN first when it asks for one) and saves. */
    static void savePin(HomeActivity home, String... pins) {
        // Callers pass two PINs (new and confirm) for the add screen or three (current, new and
        // confirm) for the change screen; any count other than two selects the change screen's
        // ids.
        int[] fields = pins.length == 2
                ? new int[]{R.id.f_add_psd_edittext_new_psd, R.id.f_add_psd_edittext_confirm_psd}
                : new int[]{R.id.f_chang_psd_edittext_old_psd, R.id.f_chang_psd_edittext_new_psd, R.id.f_chang_psd_edittext_confirm_psd};
        for (int i = 0; i < pins.length; i++) {
            Records.type(home, fields[i], pins[i]);
        }
        // Presses the save button of the screen whose fields were filled.
        click(home.findViewById(pins.length == 2 ? R.id.f_add_psd_button_update : R.id.f_chang_psd_button_update));
    }

    static String error(HomeActivity home, int id) {
        CharSequence error = ((TextView) home.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void pinLockTimeAndFingerprintAreSet() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        ((ShadowFingerprintManager) Shadow.extract(home.getApplication().getSystemService(FingerprintManager.class)))
                .setIsHardwareDetected(true);
        Records.settings(home, R.id.fragment_settings_textview_app_security);
        // With no PIN saved, the row reads "add password" and the lock time cannot be chosen yet.
        assertEquals(home.getString(R.string.title_add_password), ((TextView) home.findViewById(R.id.fragment_app_security_textview_change_pin)).getText().toString());
        assertFalse(home.findViewById(R.id.fragment_app_security_textview_lock_time).isEnabled());

        click(home.findViewById(R.id.fragment_app_security_textview_change_pin));
        assertTrue(Records.shown(home) instanceof AddPasswordFragment);
        savePin(home, "1234", "1234");

        assertTrue(Records.shown(home) instanceof SettingsAppSecurityFragment);
        assertTrue(home.getMyApplication().isLogin());
        assertEquals("1234", home.getMyApplication().getPassword());
        // The PIN's length is kept apart from the PIN: "1234" stores 4.
        assertEquals(4, home.mSharedPreferences.getInt(home.getString(R.string.sp_password_length), 0));
        click(home.findViewById(R.id.fragment_app_security_textview_lock_time));
        // Picks the second entry of the lock-time list, which is stored in milliseconds: 5 × 60 ×
        // 1000 = 300000, shown as "5 minutes".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("300000", home.getMyApplication().getLockTime());
        assertEquals("5 minutes", ((TextView) home.findViewById(R.id.fragment_app_security_textview_lock_time_value)).getText().toString());
        assertTrue(home.findViewById(R.id.fragment_app_security_textview_fingerprint).isShown());
        // Tapping the fingerprint row switches fingerprint unlock on.
        click(home.findViewById(R.id.fragment_app_security_textview_fingerprint));
        assertTrue(home.getMyApplication().isFingerPrintOn());
    }

    @Test
    public void pinIsChangedOnlyWithTheCurrentOneAndAMatchingConfirmation() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_app_security);
        click(home.findViewById(R.id.fragment_app_security_textview_change_pin));
        savePin(home, "1234", "1234");
        click(home.findViewById(R.id.fragment_app_security_textview_change_pin));
        // Once a PIN exists, the same row opens the change screen instead of the add screen.
        assertTrue(Records.shown(home) instanceof ChangePasswordFragment);

        // The current PIN is right but "567809" differs from "567890", so the error lands on the
        // confirm field.
        savePin(home, "1234", "567890", "567809");
        assertEquals(home.getString(R.string.validation_verify_password_not_matched), error(home, R.id.f_chang_psd_edittext_confirm_psd));
        // New and confirm match but "9999" is not the current PIN, so the error lands on the
        // current-PIN field and "1234" stays.
        savePin(home, "9999", "567890", "567890");
        assertEquals(home.getString(R.string.validation_current_password_not_matched), error(home, R.id.f_chang_psd_edittext_old_psd));
        assertEquals("1234", home.getMyApplication().getPassword());

        savePin(home, "1234", "567890", "567890");
        // Only a right current PIN and a matching confirmation save; a toast reports this, and the
        // stored length becomes 6.
        assertEquals(home.getString(R.string.alt_msg_password_update_successfully), Records.toast());
        assertEquals("567890", home.getMyApplication().getPassword());
        assertEquals(6, home.mSharedPreferences.getInt(home.getString(R.string.sp_password_length), 0));
        assertTrue(Records.shown(home) instanceof SettingsAppSecurityFragment);
    }

    @Test
    public void pinMustMatchAndHaveFourOrSixDigits() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        Records.settings(home, R.id.fragment_settings_textview_app_security);
        click(home.findViewById(R.id.fragment_app_security_textview_change_pin));

        // "1243" does not match "1234", so the error is shown on the confirm field.
        savePin(home, "1234", "1243");
        assertEquals(home.getString(R.string.validation_verify_password_not_matched), error(home, R.id.f_add_psd_edittext_confirm_psd));
        // Five digits match but are rejected for length; the test name allows only four or six.
        savePin(home, "12345", "12345");
        assertEquals(home.getString(R.string.validation_password_length), error(home, R.id.f_add_psd_edittext_new_psd));

        assertTrue(Records.shown(home) instanceof AddPasswordFragment);
        assertFalse(home.getMyApplication().isLogin());
        // After both rejections nothing is saved: the add screen stays, login is off and the PIN
        // is empty.
        assertEquals("", home.getMyApplication().getPassword());
    }
}
