/*
 * Runs the app's settings screen: it shows the current settings, changes them, and backs up or
 * restores the local database. It reads each setting from the application object and shows it in a
 * row. It writes changes through one shared preferences editor and commits each change at once.
 * Local backup and restore run in BackProcessBackup off the main thread: a backup writes nine
 * tables as one encrypted JSON file on external storage, and a restore rebuilds those tables from
 * that file. After a restore, the old reminders are cancelled and rescheduled. Then either a
 * primary family member is created or the primary member id is recorded, depending on whether the
 * restored rows carried a member id column.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.BackupRestoreActivity;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PremiumUserActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.utilities.CRAESencrp;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;

/**
 * The lint suppression covers the title views in setLockTime and setCurrencyDialog, which are
 * inflated with a null parent. The fragment is its own click listener for every settings row, and
 * onClick tells the rows apart by object identity.
 */
@SuppressLint("InflateParams")
public class SettingsFragment extends Fragment implements OnClickListener {
    /**
     * Set by casting the host activity in onCreateView, so this fragment can only be hosted by a
     * MyFragmentActivity. Header control, the database, the application settings and alert dialogs
     * are all reached through it.
     */
    public MyFragmentActivity mActivity;
    /**
     * Shared helper for permission and network checks, dialog styling, file deletion and reminder
     * notification removal.
     */
    public CommonMethod mCommonMethod;
    public View rootView;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    /**
     * Loaded once in onCreateView; the backup option uses these to decide whether there is
     * anything to save. Only mDataHolderMembers is reloaded later, in onPostExecute, so the other
     * four still hold the counts from when the view was created.
     */
    public DataHolder mDataHolderMedications, mDataHolderReports, mDataHolderDoctors, mDataHolderAppointments, mDataHolderMembers;
    /**
     * Each dialog is created anew each time its row is tapped, and the field keeps a reference so
     * the item listeners can dismiss it.
     */
    private Dialog mDialogTimeFormat, mDialogLanguage, mDialogPrimaryMember;
    private TextView mTextViewProfile, mTextViewChangePassword, mTextViewDateFormat, mTextViewTimeFormat, mTextViewLockTime, mTextViewCurrency,
            mTextViewNotificationTone, mTextViewVibration, mTextViewBackupRestore, mTextViewShareApp, mTextViewFeedback, mTextViewMoreApps, mTextViewGoPremium,
            mTextViewFingerprint, mTextViewLanguage, mTextViewPrivacyPolicy, mTextViewSync;
    /**
     * Holds the inverse of what its name says: false while the tone is shown as on and true while
     * it is shown as off. onClick relies on this when it flips the value first and then reads it.
     */
    private boolean isNotificationToneOn = false;
    /**
     * Same inverted convention as isNotificationToneOn: true means vibration is currently shown as
     * off.
     */
    private boolean isVibrateOn = false;
    private CardView mCardViewDateFormat, mCardViewTimeFormat, mCardViewLockTime, mCardViewCurrency, mCardViewFingerprint, mCardViewLanguage, mCardViewSync;
    /**
     * Turns each table's row list into a JSON array in getBackUp.
     */
    private Gson mGson;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Shared by the date format dialog and the backup option dialog, so each dismiss in either
     * dialog's listeners closes whichever of the two was opened last.
     */
    private Dialog mDialogDateFormat;
    /**
     * The current method is compared case-insensitively with "Backup" or "Restore" in both
     * background and post-execute steps. mStringMemberId keeps "0" until setPrimaryAccount
     * replaces it with the id of the newly inserted member row.
     */
    private String mCurrentMethod = "", mMethodBackup = "Backup", mMethodRestore = "Restore", mStringRestoreMessage = "", mStringMemberId = "0";
    /**
     * A fresh task is created for every backup or restore, because an AsyncTask instance can only
     * be executed once.
     */
    private BackProcessBackup mBackProcessBackup;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog mProgressDialog;
    private LinearLayout mLinearLayoutFreeAds;
    /**
     * isOldDBVersion is reset to true at the start of each restore and cleared once any restored
     * row has a memberid column. isFingerprintOn follows the same inverted convention as the tone
     * flag: true means the switch is shown as off.
     */
    private boolean isOldDBVersion = true, isFingerprintOn = false;
    /**
     * Written during the background work and read in onPostExecute to choose which toast to show.
     */
    private boolean mBackupWritten = false, mRestoreSucceeded = false;

