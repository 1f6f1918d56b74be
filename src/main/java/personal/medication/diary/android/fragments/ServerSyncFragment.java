/*
 * Drives the server sync screen: it signs a user in, registers one or requests a password reset,
 * then uploads local rows not yet marked as synced, replaces the local tables with the server's
 * copy and moves pictures both ways. onCreateView loads data, wires the views and calls getBackUp,
 * which turns every row whose sync flag is FALSE into per-table JSON text and gathers picture
 * paths. Each button starts a BackProcessSyck with a method name, and its result handler reads the
 * matching parser. After a successful data sync it starts BackProcessInsertData to rebuild the
 * tables and a second BackProcessSyck for images; the tasks share payload strings, parsers,
 * mCurrentMethod and isRestored through fields.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.LoginParser;
import personal.medication.diary.android.parsers.SyncDataParser;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;

/**
 * Switches between two panels: the login, signup and forgot-password cards while no sync user id
 * is stored, and the backup/restore panel once a login or register result has stored one. One
 * instance listens to every clickable view and tells them apart by reference in onClick.
 */
@SuppressLint("InflateParams")
public class ServerSyncFragment extends Fragment implements OnClickListener {

    /**
     * Kept so onClick can hand it to HideKeyboard on every tap.
     */
    public View rootView;

    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;

    public DataHolder mDataHolderMedications;
    public DataHolder mDataHolderReports;
    public DataHolder mDataHolderVaccine;
    /**
     * Snapshot of the local doctors, read once in onCreateView; having rows is one of the
     * conditions for asking before a sync discards the local data.
     */
    public DataHolder mDataHolderDoctors;
    public DataHolder mDataHolderAppointments;
    public DataHolder mDataHolderMembers;

    /**
     * Filled from the login card on each login tap; the forgot-password request also sends this
     * email.
     */
    private String mStringLoginEmail = "";
    private String mStringLoginPassword = "";

    /**
     * Registration input, trimmed on each signup tap and then sent by the Register call.
     */
    private String mStringFullName = "";
    private String mStringMobile = "";
    private String mStringEmail = "";
    private String mStringNewPsd = "";
    private String mStringConfirmPsd = "";
    /**
     * Method name of the most recent BackProcessSyck, written in doInBackground and read in
     * onPostExecute. It is one field shared by every instance, so a result handler dispatches on
     * the value written by the latest background run.
     */
    private String mCurrentMethod = "";

    /**
     * Task parameters naming which server call BackProcessSyck makes; both the background step and
     * the result handler compare them with equalsIgnoreCase.
     */
    private String mMethodSynck = "Synck";
    private String mMethodSynckImages = "SynckImages";
    private String mMethodLogin = "Login";
    private String mMethodRegister = "Register";
    private String mMethodForgotPassword = "ForgotPassword";
    /**
     * Per-table upload payloads holding JSON array text. They are empty strings until getBackUp
     * fills them with the unsynced rows, and they become [] after clearDataBackup, so a sync that
     * follows the replace prompt uploads no rows.
     */
    private String mStringTABLE_CREATE_MEMBER_PROFILE = "";
    private String mStringTABLE_CREATE_DOCTORES = "";
    private String mStringTABLE_MEDICATIONS = "";
    private String mStringTABLE_REPORTS = "";
    private String mStringTABLE_APPOINTMENTS = "";
    private String mStringTABLE_CREATE_MEDICATION_ALARM = "";
    private String mStringTABLE_CREATE_SPECIALIZATION = "";
    private String mStringTABLE_CREATE_PRESCRIPTION = "";
    private String mStringTABLE_CREATE_REPORT_IMAGES = "";
    private String mStringTABLE_CREATE_VACCINE = "";

