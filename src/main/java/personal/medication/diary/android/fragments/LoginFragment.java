/*
 * Runs a login screen that can also switch into forgot-password mode, and after a successful login
 * pulls the user's records from the server and restores them into the local SQLite database.
 * Clicks lead to callLogin or callForgotPassword, which start a BackProcessSyck task with a method
 * name. That task's onPostExecute chains Login to Synck, and Synck starts BackProcessInsertData
 * and SynckImages back to back. The tasks and the fragment share mCurrentMethod, the parser
 * fields, isDataRestored and mBackProcessBackup. A restore wipes and refills each table, cancels
 * existing alarms partway through, then starts RefreshReminders and records the primary family
 * member in shared preferences.
 */
package personal.medication.diary.android.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.LoginParser;
import personal.medication.diary.android.parsers.SyncDataParser;
import personal.medication.diary.android.parsers.SyncFileDataParser;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;

@SuppressLint("InflateParams")
public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; the cast there needs the host activity to be a MyFragmentActivity,
     * which also supplies the database, web methods, alert dialogs and preference editor used
     * throughout.
     */
    public View rootView;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;

    /**
     * Request code sent by checkAndRequestPermissions and matched in onRequestPermissionsResult to
     * resume the login.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Captured and trimmed on the UI thread before a task starts, then read by
     * BackProcessSyck.doInBackground when it builds the login or forgot-password request.
     */
    private String mStringLoginEmail = "";
    private String mStringLoginPassword = "";

    private MaterialEditText materialEditTextLoginEmail, materialEditTextLoginPassword;
    private TextView mTextViewForgotPassword, mTextViewLogin,
            mTextViewSignup, mTextViewTitle;
    private TextView mTextViewSkip;

    private ProgressDialog mProgressDialog;

    /**
     * Assigned from params[0] on the background thread and read again in onPostExecute to pick the
     * result branch; only the four names below are dispatched, compared ignoring case.
     */
    private String mCurrentMethod = "";
    private String mMethodSynck = "Synck", mMethodSynckImages = "SynckImages", mMethodLogin = "Login", mMethodForgotPassword = "ForgotPassword";

    /**
     * Holds the most recently started task; each chained step overwrites it with a new instance,
     * because an AsyncTask can only be executed once.
     */
    private BackProcessSyck mBackProcessBackup;

    private MySQLiteHelper mySQLiteHelper;
    /**
     * True means login mode and false means forgot-password mode; only the forgot-password text
     * toggles it, and the login button's action follows it.
     */
    private boolean isLogin = true;
    /**
     * Written by BackProcessInsertData on its background thread and read when the image sync
     * result arrives, to decide whether to open the home screen.
     */
    private boolean isDataRestored = false;

    /**
     * Each parser is passed into its web call and replaced by the instance that call returns, so
     * the fields always hold the latest response.
     */
    private SyncDataParser mSyncParser, mSyncImageParser;

    private LoginParser mLoginParser, mForgotPasswordParser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parsers are created here, before any task can run, so every web call receives a
        // non-null instance to fill.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mLoginParser = new LoginParser();
        mForgotPasswordParser = new LoginParser();
        mSyncParser = new SyncDataParser();
        mSyncImageParser = new SyncDataParser();

        getWidgetRefrence(rootView);
        registerOnClick();

        return rootView;
    }

    private void getWidgetRefrence(View view) {
        mTextViewTitle = (TextView) view
                .findViewById(R.id.f_server_sync_textview_title);

        materialEditTextLoginEmail = (MaterialEditText) view
                .findViewById(R.id.f_server_sync_edittext_user_email);

        materialEditTextLoginPassword = (MaterialEditText) view
                .findViewById(R.id.f_server_sync_edittext_password);

        mTextViewForgotPassword = (TextView) view
                .findViewById(R.id.f_server_sync_textview_forgot_password);

        mTextViewLogin = (TextView) view
                .findViewById(R.id.f_server_sync_textview_login);

        mTextViewSignup = (TextView) view
                .findViewById(R.id.f_server_sync_textview_register);

        mTextViewSkip = (TextView) view
                .findViewById(R.id.f_server_sync_textview_skip);
    }

    private void registerOnClick() {
        mTextViewLogin.setOnClickListener(this);
        mTextViewForgotPassword.setOnClickListener(this);
        mTextViewSignup.setOnClickListener(this);
        mTextViewSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden on every click, whichever view was tapped.
        mActivity.HideKeyboard(v);

        if (v == mTextViewLogin) {

            // In login mode the storage permission must be granted first; if it is missing, a
            // request is made and login resumes from onRequestPermissionsResult.
            if (isLogin) {
                if (checkAndRequestPermissions()) {
                    callLogin();
                }
            } else {
                callForgotPassword();
            }

        } else if (v == mTextViewForgotPassword) {
            // The same two text views change roles: in forgot-password mode the login button sends
            // the reset email and the forgot-password text switches back to login.
            isLogin = !isLogin;
            if (isLogin) {
                mTextViewLogin
                        .setText(getResources().getString(R.string.lbl_login));
                mTextViewForgotPassword
                        .setText(getResources().getString(R.string.lbl_forgot_password));
                materialEditTextLoginPassword.setVisibility(View.VISIBLE);
                mTextViewTitle.setText(getResources().getString(R.string.lbl_login_));
                mTextViewSkip.setVisibility(View.VISIBLE);
                mTextViewSignup.setVisibility(View.VISIBLE);

            } else {
                mTextViewLogin
                        .setText(getResources().getString(R.string.lbl_send_password_to_email));
                mTextViewForgotPassword
                        .setText(getResources().getString(R.string.lbl_login));
                mTextViewTitle.setText(getResources().getString(R.string.lbl_forgot_password_));
                materialEditTextLoginPassword.setVisibility(View.GONE);
                mTextViewSkip.setVisibility(View.GONE);
                mTextViewSignup.setVisibility(View.GONE);
            }
        } else if (v == mTextViewSignup) {
            RegisterFragment fragmentlogin = new RegisterFragment();
            mActivity.replaceFragment(fragmentlogin, true);
        } else if (v == mTextViewSkip) {

            // Skipping stores a signed-out state with an empty email and password and a password
            // length of 0. It commits synchronously so HomeActivity reads these values after this
            // activity finishes.
            Intent mIntent = new Intent(mActivity, HomeActivity.class);
            mIntent.putExtra(getResources().getString(R.string.bundle_from_password), true);
            mActivity.mEditor.putBoolean(getResources().getString(R.string.sp_is_login), false);
            mActivity.mEditor.putBoolean(getResources().getString(R.string.sp_is_set_password), true);
            mActivity.mEditor.putBoolean(getResources().getString(R.string.sp_is_sync_login), true);
            mActivity.mEditor.putString(getResources()
                    .getString(R.string.sp_password), "");
            mActivity.mEditor.putString(getResources()
                    .getString(R.string.sp_email), "");
            mActivity.mEditor.putInt(getResources().getString(R.string.sp_password_length), 0);
            mActivity.mEditor.commit();
            startActivity(mIntent);
            mActivity.finish();


        }

    }

    /**
     * Validation runs in order, email format first and then a non-blank password; the login task
     * starts only when both pass, otherwise the helper marks the failing field.
     */
    private void callLogin() {
        mStringLoginEmail = materialEditTextLoginEmail.getText().toString().trim();
        mStringLoginPassword = materialEditTextLoginPassword.getText().toString().trim();

        if (mActivity
                .getAppAlertDialog()
                .checkValidEmailId(mStringLoginEmail,
                        materialEditTextLoginEmail)) {

            if (mActivity
                    .getAppAlertDialog()
                    .validateBlankField(
                            materialEditTextLoginPassword,
                            getString(R.string.validation_passcode))) {
                mBackProcessBackup = new BackProcessSyck();
                mBackProcessBackup.execute(mMethodLogin);
            }

        }

    }

    /**
     * Needs only a valid email; the password field is hidden in this mode and is not read.
     */
    private void callForgotPassword() {
        mStringLoginEmail = materialEditTextLoginEmail.getText().toString().trim();

        if (mActivity
                .getAppAlertDialog()
                .checkValidEmailId(mStringLoginEmail,
                        materialEditTextLoginEmail)) {

            mBackProcessBackup = new BackProcessSyck();
            mBackProcessBackup.execute(mMethodForgotPassword);
        }

    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * permission and returns false, so the caller does not continue until the user answers.
     */
    private boolean checkAndRequestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded
                    .add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded
                            .size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, matching the single permission requested. On denial or
        // an empty result nothing happens, and the user must tap login again.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callLogin();
            }
        }
    }


    /**
     * Runs one server call per execution, chosen by the method name passed to execute, and handles
     * its result on the UI thread. On success a step may start the next step with a fresh
     * instance.
     */
    public class BackProcessSyck extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is kept in a shared field, so each chained task replaces the reference
            // with its own indeterminate, cancellable dialog.
            mProgressDialog = ProgressDialog.show(mActivity, "",
                    getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            mCurrentMethod = params[0];

            if (mCurrentMethod.equalsIgnoreCase(mMethodSynck)) {
                // Sends the sync user id together with ten "[]" empty JSON array strings; the
                // parsed response is later turned into JSON for restoreBackUp.
                mSyncParser = (SyncDataParser) mActivity.getWebMethod().callSyncDataAPI(mActivity.getMyApplication().getSyncUserID(), "[]", "[]", "[]", "[]", "[]", "[]", "[]",
                        "[]", "[]", "[]", mSyncParser);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodSynckImages)) {
                // The request sends an empty list of image names, and the reply lists the images
                // to fetch.
                ArrayList<String> imagenames = new ArrayList<>();
                mSyncImageParser = (SyncDataParser) mActivity.getWebMethod().callSyncImageDataAPI(mActivity.getMyApplication().getSyncUserID(), imagenames, mSyncImageParser);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodLogin)) {
                mLoginParser = (LoginParser) mActivity.getWebMethod().callSyncLoginUserAPI(mStringLoginEmail, mStringLoginPassword, mLoginParser);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodForgotPassword)) {
                mForgotPasswordParser = (LoginParser) mActivity.getWebMethod().callSyncForgotPasswordAPI(mStringLoginEmail, mForgotPasswordParser);
            }

            // Always returns null; the outcome travels through the parser fields and the web
            // method's error flags instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Any exception while dismissing is caught and printed, so the result handling
                // below still runs.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The network error flag is checked before the generic error flag. Both are read from
            // the shared web method object, so they reflect its most recent call.
            if (mActivity.getWebMethod().isNetError) {
                mActivity.getAppAlertDialog().showDialog(
                        getString(R.string.validation_no_internet), false);
            } else if (mActivity.getWebMethod().isError) {
                mActivity.getAppAlertDialog().showDialog(
                        getString(R.string.validation_failed), false);
            } else {

                try {
                    if (mCurrentMethod.equalsIgnoreCase(mMethodSynck)) {
                        // ws_status is compared as the text "true" ignoring case; any other value
                        // shows the server message as an error toast.
                        if (mSyncParser.getWs_status()
                                .equalsIgnoreCase("true")) {
                            // Restore and image sync are started back to back. With AsyncTask's
                            // default serial executor the restore's background work, which sets
                            // isDataRestored, finishes before the image request begins.
                            new BackProcessInsertData().execute("");

                            mBackProcessBackup = new BackProcessSyck();
                            mBackProcessBackup.execute(mMethodSynckImages);

                        } else {
                            Toasty.error(mActivity, mSyncParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod.equalsIgnoreCase(mMethodSynckImages)) {
                        if (mSyncImageParser.getWs_status()
                                .equalsIgnoreCase("true")) {

                            // A null or empty image list skips the downloads entirely.
                            if (mSyncImageParser.getData() != null && mSyncImageParser.getData().size() > 0) {
                                for (int i = 0; i < mSyncImageParser.getData().size(); i++) {
                                    // Target path is the profile-picture folder, a "/" and the
                                    // server image name; an image already on disk is not
                                    // downloaded again.
                                    File directory = new File(
                                            mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mSyncImageParser.getData().get(i).getImagename());

                                    if (!directory.exists()) {
                                        // The downloader is configured and initialised again for
                                        // each missing file, with the same settings: 3 concurrent
                                        // tasks, 5 retries, and a 25000 ms connect timeout.
                                        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(mActivity);
                                        builder.configFileDownloadDir(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)));
                                        builder.configDownloadTaskSize(3);
                                        builder.configRetryDownloadTimes(5);
                                        builder.configDebugMode(true);
                                        builder.configConnectTimeout(25000);

                                        FileDownloader.init(builder.build());

                                        // Queues the download from the image path the server
                                        // returned; completion is not awaited here.
                                        FileDownloader.start(mSyncImageParser.getData().get(i).getImagepath());
                                    }
                                }
                            }

                            // The home screen opens right after the downloads are queued, without
                            // waiting for them to finish, and only if the restore succeeded.
                            if (isDataRestored) {
                                Intent mIntent = new Intent(mActivity, HomeActivity.class);
                                startActivity(mIntent);
                                mActivity.finish();
                            }

                        } else {
                            Toasty.error(mActivity, mSyncImageParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod.equalsIgnoreCase(mMethodLogin)) {
                        if (mLoginParser.getWs_status()
                                .equalsIgnoreCase("true")) {

                            // Stores the server user id and doctor count. If doctor_count is not
                            // numeric, parseInt throws before commit, the outer catch swallows it,
                            // and the sync step is never started.
                            mActivity.mEditor.putString(getResources()
                                    .getString(R.string.sp_sync_userid), mLoginParser.getData().getId());
                            mActivity.mEditor.putInt(getResources()
                                    .getString(R.string.sp_doctor_count), Integer.parseInt(mLoginParser.getData().getDoctor_count()));
                            mActivity.mEditor.putBoolean(getResources().getString(R.string.sp_is_sync_login), true);
                            mActivity.mEditor.commit();

                            // A successful login chains straight into the full data sync.
                            mBackProcessBackup = new BackProcessSyck();
                            mBackProcessBackup.execute(mMethodSynck);
                        } else {
                            Toasty.error(mActivity, mLoginParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMethod.equalsIgnoreCase(mMethodForgotPassword)) {
                        if (mForgotPasswordParser.getWs_status()
                                .equalsIgnoreCase("true")) {
                            // On success the server message appears as a dialog; on failure it
                            // appears as an error toast.
                            mActivity.getAppAlertDialog().showDialog(mForgotPasswordParser.getMessage(), false);
                        } else {
                            Toasty.error(mActivity, mForgotPasswordParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after every branch, including failed ws_status results. It is skipped
                    // on network or generic errors, and when an exception is thrown above.
                    mActivity.refershSideMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns true only if the whole sequence finishes without throwing. A missing table key does
     * not count as failure because restoreAllData catches its own JSONException. A bad top-level
     * JSON string, a non-object array element, a database error or a non-numeric id in
     * cancelAllReminders makes it return false, possibly with some tables already replaced.
     */
    public boolean restoreBackUp(String strJson) {
        boolean isRestored = false;
        try {
            JSONObject json = new JSONObject(strJson);
            restoreAllData(json, mySQLiteHelper.TABLE_DOCTORS);
            restoreAllData(json, mySQLiteHelper.TABLE_FAMILY_MEMBER);
            restoreAllData(json, mySQLiteHelper.TABLE_REPORTS);
            restoreAllData(json, mySQLiteHelper.TABLE_PRESCRIPTION);
            restoreAllData(json, mySQLiteHelper.TABLE_SPECIALIZATIONS);
            restoreAllData(json, mySQLiteHelper.TABLE_REPORT_IMAGES);
            // Alarms are cancelled here, before medications, appointments, medication alarms and
            // vaccines are wiped, so all four are still read with their old ids.
            cancelAllReminders();
            restoreAllData(json, mySQLiteHelper.TABLE_MEDICATIONS);
            restoreAllData(json, mySQLiteHelper.TABLE_APPOINTMENTS);
            restoreAllData(json, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
            restoreAllData(json, mySQLiteHelper.TABLE_VACCINE);
            isRestored = true;
        } catch (Exception e) {
            e.printStackTrace();
            isRestored = false;
        }

        return isRestored;
    }

    /**
     * Empties the table, then inserts one row per object in the table's JSON array, using the JSON
     * keys as column names and every value as a string. For example, an array with two objects
     * like {"id":5} becomes two insertOrUpdate calls with id set to "5". If the key is missing,
     * the table is left empty.
     */
    public void restoreAllData(JSONObject json, String tableName) {

        // The delete runs through the helper's read call before the array is looked up, so the
        // table is cleared even when no data for it arrives.
        mySQLiteHelper.read("DELETE FROM " + tableName);

        JSONArray tableArray;
        try {
            tableArray = json.getJSONArray(tableName);
            for (int i = 0; i < tableArray.length(); i++) {
                // A non-object element throws ClassCastException, which is not caught here and
                // propagates to restoreBackUp.
                JSONObject objectInArray = (JSONObject) tableArray.get(i);
                Iterator<String> iterator = objectInArray.keys();
                ContentValues contVal = new ContentValues();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        // A key whose value cannot be read is skipped and the rest of the row is
                        // still inserted.
                        contVal.put(key, objectInArray.getString(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mySQLiteHelper.insertOrUpdate(tableName, contVal);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * For each of four tables, rebuilds a broadcast PendingIntent with the same receiver class and
     * a request code equal to the row's parsed id, then cancels it. Matching relies on that
     * component plus request code pair. A null or non-numeric id throws NumberFormatException and
     * stops the remaining cancellations.
     */
    public void cancelAllReminders() {
        DataHolder hmAppointment = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_APPOINTMENTS);

        for (int i = 0; i < hmAppointment.getRow().size(); i++) {
            String id = hmAppointment
                    .getRow()
                    .get(i)
                    .get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            Intent intent = new Intent(mActivity,
                    AppointmentAlarmBroadcastReceiver.class);
            // With flags 0, getBroadcast returns the matching existing PendingIntent, or creates
            // one, before cancel runs.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                    Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        DataHolder hmMedication = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_MEDICATIONS_ALARM);

        for (int i = 0; i < hmMedication.getRow().size(); i++) {
            String id = hmMedication.getRow().get(i)
                    .get(mySQLiteHelper.KEY_ALARM_ID);
            Intent intent = new Intent(mActivity,
                    MedicineAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                    Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        // Refill reminders are keyed by the medicine id from the medications table, not by an
        // alarm id.
        DataHolder hmRefill = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_MEDICATIONS);

        for (int i = 0; i < hmRefill.getRow().size(); i++) {
            String id = hmRefill.getRow().get(i)
                    .get(mySQLiteHelper.KEY_MEDICINE_ID);
            Intent intent = new Intent(mActivity,
                    RefillAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                    Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        DataHolder hmVaccine = mySQLiteHelper.read("SELECT rowid,* FROM "
                + mySQLiteHelper.TABLE_VACCINE);

        for (int i = 0; i < hmVaccine.getRow().size(); i++) {
            String id = hmVaccine.getRow().get(i)
                    .get(mySQLiteHelper.KEY_VACCINE_ID);
            Intent intent = new Intent(mActivity,
                    VaccineAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                    Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }
    }

    /**
     * Rebuilds a JSON document from the lists held by the sync parser using Gson, restores it into
     * the database, and on success refreshes reminders and the primary account.
     */
    public class BackProcessInsertData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Gson gson = new Gson();
            // Each key must equal the matching table-name constant, because restoreAllData looks
            // its array up by table name; a key that matches no constant leaves that table
            // emptied. The string is read from mSyncParser at the moment this runs.
            String strMergedJson = "{\"docotors\":"
                    + gson.toJson(mSyncParser.getDoctors()) + ",\"member\":"
                    + gson.toJson(mSyncParser.getMember())
                    + ",\"medications\":"
                    + gson.toJson(mSyncParser.getMedications())
                    + ",\"appointments\":"
                    + gson.toJson(mSyncParser.getAppointments())
                    + ",\"medications_alarm\":"
                    + gson.toJson(mSyncParser.getMedications_alarm())
                    + ",\"reports\":"
                    + gson.toJson(mSyncParser.getReports())
                    + ",\"prescription\":"
                    + gson.toJson(mSyncParser.getPrescription())
                    + ",\"specialization_table\":"
                    + gson.toJson(mSyncParser.getSpecialization_table())
                    + ",\"report_images\":"
                    + gson.toJson(mSyncParser.getReport_images())
                    + ",\"vaccine_table\":"
                    + gson.toJson(mSyncParser.getVaccine_table()) + "}";

            // After a failed restore the reminder refresh, the primary-account step and the
            // home screen are skipped.
            isDataRestored = restoreBackUp(strMergedJson);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isDataRestored) {
                    Toasty.error(mActivity, getString(R.string.alt_msg_fail_restore_data), Toast.LENGTH_SHORT).show();
                } else {
                    // The reminder service and primary-account setup run only after a successful
                    // restore, on the UI thread.
                    Intent msgIntent = new Intent(mActivity, RefreshReminders.class);
                    mActivity.startService(msgIntent);

                    setPrimaryAccount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Scans the family members and, for each row whose primary flag equals "TRUE" ignoring case,
     * stores its member id as both the primary member id and the user id. It also clears the
     * all-member flag and sets the first-time-sync flag. If several rows match, the last one wins;
     * if none match, nothing is written.
     */
    private void setPrimaryAccount() {

        DataHolder memberlist = mySQLiteHelper.getFamilyMemberList();

        for (int i = 0; i < memberlist.getRow().size(); i++) {
            if (memberlist
                    .getRow()
                    .get(i)
                    .get(mySQLiteHelper.KEY_IS_PRIMARY)
                    .equalsIgnoreCase("TRUE")) {
                mActivity.mEditor
                        .putString(
                                getResources().getString(
                                        R.string.sp_primary_member_id),
                                memberlist
                                        .getRow()
                                        .get(i)
                                        .get(mySQLiteHelper.KEY_MEMBER_ID));
                mActivity.mEditor.putBoolean(
                        getResources().getString(R.string.sp_is_set_all_member),
                        false);
                mActivity.mEditor
                        .putString(
                                getResources().getString(R.string.sp_user_id),
                                memberlist
                                        .getRow()
                                        .get(i)
                                        .get(mySQLiteHelper.KEY_MEMBER_ID));
                mActivity.mEditor.putBoolean(
                        getResources()
                                .getString(R.string.sp_is_sync_fristtime), true);
                mActivity.mEditor.commit();
            }
        }
    }
}
