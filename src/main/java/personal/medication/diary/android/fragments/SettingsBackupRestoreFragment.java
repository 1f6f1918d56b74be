/*
 * Backs up and restores the app's local SQLite data through one file on external storage, and
 * moves older data into freshly created tables. A tap on one of four option rows either starts
 * BackProcessBackup, opens the Google Drive activity or shows the Dropbox fragment. A backup
 * serializes ten tables with Gson into one JSON object, passes it through CRAESencrp.encrypt and
 * writes db_backup.txt; a restore reads that file back, replaces each table, cancels old alarm
 * broadcasts and starts RefreshReminders. Whether any restored row carried a member id decides,
 * after the task, between storing the primary member in shared preferences and asking for a new
 * primary account that existing records are then assigned to. BackProcessDatabseMigration chains
 * two runs, one that renumbers ids and dumps tables to old_backup.txt and one that recreates
 * tables and inserts that dump, sharing mCurrentMethod and isOldDBVersion with the callbacks.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CRAESencrp;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;

/**
 * Turns off lint's InflateParams check for the whole class.
 */
@SuppressLint("InflateParams")
public class SettingsBackupRestoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout, kept so the option rows can be looked up after onCreateView.
     */
    public View rootView;
    /**
     * Host activity, cast once in onCreateView; the header setup, alert dialogs, shared preference
     * editor and side menu refresh all go through it, so the fragment must sit in a
     * MyFragmentActivity.
     */
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    private TextView mTextViewBackup, mTextViewRestore, mTextViewGoogleDrive, mTextViewDropbox;

    private MySQLiteHelper mySQLiteHelper;
    /**
     * The five lists are loaded once in onCreateView, so the empty check in onClick sees the data
     * as it was when the view was created; mDataHolderMembers alone is reloaded after a restore.
     */
    public DataHolder mDataHolderMedications;
    public DataHolder mDataHolderReports;
    public DataHolder mDataHolderDoctors;
    public DataHolder mDataHolderAppointments;
    public DataHolder mDataHolderMembers;
    private Gson mGson;
    private ProgressDialog mProgressDialog;
    private BackProcessBackup mBackProcessBackup;
    private BackProcessDatabseMigration mBackProcessDatabseMigration;
    /**
     * Set by whichever task runs last in doInBackground and read again in its onPostExecute to
     * choose the follow-up, so two tasks running at once would overwrite each other's value.
     */
    private String mCurrentMethod = "";
    /**
     * The four method strings are the only values passed to the tasks' execute calls and are
     * compared case-insensitively against params[0].
     */
    private String mMethodBackup = "Backup";
    private String mMethodRestore = "Restore";
    /**
     * Toast text for a restore; only BackProcessBackup's restore branch assigns it, so it stays
     * empty until then.
     */
    private String mStringRestoreMessage = "";
    private Dialog mDialogPrimaryMember;
    private String mMethodBackupOldData = "BackupOldData", mMethodInsertData = "InsertData";
    /**
     * Id of the primary member created by the dialog in setPrimaryAccount; stays "0" until that
     * dialog is saved.
     */
    private String mStringMemberId = "0";
    /**
     * True while restored data is treated as lacking member ids; restoreBackUp sets it,
     * restoreAllData clears it on the first "memberid" column, and the post-execute callbacks then
     * either ask for a primary account or read it from the data.
     */
    private boolean isOldDBVersion = false;
    /**
     * Reports whether the last writeBackupToFile call got through without an exception; only then
     * does a backup show its success toast.
     */
    private boolean isBackupWritten = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before the activity header is set up; the header calls configure
        // the shared activity toolbar for this screen with a back button and no right or add
        // buttons.
        rootView = inflater.inflate(R.layout.fragment_settings_backup_restore, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_backup_restore);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, 0);
        mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);
        // All reads and writes in this fragment go through the application's single MySQLiteHelper
        // instance.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMedications = mySQLiteHelper.getAllMedicationList();
        mDataHolderReports = mySQLiteHelper.getReportsList();
        mDataHolderDoctors = mySQLiteHelper.getDoctorsList();
        mDataHolderAppointments = mySQLiteHelper.getAppointmentList();
        mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
        mGson = new Gson();
        // Widgets must be looked up before registerOnClick, which would otherwise call
        // setOnClickListener on null fields.
        getWidgetRefrence(rootView);
        registerOnClick();
        mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_BACKUP_RESTORE_FRAGMENT);
        return rootView;
    }

    private void getWidgetRefrence(View v) {
        mTextViewBackup = v.findViewById(R.id.fragment_settings_backup_export_offline);
        mTextViewRestore = v.findViewById(R.id.fragment_settings_backup_import_offline);
        mTextViewGoogleDrive = v.findViewById(R.id.fragment_settings_backup_google_drive);
        mTextViewDropbox = v.findViewById(R.id.fragment_settings_backup_dropbox);
    }

    private void registerOnClick() {
        mTextViewBackup.setOnClickListener(this);
        mTextViewRestore.setOnClickListener(this);
        mTextViewGoogleDrive.setOnClickListener(this);
        mTextViewDropbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so each branch matches exactly one of the four rows
        // registered in registerOnClick.
        if (v == mTextViewBackup) {
            // Backup is refused only when all five lists are empty; one medication or one member
            // is enough to start the task.
            if (mDataHolderMedications.getRow().size() <= 0 && mDataHolderReports.getRow().size() <= 0
                    && mDataHolderDoctors.getRow().size() <= 0 && mDataHolderAppointments.getRow().size() <= 0
                    && mDataHolderMembers.getRow().size() <= 0) {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_no_data_for_backup), false);
            } else {
                mBackProcessBackup = new BackProcessBackup();
                mBackProcessBackup.execute(mMethodBackup);
            }
        } else if (v == mTextViewRestore) {
            // Restore needs checkPermission to return true; otherwise nothing happens here, and
            // the confirmation dialog starts the task only when the user accepts.
            if (mCommonMethod.checkPermission(mActivity)) {
                mActivity.getAppAlertDialog().showDeleteAlert(mActivity.getString(R.string.alt_msg_restore), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        mBackProcessBackup = new BackProcessBackup();
                        mBackProcessBackup.execute(mMethodRestore);
                    }
                });

            }
        } else if (v == mTextViewGoogleDrive) {
            // Drive backup opens its own activity and needs a network connection; Dropbox swaps in
            // its fragment with no check here.
            if (mCommonMethod.isOnline(mActivity)) {
                startActivity(new Intent(mActivity, BackupRestoreActivity.class));
            } else {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_network_alert), false);
            }
        } else if (v == mTextViewDropbox) {
                mActivity.replaceFragment(new DropboxFragment(), true);
        }
    }

    /**
     * Reads every row of ten tables and joins their Gson arrays into one JSON object by string
     * concatenation, so each value must already be valid JSON. For example two doctor rows give
     * "docotors":[{...},{...}] while an empty table gives "docotors":[]. The specialization and
     * vaccine queries also select rowid, so those rows carry the rowid column as well.
     */
    public void getBackUp() {
        String query = "SELECT * FROM " + mySQLiteHelper.TABLE_DOCTORS;
        DataHolder dataHolder = mySQLiteHelper.read(query);
        String JSON_Doctors = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORTS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Reports = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Images = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Appointments = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Medications = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Medications_Alarm = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_SPECIALIZATIONS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Specialization = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_member = mGson.toJson(dataHolder.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_prescription = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_VACCINE;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_vaccine = mGson.toJson(dataHolder.getRow());

        // The keys written here are the names a restore later looks up through the table name
        // constants in restoreAllData.
        writeBackupToFile("{\"docotors\":" + JSON_Doctors + ",\"reports\":" + JSON_Reports + ",\"report_images\":" + JSON_Images + ",\"appointments\":" + JSON_Appointments + ",\"medications\":" + JSON_Medications + ",\"medications_alarm\":" + JSON_Medications_Alarm + ",\"specialization_table\":" + JSON_Specialization + ",\"member\":" + JSON_member + ",\"prescription\":" + JSON_prescription + ",\"vaccine_table\":" + JSON_vaccine + "}");
    }

    /**
     * Runs on the background thread of BackProcessBackup. The text goes through CRAESencrp.encrypt
     * first, then into <external storage>/<app name>/.Backup/db_backup.txt; FileWriter without an
     * append flag replaces any earlier backup. Any exception, including one from encrypt or a
     * missing storage permission, only clears isBackupWritten.
     */
    public void writeBackupToFile(String text) {
        try {
            String encdata = CRAESencrp.encrypt(text);
            File mFolder = Environment.getExternalStorageDirectory();
            File dirPath = new File(mFolder, getString(R.string.app_name));
            // mkdirs creates the app folder and .Backup below it when absent; its result is not
            // checked, so a failure shows up only when the FileWriter is opened.
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }

            File mediaStorageDir2 = new File(dirPath.getAbsolutePath(), ".Backup");
            if (!mediaStorageDir2.exists()) {
                mediaStorageDir2.mkdirs();
            }
            BufferedWriter output = new BufferedWriter(new FileWriter(mediaStorageDir2.getAbsolutePath() + "/db_backup.txt"));
            output.write(encdata);
            output.flush();
            output.close();
            // Set only after close returns, so a failure while writing or flushing leaves it
            // false.
            isBackupWritten = true;
        } catch (Exception e) {
            isBackupWritten = false;
            e.printStackTrace();
        }
    }

    /**
     * Restores a file written by writeBackupToFile. Lines are joined with a newline after each, so
     * the text handed to CRAESencrp.decrypt ends with one newline even if the file did not.
     * Returns false on a read error or on any exception from decrypting, parsing, restoring or
     * cancelling reminders; tables restored before the failure stay replaced.
     */
    public boolean restoreBackUp(File fileLocation) {
        try {
            StringBuilder json = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(fileLocation));
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    json.append(line);
                    json.append('\n');
                }
                br.close();
            } catch (IOException e) {
                return false;
            }

            JSONObject jRoot = new JSONObject(CRAESencrp.decrypt(json.toString()));
            // Assumed old until restoreAllData meets a "memberid" column in any table; this has to
            // be set before the first restoreAllData call so that later calls can only clear it.
            isOldDBVersion = true;
            restoreAllData(jRoot, mySQLiteHelper.TABLE_DOCTORS);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_REPORTS);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_REPORT_IMAGES);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_SPECIALIZATIONS);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_FAMILY_MEMBER);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_PRESCRIPTION);

            // Must run after the plain tables and before medications, appointments, alarms and
            // vaccines are replaced, because it reads those four tables to find the request codes
            // of the alarms still pending; once they are deleted those ids are gone. A non-numeric
            // id throws NumberFormatException, which ends the restore with false.
            cancelAllReminders();

            restoreAllData(jRoot, mySQLiteHelper.TABLE_MEDICATIONS);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_APPOINTMENTS);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
            restoreAllData(jRoot, mySQLiteHelper.TABLE_VACCINE);
            // Started after every table is filled, so reminders are rebuilt from the restored rows
            // only.
            Intent intent = new Intent(mActivity, RefreshReminders.class);
            mActivity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Loads the plain-text dump written by backupToTextFile during migration; unlike restoreBackUp
     * there is no decrypt step and most tables are inserted without being emptied first. Returns
     * false on a read error or any exception thrown past insertAllData's own handling.
     */
    public boolean restoreNewData(File fileLocation) {


        try {
            StringBuilder json = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(fileLocation));
            String line;

            try {

                while ((line = br.readLine()) != null) {
                    json.append(line);
                    json.append('\n');
                }
                br.close();

            } catch (IOException e) {
                return false;
            }

            // The dump is plain JSON, so it is parsed directly; a malformed file throws
            // JSONException into the outer catch.
            JSONObject jRoot = new JSONObject(json.toString());
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_DOCTORS);
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_REPORTS);
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_REPORT_IMAGES);
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_MEDICATIONS);

            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_FAMILY_MEMBER);
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_PRESCRIPTION);
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_SPECIALIZATIONS);

            // Same cancel-before-replace order as in restoreBackUp: appointment, alarm and vaccine
            // rows are still the old ones when their pending broadcasts are cancelled, and
            // medications have just been inserted.
            cancelOldReminders();

            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_APPOINTMENTS);
            insertAllData(jRoot,
                    mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
            // Vaccines go through restoreAllData, so this table alone is emptied first, and a
            // vaccine row with a memberid column clears isOldDBVersion.
            restoreAllData(jRoot, mySQLiteHelper.TABLE_VACCINE);

            Intent intent = new Intent(mActivity, RefreshReminders.class);
            mActivity.startService(intent);

            // Runs on the background thread after all inserts, so the primary member it finds
            // comes from the inserted data.
            setPrimaryUser();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Empties the table by running DELETE through mySQLiteHelper.read, then inserts each object of
     * the JSON array whose key equals mTable. Every value is stored as a string, since getString
     * converts numbers and booleans. If the array is missing, the JSONException is only logged and
     * the table stays empty. A column named memberid in any case clears isOldDBVersion, for
     * example one row {"MemberId":"3"} is enough.
     */
    public void restoreAllData(JSONObject jRoot, String mTable) {
        String query = "DELETE FROM " + mTable;
        mySQLiteHelper.read(query);
        try {
            JSONArray jArray = jRoot.getJSONArray(mTable);
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject childJSON = (JSONObject) jArray.get(j);
                Iterator<?> keys = childJSON.keys();
                ContentValues cvTask = new ContentValues();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        // A value getString cannot return is skipped, so the row is still inserted
                        // without that column.
                        cvTask.put(key, childJSON.getString(key));
                        if (key.equalsIgnoreCase("memberid")) {
                            isOldDBVersion = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // insertOrUpdate receives the row exactly as it appears in the JSON, including any
                // id or rowid columns.
                mySQLiteHelper.insertOrUpdate(mTable, cvTask);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Cancels one pending broadcast per row of appointments, medication alarms, medications and
     * vaccines. Each PendingIntent is rebuilt with the same receiver class and the row id as
     * request code, which is how an existing one is matched. With flag 0 getBroadcast creates one
     * when none exists, so cancel also covers ids that never had an alarm. Integer.parseInt throws
     * on a null or non-numeric id.
     */
    public void cancelAllReminders() {
        String query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            Intent intent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
            Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
            // Medication rows are matched against refill alarms, keyed by the medicine id.
            Intent intent = new Intent(mActivity, RefillAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_VACCINE;
        dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_VACCINE_ID);
            Intent intent = new Intent(mActivity, VaccineAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

    }

    /**
     * Finds members whose KEY_IS_PRIMARY equals "TRUE" in any case and stores that member id as
     * the primary member, also storing false under sp_is_set_all_member. Each match commits, so
     * with several primary rows the last one wins; with none the preferences are left untouched. A
     * member row with no primary value throws NullPointerException.
     */
    private void setPrimaryUser() {
        String primaryMemberID = "0";
        DataHolder dataHolderMembers = mySQLiteHelper.getFamilyMemberList();
        for (int i = 0; i < dataHolderMembers.getRow().size(); i++) {
            if (dataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_IS_PRIMARY).equalsIgnoreCase("TRUE")) {
                primaryMemberID = dataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), primaryMemberID);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
            }
        }
    }

    /**
     * Shown only when the members table is empty after a restore of old data. The dialog cannot be
     * cancelled and fills the window, so the user must save a first and last name before going on.
     * The window is switched to pan mode while it is open and back to resize on save or when
     * members already exist.
     */
    private void setPrimaryAccount() {
        if (mySQLiteHelper.getFamilyMemberList().getRow().size() == 0) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mDialogPrimaryMember = new Dialog(mActivity, R.style.PauseDialog);
            mDialogPrimaryMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogPrimaryMember.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialogPrimaryMember.setContentView(R.layout.dialog_primary_account);
            mDialogPrimaryMember.setCancelable(false);
            mDialogPrimaryMember.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialogPrimaryMember.show();
            final MaterialEditText materialEditTextFName = mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_f_name);
            final MaterialEditText materialEditTextLName = mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_l_name);
            TextView textViewSave = mDialogPrimaryMember.findViewById(R.id.d_family_member_button_save);
            textViewSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Trimmed values are stored, but validateEditTextField checks the fields
                    // themselves; a false result returns before anything is written.
                    String strFname = materialEditTextFName.getText().toString().trim();
                    String strLname = materialEditTextLName.getText().toString().trim();


                    if (!mActivity.getAppAlertDialog().validateEditTextField(materialEditTextFName, getString(R.string.validation_please_enter_first_name)))
                        return;
                    if (!mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLName, getString(R.string.validation_please_enter_last_name)))
                        return;

                    ContentValues cvTask = new ContentValues();
                    cvTask.put(mySQLiteHelper.KEY_FIRST_NAME, strFname);
                    cvTask.put(mySQLiteHelper.KEY_LAST_NAME, strLname);
                    // Gender defaults to the male label and the other profile fields to empty
                    // strings, with the address set to "0".
                    cvTask.put(mySQLiteHelper.KEY_GENDER, getString(R.string.lbl_male));
                    String imagePath = "";

                    String dob = "", contact = "", bloodType = "", iceNumber = "", address = "0";
                    cvTask.put(mySQLiteHelper.KEY_DOB, dob);
                    cvTask.put(mySQLiteHelper.KEY_PIC_PATH, imagePath);
                    cvTask.put(mySQLiteHelper.KEY_CONTACT, contact);
                    cvTask.put(mySQLiteHelper.KEY_BLOOD_TYPE, bloodType);
                    cvTask.put(mySQLiteHelper.KEY_ICE_NUMBER, iceNumber);
                    cvTask.put(mySQLiteHelper.KEY_ADDRESS, address);
                    cvTask.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                    cvTask.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                    cvTask.put(mySQLiteHelper.KEY_IS_PRIMARY, "TRUE");
                    cvTask.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                    cvTask.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
                    cvTask.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                    // The new row id becomes both the user id and the primary member id in shared
                    // preferences, and is what every existing record is reassigned to below.
                    long m_id = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, cvTask);
                    mStringMemberId = String.valueOf(m_id);
                    mActivity.mEditor.putString(getString(R.string.sp_user_id), mStringMemberId);
                    mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                    mActivity.mEditor.commit();


                    // A matching profile row is created with the full name and empty contact
                    // fields, then the side menu is refreshed so it shows the new name.
                    ContentValues cvProfile = new ContentValues();
                    cvProfile.put(mySQLiteHelper.KEY_USER_ID, "");
                    cvProfile.put(mySQLiteHelper.KEY_USER_NAME, strFname + " " + strLname);
                    cvProfile.put(mySQLiteHelper.KEY_EAMIL, "");
                    cvProfile.put(mySQLiteHelper.KEY_PIC_PATH, "");
                    cvProfile.put(mySQLiteHelper.KEY_CONTACT, "");
                    cvProfile.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                    cvProfile.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                    cvProfile.put(mySQLiteHelper.KEY_ADDRESS, "");
                    cvProfile.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                    cvProfile.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                    cvProfile.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
                    cvProfile.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                    mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_USER_PROFILE, cvProfile);
                    mActivity.refershSideMenu();

                    //Add local id and member Id
                    for (int i = 0; i < mySQLiteHelper.getDoctorsList().getRow().size(); i++) {
                        String doctorID = mySQLiteHelper.getDoctorsList().getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID);
                        mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_DOCTORS, doctorID, mStringMemberId);
                    }

                    for (int i = 0; i < mySQLiteHelper.getReportsList().getRow().size(); i++) {
                        String reportID = mySQLiteHelper.getReportsList().getRow().get(i).get(mySQLiteHelper.KEY_REPORT_ID);
                        mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_REPORTS, reportID, mStringMemberId);
                        DataHolder dataHolder = mySQLiteHelper.getUpdateImageStatusImages(reportID, "FALSE");
                        for (int j = 0; j < dataHolder.getRow().size(); j++) {
                            String imageID = dataHolder.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID);
                            mySQLiteHelper.updateImageStatus(imageID, mySQLiteHelper.TABLE_REPORTS);
                        }
                    }

                    for (int i = 0; i < mySQLiteHelper.getAppointmentList().getRow().size(); i++) {
                        String appointmentID = mySQLiteHelper.getAppointmentList().getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
                        mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_APPOINTMENTS, appointmentID, mStringMemberId);
                    }

                    for (int i = 0; i < mySQLiteHelper.getAllMedicationList().getRow().size(); i++) {
                        String medicationID = mySQLiteHelper.getAllMedicationList().getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
                        mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_MEDICATIONS, medicationID, mStringMemberId);
                        DataHolder dataHolder = mySQLiteHelper.getUpdateImageStatusImages(medicationID, "TRUE");
                        for (int j = 0; j < dataHolder.getRow().size(); j++) {
                            String imageID = dataHolder.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID);
                            mySQLiteHelper.updateImageStatus(imageID, mySQLiteHelper.TABLE_MEDICATIONS);
                        }

                    }

                    // Restores the resize mode set aside when the dialog opened, then closes the
                    // dialog; this only happens after a successful save.
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    mDialogPrimaryMember.cancel();
                }
            });
        } else {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Runs a backup or a restore off the main thread behind a non-cancellable progress dialog. The
     * single parameter picks the branch and is kept in mCurrentMethod for onPostExecute.
     */
    public class BackProcessBackup extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is kept in the shared field so onPostExecute can dismiss it.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is read; an empty parameter array throws
            // ArrayIndexOutOfBoundsException.
            mCurrentMethod = params[0];
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                // Cleared before restoring so that a missing backup file leads onPostExecute to
                // the branch that shows the failure toast.
                isOldDBVersion = false;
                try {
                    // The restore always reads <external storage>/<app
                    // name>/.Backup/db_backup.txt, the same file writeBackupToFile writes.
                    if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/db_backup.txt").exists()) {
                        boolean isRestored = restoreBackUp(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/db_backup.txt"));

                        // PMDBackup.zip in the app folder is removed through deleteRecursive after
                        // every restore attempt, whatever its result.
                        mCommonMethod.deleteRecursive(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/PMDBackup.zip"));
                        mStringRestoreMessage = getString(isRestored ? R.string.alt_msg_restore_data_successfull : R.string.alt_msg_fail_restore_data);
                    } else {
                        mStringRestoreMessage = getString(R.string.alt_msg_fail_restore_data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup)) {
                getBackUp();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // After a restore, data without member ids leads to the primary account dialog and no
            // toast. Otherwise every member whose KEY_IS_PRIMARY is "TRUE" has its id stored as
            // user id and primary member id, the last one winning, and the restore message is
            // shown.
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                if (isOldDBVersion) {
                    setPrimaryAccount();
                } else {
                    mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
                    for (int i = 0; i < mDataHolderMembers.getRow().size(); i++) {
                        if (mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_IS_PRIMARY).equalsIgnoreCase("TRUE")) {
                            mActivity.mEditor.putString(getString(R.string.sp_user_id), mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
                            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
                            mActivity.mEditor.commit();
                        }
                    }
                    Toasty.success(mActivity, mStringRestoreMessage, Toast.LENGTH_SHORT, true).show();
                }
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup) && isBackupWritten) {
                Toasty.success(mActivity, getString(R.string.alt_msg_backup_data_successfull), Toast.LENGTH_SHORT, true).show();
            }
            // Refreshed after either kind of task so the side menu reflects the current database
            // and preferences.
            mActivity.refershSideMenu();
            super.onPostExecute(result);
        }
    }

    /**
     * Two-step migration: a run with "BackupOldData" renumbers ids and dumps the tables to
     * old_backup.txt, and its onPostExecute starts a fresh task with "InsertData", which recreates
     * the tables and inserts that dump. A new instance is needed because an AsyncTask can execute
     * only once.
     */
    public class BackProcessDatabseMigration extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                mCurrentMethod = params[0];
                if (mCurrentMethod.equalsIgnoreCase(mMethodBackupOldData)) {
                    try {
                        getOldData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mCurrentMethod.equalsIgnoreCase(mMethodInsertData)) {
                    // Tables are created before the dump is read, so insertAllData has tables to
                    // write into; when old_backup.txt is absent only this step runs.
                    mySQLiteHelper.createTables();

                    if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/old_backup.txt").exists()) {
                        restoreNewData(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/old_backup.txt"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            try {
                if (mCurrentMethod.equalsIgnoreCase(mMethodBackupOldData)) {
                    mBackProcessDatabseMigration = new BackProcessDatabseMigration();
                    mBackProcessDatabseMigration.execute(mMethodInsertData);
                } else if (mCurrentMethod.equalsIgnoreCase(mMethodInsertData)) {
                    // isOldDBVersion is not reset in this path, so it keeps the value from the
                    // last restore; within restoreNewData only the vaccine table can clear it.
                    if (isOldDBVersion) {
                        setPrimaryAccount();
                    } else {
                        // Same primary member lookup as in BackProcessBackup; the last row flagged
                        // "TRUE" wins and primaryMemberID keeps "0" when none is flagged.
                        String primaryMemberID = "0";
                        mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
                        for (int i = 0; i < mDataHolderMembers.getRow().size(); i++) {
                            if (mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_IS_PRIMARY).equalsIgnoreCase("TRUE")) {
                                primaryMemberID = mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);

                                mActivity.mEditor.putString(getString(R.string.sp_user_id), primaryMemberID);
                                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), primaryMemberID);
                                mActivity.mEditor.commit();
                            }
                        }

                        Toasty.success(mActivity, mStringRestoreMessage, Toast.LENGTH_SHORT, true).show();
                    }
                }

                mActivity.refershSideMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Runs updateLocaliId on nine tables, every table it dumps except vaccines, then reads ten
     * tables with their rowid and writes them under the same keys getBackUp uses. The result is
     * written as plain text, which is why restoreNewData parses it without decrypting.
     */
    public void getOldData() {
        updateLocaliId(mySQLiteHelper.TABLE_FAMILY_MEMBER, mySQLiteHelper.KEY_MEMBER_ID);
        updateLocaliId(mySQLiteHelper.TABLE_DOCTORS, mySQLiteHelper.KEY_DOCTORE_ID);
        updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID);
        updateLocaliId(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.KEY_REPORT_ID);
        updateLocaliId(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.KEY_APPOINTMENT_ID);
        updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID);
        updateLocaliId(mySQLiteHelper.TABLE_SPECIALIZATIONS, mySQLiteHelper.KEY_SP_ID);
        updateLocaliId(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID);
        updateLocaliId(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID);

        String query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER;
        DataHolder dataHolder = mySQLiteHelper.read(query);
        String JSON_member = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_DOCTORS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Doctors = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Medications = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORTS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Reports = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Appointments = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Medications_Alarm = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_SPECIALIZATIONS;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Specialization = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_prescription = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_Images = mGson.toJson(dataHolder.getRow());

        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_VACCINE;
        dataHolder = mySQLiteHelper.read(query);
        String JSON_vccine = mGson.toJson(dataHolder.getRow());

        backupToTextFile("{\"docotors\":" + JSON_Doctors + ",\"reports\":" + JSON_Reports + ",\"report_images\":" + JSON_Images + ",\"appointments\":" + JSON_Appointments + ",\"medications\":" + JSON_Medications + ",\"medications_alarm\":" + JSON_Medications_Alarm + ",\"specialization_table\":" + JSON_Specialization + ",\"member\":" + JSON_member + ",\"prescription\":" + JSON_prescription + ",\"vaccine_table\":" + JSON_vccine + "}");
    }

    /**
     * For each row, passes the table, its id column and the row's KEY_ROW_ID value to
     * updatepRrimaryID; the rowid column is present because the query selects it explicitly.
     */
    private void updateLocaliId(String TABLE_NAME, String KEY_ID) {
        String query = "SELECT rowid, * FROM " + TABLE_NAME;
        DataHolder dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            mySQLiteHelper.updatepRrimaryID(TABLE_NAME, KEY_ID, dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID));
        }
    }

    /**
     * Writes the text unchanged to <external storage>/<app name>/.Backup/old_backup.txt, replacing
     * any earlier file; failures are only logged, and restoreNewData then finds no file or an
     * older one.
     */
    public void backupToTextFile(String text) {
        try {
            File mFolder = Environment.getExternalStorageDirectory();
            File dirPath = new File(mFolder, getString(R.string.app_name));
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }

            File mediaStorageDir2 = new File(dirPath.getAbsolutePath(), ".Backup");
            if (!mediaStorageDir2.exists()) {
                mediaStorageDir2.mkdirs();
            }
            BufferedWriter output = new BufferedWriter(new FileWriter(mediaStorageDir2.getAbsolutePath() + "/old_backup.txt"));
            output.write(text);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each object of the array stored under the table's name without deleting existing
     * rows first; insertOrUpdate decides whether a row is added or updated. Values are stored as
     * strings, a missing array skips the table, and a value getString cannot read leaves out only
     * that column.
     */
    public void insertAllData(JSONObject jRoot, String mTable) {
        try {
            JSONArray jArray = jRoot.getJSONArray(mTable);

            for (int j = 0; j < jArray.length(); j++) {
                JSONObject childJSON = (JSONObject) jArray.get(j);
                Iterator<?> keys = childJSON.keys();
                ContentValues cvTask = new ContentValues();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        cvTask.put(key, childJSON.getString(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mySQLiteHelper.insertOrUpdate(mTable, cvTask);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Does the same as cancelAllReminders for the four reminder tables; restoreNewData calls it
     * before appointments, alarms and vaccines are replaced.
     */
    public void cancelOldReminders() {
        String query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            Intent intent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }
        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
            Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }
        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
            Intent intent = new Intent(mActivity, RefillAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_VACCINE;
        dataHolder = mySQLiteHelper.read(query);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            String id = dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_VACCINE_ID);
            Intent intent = new Intent(mActivity, VaccineAlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(id), intent, 0);
            pendingIntent.cancel();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
