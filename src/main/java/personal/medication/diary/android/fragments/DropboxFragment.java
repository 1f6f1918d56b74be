/*
 * Backs up the app's SQLite tables to Dropbox and restores them from it, from a screen with two
 * tappable labels. A backup turns ten tables into Gson JSON, encrypts it into
 * .Backup/db_backup.txt, zips the non-zip files of that folder into PMDBackup.zip in the app
 * folder and passes that file to UploadTask. A restore downloads PMDBackup.zip, extracts it into
 * .Backup, decrypts the text, cancels existing alarms, replaces each table row by row and then
 * starts RefreshReminders. Each stage runs as a task whose onPostExecute starts the next one, and
 * the stages share state through fields such as mCurrentMethod, isBackupFailed, isOldDBVersion and
 * mProgressDialog. When no Dropbox token is stored, a tap starts the OAuth login instead, and
 * onResume runs the pending action once a token comes back.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.apache.commons.io.IOUtils;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.handler.DropboxClient;
import personal.medication.diary.android.handler.UploadTask;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CRAESencrp;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;

/**
 * The fragment listens to both of its labels itself, so onClick tells backup from restore by
 * comparing the tapped view with each stored TextView field.
 */
@SuppressLint("InflateParams")
public class DropboxFragment extends Fragment implements View.OnClickListener {

    /**
     * Used both as the size of the read buffer and as the BufferedInputStream size for each file
     * that createZip packs.
     */
    private static final int BUFFER = 2048;
    public View rootView;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    private TextView mTextViewBackup, mTextViewRestor;
    /**
     * Created in each BackProcessBackup.onPreExecute and dismissed in its onPostExecute. createZip
     * calls setMax on it, so createZip only works when it runs inside such a task.
     */
    private ProgressDialog mProgressDialog;
    /* Data holder to store data for further processing */
    private DataHolder mDataHolderMedications, mDataHolderReports, mDataHolderDoctors, mDataHolderAppointments,
            mDataHolderMembers;
    /**
     * Shared database helper taken from the application object. Every read, delete and insert in
     * this fragment goes through it.
     */
    private MySQLiteHelper mySQLiteHelper;
    private Gson mGson;
    /**
     * Holds the most recent stage task. Each stage replaces it with the next stage from its own
     * onPostExecute.
     */
    private BackProcessBackup mBackProcessBackup;
    /**
     * mCurrentMethod holds the stage the running BackProcessBackup handles and is compared,
     * ignoring case, with the three stage names. mStringDirectory is the zip output path.
     * mStringZipLocation is the app folder with a trailing slash. mStringMemberId takes the row id
     * of a member created in setPrimaryAccount.
     */
    private String mCurrentMethod = "", mMethodBackup = "Backup", mMethodRestore = "Restore", mMethodBackupOnDropbox = "BackupOnDropbox", mStringDirectory = "",
            mStringZipLocation = "", mStringMemberId = "0";
    /**
     * Files of the .Backup folder that will be zipped. It is null when that folder does not exist,
     * because File.listFiles returns null for a path that is not a directory.
     */
    private File[] mFilesList;
    private File mFiles;
    /**
     * isFromResume marks an action waiting for Dropbox login, and isRestorBackup says which one.
     * isOldDBVersion is set true as each restore starts and only restoreAllData clears it.
     */
    private boolean isFromResume = false, isRestorBackup = false, isOldDBVersion = true;
    /**
     * Set false at the start of writeBackupToFile and set true by an exception there or in
     * createZip. onPostExecute reads it to decide whether to zip and whether to upload.
     */
    private boolean isBackupFailed = false;
    /**
     * Full-screen, non-cancelable dialog shown by setPrimaryAccount. Only its save handler closes
     * it.
     */
    private Dialog mDialogPrimaryMember;

