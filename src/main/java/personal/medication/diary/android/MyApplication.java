package personal.medication.diary.android;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.LocaleManager;

/**
 * @ClassName MyApplication
 * @Description holds the app's one database helper and reads the settings the screens write into
 * the preferences file R.string.sp_file_name. Getters named set* are read-only, as their callers
 * use them.
 */
public class MyApplication extends Application {

    private MySQLiteHelper mySQLiteHelper;
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        // A reminder can start the app with no screen opened, and its services read these resources.
        LocaleManager.updateResources(this);
        mySQLiteHelper = new MySQLiteHelper(this);
    }

    /**
     * A configuration change (rotation, night mode, the device's language) resets the shared resources to the
     * device's configuration, so the stored language is applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.updateResources(this);
    }

    public MySQLiteHelper getDataBase() {
        return mySQLiteHelper;
    }

    /**
     * addSpecializations inserts only the ids that are missing, so calling this again adds nothing.
     */
    public void addSpecialization() {
        getDataBase().addSpecializations(this);
    }

    private String readString(int key, String defValue) {
        return mSharedPreferences.getString(getString(key), defValue);
    }

    private boolean readBoolean(int key, boolean defValue) {
        return mSharedPreferences.getBoolean(getString(key), defValue);
    }

    /**
     * @return "en", "nl", "hi", "gu", "zh" or "fr"
     */
    public String getSelectedLanguage() {
        return readString(R.string.sp_language, "en");
    }

    /**
     * Stores the language, applies it to the app's shared resources and recreates the activity;
     * its attachBaseContext then applies the locale through LocaleManager.
     */
    public void changeLanguage(Activity activity, String language) {
        mSharedPreferences.edit().putString(getString(R.string.sp_language), language).commit();
        LocaleManager.updateResources(this);
        activity.recreate();
    }

    /**
     * @return the date pattern, e.g. "dd/MM/yyyy"
     */
    public String setDateFormat() {
        return readString(R.string.sp_date_format, "dd/MM/yyyy");
    }

    public String getDateFormatValue() {
        return readString(R.string.sp_date_format_value, "dd/MM/yyyy");
    }

    public boolean is24HourTimeFormat() {
        return readBoolean(R.string.sp_is_24HourFormat, false);
    }

    public String getPrimaryMembeId() {
        return readString(R.string.sp_primary_member_id, "");
    }

    public boolean isSetAllMember() {
        return readBoolean(R.string.sp_is_set_all_member, false);
    }

    public boolean getPremiumUser() {
        return readBoolean(R.string.sp_is_premium_user, false);
    }

    /**
     * @return "Name (symbol)"; callers split it on "(" for the symbol
     */
    public String getCurrency() {
        return readString(R.string.sp_currency, "US Dollar ($)");
    }

    /**
     * @return idle time before the lock, in milliseconds as digits
     */
    public String getLockTime() {
        return readString(R.string.sp_lock_time, "60000");
    }

    public long getLoginTime() {
        return mSharedPreferences.getLong(getString(R.string.sp_last_time), 0);
    }

    public boolean isLogin() {
        return readBoolean(R.string.sp_is_login, false);
    }

    public boolean isSyncLogin() {
        return readBoolean(R.string.sp_is_sync_login, false);
    }

    public boolean isAutoSyncOn() {
        return readBoolean(R.string.sp_is_auto_sync_on, false);
    }

    public boolean isSyncFirsTime() {
        return readBoolean(R.string.sp_is_sync_fristtime, false);
    }

    public boolean isFingerPrintOn() {
        return readBoolean(R.string.sp_is_fingerprint_on, false);
    }

    public boolean isDatabaseMigrationComplete() {
        return readBoolean(R.string.sp_is_database_migration_complete, false);
    }

    public boolean isPrivacyDialogOpen() {
        return readBoolean(R.string.sp_is_privcacy_dialog, true);
    }

    public boolean isHelpViewHome() {
        return readBoolean(R.string.sp_is_helpview_home, true);
    }

    public boolean isHelpViewSetting() {
        return readBoolean(R.string.sp_is_helpview_setting, true);
    }

    /**
     * @return true when the device has a fingerprint sensor (API 23 on)
     */
    public boolean isSupportFingerPrint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected();
        }
        return false;
    }

    public boolean setVibrate() {
        return readBoolean(R.string.sp_vibrate, true);
    }

    public boolean setNotificationTone() {
        return readBoolean(R.string.sp_notification_tone, true);
    }

    /**
     * @return the picked ringtone URI, "" for the app's own tone
     */
    public String setNotificationSond() {
        return readString(R.string.sp_notification_sound, "");
    }

    public String setNotificationToneTitle() {
        return readString(R.string.sp_notification_tone_title, getString(R.string.lbl_select_notification_sound));
    }

    public String getSyncUserID() {
        return readString(R.string.sp_sync_userid, "");
    }

    public int getDoctorCount() {
        return mSharedPreferences.getInt(getString(R.string.sp_doctor_count), 0);
    }

    public String getDoctorID() {
        return readString(R.string.sp_doctor_id, "");
    }

    public String userID() {
        return readString(R.string.sp_user_id, "");
    }

    public String userEmail() {
        return readString(R.string.sp_email, "");
    }

    public String getPassword() {
        return readString(R.string.sp_password, "");
    }

    public String getSelectedDate() {
        return readString(R.string.sp_date, getString(R.string.lbl_date));
    }

    /**
     * The Dropbox screen saves the token under the literal key "access-token".
     */
    public String getDropboxToken() {
        return mSharedPreferences.getString("access-token", "");
    }
}