    /**
     * Shared by every BackProcessSyck: each onPreExecute stores a new dialog here and each
     * onPostExecute dismisses whatever the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    private LoginParser mRegisterParser;
    private LoginParser mLoginParser;
    private MySQLiteHelper mySQLiteHelper;
    private LinearLayout mLinearLayoutAuthentication;
    private LinearLayout mLinearLayoutBackupRestor;
    private TextView mTextViewLogin, mTextViewSignup, mTextViewTabLogin,
            mTextViewTabSignup;
    private TextView mTextViewSyckData;
    /**
     * Holds the most recently started sync task; every action creates a new instance because an
     * AsyncTask can be executed only once.
     */
    private BackProcessSyck mBackProcessBackup;
    private Gson mGson;
    private LoginParser mForgotPasswordParser;
    private TextView mTextViewForgotPassword;
    private CardView mCardViewLogin, mCardViewSignup;
    private MaterialEditText materialEditTextLoginEmail, materialEditTextLoginPassword, materialEditTextMobile, materialEditTextEmail, materialEditTextNewPassword, materialEditTextConfirmPassword,
            materialEditTextFullname;
    private TextView mTextViewAutoSync;
    /**
     * Passed into callSyncDataAPI and replaced by the object it returns; BackProcessInsertData
     * later reads the server's tables from it.
     */
    private SyncDataParser mSyncParser;
    /**
     * Picture paths gathered by getBackUp for the image upload. clearDataBackup does not touch
     * this list, so the paths collected at creation are still uploaded after the replace prompt.
     */
    private ArrayList<String> mStringArrayListImages;
    private SyncDataParser mSyncImageParser;
    /**
     * True while the login card is in forgot-password mode, where the login button sends only the
     * email for a reset. Selecting either tab sets it back to false.
     */
    private boolean isForgotPassword = false;
    /**
     * Result of the last restore; written on BackProcessInsertData's background thread and read on
     * the UI thread when the image result arrives, to decide whether the success toast is shown.
     */
    private boolean isRestored = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_server_sync, container,
                false);

        // The host must be a MyFragmentActivity or this cast throws. The calls below set the
        // shared header for this screen, and the back button simply forwards to onBackPressed.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_sync_with_server);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.INVISIBLE);
        mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mActivity.onBackPressed();

            }
        });

        mCommonMethod = new CommonMethod(mActivity);

        // These database reads run on the UI thread when the view is created; the holders are not
        // refreshed while the screen stays open.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMedications = mySQLiteHelper.getAllMedicationList();
        mDataHolderReports = mySQLiteHelper.getReportsList();
        mDataHolderDoctors = mySQLiteHelper.getDoctorsList();
        mDataHolderAppointments = mySQLiteHelper.getAppointmentList();
        mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
        // One parser object per server call; each is handed to its web method and replaced by the
        // returned object, so the results of different calls are kept in separate fields.
        mGson = new Gson();
        mLoginParser = new LoginParser();
        mRegisterParser = new LoginParser();
        mForgotPasswordParser = new LoginParser();
        mSyncParser = new SyncDataParser();
        mSyncImageParser = new SyncDataParser();
        mStringArrayListImages = new ArrayList<String>();

        // getWidgetRefrence must run before registerOnClick, which dereferences the views it
        // finds. getBackUp runs last so the upload payloads and the image list are ready before
        // the user can start a sync.
        getWidgetRefrence(rootView);
        registerOnClick();
        getBackUp();

        mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_SYNC_FRAGMENT);
        return rootView;
    }

    /**
     * Looks up every view, then picks the visible panel from the stored sync user id and sets the
     * auto-sync switch icon from the stored preference.
     */
    private void getWidgetRefrence(View rootView) {

        mLinearLayoutAuthentication = (LinearLayout) rootView
                .findViewById(R.id.f_server_sync_linear_authentication);
        mLinearLayoutBackupRestor = (LinearLayout) rootView
                .findViewById(R.id.activity_backup_restore_linear_backup_restore);

        mTextViewSyckData = (TextView) rootView
                .findViewById(R.id.activity_backup_restore_linear_synck);

        mTextViewTabLogin = (TextView) rootView
                .findViewById(R.id.f_server_sync_textview_tab_login);
        mTextViewTabSignup = (TextView) rootView
                .findViewById(R.id.f_server_sync_textview_tab_signup);

        mTextViewForgotPassword = (TextView) rootView
                .findViewById(R.id.f_server_sync_textview_forgot_password);
        mCardViewLogin = (CardView) rootView
                .findViewById(R.id.f_server_sync_scrollview_login);
        mCardViewSignup = (CardView) rootView
                .findViewById(R.id.f_server_sync_scrollview_register);

        materialEditTextLoginEmail = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_user_email);
        materialEditTextLoginPassword = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_password);

        materialEditTextFullname = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_fullname);
        materialEditTextMobile = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_mobile);
        materialEditTextEmail = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_email);
        materialEditTextNewPassword = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_new_password);
        materialEditTextConfirmPassword = (MaterialEditText) rootView
                .findViewById(R.id.f_server_sync_edittext_confirm_password);

        mTextViewLogin = (TextView) rootView
                .findViewById(R.id.f_server_sync_textview_login);
        mTextViewSignup = (TextView) rootView
                .findViewById(R.id.f_server_sync_textview_register);

        mTextViewAutoSync = (TextView) rootView
                .findViewById(R.id.f_server_sync_textview_auto_sync);

        // A non-empty sync user id means a login or registration already succeeded, so only the
        // backup/restore panel is shown. The auto-sync switch appears in that state only once
        // isSyncFirsTime reports true.
        if (!mActivity.getMyApplication().getSyncUserID().isEmpty()) {
            mLinearLayoutBackupRestor.setVisibility(View.VISIBLE);
            mLinearLayoutAuthentication.setVisibility(View.GONE);
            mCardViewLogin.setVisibility(View.GONE);
            mCardViewSignup.setVisibility(View.GONE);
            mTextViewForgotPassword.setVisibility(View.GONE);
            if (mActivity.getMyApplication().isSyncFirsTime()) {
                mTextViewAutoSync.setVisibility(View.VISIBLE);
            }

        } else {
            mLinearLayoutBackupRestor.setVisibility(View.GONE);
            mLinearLayoutAuthentication.setVisibility(View.VISIBLE);
            mTextViewAutoSync.setVisibility(View.GONE);
            mCardViewLogin.setVisibility(View.VISIBLE);
            mTextViewForgotPassword.setVisibility(View.VISIBLE);
        }

        // The icon mirrors isAutoSyncOn: the on drawable when true, the off drawable otherwise,
        // placed at the end side of the text.
        if (!mActivity.getMyApplication().isAutoSyncOn()) {
            mTextViewAutoSync.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(mActivity,
                            R.drawable.icon_setting_button_off), null);
        } else {
            mTextViewAutoSync.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(mActivity,
                            R.drawable.icon_setting_button_on), null);
        }
    }

    private void registerOnClick() {
        mTextViewSyckData.setOnClickListener(this);
        mTextViewTabLogin.setOnClickListener(this);
        mTextViewTabSignup.setOnClickListener(this);

        mTextViewLogin.setOnClickListener(this);
        mTextViewSignup.setOnClickListener(this);
        mTextViewForgotPassword.setOnClickListener(this);
        mTextViewAutoSync.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before any branch runs, so even a tab switch dismisses it.
        mActivity.HideKeyboard(rootView);
        if (view == mTextViewSyckData) {
            // Without the permission the sync tap does nothing further here.
            if (mCommonMethod.checkPermission(mActivity)) {
                // The replace prompt appears only when all three hold: isSyncFirsTime is false,
                // the local doctor snapshot has rows and getDoctorCount is above zero. Example: 2
                // local doctors and a count of 3 ask first; 0 local doctors or a count of 0 start
                // the sync at once with the local payloads.
                if (!mActivity.getMyApplication().isSyncFirsTime()) {
                    if (mDataHolderDoctors.getRow().size() > 0) {

                        if (mActivity.getMyApplication().getDoctorCount() > 0) {
                            mActivity
                                    .getAppAlertDialog()
                                    .showDeleteAlert(
                                            getString(R.string.alt_msg_sync_data_replace_with_local_data), new InterfaceDialogClickListener() {

                                                @Override
                                                public void onClick() {

                                                    // Confirming empties every payload before the task
                                                    // starts, so the server receives no local rows and,
                                                    // on success, the restore that follows deletes each
                                                    // local table and refills it with the server's rows.
                                                    clearDataBackup();
                                                    mBackProcessBackup = new BackProcessSyck();
                                                    mBackProcessBackup
                                                            .execute(new String[]{
                                                                    mMethodSynck
                                                            });
                                                }
                                            });
                        } else {
                            mBackProcessBackup = new BackProcessSyck();
                            mBackProcessBackup
                                    .execute(new String[]{
                                            mMethodSynck
                                    });
                        }
                    } else {
                        mBackProcessBackup = new BackProcessSyck();
                        mBackProcessBackup.execute(new String[]{
                                mMethodSynck
                        });
                    }

                } else {
                    mBackProcessBackup = new BackProcessSyck();
                    mBackProcessBackup.execute(new String[]{
                            mMethodSynck
                    });
                }
            }
        } else if (view == mTextViewTabLogin) {
            // Selects the login tab: restyles both tab labels, shows the login card and hides the
            // signup card and the backup panel. It also leaves forgot-password mode by showing the
            // password field again and restoring the login label.
            mTextViewTabLogin
                    .setBackgroundResource(R.drawable.app_tab_button_selector);
            mTextViewTabLogin.setTextColor(ContextCompat.getColor(mActivity,
                    R.color.white));
            mTextViewTabSignup.setTextColor(ContextCompat.getColor(mActivity,
                    R.color.tab_hover));
            mTextViewTabSignup.setBackground(null);
            mCardViewLogin.setVisibility(View.VISIBLE);
            mCardViewSignup.setVisibility(View.GONE);
            mLinearLayoutBackupRestor.setVisibility(View.GONE);
            mTextViewForgotPassword.setVisibility(View.VISIBLE);
            isForgotPassword = false;
            materialEditTextLoginPassword.setVisibility(View.VISIBLE);
            mTextViewLogin.setText(getString(R.string.lbl_login));
            mTextViewForgotPassword.setVisibility(View.VISIBLE);

        } else if (view == mTextViewTabSignup) {
            // Selects the signup tab; the forgot-password link is hidden because it belongs to the
            // login card, and forgot-password mode is cleared.
            mTextViewTabLogin.setBackground(null);
            mTextViewTabSignup
                    .setBackgroundResource(R.drawable.app_tab_button_selector);
            mTextViewTabLogin.setTextColor(ContextCompat.getColor(mActivity,
                    R.color.tab_hover));
            mTextViewTabSignup.setTextColor(ContextCompat.getColor(mActivity,
                    R.color.white));
            mCardViewLogin.setVisibility(View.GONE);
            mCardViewSignup.setVisibility(View.VISIBLE);
            mLinearLayoutBackupRestor.setVisibility(View.GONE);
            mTextViewForgotPassword.setVisibility(View.GONE);
            isForgotPassword = false;
        } else if (view == mTextViewLogin) {
            // Both fields are read even in forgot-password mode, where only the email is sent.
            mStringLoginEmail = materialEditTextLoginEmail.getText().toString().trim();
            mStringLoginPassword = materialEditTextLoginPassword.getText()
                    .toString().trim();
            // In forgot-password mode only the email must be valid; otherwise the email must be
            // valid and the password non-blank, and the && skips the password check once the email
            // fails.
            if (isForgotPassword) {
                if (mActivity.getAppAlertDialog().checkValidEmailId(
                        mStringLoginEmail, materialEditTextLoginEmail)) {
                    mBackProcessBackup = new BackProcessSyck();
                    mBackProcessBackup.execute(new String[]{
                            mMethodForgotPassword
                    });
                }
            } else if (mActivity.getAppAlertDialog().checkValidEmailId(
                    mStringLoginEmail, materialEditTextLoginEmail)
                    && mActivity.getAppAlertDialog().validateBlankField(
                    materialEditTextLoginPassword,
                    getString(R.string.validation_passcode))) {
                mBackProcessBackup = new BackProcessSyck();
                mBackProcessBackup.execute(new String[]{
                        mMethodLogin
                });
            }
        } else if (view == mTextViewSignup) {
            mStringFullName = materialEditTextFullname.getText().toString().trim();
            mStringMobile = materialEditTextMobile.getText().toString().trim();
            mStringEmail = materialEditTextEmail.getText().toString().trim();
            mStringNewPsd = materialEditTextNewPassword.getText()
                    .toString().trim();
            mStringConfirmPsd = materialEditTextConfirmPassword.getText()
                    .toString().trim();
            // Validation runs in field order, full name, mobile, email, new password, confirm
            // password, and the && stops at the first failure. Only when all pass are the two
            // passwords compared; a mismatch sets the error on the confirm field and focuses it
            // instead of calling the server.
            if (mActivity.getAppAlertDialog().validateBlankField(
                    materialEditTextFullname,
                    getString(R.string.validation_full_name))
                    && mActivity.getAppAlertDialog().validateBlankField(
                    materialEditTextMobile,
                    getString(R.string.validation_enter_mobile))
                    && mActivity.getAppAlertDialog().checkValidEmailId(
                    mStringEmail, materialEditTextEmail)
                    && mActivity.getAppAlertDialog().validateBlankField(
                    materialEditTextNewPassword,
                    getString(R.string.validation_new_password))
                    && mActivity.getAppAlertDialog().validateBlankField(
                    materialEditTextConfirmPassword,
                    getString(R.string.validation_confirm_password))) {
                if (mStringNewPsd.equals(mStringConfirmPsd)) {
                    mBackProcessBackup = new BackProcessSyck();
                    mBackProcessBackup.execute(new String[]{
                            mMethodRegister
                    });
                } else {
                    materialEditTextConfirmPassword.setError(getString(R.string.validation_verify_password_not_matched));
                    materialEditTextConfirmPassword.requestFocus();
                }

            }
        } else if (view == mTextViewAutoSync) {
            // Flips the stored auto-sync flag and the icon together, choosing the branch from the
            // current isAutoSyncOn value.
            if (!mActivity.getMyApplication().isAutoSyncOn()) {
                mTextViewAutoSync
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(mActivity,
                                        R.drawable.icon_setting_button_on),
                                null);
                // Written through the activity's shared editor and committed at once, before any
                // other screen reads it.
                mActivity.mEditor.putBoolean(
                        getString(R.string.sp_is_auto_sync_on), true);
                mActivity.mEditor.commit();
            } else {
                mTextViewAutoSync
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(mActivity,
                                        R.drawable.icon_setting_button_off),
                                null);
                mActivity.mEditor.putBoolean(
                        getString(R.string.sp_is_auto_sync_on), false);
                mActivity.mEditor.commit();
            }
        } else if (view == mTextViewForgotPassword) {
            // Turns the login card into a reset form: the password field is hidden, the login
            // button is relabelled as submit and the link hides itself until a tab is chosen
            // again.
            isForgotPassword = true;
            materialEditTextLoginPassword.setVisibility(View.GONE);
            mTextViewLogin.setText(getString(R.string.lbl_submit_small));
            mTextViewForgotPassword.setVisibility(View.GONE);
        }

    }

    /**
     * Sets every upload payload to an empty JSON array. Only these strings change; the database
     * and the image list stay as they were.
     */
    public void clearDataBackup() {
        mStringTABLE_CREATE_MEMBER_PROFILE = "[]";
        mStringTABLE_CREATE_DOCTORES = "[]";
        mStringTABLE_MEDICATIONS = "[]";
        mStringTABLE_REPORTS = "[]";
        mStringTABLE_APPOINTMENTS = "[]";
        mStringTABLE_CREATE_PRESCRIPTION = "[]";
        mStringTABLE_CREATE_MEDICATION_ALARM = "[]";
        mStringTABLE_CREATE_SPECIALIZATION = "[]";
        mStringTABLE_CREATE_REPORT_IMAGES = "[]";
        mStringTABLE_CREATE_VACCINE = "[]";
    }


    /**
     * Builds the upload payloads from the database. First updateLocaliId handles each table's
     * unsynced rows whose local id is empty, then the rows with sync flag FALSE are read again
     * with rowid and all columns and serialized with Gson, one JSON array per table. The reads
     * come after the updates so the JSON holds the rows as those updates left them.
     */
    public void getBackUp() {

        updateLocaliId(mySQLiteHelper.TABLE_FAMILY_MEMBER,
                mySQLiteHelper.KEY_MEMBER_ID);

        updateLocaliId(mySQLiteHelper.TABLE_DOCTORS,
                mySQLiteHelper.KEY_DOCTORE_ID);

        updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS,
                mySQLiteHelper.KEY_MEDICINE_ID);

        updateLocaliId(mySQLiteHelper.TABLE_REPORTS,
                mySQLiteHelper.KEY_REPORT_ID);

        updateLocaliId(mySQLiteHelper.TABLE_APPOINTMENTS,
                mySQLiteHelper.KEY_APPOINTMENT_ID);

        updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS_ALARM,
                mySQLiteHelper.KEY_ALARM_ID);

        updateLocaliId(mySQLiteHelper.TABLE_SPECIALIZATIONS,
                mySQLiteHelper.KEY_SP_ID);

        updateLocaliId(mySQLiteHelper.TABLE_PRESCRIPTION,
                mySQLiteHelper.KEY_PRESCRIPTION_ID);

        updateLocaliId(mySQLiteHelper.TABLE_REPORT_IMAGES,
                mySQLiteHelper.KEY_IMAGE_ID);

        updateLocaliId(mySQLiteHelper.TABLE_VACCINE,
                mySQLiteHelper.KEY_VACCINE_ID);

        // Only rows whose sync flag is the text FALSE are selected; Gson writes an empty row list
        // as [], so a table with nothing pending still yields a valid JSON array.
        String query = "SELECT rowid, * FROM "
                + mySQLiteHelper.TABLE_FAMILY_MEMBER + " WHERE "
                + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        // The holders themselves are kept, not only their JSON, because the member, doctor and
        // report image holders are scanned for picture paths below.
        DataHolder dataHolder = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_MEMBER_PROFILE = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_DOCTORS
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder1 = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_DOCTORES = mGson.toJson(dataHolder1.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder2 = mySQLiteHelper.read(query);
        mStringTABLE_MEDICATIONS = mGson.toJson(dataHolder2.getRow());


        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORTS
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder3 = mySQLiteHelper.read(query);
        mStringTABLE_REPORTS = mGson.toJson(dataHolder3.getRow());


        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder4 = mySQLiteHelper.read(query);
        mStringTABLE_APPOINTMENTS = mGson.toJson(dataHolder4.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder5 = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_MEDICATION_ALARM = mGson.toJson(dataHolder5.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_SPECIALIZATIONS
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder6 = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_SPECIALIZATION = mGson.toJson(dataHolder6.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder7 = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_PRESCRIPTION = mGson.toJson(dataHolder7.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder8 = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_REPORT_IMAGES = mGson.toJson(dataHolder8.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_VACCINE
                + " WHERE " + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder9 = mySQLiteHelper.read(query);
        mStringTABLE_CREATE_VACCINE = mGson.toJson(dataHolder9.getRow());

        // Only these three holders are scanned: members, doctors and report images. Their queries
        // already selected unsynced rows, so the non-empty picture paths among them are queued for
        // upload.
        addImagesForUpload(dataHolder);
        addImagesForUpload(dataHolder1);
        addImagesForUpload(dataHolder8);

        String result = "{\"docotors\":" + mStringTABLE_CREATE_DOCTORES
                + ",\"reports\":" + mStringTABLE_REPORTS + ",\"report_images\":"
                + mStringTABLE_CREATE_REPORT_IMAGES + ",\"appointments\":"
                + mStringTABLE_APPOINTMENTS + ",\"medications\":"
                + mStringTABLE_MEDICATIONS + ",\"medications_alarm\":"
                + mStringTABLE_CREATE_MEDICATION_ALARM + ",\"user_profile\":"
                + mStringTABLE_CREATE_SPECIALIZATION + ",\"member\":"
                + mStringTABLE_CREATE_MEMBER_PROFILE + ",\"prescription\":"
                + mStringTABLE_CREATE_PRESCRIPTION + "}";
    }

    /**
     * Reads the table's unsynced rows and, for each one whose KEY_LOCAL_ID value is an empty
     * string, calls updateLocalID with the table, the id column name and that row's id. Rows that
     * already carry a local id are left alone.
     */
    private void updateLocaliId(String table, String backupKey) {

        String query = "SELECT rowid, * FROM " + table + " WHERE "
                + mySQLiteHelper.KEY_IS_SYNC + "='FALSE'";

        DataHolder dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            if (dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_LOCAL_ID)
                    .equalsIgnoreCase("")) {
                mySQLiteHelper.updateLocalID(table, backupKey, dataHolder.getRow().get(i)
                        .get(backupKey));
            }
        }
    }

    /**
     * Queues the picture path of each row whose sync flag is FALSE or blank, ignoring case, when
     * that path is not empty.
     */
    private void addImagesForUpload(DataHolder dataHolder) {

        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            try {
                if (dataHolder.getRow().get(i)
                        .get(mySQLiteHelper.KEY_IS_SYNC)
                        .equalsIgnoreCase("FALSE")
                        || dataHolder.getRow().get(i)
                        .get(mySQLiteHelper.KEY_IS_SYNC)
                        .equalsIgnoreCase("")) {
                    if (!dataHolder.getRow().get(i)
                            .get(mySQLiteHelper.KEY_PIC_PATH).isEmpty()) {
                        mStringArrayListImages.add(dataHolder.getRow().get(i)
                                .get(mySQLiteHelper.KEY_PIC_PATH));
                    }
                }

            } catch (Exception e) {
                // If reading the flag throws, the catch still adds a non-empty path without
                // checking the flag, so such a row is queued as well.
                e.printStackTrace();
                if (!dataHolder.getRow().get(i)
                        .get(mySQLiteHelper.KEY_PIC_PATH).isEmpty()) {
                    mStringArrayListImages.add(dataHolder.getRow().get(i)
                            .get(mySQLiteHelper.KEY_PIC_PATH));
                }
            }

        }
    }

    /**
     * Rebuilds the local tables from the server JSON in a fixed order and reports whether it got
     * through. Invalid JSON, or any exception escaping restoreAllData or cancelAllReminders,
     * returns false; tables already replaced by then keep their new contents. A JSONException
     * inside restoreAllData is caught there and does not make this return false.
     */
    public boolean restoreBackUp(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            restoreAllData(jsonObject, mySQLiteHelper.TABLE_DOCTORS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_FAMILY_MEMBER);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORTS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_PRESCRIPTION);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_SPECIALIZATIONS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORT_IMAGES);
            // Runs after doctors, members, reports, prescriptions, specializations and report
            // images are replaced, but before medications, appointments, medication alarms and
            // vaccines are. The ids it reads for those four tables are therefore still the local
            // ones. A non-numeric id makes Integer.parseInt throw, which lands in the catch below,
            // returns false and leaves the later tables untouched.
            cancelAllReminders();
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_APPOINTMENTS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_VACCINE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Replaces one table: the DELETE is passed to the helper first, then each object in the array
     * found under the table's name becomes one ContentValues row given to insertOrUpdate. Every
     * value is stored as the text getString returns, so a number 12 arrives as "12".
     */
    public void restoreAllData(JSONObject jsonObject, String tableName) {
        mySQLiteHelper.read("DELETE FROM " + tableName);
        try {
            // The table name doubles as the JSON key, so the object must hold an entry named
            // exactly like the table. When it is absent, getJSONArray throws, the catch below
            // handles it and the table stays as the DELETE left it.
            JSONArray array = jsonObject.getJSONArray(tableName);
            JSONObject contact;
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object; anything else fails this cast with a
                // ClassCastException, which the JSONException catch does not take, so it reaches
                // restoreBackUp and makes the restore return false.
                contact = (JSONObject) array.get(i);
                Iterator<String> iterator = contact.keys();
                String key;
                String value;
                ContentValues contentValues = new ContentValues();
                while (iterator.hasNext()) {

                    key = iterator.next();
                    try {
                        // If getString throws for a key, that key is left out and the rest of the
                        // row is still inserted.
                        value = contact.getString(key);
                        contentValues.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                mySQLiteHelper.insertOrUpdate(tableName, contentValues);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the scheduled broadcasts for appointments, medication alarms, medicine refills and
     * vaccines. For each row it rebuilds a PendingIntent for the matching receiver with the row's
     * id as request code; Android hands back the scheduled one only if it was made with an equal
     * Intent and the same code, and cancel then invalidates it. If none exists, flag 0 makes
     * getBroadcast create one, which cancel drops at once.
     */
    public void cancelAllReminders() {

        DataHolder dataHolder = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_APPOINTMENTS);

        for (int i = 0; i < dataHolder.getRow().size(); i++) {

            String id = dataHolder.getRow().get(i)
                    .get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            Intent myIntent = new Intent(mActivity,
                    AppointmentAlarmBroadcastReceiver.class);

            // Example: an appointment id of "7" gives request code 7, the same code a medication
            // alarm with id 7 would use; the two do not clash because their Intents name different
            // receiver classes.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id),
                    myIntent, 0);
            pendingIntent.cancel();
        }

        DataHolder dataHolder2 = mySQLiteHelper
                .read("SELECT rowid,* FROM "
                        + mySQLiteHelper.TABLE_MEDICATIONS_ALARM);

        for (int i = 0; i < dataHolder2.getRow().size(); i++) {

            String id = dataHolder2.getRow().get(i)
                    .get(mySQLiteHelper.KEY_ALARM_ID);
            Intent myIntent = new Intent(mActivity,
                    MedicineAlarmBroadcastReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id),
                    myIntent, 0);
            pendingIntent.cancel();
        }

        DataHolder dataHolder3 = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_MEDICATIONS);

        for (int i = 0; i < dataHolder3.getRow().size(); i++) {

            String id = dataHolder3.getRow().get(i)
                    .get(mySQLiteHelper.KEY_MEDICINE_ID);
            Intent myIntent = new Intent(mActivity,
                    RefillAlarmBroadcastReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id),
                    myIntent, 0);
            pendingIntent.cancel();
        }

        DataHolder dataHolder4 = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_VACCINE);

        for (int i = 0; i < dataHolder4.getRow().size(); i++) {

            String id = dataHolder4.getRow().get(i)
                    .get(mySQLiteHelper.KEY_VACCINE_ID);
            Intent myIntent = new Intent(mActivity,
                    VaccineAlarmBroadcastReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id),
                    myIntent, 0);
            pendingIntent.cancel();
        }
    }

    // *************************-Restore Server

    public class BackProcessInsertData extends
            AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Rebuilds the server's tables as one JSON object from the sync parser, then runs
            // restoreBackUp on this background thread and stores its outcome in isRestored. Each
            // key must equal the table name that restoreAllData looks up for that table, or that
            // table is emptied without new rows.
            Gson gson = new Gson();
            String result = "{\"docotors\":" + gson.toJson(mSyncParser.getDoctors())
                    + ",\"member\":" + gson.toJson(mSyncParser.getMember())
                    + ",\"medications\":" + gson.toJson(mSyncParser.getMedications())
                    + ",\"appointments\":" + gson.toJson(mSyncParser.getAppointments())
                    + ",\"medications_alarm\":" + gson.toJson(mSyncParser.getMedications_alarm())
                    + ",\"reports\":" + gson.toJson(mSyncParser.getReports())
                    + ",\"prescription\":" + gson.toJson(mSyncParser.getPrescription())
                    + ",\"specialization_table\":" + gson.toJson(mSyncParser.getSpecialization_table())
                    + ",\"report_images\":" + gson.toJson(mSyncParser.getReport_images())
                    + ",\"vaccine_table\":" + gson.toJson(mSyncParser.getVaccine_table())
                    + "}";

            // Returns null; onPostExecute and the image result handler read isRestored instead.
            isRestored = restoreBackUp(result);
            return null;
        }

        /**
         * Runs on the UI thread after the restore: starts RefreshReminders and records the primary
         * member. Any exception is printed and the remaining steps are skipped. A failed restore
         * only shows the failure message.
         */
        protected void onPostExecute(String result) {

            try {
                if (!isRestored) {
                    Toasty.error(mActivity, getString(R.string.alt_msg_fail_restore_data), Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(mActivity, RefreshReminders.class);
                    mActivity.startService(in);

                    setPrimaryAccount();
                    mTextViewAutoSync.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Stores the member flagged primary as both the primary member id and the user id, clears the
     * all-members flag and sets the first-sync flag. Each primary row commits in turn, so with
     * several the last one read wins; with none, nothing is written and the first-sync flag stays
     * as it was.
     */
    private void setPrimaryAccount() {
        {

            DataHolder dataHolder = mySQLiteHelper
                    .getFamilyMemberList();
            for (int i = 0; i < dataHolder.getRow().size(); i++) {
                // Compared ignoring case, so TRUE and true both mark the primary member.
                if (dataHolder.getRow().get(i)
                        .get(mySQLiteHelper.KEY_IS_PRIMARY)
                        .equalsIgnoreCase("TRUE")) {

                    mActivity.mEditor
                            .putString(getString(R.string.sp_primary_member_id),
                                    dataHolder.getRow().get(i)
                                            .get(mySQLiteHelper.KEY_MEMBER_ID));

                    mActivity.mEditor
                            .putString(getString(R.string.sp_user_id),
                                    dataHolder.getRow().get(i)
                                            .get(mySQLiteHelper.KEY_MEMBER_ID));

                    mActivity.mEditor
                            .putBoolean(
                                    getString(R.string.sp_is_set_all_member),
                                    false);

                    mActivity.mEditor
                            .putBoolean(getString(R.string.sp_is_sync_fristtime),
                                    true);

                    mActivity.mEditor.commit();
                }
            }
        }
    }

    /**
     * Runs one server call named by its single parameter, with a progress dialog shown from
     * onPreExecute until onPostExecute. The background step only stores the parser returned by the
     * web method; every UI change and every follow-up task happens in onPostExecute on the UI
     * thread.
     */
    public class BackProcessSyck extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            // The dialog is indeterminate, and this overload makes it not cancelable, so the
            // screen stays blocked until onPostExecute dismisses it.
            mProgressDialog = ProgressDialog.show(mActivity, "",
                    getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] should be one of the method names; an unknown name makes no call and
            // matches no branch in onPostExecute, though the web method's error flags are still
            // checked there.
            mCurrentMethod = params[0];

            if (mCurrentMethod.equalsIgnoreCase(mMethodSynck)) {
                // Sends the sync user id and the ten payload strings as they stand when the task
                // runs, whether filled by getBackUp or emptied by clearDataBackup.
                mSyncParser = (SyncDataParser) mActivity.getWebMethod().callSyncDataAPI(
                        mActivity.getMyApplication().getSyncUserID(),
                        mStringTABLE_CREATE_MEMBER_PROFILE,
                        mStringTABLE_CREATE_DOCTORES, mStringTABLE_MEDICATIONS,
                        mStringTABLE_REPORTS, mStringTABLE_APPOINTMENTS,
                        mStringTABLE_CREATE_PRESCRIPTION,
                        mStringTABLE_CREATE_MEDICATION_ALARM,
                        mStringTABLE_CREATE_SPECIALIZATION,
                        mStringTABLE_CREATE_REPORT_IMAGES,
                        mStringTABLE_CREATE_VACCINE, mSyncParser);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodSynckImages)) {


                // Upload images

                mSyncImageParser = (SyncDataParser) mActivity.getWebMethod().callSyncImageDataAPI(
                        mActivity.getMyApplication().getSyncUserID(), mStringArrayListImages, mSyncImageParser);


            } else if (mCurrentMethod.equalsIgnoreCase(mMethodLogin)) {
                // Login and forgot-password both send the email typed into the login card.
                mLoginParser = (LoginParser) mActivity.getWebMethod().callSyncLoginUserAPI(
                        mStringLoginEmail, mStringLoginPassword, mLoginParser);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodRegister)) {
                mRegisterParser = (LoginParser) mActivity.getWebMethod()
                        .callSyncRegisterUserAPI(mStringFullName, mStringMobile,
                                mStringEmail, mStringNewPsd, mRegisterParser);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodForgotPassword)) {
                mForgotPasswordParser = (LoginParser) mActivity.getWebMethod()
                        .callSyncForgotPasswordAPI(mStringLoginEmail,
                                mForgotPasswordParser);
            }

            // Always returns null; results travel through the parser fields.
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                // Dismissed inside its own try so a failure closing the dialog does not stop the
                // result handling below.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The web method's network-error and error flags are checked before any parser is
            // read; either one shows a dialog and skips the per-method handling and the side-menu
            // refresh.
            if (mActivity.getWebMethod().isNetError) {
                mActivity
                        .getAppAlertDialog()
                        .showDialog(
                                getString(R.string.validation_no_internet),
                                false);
            } else if (mActivity.getWebMethod().isError) {
                mActivity
                        .getAppAlertDialog()
                        .showDialog(
                                getString(R.string.validation_failed),
                                false);
            } else {
                try {
                    if (mCurrentMethod.equalsIgnoreCase(mMethodSynck)) {
                        // A successful data sync starts two tasks: BackProcessInsertData to
                        // rebuild the tables and a new BackProcessSyck for the image upload. With
                        // execute() both go to AsyncTask's default serial executor on API 11 and
                        // later, so the restore's background work finishes before the image call
                        // begins and isRestored is set when the image result is handled.
                        if (mSyncParser.getWs_status().equalsIgnoreCase("true")) {
                            new BackProcessInsertData().execute("");
                            mBackProcessBackup = new BackProcessSyck();
                            mBackProcessBackup.execute(new String[]{
                                    mMethodSynckImages
                            });
                        } else {
                            Toasty.error(mActivity, mSyncParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod.equalsIgnoreCase(mMethodSynckImages)) {

                        if (mSyncImageParser.getWs_status()
                                .equalsIgnoreCase("true")) {


                            // Each picture in the response is looked up in the profile-picture
                            // folder as folder, slash, image name; a missing one is downloaded
                            // into that folder from its image path, and pictures already on disk
                            // are skipped.
                            if (mSyncImageParser.getData() != null && mSyncImageParser.getData().size() > 0) {

                                for (int i = 0; i < mSyncImageParser.getData().size(); i++) {

                                    File file = new File(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mSyncImageParser.getData().get(i).getImagename());
                                    if (!file.exists()) {
                                        // The downloader is configured and initialised again for
                                        // every missing file, each time with the same folder, a
                                        // task size of 3, 5 retries, debug mode and a connect
                                        // timeout of 25000.
                                        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(mActivity);
                                        builder.configFileDownloadDir(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)));
                                        builder.configDownloadTaskSize(3);
                                        builder.configRetryDownloadTimes(5);
                                        builder.configDebugMode(true);
                                        builder.configConnectTimeout(25000);

                                        // init FileDownloader manually.
                                        FileDownloader.init(builder.build());

                                        // start download
                                        FileDownloader.start(mSyncImageParser.getData().get(i).getImagepath());
                                    }

                                }

                            }
                            // Shown once the downloads have been started, not when they finish,
                            // and only if BackProcessInsertData restored the data.
                            if (isRestored) {
                                Toasty.success(mActivity, getString(R.string.alt_msg_sync_data_successfully), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toasty.error(mActivity, mSyncImageParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod.equalsIgnoreCase(mMethodLogin)) {
                        // A successful login switches to the backup panel and stores the server's
                        // user id and doctor count. A doctor count that is not an integer makes
                        // parseInt throw, and the catch below then skips the commit, the success
                        // toast and refershSideMenu, though the panel has already switched.
                        if (mLoginParser.getWs_status().equalsIgnoreCase("true")) {
                            mLinearLayoutBackupRestor.setVisibility(View.VISIBLE);
                            mLinearLayoutAuthentication.setVisibility(View.GONE);
                            mCardViewLogin.setVisibility(View.GONE);
                            mCardViewSignup.setVisibility(View.GONE);
                            mTextViewForgotPassword.setVisibility(View.GONE);
                            mActivity.mEditor
                                    .putString(
                                            getString(R.string.sp_sync_userid),
                                            mLoginParser.getData().getId());
                            mActivity.mEditor
                                    .putInt(
                                            getString(R.string.sp_doctor_count),
                                            Integer.parseInt(mLoginParser.getData().getDoctor_count())

                            );
                            mActivity.mEditor.commit();
                            Toasty.success(mActivity, mLoginParser.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(mActivity, mLoginParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod.equalsIgnoreCase(mMethodRegister)) {
                        // Registration success does the same as login except that the
                        // forgot-password link is left alone; it is already hidden while the
                        // signup tab is selected.
                        if (mRegisterParser.getWs_status().equalsIgnoreCase(
                                "true")) {
                            mLinearLayoutBackupRestor.setVisibility(View.VISIBLE);
                            mLinearLayoutAuthentication.setVisibility(View.GONE);
                            mCardViewLogin.setVisibility(View.GONE);
                            mCardViewSignup.setVisibility(View.GONE);
                            mActivity.mEditor
                                    .putString(
                                            getString(R.string.sp_sync_userid),
                                            mRegisterParser.getData().getId());
                            mActivity.mEditor
                                    .putInt(
                                            getString(R.string.sp_doctor_count),
                                            Integer.parseInt(mRegisterParser.getData().getDoctor_count())

                                    );
                            mActivity.mEditor.commit();
                            Toasty.success(mActivity, mRegisterParser.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(mActivity, mRegisterParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod
                            .equalsIgnoreCase(mMethodForgotPassword)) {
                        // A successful reset request shows the server's message in a dialog rather
                        // than a toast, and the card stays in forgot-password mode.
                        if (mForgotPasswordParser.getWs_status()
                                .equalsIgnoreCase("true")) {
                            mActivity
                                    .getAppAlertDialog()
                                    .showDialog(
                                            mForgotPasswordParser.getMessage(),
                                            false);
                        } else {
                            Toasty.error(mActivity, mForgotPasswordParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The side menu is refreshed after every handled result, success or failure,
                    // unless an exception above skipped this line.
                    mActivity.refershSideMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