    /* To filter zip file from list of  backup file directory. */
    FileFilter filefilter = new FileFilter() {

        // Rejects names ending in .zip and accepts everything else. For example, db_backup.txt is
        // accepted, so it is packed into the archive, while any .zip file in the folder is
        // skipped.
        @Override
        public boolean accept(File file) {
            if (file.getName().endsWith(".zip")) return !true;
            return !false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, sets up the shared header and loads the five lists that onClick
        // checks before a backup. These lists are read only here, so they show the tables as they
        // were when the view was created.
        rootView = inflater.inflate(
                R.layout.fragment_backup_restore_dropbox, container,
                false);

        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_backup_restore);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        mActivity.setHeaderColor(
                R.color.myPrimaryColor, R.color.white);
        mActivity.setAddVisible(View.GONE);
        // The header's back button goes through the activity's normal back handling.
        mActivity.onBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        /* Fetching data from database for further processing */
        mDataHolderMedications = mySQLiteHelper.getAllMedicationList();
        mDataHolderReports = mySQLiteHelper.getReportsList();
        mDataHolderDoctors = mySQLiteHelper.getDoctorsList();
        mDataHolderAppointments = mySQLiteHelper.getAppointmentList();
        mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
        mGson = new Gson();
        getWidgetRefrence(rootView);
        registerOnClick();

        /* Path for zip file path */
        mStringZipLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)
                + "/";
        // Lists the backup folder now. createZip lists it again just before zipping, so a
        // db_backup.txt written in between is included.
        initilizeZipActivity();
        return rootView;
    }

    /**
     * Connects xml file reference to your java file
     **/
    private void getWidgetRefrence(View rootView) {
        mTextViewBackup = (TextView) rootView
                .findViewById(R.id.activity_backup_restore_linear_backup);
        mTextViewRestor = (TextView) rootView
                .findViewById(R.id.activity_backup_restore_linear_restore);
    }

    /**
     * You Register yours onclick here, and the perform your onclick business
     * logic in onClick() method
     **/
    private void registerOnClick() {
        mTextViewBackup.setOnClickListener(this);
        mTextViewRestor.setOnClickListener(this);
    }

    /**
     * A backup tap first checks for data. If there is data and a stored token, it starts the
     * Backup stage. Without a token, it records the pending action and opens the Dropbox login,
     * and onResume continues from there.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {

        if (v == mTextViewBackup) {
            boolean isAvalable = false;
            // Any single non-empty list is enough. For example, with no medications, reports,
            // doctors or appointments but one family member, isAvalable becomes true and the
            // backup goes ahead.
            if (mDataHolderMedications.getRow().size() > 0
                    || mDataHolderReports.getRow().size() > 0
                    || mDataHolderDoctors.getRow().size() > 0
                    || mDataHolderAppointments.getRow().size() > 0
                    || mDataHolderMembers.getRow().size() > 0) {
                isAvalable = true;
            }
            if (!isAvalable) {
                mActivity.getAppAlertDialog().showDialog(
                        getString(R.string.alt_msg_no_data_for_backup),
                        false);
            } else {
                if (!mActivity.getMyApplication().getDropboxToken().isEmpty())
                {
                    mBackProcessBackup = new BackProcessBackup();
                    mBackProcessBackup.execute(mMethodBackup);
                }
                else
                {
                    // These flags let getAccessToken, which runs from onResume when the login
                    // screen returns, start the backup this tap could not start.
                    isFromResume=true;
                    isRestorBackup=false;
                    Auth.startOAuth2Authentication(mActivity, getString(R.string.APP_KEY));
                }

            }
        } else if (v == mTextViewRestor) {
            // A restore starts only when checkPermission returns true and the user confirms the
            // alert, because the restore deletes every listed table before it refills it.
            if (mCommonMethod.checkPermission(mActivity)) {
                mActivity.getAppAlertDialog().showDeleteAlert(
                        mActivity.getString(R.string.alt_msg_restore),
                        new InterfaceDialogClickListener() {

                            @Override
                            public void onClick() {

                                if (!mActivity.getMyApplication().getDropboxToken().isEmpty())
                                {
                                    // Downloads the fixed Dropbox path /PMDBackup.zip.
                                    // DownloadTask.onPostExecute then starts the Restore stage,
                                    // unless the download failed.
                                    new DownloadTask(DropboxClient.getClient(mActivity.getMyApplication().getDropboxToken())
                                            , "PMDBackup.zip", mActivity).execute();

                                }
                                else
                                {
                                    // Same pending-action flags as the backup branch, but with
                                    // isRestorBackup true, so getAccessToken starts a download
                                    // instead of a backup.
                                    isFromResume=true;
                                    isRestorBackup=true;
                                    Auth.startOAuth2Authentication(mActivity, getString(R.string.APP_KEY));
                                }
                            }
                        });
            }
        }
    }

    /* Save new account token if found, then continue the pending backup or restore */
    public void getAccessToken() {
        // Auth.getOAuth2Token returns null when no login result is available, so an ordinary
        // resume does nothing here.
        String mAccesToken = Auth.getOAuth2Token();
        if (mAccesToken != null) {
            // Stored under access-token with apply. The tasks started below take their token from
            // getMyApplication().getDropboxToken(), not from this local variable.
            mActivity.mEditor.putString("access-token", mAccesToken).apply();
            if (isFromResume) {
                if (isRestorBackup) {
                    new DownloadTask(DropboxClient.getClient(mActivity.getMyApplication().getDropboxToken())
                            , "PMDBackup.zip", mActivity).execute();
                } else {
                    mBackProcessBackup = new BackProcessBackup();
                    mBackProcessBackup.execute(mMethodBackup);
                }
                // Cleared after the pending action starts, so a later resume with a token does not
                // start it again.
                isFromResume=false;
            }
        }
    }
    /**
     * Also runs when the Dropbox login activity returns. That is how a backup or restore that was
     * waiting on login continues.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAccessToken();
    }

    /* Zipping */
    private void initilizeZipActivity() {
        // Backup files are kept in the hidden .Backup subfolder of the app folder on external
        // storage.
        String mBackFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)
                + "/" + ".Backup";
        mFilesList = new File(mBackFilePath).listFiles(filefilter);
        // The archive is written in the app folder itself, outside .Backup, so it is never among
        // the files it packs.
        mStringDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/"
                + "PMDBackup.zip";
        mFiles = new File(mBackFilePath, "PMDBackup.zip");
    }

    /**
     * Packs each listed file into PMDBackup.zip as a flat entry named after its file. An exception
     * sets isBackupFailed so onPostExecute skips the upload, and the finally block closes all
     * streams quietly, even after a failure.
     */
    private void createZip() {
        // Lists the folder again so the db_backup.txt just written by the Backup stage is picked
        // up.
        initilizeZipActivity();
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        BufferedInputStream origin = null;
        try {
            // If .Backup is missing, mFilesList is null and this line throws. The catch then marks
            // the backup as failed.
            mProgressDialog.setMax(mFilesList.length);

            fos = new FileOutputStream(mStringDirectory);
            zos = new ZipOutputStream(new BufferedOutputStream(
                    fos));

            byte data[] = new byte[BUFFER];
            for (int i = 0; i < mFilesList.length; i++) {

                FileInputStream fi = new FileInputStream(mFilesList[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // The entry name is the text after the last slash. For example,
                // …/.Backup/db_backup.txt becomes the entry db_backup.txt.
                ZipEntry entry = new ZipEntry(mFilesList[i].toString()
                        .substring(
                                mFilesList[i].toString()
                                        .lastIndexOf("/") + 1));
                zos.putNextEntry(entry);
                int count;

                // Copies the file in chunks of up to BUFFER bytes until read returns -1 at the end
                // of the file.
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, count);
                }
                origin.close();

            }
            zos.closeEntry();
            zos.close();

        } catch (Exception e) {
            e.printStackTrace();
            isBackupFailed = true;
        } finally {
            IOUtils.closeQuietly(origin);
            IOUtils.closeQuietly(zos);
            IOUtils.closeQuietly(fos);
        }
    }


    /* Unzipping */
    private void extrctZip() {
        try {

            FileInputStream fin = new FileInputStream(mStringZipLocation + "PMDBackup.zip");
            ZipInputStream zin = new ZipInputStream(fin);
            BufferedInputStream bis = new BufferedInputStream(zin);
            ZipEntry ze = null;
            // The archive holds no folder entries, so .Backup is made here (a new device has none).
            _dirChecker();
            while ((ze = zin.getNextEntry()) != null) {
                mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic));
                if (ze.isDirectory()) {
                    _dirChecker();
                } else {
                    FileOutputStream fos = null;
                    try {
                        File backupDir = new File(mStringZipLocation + "/"+".Backup");
                        File outFile = new File(backupDir, ze.getName());
                        // Rejects an entry whose resolved path is not inside .Backup. For example,
                        // an entry named ../x resolves to the app folder, fails the prefix test
                        // and throws; the inner catch prints it and the next entry is tried.
                        // Adding the separator also keeps a sibling folder such as .BackupOld from
                        // passing.
                        if (!outFile.getCanonicalPath().startsWith(backupDir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Entry is outside the target dir: " + ze.getName());
                        }
                        fos = new FileOutputStream(outFile);
                        BufferedOutputStream bos = new BufferedOutputStream(
                                fos);
                        byte[] buffer = new byte[1024];
                        int len;
                        // Reads through bis, which wraps zin, so each loop stops when read returns
                        // -1 at the end of the current entry rather than at the end of the
                        // archive.
                        while ((len = bis.read(buffer, 0, buffer.length)) >= 0) {
                            bos.write(buffer, 0, len);
                        }
                        // Finishes the current entry before closing this entry's output streams.
                        // The outer loop then moves to the next entry.
                        zin.closeEntry();
                        bos.close();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(fos);
                    }
                }
            }
            zin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates .Backup, including any missing parent folders, when it is not already a directory.
     */
    private void _dirChecker() {
        File fDirectory = new File(mStringZipLocation + "/"+".Backup");

        if (!fDirectory.isDirectory()) {
            fDirectory.mkdirs();
        }
    }



    /**
     * Backup business logic method - Fetches data from database and combines data into string in JSON formate
     **/
    public void getBackUp() {
        String query = "SELECT * FROM " + mySQLiteHelper.TABLE_DOCTORS;
        DataHolder doctorsData = mySQLiteHelper.read(query);
        String doctors_table = mGson.toJson(doctorsData.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORTS;
        DataHolder reportData = mySQLiteHelper.read(query);
        String reports_table = mGson.toJson(reportData.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES;
        DataHolder reportImagesData = mySQLiteHelper.read(query);
        String report_images_table = mGson.toJson(reportImagesData.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder appointmentData = mySQLiteHelper.read(query);
        String appointments_table = mGson.toJson(appointmentData.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        DataHolder medicationsData = mySQLiteHelper.read(query);
        String medications_table = mGson.toJson(medicationsData.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        DataHolder medicationsAlarsData = mySQLiteHelper.read(query);
        String medications_alarm_table = mGson.toJson(medicationsAlarsData.getRow());

        // Specializations are exported with rowid selected alongside the columns. Vaccines below
        // follow the same rule.
        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_SPECIALIZATIONS;
        DataHolder specializationsTableData = mySQLiteHelper.read(query);
        String specialization_table = mGson.toJson(specializationsTableData.getRow());


        query = "SELECT * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER;
        DataHolder memberTable = mySQLiteHelper.read(query);
        String member_table = mGson.toJson(memberTable.getRow());

        query = "SELECT * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION;
        DataHolder prescriptionTable = mySQLiteHelper.read(query);
        String prescription_table = mGson.toJson(prescriptionTable.getRow());
        query = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_VACCINE;

        DataHolder vaccineDataHolder = mySQLiteHelper.read(query);
        String vaccine_table = mGson.toJson(vaccineDataHolder.getRow());

        // Each value is a JSON array of row objects, for example "member":[{...},{...}]. An empty
        // table gives []. The keys are the literal strings written here.
        String allData = "{\"docotors\":" + doctors_table + ",\"reports\":" + reports_table + ",\"report_images\":" + report_images_table
                + ",\"appointments\":" + appointments_table + ",\"medications\":" + medications_table
                + ",\"medications_alarm\":" + medications_alarm_table + ",\"specialization_table\":" + specialization_table+",\"member\":"+member_table+",\"prescription\":"+prescription_table+",\"vaccine_table\":"+vaccine_table+ "}";
        writeBackupToFile(allData);
    }

    /* Write Backup details to backup file */
    public void writeBackupToFile(String backupData) {
        // Reset here because this is the first step of every backup, so a failure from an earlier
        // run does not stop this one from zipping and uploading.
        isBackupFailed = false;
        try {
            // The whole JSON text is encrypted as one string, and FileWriter replaces any earlier
            // db_backup.txt. An exception marks the backup as failed, so no archive is made or
            // uploaded.
            backupData = CRAESencrp.encrypt(backupData);
            // Creates the app folder and then .Backup when they are missing, so FileWriter can
            // open its file inside them.
            File root = Environment.getExternalStorageDirectory();
            File appDir = new File(root, getString(R.string.app_name));
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File backupDir = new File(appDir.getAbsolutePath(), ".Backup");
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(backupDir.getAbsolutePath() + "/"
                    + "db_backup.txt"));
            out.write(backupData);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            isBackupFailed = true;
        }
    }

    /* Read Backup details to backup files */
    public boolean restoreBackUp(File backupFile) {
        // Reads the file, decrypts and parses it, then clears reminders and replaces ten tables in
        // a fixed order. It returns true only when every step completes. Resetting the flag here
        // means only a restored field named memberid can clear it during this restore.
        isOldDBVersion = true;
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(backupFile));
            String line;

            // readLine drops line endings, so a newline is added after each line. The text passed
            // to decrypt therefore ends with '\n'.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            // A read failure returns false before anything is decrypted or any table is touched.
            return false;
        }
        try {
            // Decryption and JSON parsing happen first, so an unreadable or corrupt file returns
            // false with every table unchanged.
            JSONObject jsonObject = new JSONObject(CRAESencrp.decrypt(text.toString()));
            // Reminders are cancelled before any table is replaced, so every alarm cancelled
            // belongs to rows still on the device. A non-numeric or missing id makes parseInt
            // throw, which stops the restore before any table is touched and returns false.
            cancelAllReminders();
            // Each call deletes one table and then refills it. A table whose key is missing from
            // the JSON is left empty, because the delete has already run when getJSONArray throws.
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_DOCTORS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORTS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORT_IMAGES);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_SPECIALIZATIONS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_FAMILY_MEMBER);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_PRESCRIPTION);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_APPOINTMENTS);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
            restoreAllData(jsonObject, mySQLiteHelper.TABLE_VACCINE);
            // RefreshReminders starts only after all tables are refilled, so it sees only the
            // restored rows.
            Intent service = new Intent(mActivity, RefreshReminders.class);
            mActivity.startService(service);
            setPrimaryUser();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after the tables have started to change returns false, and the tables
            // stay as far as the restore got.
            return false;
        }
    }

    /* Restore all recodes from back up file */
    public void restoreAllData(JSONObject jsonObject, String table_name) {
        String query = "DELETE FROM " + table_name;
        // The DELETE goes through the helper's read method and removes every existing row before
        // the array is read.
        mySQLiteHelper.read(query);

        try {
            JSONArray values = jsonObject.getJSONArray(table_name);
            for (int i = 0; i < values.length(); i++) {
                // Each element must be a JSON object. Otherwise the cast throws
                // ClassCastException, which is not a JSONException, so it reaches restoreBackUp's
                // catch and the restore returns false.
                JSONObject detail = (JSONObject) values.get(i);
                Iterator<String> keys = detail.keys();
                ContentValues values_single = new ContentValues();
                while (keys.hasNext()) {
                    String field = keys.next();
                    try {
                        // getString turns every value into text, so 12 is stored as "12". A field
                        // whose getString throws is printed and left out of that row.
                        values_single.put(field, detail.getString(field));
                        if(field.equalsIgnoreCase("memberid"))
                        {
                            // Any field named memberid in any restored row marks the backup as
                            // carrying member ids, until the next restore sets the flag back to
                            // true.
                            isOldDBVersion=false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // One insertOrUpdate per row, using the column names found in the backup object.
                mySQLiteHelper.insertOrUpdate(table_name, values_single);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each appointment, medication alarm, medication and vaccine row, rebuilds a broadcast
     * PendingIntent that uses the row id as its request code and the matching receiver class, then
     * cancels it. With flags 0, getBroadcast returns the existing PendingIntent when one was
     * created with the same code and an equal intent.
     */
    public void cancelAllReminders() {
        Intent intent;
        PendingIntent pendingIntent;
        DataHolder tempDataHolder = mySQLiteHelper.read("SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS);
        for (int i = 0; i < tempDataHolder.getRow().size(); i++) {
            String app_id = tempDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            intent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
            // For example, appointment id "7" gives request code 7 for
            // AppointmentAlarmBroadcastReceiver, which matches only a PendingIntent created with
            // that code and that receiver.
            pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(app_id), intent, 0);
            pendingIntent.cancel();
        }

        tempDataHolder = mySQLiteHelper.read("SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
        for (int i = 0; i < tempDataHolder.getRow().size(); i++) {
            String alarm_id = tempDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
            intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(alarm_id), intent, 0);
            pendingIntent.cancel();
        }
        tempDataHolder = mySQLiteHelper.read("SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS);
        for (int i = 0; i < tempDataHolder.getRow().size(); i++) {
            // Medication rows use the medicine id with RefillAlarmBroadcastReceiver, separate from
            // the alarm ids cancelled in the loop above.
            String refill_id = tempDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID);
            intent = new Intent(mActivity, RefillAlarmBroadcastReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(refill_id), intent, 0);
            pendingIntent.cancel();
        }
        tempDataHolder = mySQLiteHelper.read("SELECT rowid,* FROM " + mySQLiteHelper.TABLE_VACCINE);
        for (int i = 0; i < tempDataHolder.getRow().size(); i++) {
            String vaccine_id = tempDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_VACCINE_ID);
            intent = new Intent(mActivity, VaccineAlarmBroadcastReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(vaccine_id), intent, 0);
            pendingIntent.cancel();
        }
    }


    /* Get primary member and store it in preference */
    private void setPrimaryUser() {
        // Saves each member whose primary value is TRUE, ignoring case, to preferences. If several
        // qualify, each commit overwrites the one before, so the last row wins. If none qualify,
        // nothing is written.
        DataHolder restoredMembeData = mySQLiteHelper.getFamilyMemberList();
        for (int i = 0; i < restoredMembeData.getRow().size(); i++) {
            String isPrimary = restoredMembeData.getRow().get(i).get(mySQLiteHelper.KEY_IS_PRIMARY);
            if(isPrimary.equalsIgnoreCase("TRUE"))
            {
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), restoredMembeData.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
            }
        }
    }
    /** Getting primary account details if family members are not available **/
    private void setPrimaryAccount() {
        // Runs after a restore where no field was named memberid. With no family members, it asks
        // for a name, creates one primary member and attaches all restored records to it.
        // Otherwise it only switches the window back to resize mode.
        DataHolder tempFamilyMemberDataHolder = mySQLiteHelper.getFamilyMemberList();
        if (tempFamilyMemberDataHolder.getRow().size() == 0) {
            // Pan mode is set while the full-screen dialog is open. Both paths through this method
            // switch back to resize mode.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // custom dialog
            mDialogPrimaryMember = new Dialog(mActivity, R.style.PauseDialog);
            mDialogPrimaryMember.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            mDialogPrimaryMember.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialogPrimaryMember.setContentView(R.layout.dialog_primary_account);
            mDialogPrimaryMember.setCancelable(false);
            mDialogPrimaryMember.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mDialogPrimaryMember.show();
            final MaterialEditText materialEditTextFName = (MaterialEditText) mDialogPrimaryMember
                    .findViewById(R.id.d_family_member_edittext_f_name);
            final MaterialEditText materialEditTextLName = (MaterialEditText) mDialogPrimaryMember
                    .findViewById(R.id.d_family_member_edittext_l_name);
            // dialog button On click event
            TextView textViewSave = (TextView) mDialogPrimaryMember
                    .findViewById(R.id.d_family_member_button_save);
            textViewSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fName = materialEditTextFName.getText().toString().trim();
                    String lName = materialEditTextLName.getText().toString().trim();
                    // Both name fields must pass validation before anything is written. If either
                    // check fails, the dialog stays open.
                    if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextFName, getString(R.string.validation_please_enter_first_name))) {
                        if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLName, getString(R.string.validation_please_enter_last_name))) {

                            ContentValues familyMemberCV = new ContentValues();
                            familyMemberCV.put(mySQLiteHelper.KEY_FIRST_NAME, fName);
                            familyMemberCV.put(mySQLiteHelper.KEY_LAST_NAME, lName);
                            familyMemberCV.put(mySQLiteHelper.KEY_GENDER, getString(R.string.lbl_male));
                            familyMemberCV.put(mySQLiteHelper.KEY_DOB, "");
                            familyMemberCV.put(mySQLiteHelper.KEY_PIC_PATH, "");
                            familyMemberCV.put(mySQLiteHelper.KEY_CONTACT, "");
                            familyMemberCV.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                            familyMemberCV.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                            familyMemberCV.put(mySQLiteHelper.KEY_ADDRESS, "0");
                            // The new member is marked primary and not deleted, updated, synced or
                            // soft-deleted. Most other profile fields start empty.
                            familyMemberCV.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                            familyMemberCV.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                            familyMemberCV.put(mySQLiteHelper.KEY_IS_PRIMARY, "TRUE");
                            familyMemberCV.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                            familyMemberCV.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
                            familyMemberCV.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                            // The inserted row id becomes mStringMemberId and is stored as both
                            // the user id and the primary member id. For example, rowId 1 stores
                            // "1" under both keys.
                            long rowId = mySQLiteHelper.addRowIntoTable(
                                    mySQLiteHelper.TABLE_FAMILY_MEMBER, familyMemberCV);
                            mStringMemberId = String.valueOf(rowId);


                            mActivity.mEditor.putString(getString(R.string.sp_user_id), String.valueOf(mStringMemberId));
                            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), String.valueOf(mStringMemberId));
                            mActivity.mEditor.commit();

                            /* Add contact details */
                            ContentValues values = new ContentValues();
                            values.put(mySQLiteHelper.KEY_USER_ID,
                                    "");
                            // The profile row gets the full name as "first last", for example "Ann
                            // Lee".
                            values.put(mySQLiteHelper.KEY_USER_NAME, fName + " "+lName);
                            values.put(mySQLiteHelper.KEY_EAMIL,
                                    "");
                            values.put(mySQLiteHelper.KEY_PIC_PATH,
                                    "");
                            values.put(mySQLiteHelper.KEY_CONTACT,
                                    "");
                            values.put(mySQLiteHelper.KEY_BLOOD_TYPE,
                                    "");
                            values.put(mySQLiteHelper.KEY_ICE_NUMBER,
                                    "");
                            values.put(mySQLiteHelper.KEY_ADDRESS,
                                    "");
                            values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                            values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                            values.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
                            values.put(mySQLiteHelper.KEY_CREATED_DATE,
                                    System.currentTimeMillis());
                            mySQLiteHelper.addRowIntoTable(
                                    mySQLiteHelper.TABLE_USER_PROFILE, values);
                            mActivity.refershSideMenu();
                            /* Update all data */
                            for (int j = 0; j < mySQLiteHelper.getDoctorsList().getRow().size(); j++) {
                                mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_DOCTORS, mySQLiteHelper.getDoctorsList().getRow().get(j).get(mySQLiteHelper.KEY_DOCTORE_ID), mStringMemberId);
                            }
                            for (int j = 0; j < mySQLiteHelper.getReportsList().getRow().size(); j++) {
                                mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.getReportsList().getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID), mStringMemberId);
                                // For each report, the images returned by
                                // getUpdateImageStatusImages with "FALSE" get updateImageStatus
                                // against the reports table. The medication loop below does the
                                // same with "TRUE".
                                DataHolder tempDataHolder= mySQLiteHelper.getUpdateImageStatusImages(mySQLiteHelper.getReportsList().getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID),"FALSE");
                                for (int k = 0; k < tempDataHolder.getRow().size(); k++) {
                                    mySQLiteHelper.updateImageStatus(tempDataHolder.getRow().get(k).get(mySQLiteHelper.KEY_IMAGE_ID),mySQLiteHelper.TABLE_REPORTS);
                                }
                            }
                            for (int j = 0; j < mySQLiteHelper.getAppointmentList().getRow().size(); j++) {
                                mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.getAppointmentList().getRow().get(j).get(mySQLiteHelper.KEY_APPOINTMENT_ID), mStringMemberId);
                            }
                            for (int j = 0; j < mySQLiteHelper.getAllMedicationList().getRow().size(); j++) {
                                mySQLiteHelper.updateMemberIDIn(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.getAllMedicationList().getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID), mStringMemberId);
                                DataHolder tempDataHolder1= mySQLiteHelper.getUpdateImageStatusImages(mySQLiteHelper.getAllMedicationList().getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID),"TRUE");
                                for (int k = 0; k < tempDataHolder1.getRow().size(); k++) {
                                    mySQLiteHelper.updateImageStatus(tempDataHolder1.getRow().get(k).get(mySQLiteHelper.KEY_IMAGE_ID),mySQLiteHelper.TABLE_MEDICATIONS);
                                }
                            }

                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // Cancelled only after all rows are updated, so the dialog stays up
                            // while the records are attached to the new member.
                            mDialogPrimaryMember.cancel();
                        }
                    }
                }
            });
        }
        else
        {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    /* Download given file from dropbox to device */
    public class DownloadTask extends AsyncTask<Void, Long, Boolean> {
        /**
         * Set by either catch in doInBackground and read in onPostExecute, which decides on this
         * flag rather than on the returned Boolean.
         */
        private boolean isDownloadFailed = false;
        private ProgressDialog mDialog;
        private String filename;
        private DbxDownloader<FileMetadata> downloader;
        private DbxClientV2 dbxClient;

        /**
         * Runs on the caller's thread, so the progress dialog appears before doInBackground
         * starts. It also replaces the fragment's mCommonMethod with one built from the given
         * context.
         */
        public DownloadTask(DbxClientV2 dbxClient, String filename, Context context) {
            this.dbxClient = dbxClient;
            this.filename = filename;
            mCommonMethod = new CommonMethod(context);
            mDialog = ProgressDialog.show(context, "", "Downloading..", true);
        }

        @Override
        @SuppressLint("LongLogTag")
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Boolean doInBackground(Void... params) {
            try {
                // The file's metadata is read from this response before its content is written,
                // so the content is exactly the revision whose name was read.
                downloader = dbxClient.files().download("/" + filename);
                // The folder comes from getApplicationDirectory and the file name from the Dropbox
                // metadata. For example, /PMDBackup.zip is saved there as PMDBackup.zip.
                File path = new File(mCommonMethod.getApplicationDirectory());
                FileMetadata metadata = downloader.getResult();
                File file = new File(path, metadata.getName());
                // A missing folder is created, and a failure to create it is only logged. An
                // existing path that is not a directory returns before anything is written, with
                // isDownloadFailed still false.
                if (!path.exists()) {
                    if (!path.mkdirs()) {
                        Log.e("---Unable to create directory:==", "" + path);
                    }
                } else if (!path.isDirectory()) {
                    Log.e("---Download path is not a directory:==", "" + path);
                    return true;
                }
                // try-with-resources closes the file stream. The finally block below closes the
                // downloader quietly, and closeQuietly does nothing when the download call threw
                // before setting it.
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    downloader.download(outputStream);
                }

            } catch (DbxException dbxException) {
                dbxException.printStackTrace();
                isDownloadFailed = true;
            } catch (Exception e) {
                e.printStackTrace();
                isDownloadFailed = true;
            } finally {
                IOUtils.closeQuietly(downloader);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // A failed download shows the no-data alert. Otherwise the Restore stage starts, and
            // its onPreExecute shows its own progress dialog.
            if (isDownloadFailed) {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_no_data_found), false);
            } else {
                mBackProcessBackup = new BackProcessBackup();
                mBackProcessBackup.execute(mMethodRestore);
            }
        }
    }

    /**
     * Class to perform business logic with background/aysnc process
     **/
    public class BackProcessBackup extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground, giving one dialog per stage, which
            // onPostExecute dismisses.
            mProgressDialog = ProgressDialog.show(mActivity, "",
                    getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on background thread
            mCurrentMethod = params[0];
            // The stage name selects one of three steps, and any other name does nothing. The
            // returned result is null in every case.
            if (mCurrentMethod.equalsIgnoreCase(mMethodBackupOnDropbox)) {
                createZip();
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                extrctZip();
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup)) {
                getBackUp();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                try {
                    // Extraction ran in the background, but reading the file and rewriting the
                    // tables happen here on the main thread. The zip is deleted only when
                    // restoreBackUp succeeds.
                    if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)+"/"+".Backup/db_backup.txt").exists()
                            && restoreBackUp(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)+"/"+".Backup/db_backup.txt"))) {
                        mCommonMethod.deleteRecursive(new File((Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)+"/"+"PMDBackup.zip")));
                        // If isOldDBVersion is still true, no restored field was named memberid,
                        // so the user is asked to create a primary member. Otherwise the primary
                        // member found in the restored table is saved as both user id and primary
                        // member id.
                        if(isOldDBVersion)
                        {
                            setPrimaryAccount();
                        }
                        else
                        {
                            mDataHolderMembers = mySQLiteHelper.getFamilyMemberList();
                            for (int i = 0; i < mDataHolderMembers.getRow().size(); i++) {
                                String isPrimary = mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_IS_PRIMARY);
                                if(isPrimary.equalsIgnoreCase("TRUE"))
                                {
                                    // Each member marked TRUE overwrites the previous keys and
                                    // commits, so the last primary row in the list is the one
                                    // kept.
                                    mActivity.mEditor.putString(getString(R.string.sp_user_id), mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
                                    mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mDataHolderMembers.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
                                    mActivity.mEditor.commit();
                                }
                            }
                            // The success toast appears only in this branch. The other branch
                            // relies on the primary-account dialog.
                            Toasty.success(mActivity, getString(R.string.alt_msg_restore_data_successfull), Toast.LENGTH_SHORT, true).show();
                            mActivity.refershSideMenu();

                        }
                    } else {
                        // Shown when db_backup.txt is missing after extraction or when
                        // restoreBackUp returns false.
                        mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_fail_restore_data), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup))
            {
                // A successful Backup stage continues with BackupOnDropbox, which zips in the
                // background. A failure ends the chain here with no message shown.
                if (!isBackupFailed) {
                    mBackProcessBackup = new BackProcessBackup();
                    mBackProcessBackup.execute(mMethodBackupOnDropbox);
                }
            }
            else if (mCurrentMethod.equalsIgnoreCase(mMethodBackupOnDropbox))
            {
                // The same path that createZip wrote to through mStringDirectory.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/"
                        + "PMDBackup.zip");
                // Uploads only when neither writing the backup text nor zipping set
                // isBackupFailed.
                if (!isBackupFailed) {
                    new UploadTask(DropboxClient.getClient(mActivity.getMyApplication().getDropboxToken()), file, mActivity).execute();
                }
            }
            // Runs after every stage, whatever the outcome, so the side menu shows the current
            // data.
            mActivity.refershSideMenu();
            super.onPostExecute(result);
        }
    }
}