    /**
     * Sets up the shared header, loads the database lists and preferences, then binds widgets and
     * listeners before returning the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Throws ClassCastException if the host is not a MyFragmentActivity.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_settings);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setRightButton(View.GONE, 0);
        mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
        mActivity.setAddVisible(View.GONE);
        // The header back button simply forwards to the activity's own back handling.
        mActivity.onBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);
        // The database helper comes from the application, so this fragment and the rest of the app
        // read and write the same database.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMedications = mySQLiteHelper.getAllMedicationList();
        mDataHolderReports = mySQLiteHelper.getReportsList();
        mDataHolderDoctors = mySQLiteHelper.getDoctorsList();
        mDataHolderAppointments = mySQLiteHelper.getAppointmentList();
        mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
        mGson = new Gson();
        // The editor created here is the only one this fragment uses for its own settings. Every
        // handler below puts a value and commits it at once, so changes are stored even if the
        // screen is left right after a tap.
        mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
        // Order matters: registerOnClick dereferences the widget fields that getWidgetRefrence
        // assigns, so swapping these calls would throw NullPointerException.
        getWidgetRefrence(rootView);
        registerOnClick();
        return rootView;
    }

    /**
     * Looks up every row widget in the inflated layout and sets each label, switch icon and flag
     * from the values the application object currently reports.
     */
    private void getWidgetRefrence(View view) {
        mTextViewProfile = (TextView) view.findViewById(R.id.fragment_settings_textview_my_profile);
        mTextViewChangePassword = (TextView) view.findViewById(R.id.fragment_settings_textview_change_password);
        mTextViewDateFormat = (TextView) view.findViewById(R.id.fragment_settings_textview_date_format);
        mTextViewTimeFormat = (TextView) view.findViewById(R.id.fragment_settings_textview_time_format);
        mCardViewDateFormat = (CardView) view.findViewById(R.id.fragment_settings_cardview_date_format);
        mCardViewFingerprint = (CardView) view.findViewById(R.id.fragment_settings_cardview_fingerprint);
        mTextViewFingerprint = (TextView) view.findViewById(R.id.fragment_settings_textview_fingerprint);
        mCardViewTimeFormat = (CardView) view.findViewById(R.id.fragment_settings_cardview_time_format);
        // The date row shows the display form of the chosen format, the value stored under
        // sp_date_format_value, not the pattern itself.
        mTextViewDateFormat.setText(mActivity.getMyApplication().getDateFormatValue());
        mTextViewLockTime = (TextView) view.findViewById(R.id.fragment_settings_textview_time);
        mCardViewLockTime = (CardView) view.findViewById(R.id.fragment_settings_cardview_time);
        mCardViewCurrency = (CardView) view.findViewById(R.id.fragment_settings_cardview_currency);
        mTextViewCurrency = (TextView) view.findViewById(R.id.fragment_settings_textview_currency);
        mTextViewCurrency.setText(mActivity.getMyApplication().getCurrency());
        mTextViewNotificationTone = (TextView) view.findViewById(R.id.fragment_settings_textview_notification_tone);
        mTextViewVibration = (TextView) view.findViewById(R.id.fragment_settings_textview_vibration);
        mTextViewBackupRestore = (TextView) view.findViewById(R.id.fragment_settings_textview_backup_restore);
        mTextViewShareApp = (TextView) view.findViewById(R.id.fragment_settings_textview_share_app);
        mTextViewFeedback = (TextView) view.findViewById(R.id.fragment_settings_textview_feedback);
        mTextViewMoreApps = (TextView) view.findViewById(R.id.fragment_settings_textview_more_app);
        mTextViewGoPremium = (TextView) view.findViewById(R.id.fragment_settings_textview_go_premium);
        mTextViewPrivacyPolicy = (TextView) view.findViewById(R.id.fragment_settings_textview_privacy_policy);
        mCardViewLanguage = (CardView) view.findViewById(R.id.fragment_settings_textview_change_language);
        mTextViewLanguage = (TextView) view.findViewById(R.id.fragment_settings_textview_change_language_text);
        mLinearLayoutFreeAds = (LinearLayout) view.findViewById(R.id.fragment_settings_linear_go_premium);
        mCardViewSync = (CardView) view.findViewById(R.id.fragment_settings_cardview_sync);
        mTextViewSync = (TextView) view.findViewById(R.id.fragment_settings_textview_sync);
        // Only two labels are possible: the 24-hour text when is24HourTimeFormat() is true, and
        // the 12-hour text in every other case.
        if (mActivity.getMyApplication().is24HourTimeFormat()) {
            mTextViewTimeFormat.setText(getString(R.string.time_24_hour));
        } else {
            mTextViewTimeFormat.setText(getString(R.string.time_12_hour));
        }
        // When setNotificationTone() returns true, the row shows the "on" icon and the flag is set
        // to false, following the inverted convention described at the field.
        if (mActivity.getMyApplication().setNotificationTone()) {
            mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
            isNotificationToneOn = false;
        } else {
            mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
            isNotificationToneOn = true;
        }
        // Vibration uses the same pairing: an "on" result shows the on icon and stores false in
        // isVibrateOn.
        if (mActivity.getMyApplication().setVibrate()) {
            mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
            isVibrateOn = false;
        } else {
            mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
            isVibrateOn = true;

        }
        //  Here set the linear layout visibility.
        if (mActivity.getMyApplication().getPremiumUser()) {
            mLinearLayoutFreeAds.setVisibility(View.GONE);
        }
        // The stored lock time is turned into a string and matched against three fixed values,
        // which map to entries 0, 1 and 2 of the lock_time array. Any other value leaves the row
        // text as the layout defines it. setLockTime uses the same mapping.
        String[] items = getResources().getStringArray(R.array.lock_time);
        if (String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("60000")) {
            mTextViewLockTime.setText(items[0]);
        } else if (String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("300000")) {
            mTextViewLockTime.setText(items[1]);
        } else if (String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("600000")) {
            mTextViewLockTime.setText(items[2]);
        }
        //  check password set, to show change password or add password.
        if (!mActivity.getMyApplication().isLogin()) {
            mTextViewChangePassword.setText(getString(R.string.title_add_password));
            mCardViewLockTime.setEnabled(false);
        } else {
            mCardViewLockTime.setEnabled(true);
        }
        // fingerprint support.
        if (mActivity.getMyApplication().isSupportFingerPrint()) {
            mCardViewFingerprint.setVisibility(View.VISIBLE);
        }
        // As with the tone, an "on" setting shows the on icon and stores false in isFingerprintOn.
        if (mActivity.getMyApplication().isFingerPrintOn()) {
            mTextViewFingerprint.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
            isFingerprintOn = false;
        } else {
            mTextViewFingerprint.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
            isFingerprintOn = true;
        }
        // Only "en" (any case) shows the English label. Every other stored code, including "ch"
        // written by the third language option, shows the Dutch label.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("en")) {
            mTextViewLanguage.setText(R.string.lbl_english);
        } else {
            mTextViewLanguage.setText(R.string.lbl_dutch);
        }
        // The sync row only reports the setting as on or off; the actual change happens in
        // ServerSyncFragment, which onClick opens.
        if (mActivity.getMyApplication().isAutoSyncOn()) {
            mTextViewSync.setText(getString(R.string.lbl_on));
        } else {
            mTextViewSync.setText(getString(R.string.lbl_off));
        }


    }

    /**
     * Registers this fragment as the listener on 17 rows. Views that are not registered here never
     * reach onClick.
     */
    private void registerOnClick() {
        mTextViewProfile.setOnClickListener(this);
        mTextViewChangePassword.setOnClickListener(this);
        mCardViewDateFormat.setOnClickListener(this);
        mCardViewTimeFormat.setOnClickListener(this);
        mCardViewLockTime.setOnClickListener(this);
        mCardViewCurrency.setOnClickListener(this);
        mTextViewNotificationTone.setOnClickListener(this);
        mTextViewVibration.setOnClickListener(this);
        mTextViewBackupRestore.setOnClickListener(this);
        mTextViewShareApp.setOnClickListener(this);
        mTextViewFeedback.setOnClickListener(this);
        mTextViewMoreApps.setOnClickListener(this);
        mTextViewGoPremium.setOnClickListener(this);
        mTextViewPrivacyPolicy.setOnClickListener(this);
        mTextViewFingerprint.setOnClickListener(this);
        mCardViewLanguage.setOnClickListener(this);
        mCardViewSync.setOnClickListener(this);
    }

    /**
     * Dispatches on view identity in an else-if chain, so each tap runs exactly one branch. A view
     * not listed does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == mTextViewProfile) {
            PersonalProfileFragment personalProfileFragment = new PersonalProfileFragment();
            Bundle mBundle = new Bundle();
            // The profile screen is told it was not opened from home; how it uses that flag is up
            // to PersonalProfileFragment.
            mBundle.putBoolean(getString(R.string.bundle_from_home), false);
            personalProfileFragment.setArguments(mBundle);
            mActivity.replaceFragment(personalProfileFragment, true);
        } else if (view == mTextViewChangePassword) {
            // The choice between changing and adding a password is made from isLogin() at the
            // moment of the tap, not from the row label set at creation.
            if (mActivity.getMyApplication().isLogin()) {
                mActivity.replaceFragment(new ChangePasswordFragment(), true);
            } else {
                mActivity.replaceFragment(new AddPasswordFragment(), true);
            }
        } else if (view == mCardViewDateFormat) {
            setDateFormatDialog();
        } else if (view == mCardViewTimeFormat) {
            setTimeFormatDialog();
        } else if (view == mCardViewLockTime) {
            setLockTime();
        } else if (view == mCardViewCurrency) {
            setCurrencyDialog();
        } else if (view == mTextViewNotificationTone) {
            // The flag is flipped first, then read. Example: tone on, so the flag is false; a tap
            // makes it true, and the code shows the off icon and stores false. A second tap makes
            // it false again and stores true.
            isNotificationToneOn = !isNotificationToneOn;
            if (isNotificationToneOn) {
                mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
                mEditor.putBoolean(getString(R.string.sp_notification_tone), false);
                mEditor.commit();
            } else {

                mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
                mEditor.putBoolean(getString(R.string.sp_notification_tone), true);
                mEditor.commit();
            }
        } else if (view == mTextViewVibration) {
            // Same flip-then-read pattern as the tone: a true flag after the flip means vibration
            // has just been turned off and false is stored.
            isVibrateOn = !isVibrateOn;
            if (isVibrateOn) {
                mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
                mEditor.putBoolean(getString(R.string.sp_vibrate), false);
                mEditor.commit();
            } else {
                mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
                mEditor.putBoolean(getString(R.string.sp_vibrate), true);
                mEditor.commit();

            }
        } else if (view == mTextViewBackupRestore) {
            // Opens the dialog that offers local backup, local restore and the two cloud options.
            bakupRestoreDialog();
        } else if (view == mTextViewShareApp) {
            // Sends the share text through the system chooser. Any exception while starting it is
            // printed and the tap otherwise does nothing.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage = getString(R.string.share_text);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == mTextViewFeedback) {
            mActivity.replaceFragment(new SupportFragment(), true);
        } else if (view == mTextViewMoreApps) {
            mActivity.replaceFragment(new FragmentMoreApp(), true);
        } else if (view == mTextViewPrivacyPolicy) {
            mActivity.replaceFragment(new FragmentPrivacyPolicy(), true);
        } else if (view == mTextViewGoPremium) {
            // Premium purchase runs in its own activity; onResume hides the premium row again when
            // this fragment comes back to the front.
            startActivity(new Intent(mActivity, PremiumUserActivity.class));
        } else if (view == mTextViewFingerprint) {
            // Same flip-then-read pattern: after the flip, true stores false under
            // sp_is_fingerprint_on and shows the off icon.
            isFingerprintOn = !isFingerprintOn;
            if (isFingerprintOn) {
                mTextViewFingerprint.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
                mEditor.putBoolean(getString(R.string.sp_is_fingerprint_on), false);
                mEditor.commit();
            } else {

                mTextViewFingerprint.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
                mEditor.putBoolean(getString(R.string.sp_is_fingerprint_on), true);
                mEditor.commit();

            }

        } else if (view == mCardViewLanguage) {
            setLanguageDialog();
        } else if (view == mCardViewSync) {
            mActivity.replaceFragment(new ServerSyncFragment(), true);
        }
    }

    /**
     * Shows a four-row dialog for the date format. The two arrays are parallel by index: items
     * holds the display text and itemsvalue holds the stored pattern. Both must have at least four
     * entries, or a tap on a later row throws ArrayIndexOutOfBoundsException.
     */
    private void setDateFormatDialog() {
        final CharSequence[] itemsvalue = getResources().getStringArray(R.array.set_date_format_value);
        final CharSequence[] items = getResources().getStringArray(R.array.set_date_format);
        // All dialogs of this kind share the same setup: no title, a transparent window background
        // so the layout draws its own frame, and dismissal by back or an outside tap.
        mDialogDateFormat = new Dialog(mActivity, R.style.PauseDialog);
        mDialogDateFormat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogDateFormat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogDateFormat.setContentView(R.layout.dialog_date_format);
        mDialogDateFormat.setCancelable(true);
        mDialogDateFormat.show();

        final TextView mTextViewDate1 = (TextView) mDialogDateFormat.findViewById(R.id.dialog_date_format_1);
        final TextView mTextViewDate2 = (TextView) mDialogDateFormat.findViewById(R.id.dialog_date_format_2);
        final TextView mTextViewDate3 = (TextView) mDialogDateFormat.findViewById(R.id.dialog_date_format_3);
        final TextView mTextViewDate4 = (TextView) mDialogDateFormat.findViewById(R.id.dialog_date_format_4);
        // The stored pattern is matched against three literals, and any other value selects the
        // fourth row. Each branch first turns all four radios off, then turns the chosen one on.
        // Example: "MM/dd/yyyy" selects row 2.
        if (mActivity.getMyApplication().setDateFormat().equalsIgnoreCase("dd, MMM yyyy")) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else if (mActivity.getMyApplication().setDateFormat().equalsIgnoreCase("MM/dd/yyyy")) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);

        } else if (mActivity.getMyApplication().setDateFormat().equalsIgnoreCase("dd/MM/yyyy")) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        }

        // Each row stores two values: the pattern under sp_date_format and the display text under
        // sp_date_format_value. onCreateView reads the display text back for the row label, so the
        // two must be written together.
        mTextViewDate1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewDateFormat.setText(items[0]);
                mEditor.putString(getString(R.string.sp_date_format), itemsvalue[0].toString());
                mEditor.putString(getString(R.string.sp_date_format_value), items[0].toString());
                mEditor.commit();
                // The radio of the tapped row is turned on, but the other radios are not turned
                // off; this does not matter because the dialog is dismissed right after.
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();
            }
        });
        mTextViewDate2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewDateFormat.setText(items[1]);
                mEditor.putString(getString(R.string.sp_date_format), itemsvalue[1].toString());
                mEditor.putString(getString(R.string.sp_date_format_value), items[1].toString());
                mEditor.commit();
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();
            }
        });
        mTextViewDate3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewDateFormat.setText(items[2]);
                mEditor.putString(getString(R.string.sp_date_format), itemsvalue[2].toString());
                mEditor.putString(getString(R.string.sp_date_format_value), items[2].toString());
                mEditor.commit();
                mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();
            }
        });
        mTextViewDate4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewDateFormat.setText(items[3]);
                mEditor.putString(getString(R.string.sp_date_format), itemsvalue[3].toString());
                mEditor.putString(getString(R.string.sp_date_format_value), items[3].toString());
                mEditor.commit();
                mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();

            }
        });


    }

    /**
     * Two-row dialog: the first row means 12-hour and the second means 24-hour. The stored boolean
     * is true only for the second row.
     */
    private void setTimeFormatDialog() {
        mDialogTimeFormat = new Dialog(mActivity, R.style.PauseDialog);
        mDialogTimeFormat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogTimeFormat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogTimeFormat.setContentView(R.layout.dialog_time_format);
        mDialogTimeFormat.setCancelable(true);
        mDialogTimeFormat.show();

        final TextView mTextViewDate1 = (TextView) mDialogTimeFormat.findViewById(R.id.dialog_time_format_1);
        final TextView mTextViewDate2 = (TextView) mDialogTimeFormat.findViewById(R.id.dialog_time_format_2);
        // The radios reflect is24HourTimeFormat() when the dialog opens, so reopening the dialog
        // shows the last committed choice.
        if (mActivity.getMyApplication().is24HourTimeFormat()) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
        }

        mTextViewDate1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                // Stores false for 12-hour, commits, and updates the row label before closing.
                mEditor.putBoolean(getString(R.string.sp_is_24HourFormat), false);
                mEditor.commit();
                mTextViewTimeFormat.setText(getString(R.string.time_12_hour));
                mDialogTimeFormat.dismiss();
            }
        });
        mTextViewDate2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                // Stores true for 24-hour, the value is24HourTimeFormat() is expected to report on
                // the next read.
                mEditor.putBoolean(getString(R.string.sp_is_24HourFormat), true);
                mEditor.commit();
                mTextViewTimeFormat.setText(getString(R.string.time_24_hour));
                mDialogTimeFormat.dismiss();
            }
        });

    }

    /**
     * Three-row language dialog. The first two rows go through the application's changeLanguage
     * with "en" or "nl". The third row writes its code straight into preferences and restarts the
     * activity itself.
     */
    private void setLanguageDialog() {
        mDialogLanguage = new Dialog(mActivity, R.style.PauseDialog);
        mDialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLanguage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogLanguage.setContentView(R.layout.dialog_language);
        mDialogLanguage.setCancelable(true);
        mDialogLanguage.show();

        final TextView mTextViewDate1 = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_english);
        final TextView mTextViewDate2 = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_dutch);
        final TextView mTextViewDate3 = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_hindi);
        // Only "nl" preselects the second row. Every other stored code, including "ch", preselects
        // the first row and sets the main row label to English.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_dutch);
        } else {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_english);

        }

        mTextViewDate1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the language already in use only closes the dialog, so changeLanguage is
                // not called when nothing would change.
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("en")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "en");
                    mDialogLanguage.dismiss();
                }
            }
        });
        mTextViewDate2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard for "nl": changeLanguage only runs when the stored language is
                // different.
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "nl");
                    mDialogLanguage.dismiss();
                }
            }
        });
        mTextViewDate3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two rows, this one neither checks the current language nor
                // calls changeLanguage. It stores "ch" under sp_language and depends on the
                // restart to apply it.
                mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
                mEditor.putString(getString(R.string.sp_language), "ch");
                mEditor.commit();
                mDialogLanguage.dismiss();
                // Restart the activity so the stored language is picked up.
                Intent i = mActivity.getIntent();
                // The activity is finished and a new one is started with its own launch intent, so
                // the stored language is read again from scratch.
                mActivity.finish();
                startActivity(i);
            }
        });
    }

    /**
     * Builds a single-choice AlertDialog from the lock_time labels, with the row for the current
     * value checked.
     */
    public void setLockTime() {
        // -1 tells setSingleChoiceItems to check no row; it stays -1 when the stored value is not
        // one of the three known ones.
        int SelectedItem = -1;
        String mLockTimeSelected = String.valueOf(mActivity.getMyApplication().getLockTime());
        if (mLockTimeSelected.equalsIgnoreCase("60000")) {
            SelectedItem = 0;
        } else if (mLockTimeSelected.equalsIgnoreCase("300000")) {
            SelectedItem = 1;
        } else if (mLockTimeSelected.equalsIgnoreCase("600000")) {
            SelectedItem = 2;
        }
        View titleView = mActivity.getLayoutInflater().inflate(R.layout.title_set_lock_time, null);
        AlertDialog.Builder mCustomBuilder = new AlertDialog.Builder(mActivity);
        mCustomBuilder.setCustomTitle(titleView);
        // lock_time_value and lock_time are parallel by index: the adapter shows labels, and the
        // tapped index picks the value that is stored.
        final CharSequence[] itemsvalue = getResources().getStringArray(R.array.lock_time_value);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.custom_dialog_radiobutton,
                getResources().getStringArray(R.array.lock_time));
        mCustomBuilder.setTitle(getString(R.string.title_set_lock_time));
        mCustomBuilder.setSingleChoiceItems(adapter, SelectedItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String mLockTimeValue = itemsvalue[item].toString();
                        mTextViewLockTime.setText(adapter.getItem(item));
                        // The value is stored as a string from lock_time_value, and the label
                        // shown is the adapter's entry at the same index.
                        mEditor.putString(getString(R.string.sp_lock_time), mLockTimeValue);
                        mEditor.commit();
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlertDialog = mCustomBuilder.create();
        mAlertDialog.show();
        // The divider colour is applied after show(), when the dialog's views exist.
        mCommonMethod.setDialogDividerColor(mAlertDialog);



    }

    /**
     * The backup options reuse mDialogDateFormat as their dialog, and each of the four options
     * dismisses it after acting.
     */
    private void bakupRestoreDialog() {
        mDialogDateFormat = new Dialog(mActivity, R.style.PauseDialog);
        mDialogDateFormat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogDateFormat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogDateFormat.setContentView(R.layout.dialog_backup_option);
        mDialogDateFormat.setCancelable(true);
        mDialogDateFormat.show();

        final TextView mTextViewBackupOnLocal = (TextView) mDialogDateFormat.findViewById(R.id.dialog_backup_textview_backup_on_local_drive);
        final TextView mTextViewRestoreFormLocal = (TextView) mDialogDateFormat.findViewById(R.id.dialog_backup_textview_restore_from_local_drive);
        final TextView textViewGoogleDrive = (TextView) mDialogDateFormat.findViewById(R.id.dialog_backup_textview_google_drive);
        final TextView textViewDropBox = (TextView) mDialogDateFormat.findViewById(R.id.dialog_backup_textview_dropbox);
        mTextViewBackupOnLocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A backup starts if any of the five lists loaded in onCreateView has at least one
                // row. When all five are empty, an alert is shown and no file is written, so an
                // existing backup file is kept.
                if (mDataHolderMedications.getRow().size() > 0 || mDataHolderReports.getRow().size() > 0 || mDataHolderDoctors.getRow().size() > 0 || mDataHolderAppointments.getRow().size() > 0 || mDataHolderMembers.getRow().size() > 0) {
                    mBackProcessBackup = new BackProcessBackup();
                    mBackProcessBackup.execute(mMethodBackup);
                } else {
                    mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_no_data_for_backup), false);
                }
                // The options dialog closes whether or not a backup was started; the task shows
                // its own progress dialog.
                mDialogDateFormat.dismiss();

            }
        });
        mTextViewRestoreFormLocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore needs the permission reported by checkPermission. When it returns false,
                // nothing is restored and the dialog simply closes.
                if (mCommonMethod.checkPermission(mActivity)) {
                    // Restore wipes and replaces local tables, so it only starts after the user
                    // confirms in the delete-style alert.
                    mActivity.getAppAlertDialog().showDeleteAlert(mActivity.getString(R.string.alt_msg_restore), new InterfaceDialogClickListener() {
                        @Override
                        public void onClick() {
                            mBackProcessBackup = new BackProcessBackup();
                            mBackProcessBackup.execute(mMethodRestore);
                        }
                    });
                }
                mDialogDateFormat.dismiss();
            }
        });
        textViewGoogleDrive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google Drive flow runs in BackupRestoreActivity and is only started when
                // isOnline reports a connection; otherwise a network alert is shown.
                if (mCommonMethod.isOnline(mActivity)) {
                    Intent mIntent = new Intent(mActivity, BackupRestoreActivity.class);
                    startActivity(mIntent);
                } else {
                    mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_network_alert), false);
                }
                mDialogDateFormat.dismiss();
            }
        });
        textViewDropBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropbox backup is handled by its own fragment, pushed onto the back stack.
                mActivity.replaceFragment(new DropboxFragment(), true);
                mDialogDateFormat.dismiss();

            }
        });


    }

    /**
     * Shows a single-choice dialog of currencies, with the stored currency checked. The same
     * string is both displayed and saved.
     */
    public void setCurrencyDialog() {
        String strArr[] = mActivity.getResources().getStringArray(R.array.set_currency_new);
        String currency = mActivity.getMyApplication().getCurrency();
        final CharSequence[] items = getResources().getStringArray(R.array.set_currency_new);
        int SelectedItem = -1;
        // Exact, case-sensitive comparison. Every match overwrites the index, so if the array held
        // duplicates, the last one would win. With no match the value stays -1 and no row is
        // checked.
        for (int i = 0; i < strArr.length; i++) {
            String strValue = strArr[i];
            if (strValue.equals(currency)) {
                SelectedItem = i;
            }
        }
        View titleView = mActivity.getLayoutInflater().inflate(R.layout.title_set_currency, null);
        AlertDialog.Builder mCustomBuilder = new AlertDialog.Builder(mActivity);
        mCustomBuilder.setCustomTitle(titleView);
        mCustomBuilder.setTitle(R.string.lbl_set_currency);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.custom_dialog_radiobutton,
                getResources().getStringArray(R.array.set_currency_new));
        mCustomBuilder.setSingleChoiceItems(adapter, SelectedItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The item list and the adapter are both built from set_currency_new, so
                        // the tapped index gives the same text the user saw.
                        String selectedCurrency = items[item].toString();
                        mTextViewCurrency.setText(selectedCurrency);
                        mEditor.putString(getString(R.string.sp_currency), selectedCurrency);
                        mEditor.commit();
                        dialog.dismiss();

                    }
                });
        AlertDialog mAlertDialog = mCustomBuilder.create();
        mAlertDialog.show();
        mCommonMethod.setDialogDividerColor(mAlertDialog);
    }

    /**
     * Reads every row of nine tables with SELECT *. It turns each row list into a JSON array with
     * Gson, joins the arrays into one JSON object, and hands it to writeBackupToFile. It runs on
     * the background thread of BackProcessBackup.
     */
    public void getBackUp() {
        String sql = "SELECT * FROM " + mySQLiteHelper.TABLE_DOCTORS;
        DataHolder mDataHolderDoctorsNew = mySQLiteHelper.read(sql);
        String jsonDoctors = mGson.toJson(mDataHolderDoctorsNew.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORTS;
        DataHolder mDataHolderReportsNew = mySQLiteHelper.read(sql);
        String jsonReports = mGson.toJson(mDataHolderReportsNew.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES;
        DataHolder mDataHolderReportImage = mySQLiteHelper.read(sql);
        String jsonReportImg = mGson.toJson(mDataHolderReportImage.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder mDataHolderAppointmentsNew = mySQLiteHelper.read(sql);
        String jsonAppointment = mGson.toJson(mDataHolderAppointmentsNew.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        DataHolder mDataHolderMedicationsNew = mySQLiteHelper.read(sql);
        String jsonMedication = mGson.toJson(mDataHolderMedicationsNew.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        DataHolder mDataHolderMedicationsAlarm = mySQLiteHelper.read(sql);
        String jsonMedicationReminder = mGson.toJson(mDataHolderMedicationsAlarm.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_USER_PROFILE;
        DataHolder mDataHolderProfile = mySQLiteHelper.read(sql);
        String jsonProfile = mGson.toJson(mDataHolderProfile.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER;
        DataHolder mDataHolderProfileMember = mySQLiteHelper.read(sql);
        String jsonProfileMember = mGson.toJson(mDataHolderProfileMember.getRow());

        sql = "SELECT * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION;
        // The prescription rows are serialized inline while the final string is built, not into a
        // separate variable.
        DataHolder mDataHolderPrescription = mySQLiteHelper.read(sql);

        //  MAKE FINAL JSON From All information.
        String jsonBackUp = "{\"docotors\"" + ":" + jsonDoctors + "," +
                "\"reports\"" + ":" + jsonReports + "," +
                "\"report_images\"" + ":" + jsonReportImg + "," +
                "\"appointments\"" + ":" + jsonAppointment + "," +
                "\"medications\"" + ":" + jsonMedication + "," +
                "\"medications_alarm\"" + ":" + jsonMedicationReminder + "," +
                "\"user_profile\"" + ":" + jsonProfile + "," +
                "\"member\"" + ":" + jsonProfileMember + "," +
                "\"prescription\"" + ":" + mGson.toJson(mDataHolderPrescription.getRow()) + "" +
                "}";
        // Writing and encryption failures do not surface here; they only leave mBackupWritten
        // false.
        writeBackupToFile(jsonBackUp);
    }


    /**
     * Encrypts the whole JSON string and writes it to the .Backup folder inside a folder named
     * after the app on external storage. Success is reported only through mBackupWritten.
     */
    public void writeBackupToFile(String backupJson) {
        // Cleared first so a failure in this run can't leave a true value from an earlier backup.
        mBackupWritten = false;
        try {
            String encryptString = CRAESencrp.encrypt(backupJson);
            File sdCard = Environment.getExternalStorageDirectory();
            String fileDir = sdCard.getAbsolutePath() + "/" + getString(R.string.app_name);
            File dir = new File(fileDir);
            if (!dir.exists()) {
                // mkdirs creates any missing parent folders; its result is not checked, and a
                // folder that can't be made shows up as an exception when the writer opens the
                // file.
                dir.mkdirs();
            }
            String subFileDir = dir.getAbsolutePath() + "/" + ".Backup";
            dir = new File(subFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FileWriter without an append flag truncates the file, so each backup replaces the
            // previous db_backup.txt. BackProcessBackup reads the same fixed path on restore.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dir.getAbsolutePath() + "/" + "db_backup.txt"));
            try {
                bufferedWriter.write(encryptString);

                bufferedWriter.flush();
            } finally {
                // The writer is closed even when write or flush throws; the exception then goes on
                // to the outer catch.
                bufferedWriter.close();
            }
            // Reached only if encryption, folder creation, writing and closing all finished
            // without an exception.
            mBackupWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the backup file, decrypts it, and replaces nine tables with its contents. Returns
     * false if reading fails or if any later step throws. Tables already replaced before such an
     * exception keep their new contents.
     */
    public boolean restoreBackUp(File file) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            try {
                // A newline is added after every line, including the last, so the text given to
                // decrypt ends with '\n' even if the file does not.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            // A read failure returns before any table is touched, so the database stays as it was.
            return false;
        }
        String jsonBackUpString = "";
        try {

            jsonBackUpString = CRAESencrp.decrypt(text.toString());

            // Decryption and parsing errors land in the catch below and return false before any
            // table is deleted.
            JSONObject jsonObject = new JSONObject(jsonBackUpString);
            // The order matters. The six tables without reminders are restored first.
            // cancelAllReminders then runs while the appointment, medication alarm and medication
            // tables still hold their pre-restore rows, so the reminders it cancels are the old
            // ones. Only after that are those three tables replaced.
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_DOCTORS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORTS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORT_IMAGES);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_USER_PROFILE);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_FAMILY_MEMBER);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_PRESCRIPTION);
            cancelAllReminders();
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_APPOINTMENTS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
            // Reschedule the reminders for the restored data.
            Intent mIntent = new Intent(mActivity, RefreshReminders.class);
            // The service starts only when every table step above finished without throwing.
            mActivity.startService(mIntent);

            return true;
        } catch (Exception e) {
            // Any failure from decryption onward returns false, which makes BackProcessBackup
            // report a failed restore.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empties one table, then inserts one row for each object found under the key equal to
     * tableName. Every column value is stored as its string form: a JSON number 5 becomes "5".
     */
    public void restoreAllData(JSONObject jsonObject, String tableName) {
        String sql = "DELETE FROM " + tableName;
        // The delete runs before the key is looked up, so a backup without this table's key leaves
        // the table empty rather than unchanged.
        mySQLiteHelper.read(sql);
        JSONObject childJSONObject = null;
        JSONArray jsonArrayList = null;

        try {
            // getJSONArray throws JSONException when the key is missing or not an array; the catch
            // below then ends this table's restore.
            jsonArrayList = jsonObject.getJSONArray(tableName);
            ContentValues values;
            for (int i = 0; i < jsonArrayList.length(); i++) {
                childJSONObject = (JSONObject) jsonArrayList.get(i);
                Iterator<String> stringIterator = childJSONObject.keys();
                values = new ContentValues();
                while (stringIterator.hasNext()) {
                    String key = stringIterator.next();
                    try {
                        // A value that can't be read as a string is skipped for that column only,
                        // and the rest of the row is still inserted.
                        values.put(key, childJSONObject.getString(key));

                        // A member id column means the backup comes from the newer database version.
                        if (key.equalsIgnoreCase("memberid")) {
                            // Once any row in any table has this column, the flag stays false for
                            // the rest of the restore, and onPostExecute records the primary
                            // member instead of creating one.
                            isOldDBVersion = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each row is written with insertOrUpdate using exactly the columns present in
                // that JSON object.
                mySQLiteHelper.insertOrUpdate(tableName, values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending alarm intents for every appointment and medication alarm row, then
     * removes the reminder notification of every medication row. restoreBackUp calls it before
     * those tables are replaced.
     */
    public void cancelAllReminders() {
        // rowid is selected together with every column, and each row's id column is then read by
        // name.
        String selectString = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder mDataHolderAppointments = mySQLiteHelper.read(selectString);
        Intent mIntent;
        for (int i = 0; i < mDataHolderAppointments.getRow().size(); i++) {
            String strRowId = mDataHolderAppointments.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            mIntent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
            // The request code is the row's id parsed as an int. A non-numeric id throws
            // NumberFormatException, which ends the restore as a failure in restoreBackUp. With
            // flags 0, getBroadcast returns a PendingIntent for this receiver and request code,
            // and cancel() voids it.
            PendingIntent mPendingIntentAppointment = PendingIntent.getBroadcast(mActivity, Integer.parseInt(strRowId), mIntent, 0);
            mPendingIntentAppointment.cancel();
        }

        selectString = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        DataHolder mDataHolderMedicationAlarm = mySQLiteHelper.read(selectString);
        for (int i = 0; i < mDataHolderMedicationAlarm.getRow().size(); i++) {
            // Medication alarms use the same scheme, with the alarm id as the request code and
            // MedicineAlarmBroadcastReceiver as the target.
            String strRowId = mDataHolderMedicationAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
            mIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            PendingIntent mPendingIntentMedication = PendingIntent.getBroadcast(mActivity, Integer.parseInt(strRowId), mIntent, 0);
            mPendingIntentMedication.cancel();
        }

        selectString = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        DataHolder mDataHolderMedication = mySQLiteHelper.read(selectString);
        for (int i = 0; i < mDataHolderMedication.getRow().size(); i++) {
            // Medication notifications are removed by medicine id through the shared helper rather
            // than by a PendingIntent here.
            mCommonMethod.deleteReminderNotification(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
        }

    }

    /**
     * Runs after a restore of rows without a member id. If the member table is empty, it shows a
     * full-screen dialog that asks for a first and last name. Saving creates a primary member and
     * a user profile, then assigns every doctor, report, appointment and medication row to the new
     * member.
     */
    private void setPrimaryAccount() {
        DataHolder mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
        // When members already exist, only the soft input mode is restored and no dialog is shown.
        if (mDataHolderMembers.getRow().size() == 0) {
            // Pan mode is set while the name dialog is up; both exits of this method set it back
            // to resize.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mDialogPrimaryMember = new Dialog(mActivity, R.style.PauseDialog);
            mDialogPrimaryMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogPrimaryMember.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialogPrimaryMember.setContentView(R.layout.dialog_primary_account);
            // The dialog can't be cancelled, so the only way out is Save with both names valid.
            mDialogPrimaryMember.setCancelable(false);
            mDialogPrimaryMember.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialogPrimaryMember.show();

            final MaterialEditText materialEdittextFName = (MaterialEditText) mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_f_name);
            final MaterialEditText materialEdittextLName = (MaterialEditText) mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_l_name);
            TextView mTextViewSave = (TextView) mDialogPrimaryMember.findViewById(R.id.d_family_member_button_save);

            mTextViewSave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strFName = materialEdittextFName.getText().toString().trim();
                    String strLName = materialEdittextLName.getText().toString().trim();

                    // Both fields must pass validation; if either fails, nothing is written and
                    // the dialog stays open.
                    if (mActivity.getAppAlertDialog().validateEditTextField(materialEdittextFName, getString(R.string.validation_please_enter_first_name)) && mActivity.getAppAlertDialog().validateEditTextField(materialEdittextLName, getString(R.string.validation_please_enter_last_name))) {
                        String strStoreDOB = "";
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put(mySQLiteHelper.KEY_FIRST_NAME, strFName);
                        mContentValues.put(mySQLiteHelper.KEY_LAST_NAME, strLName);
                        mContentValues.put(mySQLiteHelper.KEY_GENDER, getString(R.string.lbl_male));
                        mContentValues.put(mySQLiteHelper.KEY_DOB, strStoreDOB);
                        mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
                        mContentValues.put(mySQLiteHelper.KEY_CONTACT, "");
                        mContentValues.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                        mContentValues.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                        mContentValues.put(mySQLiteHelper.KEY_ADDRESS, "0");
                        mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                        // The new member is marked primary and not yet synced; the remaining
                        // personal fields start empty, except the address, which is "0".
                        mContentValues.put(mySQLiteHelper.KEY_IS_PRIMARY, "TRUE");
                        mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                        long memberId = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, mContentValues);
                        // The row id returned by the insert becomes the member id written into
                        // every data row below.
                        mStringMemberId = String.valueOf(memberId);

                        // Create the user profile for the new primary member.
                        mContentValues = new ContentValues();
                        mContentValues.put(mySQLiteHelper.KEY_USER_ID, "");
                        mContentValues.put(mySQLiteHelper.KEY_USER_NAME, strFName + " " + strLName);
                        mContentValues.put(mySQLiteHelper.KEY_EAMIL, "");
                        mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
                        mContentValues.put(mySQLiteHelper.KEY_CONTACT, "");
                        mContentValues.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                        mContentValues.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                        mContentValues.put(mySQLiteHelper.KEY_ADDRESS, "");
                        mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

                        // The profile row id is saved as the user id in preferences, and the side
                        // menu is refreshed so it reflects the new member.
                        Long id = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_USER_PROFILE, mContentValues);
                        mEditor.putString(getString(R.string.sp_user_id), String.valueOf(id));
                        mEditor.commit();
                        mActivity.refershSideMenu();

                        DataHolder mDataHolderDoctors = mySQLiteHelper.getDoctorsList();
                        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
                            String id_doctor = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID);
                            // Each doctor row, found by its row id, is assigned to the new member.
                            mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_DOCTORS, id_doctor, mStringMemberId);
                        }

                        DataHolder mDataHolderReports = mySQLiteHelper.getReportsList();
                        for (int i = 0; i < mDataHolderReports.getRow().size(); i++) {
                            String id_doctor = mDataHolderReports.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID);
                            mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_REPORTS, id_doctor, mStringMemberId);

                            // After each report is reassigned, the images returned for it with
                            // "FALSE" are updated against the reports table.
                            DataHolder mDataHolderReportImages = mySQLiteHelper.getUpdateImageStatusImages(id_doctor, "FALSE");
                            for (int i1 = 0; i1 < mDataHolderReportImages.getRow().size(); i1++) {
                                String rowId = mDataHolderReportImages.getRow().get(i1).get(mySQLiteHelper.KEY_ROW_ID);
                                mySQLiteHelper.updateImageStatus(rowId, mySQLiteHelper.TABLE_REPORTS);
                            }
                        }

                        DataHolder mDataHolderAppointments = mySQLiteHelper.getAppointmentList();
                        for (int i = 0; i < mDataHolderAppointments.getRow().size(); i++) {
                            String id_doctor = mDataHolderAppointments.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID);
                            mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_APPOINTMENTS, id_doctor, mStringMemberId);
                        }

                        DataHolder mDataHolderMedications = mySQLiteHelper.getAllMedicationList();
                        for (int i = 0; i < mDataHolderMedications.getRow().size(); i++) {
                            String id_doctor = mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID);
                            mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_MEDICATIONS, id_doctor, mStringMemberId);

                            // Medications follow the same pattern as reports, but the image lookup
                            // passes "TRUE" and the update targets the medications table.
                            DataHolder mDataHolderReportImages = mySQLiteHelper.getUpdateImageStatusImages(id_doctor, "TRUE");
                            for (int i1 = 0; i1 < mDataHolderReportImages.getRow().size(); i1++) {
                                String rowId = mDataHolderReportImages.getRow().get(i1).get(mySQLiteHelper.KEY_ROW_ID);
                                mySQLiteHelper.updateImageStatus(rowId, mySQLiteHelper.TABLE_MEDICATIONS);
                            }
                        }
                        // Resize mode is restored before the dialog is cancelled, undoing the pan
                        // mode set when it opened.
                        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mDialogPrimaryMember.cancel();
                    }

                }
            });
        } else {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Checks premium status on each resume, so a premium flag set while another screen was in
     * front hides the row on return. Nothing here makes the row visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //  Here set the linear layout visibility.
        if (mActivity.getMyApplication().getPremiumUser()) {
            mLinearLayoutFreeAds.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a local backup or restore off the main thread. The method string passed to execute
     * picks the work. The outcome is passed to onPostExecute through fragment fields, not through
     * the result value, which is always null.
     */
    public class BackProcessBackup extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // An indeterminate progress dialog with no title, shown on the main thread before the
            // work starts.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strMethods) {
            // Saved in a field because onPostExecute reads it again to choose which message to
            // show.
            mCurrentMethod = strMethods[0];
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                // Both flags are reset so that neither a failed nor an old-format result from an
                // earlier restore leaks into this one.
                mRestoreSucceeded = false;
                isOldDBVersion = true;
                try {
                    // The failure message is set first, so an exception later in this block still
                    // leaves a failure message in place.
                    mStringRestoreMessage = getString(R.string.alt_msg_fail_restore_data);
                    // Same fixed file that writeBackupToFile creates: the .Backup folder inside
                    // the app-named folder on external storage.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/db_backup.txt";
                    File mFile = new File(path);
                    // A missing file skips restoreBackUp entirely, and the database stays
                    // unchanged.
                    if (mFile.exists() && restoreBackUp(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/db_backup.txt"))) {
                        // After a successful restore, a Backup.zip in the app folder is deleted
                        // through the helper.
                        mCommonMethod.deleteRecursive(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + "Backup" + ".zip"));
                        mStringRestoreMessage = getString(R.string.alt_msg_restore_data_successfull);
                        mRestoreSucceeded = true;

                    } else {
                        mStringRestoreMessage = getString(R.string.alt_msg_fail_restore_data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup)) {
                // A backup reports its result only through mBackupWritten, set inside
                // writeBackupToFile.
                getBackUp();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and first closes the progress dialog opened in onPreExecute.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                // A restore ends one of three ways. On failure, an error toast is shown. On
                // success with rows from the older format, setPrimaryAccount may ask for a primary
                // member. On success otherwise, the primary member's id is stored in preferences.
                if (!mRestoreSucceeded) {
                    Toasty.error(mActivity, mStringRestoreMessage, Toast.LENGTH_SHORT, true).show();
                } else if (isOldDBVersion) {
                    setPrimaryAccount();
                    Toasty.success(mActivity, mStringRestoreMessage, Toast.LENGTH_SHORT, true).show();
                } else {
                    // The member list is reloaded from the restored table. Each row whose primary
                    // flag is "TRUE" writes its row id through the activity's editor, so with
                    // several such rows the last one wins.
                    mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
                    for (int i = 0; i < mDataHolderMembers.getRow().size(); i++) {
                        if (mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_IS_PRIMARY).equalsIgnoreCase("TRUE")) {
                            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID));
                            mActivity.mEditor.commit();
                        }
                    }
                    Toasty.success(mActivity, mStringRestoreMessage, Toast.LENGTH_SHORT, true).show();
                }
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup) && mBackupWritten) {
                Toasty.success(mActivity, getString(R.string.alt_msg_backup_data_successfull), Toast.LENGTH_SHORT, true).show();
            }
            // The side menu is refreshed after either kind of task, whatever the outcome.
            mActivity.refershSideMenu();
            super.onPostExecute(result);
        }
    }


}
