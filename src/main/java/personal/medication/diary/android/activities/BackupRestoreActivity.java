/*
 * Backs up the app's SQLite tables to Google Drive and restores them from it, through a chain of
 * background tasks and Drive screens. A backup reads each table into JSON, encrypts it with
 * CRAESencrp into .Backup/db_backup.txt, and zips the non-zip files of that folder into
 * PMDBackup.zip in the app folder. It then hands the zip to the Drive create-file screen and
 * deletes it once saved. A restore clears .Backup, lets the user pick a zip in the Drive picker,
 * copies and unpacks it, then decrypts the text and replaces each table's rows. The steps share
 * fields such as mCurrentMethod, mBackupWriteFailed and isOldDBVersion, and each step starts the
 * next from onPostExecute or a Drive callback, so they run in a fixed order.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.AppAlertDialog;
import personal.medication.diary.android.utilities.CRAESencrp;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.WebMethod;

/**
 * This class is user for Backup and restore App all data's.
 * <p>To backup and restore APP's data use Class - BackupRestoreActivity.class
 */
public class BackupRestoreActivity extends MyFragmentActivity implements
		View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * TAG for debug purpose
	 */
	private static final String TAG = "drive-cr";

	/**
	 * Define Request codes.
	 */
	private static final int REQUEST_CODE_CREATOR = 22;

	/**
	 * Request code for the Drive open-file picker; onActivityResult handles it by opening the
	 * chosen file, which continues the restore.
	 */
	private static final int REQUEST_CODE_OPENER = 11;
	/**
	 * Request code for a connection resolution. onActivityResult has no case for it; the
	 * resolution screen pauses this activity, so onPause disconnects and onResume connects again
	 * when it closes.
	 */
	private static final int REQUEST_CODE_RESOLUTION = 33;
	/**
	 * Set to this activity in onCreate, so calls made through it and direct calls reach the same
	 * object, including the same mEditor.
	 */
	public MyFragmentActivity mActivity;
	public AppAlertDialog mAppAlertDialog;
	/**
	 * Object of {@link com.google.gson.Gson} library
	 *
	 * <p> This is used to convert table rows to JSON string
	 */
	public Gson mGson;
	/**
	 * CommonMethod object use for commonly used methods in all activity and
	 * fragment.
	 */
	public CommonMethod mCommonMethod;
	/**
	 * Objects of {@link WebMethod}use for web services
	 */
	public WebMethod mWebMethod;
	/**
	 * Define {@link personal.medication.diary.android.MyApplication} object.
	 *
	 * It is used to make reference of object of {@link personal.medication.diary.android.MyApplication} to access
	 * getter and setter methods
	 */
	public MyApplication myApplication;
	/**
	 * File object
	 */
	public File mFiles;
	/**
	 * Define tables wise DataHolder object.
	 *
	 * <p>
	 * to get data from all tables using single select query. use following
	 * objects.
	 */
	public DataHolder mDataHolderMedications, mDataHolderReports, mDataHolderDoctors, mDataHolderAppointments, mDataHolderMembers;
	/**
	 * Contents from the last successful newDriveContents call in createFile, filled with the zip
	 * bytes and passed to the Drive create-file screen.
	 */
	DriveContents driveContents;
	/**
	 * Shown by onPreExecute and dismissed by onPostExecute of each BackProcessBackup; createZip
	 * also sets its maximum to the file count.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the most recently started task; each chained step makes a new instance because an
	 * AsyncTask can be executed only once.
	 */
	private BackProcessBackup mBackProcessBackup;
	/**
	 * Set by writeBackupToFile when encryption or writing fails; onPostExecute of the Backup step
	 * reads it to skip the zip and upload, then resets it so the next attempt starts clear.
	 */
	private boolean mBackupWriteFailed = false;
	/**
	 * Command strings passed to BackProcessBackup and compared case-insensitively in both
	 * doInBackground and onPostExecute; mCurrentMethod keeps the running task's command between
	 * those two calls. mStringMemberId holds the id of the primary member created by
	 * setPrimaryAccount.
	 */
	private String mCurrentMethod = "", mMethodBackup = "Backup", mMethodBackupOnDrive = "BackupOnDrive", mMethodRestore = "Restore", mMethodDeleteFiles = "DeleteFiles", mStringMemberId = "0";
	private ImageView mImageViewBack;
	private TextView mTextViewBackUPonGoogleDrive, mTextViewRestoreFromGoogleDrive;
	private Dialog mDialogPrimaryMember;
	/**
	 * Non-zip files in .Backup as listed by initilizeZipActivity; File.listFiles gives null when
	 * the folder does not exist.
	 */
	private File[] mFilesList;
	private MySQLiteHelper mySQLiteHelper;
	/**
	 * mStringDirectory is the full path of the local PMDBackup.zip in the app folder;
	 * mStringZipLocation is that folder with a trailing slash, set just before the Drive picker
	 * opens and read by extrctZip.
	 */
	private String mStringDirectory, mStringZipLocation;
	/**
	 * BUFFER is the chunk size createZip uses for both the buffered input stream and each read.
	 */
	private int BUFFER = 2048, size = 0;
	/**
	 * Set to true when each restore starts and becomes false once any restored row has a
	 * "memberid" column.
	 */
	private boolean isOldDBVersion = true;
	/**
	 * Client used to interact with Google APIs.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Used by initilizeZipActivity so createZip never packs an existing zip into the new archive.
	 */
	FileFilter filefilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			// The suffix check is case-sensitive: a file named backup.ZIP would be accepted.
			if (file.getName().endsWith(".zip"))
				return false;

			return true;
		}
	};

	/**
	 * Find view's reference
	 *
	 * This method is user for findViewById.
	 *
	 */
	private void getWidgetReference() {
		mImageViewBack = (ImageView) findViewById(R.id.activity_backup_restore_imageview_back);
		mTextViewBackUPonGoogleDrive = (TextView) findViewById(R.id.activity_backup_restore_linear_backup_google_drive);
		mTextViewRestoreFromGoogleDrive = (TextView) findViewById(R.id.activity_backup_restore_linear_restore_fron_google_drive);
	}

	/**
	 * Register click Event
	 *
	 * This method is user for setting click listener on view's
	 *
	 */
	private void registerClickEvent() {
		// onClick tells these three views apart by identity, so they must be the same instances
		// found in getWidgetReference.
		mImageViewBack.setOnClickListener(this);
		mTextViewBackUPonGoogleDrive.setOnClickListener(this);
		mTextViewRestoreFromGoogleDrive.setOnClickListener(this);

	}

	@SuppressWarnings("ResourceType")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads the five lists that onClick checks before a backup and computes the zip paths
		// before the views are wired, so both are ready by the first click.
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.drawable.app_bg_image);
		setContentView(R.layout.fragment_backup_restore);

		this.mActivity						= BackupRestoreActivity.this;
		this.myApplication					= (MyApplication) getApplication();
		this.mAppAlertDialog				= new AppAlertDialog(mActivity);
		this.mCommonMethod					= new CommonMethod(mActivity);
		this.mWebMethod						= new WebMethod(mActivity);
		// Taken from the application object through getMyApplication, which works because
		// myApplication was set two lines above; onDestroy drops this reference.
		this.mySQLiteHelper 				= mActivity.getMyApplication().getDataBase();
		//Get all data.
		this.mDataHolderMedications			= mySQLiteHelper.getAllMedicationList();
		this.mDataHolderReports				= mySQLiteHelper.getReportsList();
		this.mDataHolderDoctors 			= mySQLiteHelper.getDoctorsList();
		this.mDataHolderAppointments		= mySQLiteHelper.getAppointmentList();
		this.mDataHolderMembers				= mySQLiteHelper.getFamilyMemberList();
		this.mGson							= new Gson();

		// Sets mStringDirectory, which createFile later uses to find the zip to upload.
		initilizeZipActivity();
		getWidgetReference();
		registerClickEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mGoogleApiClient == null) {
			// Create the API client and bind it to an instance variable.
			// We use this instance as the callback for connection and connection
			// failures.
			// Since no account name is passed, the user is prompted to choose.
			mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_FILE)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
		// Connects on every resume, pairing with the disconnect in onPause; the Drive picker,
		// creator and file open all use this client.
		mGoogleApiClient.connect();
	}

	@Override
	public void onPause() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onPause();
	}

	/**
	 * Register onclick event in this method.
	 *
	 * <p>
	 * This method must override {@link View.OnClickListener}, directly or
	 * indirectly.
	 *
	 * @param paramView
	 *            <div id="view"><b> onClick(View v)</b>
	 *            <p>
	 *            View of the widgets which id click.
	 *            </div>
	 */
	@Override
	public void onClick(View paramView) {
		// Backup path: needs at least one row in one of the five lists loaded in onCreate plus a
		// network connection, then starts the Backup step, which chains to BackupOnDrive.
		if (paramView == mTextViewBackUPonGoogleDrive) {
			// The no-data alert shows only when all five lists are empty; one doctor and nothing
			// else is enough to back up. Report images, alarms, specializations, prescriptions and
			// vaccines are not counted here.
			if (mDataHolderMedications.getRow().size() <= 0
					&& mDataHolderReports.getRow().size() <= 0
					&& mDataHolderDoctors.getRow().size() <= 0
					&& mDataHolderAppointments.getRow().size() <= 0
					&& mDataHolderMembers.getRow().size() <= 0) {
				mActivity.getAppAlertDialog()
						.showDialog(
								mActivity
										.getString(R.string.alt_msg_no_data_for_backup),
								false);
			} else {
				if (mCommonMethod.isOnline(mActivity)) {
					mBackProcessBackup = new BackProcessBackup();
					mBackProcessBackup.execute(mMethodBackup);
				} else {
					mAppAlertDialog.showDialog(
							getString(R.string.alt_msg_network_alert), false);
				}
			}

		} else if (paramView == mTextViewRestoreFromGoogleDrive) {
			// Restore path: needs the permission check and a network connection, then a
			// confirmation before anything is deleted.
			if (mCommonMethod.checkPermission(mActivity)) {
				if (mCommonMethod.isOnline(mActivity)) {
					mActivity
							.getAppAlertDialog()
							.showDeleteAlert(
									mActivity
											.getString(R.string.alt_msg_restore),
									new InterfaceDialogClickListener() {

										@Override
										public void onClick() {
											// The DeleteFiles step clears .Backup; its
											// onPostExecute then opens the Drive picker.
											mBackProcessBackup = new BackProcessBackup();
											mBackProcessBackup
													.execute(mMethodDeleteFiles);
										}
									});
				} else {
					mAppAlertDialog.showDialog(
							getString(R.string.alt_msg_network_alert), false);
				}
			}
		} else if (paramView == mImageViewBack) {
			finish();
		}
	}

	/**
	 * Deletes children before the folder itself because File.delete does nothing on a non-empty
	 * directory. The result of delete is ignored and exceptions are only printed, so the caller
	 * cannot tell whether the folder is gone.
	 */
	void deleteRecursive(File fileOrDirectory) {
		try {
			if (fileOrDirectory.isDirectory())
				for (File child : fileOrDirectory.listFiles())
					deleteRecursive(child);

			fileOrDirectory.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recomputes the .Backup file list and the zip paths; createZip calls it again so the list
	 * includes db_backup.txt written after onCreate, e.g. on a first backup when .Backup did not
	 * yet exist at onCreate.
	 */
	private void initilizeZipActivity() {
		// get the folder
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup");
		mFilesList = dir.listFiles(filefilter);
		// The zip is written beside .Backup in the app folder, not inside it.
		mStringDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/PMDBackup.zip";
		mFiles = new File(dir, "PMDBackup.zip");
	}

	/**
	 * Runs one step per execute call, chosen by the command string: BackupOnDrive zips, Restore
	 * unzips, Backup writes the encrypted text, DeleteFiles clears .Backup. File work runs in
	 * doInBackground, and the follow-up dialog or Drive call runs in onPostExecute on the main
	 * thread.
	 */
	public class BackProcessBackup extends AsyncTask<String, Void, String> {
		/**
		 * onPreExecute start progress bar.
		 */
		protected void onPreExecute() {
			// Covers the screen with an indeterminate progress dialog while the step runs.
			mProgressDialog = ProgressDialog.show(
					mActivity,
					"",
					getString(R.string.dialog_loading),
					true);
			super.onPreExecute();
		}

		/**
		 * doInBackground process in background when asynctask execute.
		 */
		@Override
		protected String doInBackground(String... params) {
			/** Get current method name passed from asynctask instance. **/
			mCurrentMethod = params[0];
			// An unknown command does nothing here and matches no branch in onPostExecute either.
			if (mCurrentMethod
					.equalsIgnoreCase(mMethodBackupOnDrive)) {
				createZip();
			} else if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
				extrctZip();
			} else if (mCurrentMethod
					.equalsIgnoreCase(mMethodBackup)) {
				getBackUp();
			} else if (mCurrentMethod
					.equalsIgnoreCase(mMethodDeleteFiles)) {
				deleteRecursive(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ getString(R.string.app_name)
						+ "/.Backup"));
			}
			// onPostExecute branches on mCurrentMethod, not on this value.
			return null;
		}

		/** After completing execution, handle result. */
		@Override
		protected void onPostExecute(String result) {
			/** Dismiss progress dialog. */
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (mCurrentMethod
					.equalsIgnoreCase(mMethodBackupOnDrive)) {
				// The upload starts only after the zip step finished; createFile does nothing if
				// the zip is missing.
				createFile();
				/* Restore Back up */
			} else if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
				try {
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getString(R.string.app_name)
							+ "/.Backup/db_backup.txt");
					// restoreBackUp runs only if the unpacked text file exists, so a zip without
					// db_backup.txt leads to the failure alert with every table untouched.
					if (file.exists() && restoreBackUp(new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ getString(R.string.app_name)
								+ "/.Backup/db_backup.txt"))) {

						// On success the zip in the app folder is deleted.
						mCommonMethod
								.deleteRecursive(new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/"
												+ getString(R.string.app_name)
												+ "/PMDBackup.zip"));
						// No restored row had a memberid column, so setPrimaryAccount may ask for
						// a primary member; this branch shows no success toast.
						if (isOldDBVersion) {
							setPrimaryAccount();
						} else {
							// Re-reads members because restoreBackUp replaced the table; each row
							// flagged TRUE writes its id to both preferences, so if several are
							// flagged the last one wins.
							mDataHolderMembers = mySQLiteHelper
									.getFamilyMemberList();
							for (int i = 0; i < mDataHolderMembers.getRow()
									.size(); i++) {
								if (mDataHolderMembers
										.getRow()
										.get(i)
										.get(mySQLiteHelper.KEY_IS_PRIMARY)
										.equalsIgnoreCase("TRUE")) {
									mEditor.putString(
											getString(R.string.sp_user_id),
											mDataHolderMembers
													.getRow()
													.get(i)
													.get(mySQLiteHelper.KEY_MEMBER_ID));
									mEditor.putString(
											getString(R.string.sp_primary_member_id),
											mDataHolderMembers
													.getRow()
													.get(i)
													.get(mySQLiteHelper.KEY_MEMBER_ID));
									mEditor.commit();
								}
							}
							/* Restore toast */
							Toasty.success(mActivity, getString(R.string.alt_msg_restore_data_successfull), Toast.LENGTH_SHORT, true).show();
						}
					} else {
						// Reached when the text file is missing or restoreBackUp returned false.
						mActivity.getAppAlertDialog().showDialog(
								getString(R.string.alt_msg_fail_restore_data),
								false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup)) {
				// A failed write ends the chain here and clears the flag; otherwise the zip and
				// upload step starts as a new task.
				if (mBackupWriteFailed) {
					mBackupWriteFailed = false;
				} else {
					mBackProcessBackup = new BackProcessBackup();
					mBackProcessBackup.execute(mMethodBackupOnDrive);
				}
			} else if (mCurrentMethod.equalsIgnoreCase(mMethodDeleteFiles)) {
				// Set on the main thread before the picker opens so extrctZip, run later in the
				// Restore step, knows where to find the zip.
				mStringZipLocation = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getString(R.string.app_name) + "/";
				openFile();
			}
			super.onPostExecute(result);
		}
	}

	public void openFile() {
		// Shows the Drive picker limited to zip files, built from mGoogleApiClient, which onResume
		// connects; the choice returns to onActivityResult under REQUEST_CODE_OPENER.
		IntentSender intentSender = Drive.DriveApi
				.newOpenFileActivityBuilder()
				.setMimeType(new String[] { "application/zip" }).build(mGoogleApiClient);
		try {
			mActivity.startIntentSenderForResult(
					intentSender, REQUEST_CODE_OPENER, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	public void createFile() {
		try {
			// Asks Drive for empty contents, copies the local zip into them in 1 KB chunks, then
			// opens the Drive create-file screen titled with the app name plus .zip. A failed
			// contents request or a missing zip ends silently; the screen's result returns under
			// REQUEST_CODE_CREATOR.
			Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
				@Override
				public void onResult(DriveApi.DriveContentsResult result) {
					if (!result.getStatus().isSuccess()) {
						return;
					}
					File file = new File(mStringDirectory);
					driveContents = result.getDriveContents();

					if (file.exists()) {
						OutputStream outputStream = driveContents.getOutputStream();
						try {
							byte[] buffer = new byte[1024];
							FileInputStream fin = new FileInputStream(file);
							int bytecount;
							while ((bytecount = fin.read(buffer)) > 0) {
								outputStream.write(buffer, 0, bytecount);
							}
							fin.close();
							outputStream.flush();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						// This runs in its own try block, so the screen still opens if the copy
						// above threw, with whatever bytes were written.
						try {
							MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
									.setTitle(mActivity.getString(R.string.app_name) + ".zip")
									.setMimeType("application/zip").build();
							IntentSender intentSender = Drive.DriveApi
									.newCreateFileActivityBuilder()
									.setInitialMetadata(changeSet)
									.setInitialDriveContents(driveContents)
									.build(mGoogleApiClient);
							mActivity.startIntentSenderForResult(
									intentSender, REQUEST_CODE_CREATOR,
									null, 0, 0, 0);
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** ---------Backup Restore -------- */
	public void getBackUp() {
		/* docotors */
		String stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_DOCTORS;
		// Each table is read with SELECT * and Gson writes its rows as a JSON array of
		// column-to-value objects, for example [{column: value, ...}, ...].
		DataHolder dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringDocotors = mGson.toJson(dataHolder.getRow());

		/* Reports */
		stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORTS;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringReports = mGson.toJson(dataHolder.getRow());

		/* Report images */
		stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringReportsImages = mGson.toJson(dataHolder.getRow());

		/* Appointment */
		stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringAppointment = mGson.toJson(dataHolder.getRow());

		/* Medicine */
		stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringMedication = mGson.toJson(dataHolder.getRow());

		/* medicine alarm */
		stringToSelect = "SELECT * FROM "
				+ mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringMedicineAlarm = mGson.toJson(dataHolder.getRow());

		/* Sepecialization Table */
		stringToSelect = "SELECT rowid, * FROM "
				+ mySQLiteHelper.TABLE_SPECIALIZATIONS;
		// Specialization and vaccine backups include rowid. restoreAllData therefore puts rowid
		// back as a column value.
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringSepecialization = mGson.toJson(dataHolder.getRow());

		/* Member */
		stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringMember = mGson.toJson(dataHolder.getRow());

		/* Prescription */
		stringToSelect = "SELECT * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		String stringPrescriptionTable = mGson.toJson(dataHolder.getRow());

		/* Vaccine Table */
		stringToSelect = "SELECT rowid, * FROM "
				+ mySQLiteHelper.TABLE_VACCINE;
		dataHolder = mySQLiteHelper.read(stringToSelect);

		// Builds one JSON object by hand from the ten arrays, keyed docotors, reports,
		// report_images, appointments, medications, medications_alarm, specialization_table,
		// member, prescription and vaccine_table; restoreBackUp looks each array up by the
		// table-name constant.
		String stringBuilder = "{\"docotors\":" + stringDocotors + "," +
				"\"reports\":" + stringReports + ","
				+ "\"report_images\":" + stringReportsImages + ","
				+ "\"appointments\":" + stringAppointment + ","
				+ "\"medications\":" + stringMedication + ","
				+ "\"medications_alarm\":" + stringMedicineAlarm + ","
				+ "\"specialization_table\":" + stringSepecialization + ","
				+ "\"member\":" + stringMember
				+ "," + "\"prescription\":" + stringPrescriptionTable + ","
				+ "\"vaccine_table\":"
				+ mGson.toJson(dataHolder.getRow()) + "}";
		// Runs on the background thread; a failure is reported only through mBackupWriteFailed.
		writeBackupToFile(stringBuilder);
	}

	/**
	 * Writes the CRAESencrp.encrypt output to .Backup/db_backup.txt, creating the folders first.
	 * Any failure is logged and stops the later zip and upload.
	 */
	public void writeBackupToFile(String backupJson) {
		try {
			// Encryption happens before any folder is made, so if it throws, nothing on storage
			// changes.
			String valueEncrypted = CRAESencrp.encrypt(backupJson);

			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard, getString(R.string.app_name));
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File folderName = new File(directory.getAbsolutePath(), ".Backup");
			if (!folderName.exists()) {
				folderName.mkdirs();
			}
			// FileWriter replaces any earlier db_backup.txt rather than appending to it.
			BufferedWriter bufWriter = new BufferedWriter(new FileWriter(
					folderName.getAbsolutePath() + "/db_backup.txt"));
			bufWriter.write(valueEncrypted);
			bufWriter.flush();
			bufWriter.close();
		} catch (Exception e) {
			mBackupWriteFailed = true;
			e.printStackTrace();
		}
	}

	public boolean restoreBackUp(File file) {
		// Reset for each restore so a memberid seen in an earlier restore does not carry over.
		isOldDBVersion = true;
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				// readLine drops line endings, so each line gets one back; the text passed to
				// decrypt therefore ends with a newline even if the file did not.
				stringBuilder.append('\n');
			}
			reader.close();
		} catch (IOException e) {
			return false;
		}

		try {
			// Decrypts and parses the file, then replaces the tables in a fixed order, cancelling
			// reminders just before medications. Returns false on a read error or on any exception
			// in the later steps; there is no transaction, so tables replaced before a failure
			// stay replaced.
			JSONObject jsonObject = new JSONObject(
					CRAESencrp.decrypt(stringBuilder.toString()));

			/* Restore docotors data */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_DOCTORS);

			/* Restore Reports Data */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORTS);

			/* Restore Report Image Data */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORT_IMAGES);

			// before restore medication old alarm should be cancel
			cancelAllReminders();
			/* Restore Medication */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS);

			/* Restore Sepecialization */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_SPECIALIZATIONS);

			/* Restore member */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_FAMILY_MEMBER);

			/* Restore Prescription */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_PRESCRIPTION);

			/* Restore Appointments */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_APPOINTMENTS);

			/* Restore medication Alarm */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);

			/* Restore Vaccine Data */
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_VACCINE);
			// Started only after every table, alarms and vaccines included, has been replaced.
			Intent intent = new Intent(mActivity, RefreshReminders.class);
			mActivity.startService(intent);

			setPrimaryUser();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * This is called before medications, appointments, medication alarms and vaccines are
	 * restored. Those tables still hold their old rows here, so their old request codes are
	 * cancelled.
	 */
	public void cancelAllReminders() {
		// Each PendingIntent is rebuilt from its receiver class, with the row's id as the request
		// code; with flags 0, getBroadcast returns the matching pending intent if one exists, and
		// cancel removes it. A non-numeric id makes parseInt throw, which restoreBackUp catches
		// and turns into false.
		String stringToSelect = "SELECT rowid,* FROM "
				+ mySQLiteHelper.TABLE_APPOINTMENTS;
		DataHolder dataHolder = mySQLiteHelper.read(stringToSelect);
		for (int i = 0; i < dataHolder.getRow().size(); i++) {
			String stringAppointmentId = dataHolder.getRow().get(i)
					.get(mySQLiteHelper.KEY_APPOINTMENT_ID);
			Intent intentApp = new Intent(mActivity,
					AppointmentAlarmBroadcastReceiver.class);
			PendingIntent pendingIntentApp = PendingIntent
					.getBroadcast(mActivity,
							Integer.parseInt(stringAppointmentId), intentApp, 0);
			pendingIntentApp.cancel();
		}

		stringToSelect = "SELECT rowid,* FROM "
				+ mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		for (int i = 0; i < dataHolder.getRow().size(); i++) {
			String stringAlarmId = dataHolder.getRow().get(i)
					.get(mySQLiteHelper.KEY_ALARM_ID);
			Intent intentMedile = new Intent(mActivity,
					MedicineAlarmBroadcastReceiver.class);
			PendingIntent pendingIntentMedicin = PendingIntent.getBroadcast(
					mActivity, Integer.parseInt(stringAlarmId), intentMedile, 0);
			pendingIntentMedicin.cancel();
		}

		// Medication rows are matched to the refill receiver, keyed by medicine id.
		stringToSelect = "SELECT rowid,* FROM "
				+ mySQLiteHelper.TABLE_MEDICATIONS;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		for (int i = 0; i < dataHolder.getRow().size(); i++) {
			String stringAlarmId = dataHolder.getRow().get(i)
					.get(mySQLiteHelper.KEY_MEDICINE_ID);
			Intent intentRef = new Intent(mActivity,
					RefillAlarmBroadcastReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
					Integer.parseInt(stringAlarmId), intentRef, 0);
			pendingIntent.cancel();
		}

		stringToSelect = "SELECT rowid,* FROM "
				+ mySQLiteHelper.TABLE_VACCINE;
		dataHolder = mySQLiteHelper.read(stringToSelect);
		for (int i = 0; i < dataHolder.getRow().size(); i++) {
			String stringAlarmId = dataHolder.getRow().get(i)
					.get(mySQLiteHelper.KEY_VACCINE_ID);
			Intent intentRef = new Intent(mActivity,
					VaccineAlarmBroadcastReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
					Integer.parseInt(stringAlarmId), intentRef, 0);
			pendingIntent.cancel();
		}
	}

	public void restoreAllData(JSONObject jsonObject, String KEY) {
		// Deletes every row of the table first, then inserts each object of the array named KEY.
		// If that array is missing or is not an array, the JSONException is printed and the table
		// is left empty.
		mySQLiteHelper.read("DELETE FROM " + KEY);
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(KEY);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectInner = (JSONObject) jsonArray.get(i);
				Iterator<String> iterator = jsonObjectInner.keys();
				ContentValues contentValues = new ContentValues();
				while (iterator.hasNext()) {
					String key = iterator.next();
					try {
						// getString turns numbers and booleans into text, so every column goes in
						// as a string; a rowid field from the specialization or vaccine arrays
						// goes in as a column too.
						contentValues.put(key,
								jsonObjectInner.getString(key));
						// A memberid key in any restored row clears isOldDBVersion, whatever table
						// it comes from.
						if (key.equalsIgnoreCase("memberid")) {
							isOldDBVersion = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Called once per object; an object with no fields still reaches insertOrUpdate
				// with empty values.
				mySQLiteHelper.insertOrUpdate(KEY, contentValues);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Called whenever the API client fails to connect.
		if (!result.hasResolution()) {
			// show the localized error dialog.
			GoogleApiAvailability.getInstance().getErrorDialog(mActivity,
					result.getErrorCode(), 0).show();
			return;
		}
		/**
		 * The failure has a resolution. Resolve it. Called typically when the
		 * app is not yet authorized, and an authorization dialog is displayed
		 * to the user.
		 */
		try {
			// The resolution screen pauses this activity, and onResume connects again when it
			// returns.
			result.startResolutionForResult(mActivity, REQUEST_CODE_RESOLUTION);

		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "Exception while starting resolution activity", e);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "API client connected.");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "GoogleApiClient connection suspended");
	}

	/**
	 * Set primary account details if not available
	 */
	private void setPrimaryAccount() {
		// The primary-member form shows only when the member table is empty after the restore;
		// otherwise only the resize mode is set back.
		if (mySQLiteHelper.getFamilyMemberList().getRow().size() == 0) {
			// Pan mode is used while the full-screen form is up; both ways out of this method set
			// resize mode again.
			mActivity
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mDialogPrimaryMember = new Dialog(mActivity, R.style.PauseDialog);
			mDialogPrimaryMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogPrimaryMember.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			mDialogPrimaryMember
					.setContentView(R.layout.dialog_primary_account);
			// Not cancelable, so the form closes only through a save that passes validation.
			mDialogPrimaryMember.setCancelable(false);
			mDialogPrimaryMember.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			mDialogPrimaryMember.show();
			final MaterialEditText				medtFName		= (MaterialEditText) mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_f_name);
			final MaterialEditText				medtLName		= (MaterialEditText) mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_l_name);
			TextView saveTextVw =(TextView) mDialogPrimaryMember.findViewById(R.id.d_family_member_button_save);
			saveTextVw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String					stringFName		= medtFName.getText().toString().trim();
					String					stringLName		= medtLName.getText().toString().trim();

					// Both names must pass validation; the last name is checked only once the
					// first passes, because && short-circuits.
					if(	mActivity.getAppAlertDialog()
							.validateEditTextField(
							medtFName,
							getString(R.string.validation_please_enter_first_name))
							&& mActivity.getAppAlertDialog()
							.validateEditTextField(
							medtLName,
							getString(R.string.validation_please_enter_last_name))) {


						ContentValues contentValues = new ContentValues();
						contentValues.put(mySQLiteHelper.KEY_FIRST_NAME,
								stringFName);
						contentValues.put(mySQLiteHelper.KEY_LAST_NAME,
								stringLName);
						// Fields the form does not ask for get fixed values: the male label, empty
						// strings, address "0", flags FALSE except is-primary TRUE, and the
						// current time.
						contentValues.put(mySQLiteHelper.KEY_GENDER, getString(R.string.lbl_male));
						contentValues.put(mySQLiteHelper.KEY_DOB, "");
						contentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
						contentValues.put(mySQLiteHelper.KEY_CONTACT,
								"");
						contentValues.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
						contentValues.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
						contentValues.put(mySQLiteHelper.KEY_ADDRESS, "0");
						contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
						contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
						contentValues.put(mySQLiteHelper.KEY_IS_PRIMARY, "TRUE");
						contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
						contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE,
								"FALSE");
						contentValues.put(mySQLiteHelper.KEY_CREATED_DATE,
								System.currentTimeMillis());

						// The new row id becomes the member id written to both preferences.
						long primaryId = mySQLiteHelper.addRowIntoTable(
								mySQLiteHelper.TABLE_FAMILY_MEMBER,
								contentValues);
						mStringMemberId = String.valueOf(primaryId);
						/* set primary id as key to shared prefrerence */
						mActivity.mEditor.putString(
								getString(R.string.sp_user_id), mStringMemberId);
						mActivity.mEditor.putString(
								getString(R.string.sp_primary_member_id),
								mStringMemberId);
						mActivity.mEditor.commit();
						/* User Profile Save */
						ContentValues profileData = new ContentValues();
						profileData.put(mySQLiteHelper.KEY_USER_ID, "");
						profileData.put(mySQLiteHelper.KEY_USER_NAME,
								stringFName + " " + stringLName);
						profileData.put(mySQLiteHelper.KEY_EAMIL, "");
						profileData.put(mySQLiteHelper.KEY_PIC_PATH, "");
						profileData.put(
								mySQLiteHelper.KEY_CONTACT,
								"");
						profileData.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
						profileData.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
						profileData.put(mySQLiteHelper.KEY_ADDRESS, "");
						profileData.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
						profileData.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
						profileData.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
						profileData.put(mySQLiteHelper.KEY_CREATED_DATE,
								System.currentTimeMillis());
						Long lastInsertID = mySQLiteHelper.addRowIntoTable(
								mySQLiteHelper.TABLE_USER_PROFILE,
								profileData);
						// Overwrites sp_user_id with the profile row id, so after a save
						// sp_user_id holds that id while sp_primary_member_id keeps the member id.
						// mEditor and mActivity.mEditor are the same editor because mActivity is
						// this activity.
						mEditor.putString(
								getString(R.string.sp_user_id),
								String.valueOf(lastInsertID));
						mEditor.commit();
						// set all records primary member ID
						for (int i = 0; i < mySQLiteHelper.getDoctorsList()
								.getRow().size(); i++) {
							mySQLiteHelper
									.updateMemberIDIn(mySQLiteHelper.TABLE_DOCTORS,
											mySQLiteHelper.getDoctorsList()
													.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID),
											mStringMemberId);
						}

						for (int i = 0; i < mySQLiteHelper.getReportsList()
								.getRow().size(); i++) {
							mySQLiteHelper
									.updateMemberIDIn(mySQLiteHelper.TABLE_REPORTS,
											mySQLiteHelper.getReportsList()
													.getRow().get(i).get(mySQLiteHelper.KEY_REPORT_ID),
											mStringMemberId);

							// Report images are fetched with "FALSE" and each one is updated
							// against the reports table; medication images below use "TRUE" and
							// the medications table.
							DataHolder holderReportImage = mySQLiteHelper
									.getUpdateImageStatusImages(mySQLiteHelper
													.getReportsList()
													.getRow()
													.get(i)
													.get(mySQLiteHelper.KEY_REPORT_ID),
											"FALSE");

							for (int j = 0; j < holderReportImage.getRow()
									.size(); j++) {
								mySQLiteHelper.updateImageStatus(holderReportImage
										.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID), mySQLiteHelper.TABLE_REPORTS);
							}
						}

						for (int i = 0; i < mySQLiteHelper.getAppointmentList()
								.getRow().size(); i++) {
							mySQLiteHelper
									.updateMemberIDIn(
											mySQLiteHelper.TABLE_APPOINTMENTS,
											mySQLiteHelper.getAppointmentList()
													.getRow().get(i)
													.get(mySQLiteHelper.KEY_APPOINTMENT_ID),
											mStringMemberId);
						}

						for (int i = 0; i < mySQLiteHelper
								.getAllMedicationList().getRow().size(); i++) {
							mySQLiteHelper
									.updateMemberIDIn(
											mySQLiteHelper.TABLE_MEDICATIONS,
											mySQLiteHelper
													.getAllMedicationList()
													.getRow().get(i)
													.get(mySQLiteHelper.KEY_MEDICINE_ID),
											mStringMemberId);

							DataHolder holderMedicationImage = mySQLiteHelper
									.getUpdateImageStatusImages(mySQLiteHelper
													.getAllMedicationList()
													.getRow().get(i)
													.get(mySQLiteHelper.KEY_MEDICINE_ID),
											"TRUE");

							for (int j = 0; j < holderMedicationImage.getRow()
									.size(); j++) {
								mySQLiteHelper.updateImageStatus(holderMedicationImage
										.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID), mySQLiteHelper.TABLE_MEDICATIONS);
							}
						}
						mActivity
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						// The form is closed only after all member-id and image updates have run.
						mDialogPrimaryMember.cancel();
					}
				}
			});
		} else {
			mActivity
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/**
	 * Receives the Drive file ID from the Drive file picker, then uses the ID
	 * to retrieve the {@link DriveFile} and request its contents. After a
	 * backup was created on Drive, removes the local zip file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_CODE_OPENER:
				if (resultCode == RESULT_OK) {
					// A cancelled picker leaves the DeleteFiles work done: .Backup stays cleared
					// and no restore runs.
					DriveId driveId = data.getParcelableExtra(
							OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
					DriveFile file = driveId.asDriveFile();
					// Opens the file read-only with no progress listener; driveContentsCallback
					// continues the restore.
					file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null)
							.setResultCallback(driveContentsCallback);
				}
				break;
			case REQUEST_CODE_CREATOR:
				if (resultCode == RESULT_OK) {
					// The local zip is deleted only when the Drive save succeeded; a cancelled
					// save leaves it in place.
					mCommonMethod.deleteRecursive(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getString(R.string.app_name)
							+ "/"
							+ "PMDBackup.zip"));
					Toasty.success(mActivity, getString(R.string.alt_msg_backup_data_successfull), Toast.LENGTH_SHORT, true).show();
				}
        break;
        }
	}

	@Override
	public void onDestroy() {
		// Drops the helper reference taken in onCreate.
		mySQLiteHelper = null;
		super.onDestroy();
	}

	/*
	 * set primary user account after restore backup
	 *
	 */

	private void setPrimaryUser() {
		// Runs at the end of restoreBackUp; for each member flagged TRUE it stores the member id
		// and clears sp_is_set_all_member, so with several flagged rows the last wins. sp_user_id
		// is not touched here; onPostExecute or setPrimaryAccount writes it afterwards.
		DataHolder userHoler = mySQLiteHelper.getFamilyMemberList();
		for (int i = 0; i < userHoler.getRow().size(); i++) {
			if (userHoler.getRow().get(i)
					.get(mySQLiteHelper.KEY_IS_PRIMARY).equalsIgnoreCase("TRUE")) {
				mActivity.mEditor.putString(
								getString(R.string.sp_primary_member_id),
						userHoler.getRow().get(i)
								.get(mySQLiteHelper.KEY_MEMBER_ID));
				mActivity.mEditor.putBoolean(
						getString(R.string.sp_is_set_all_member), false);
				mActivity.mEditor.commit();
			}
		}
	}

	@Nullable
	private ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
        new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
				// On a failed open only an error toast is shown. Otherwise the picked file is
				// copied into the application directory as PMDBackup.zip, .Backup is cleared
				// again, and the Restore step starts.
				if (!result.getStatus().isSuccess()) {
                    /* open error */
					Toasty.error(mActivity, getString(R.string.alt_msg_openig_file_content),Toast.LENGTH_SHORT, true).show();
					return;
				}
				DriveContents driveContents	= result.getDriveContents();
				OutputStream	oos			= null;
				InputStream		is			= driveContents.getInputStream();
				try {
					byte[]			buf			= new byte[1024];
					int				i			= 0;
					File 			wallpaperDirectory = new File(mCommonMethod.getApplicationDirectory());

					if (!wallpaperDirectory.exists()) {
						wallpaperDirectory.mkdirs();
					}
					File			file 		= new File(wallpaperDirectory.getAbsoluteFile(), "PMDBackup.zip");
					oos							= new FileOutputStream(file);

					// Copies in 1 KB chunks until read reports the end of the stream.
					while ((i = is.read(buf)) > 0) {
						oos.write(buf, 0, i);
					}
					oos.close();

					// Clearing .Backup again leaves only files from the picked archive there once
					// it is unpacked.
					mCommonMethod.deleteRecursive(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getString(R.string.app_name) + "/.Backup"));
					mCommonMethod.getImageDirectory("");
					mBackProcessBackup = new BackProcessBackup();
					// Started only if the copy and the clean-up did not throw; an exception skips
					// the restore and is only printed.
					mBackProcessBackup.execute(mMethodRestore);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (oos != null) {
							oos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The contents are discarded in every case, after both streams are closed.
					driveContents.discard(mGoogleApiClient);
				}
            }
        };

	/**
	 * Packs each non-zip file of .Backup into mStringDirectory as a flat entry named by its file
	 * name, e.g. .../.Backup/db_backup.txt becomes db_backup.txt. Exceptions are only printed,
	 * leaving createFile to upload whatever zip exists.
	 */
	private void createZip() {
		// Re-reads the folder so the text file written by the Backup step is included.
		initilizeZipActivity();
		try {
			mProgressDialog.setMax(mFilesList.length);
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(mStringDirectory);
			ZipOutputStream out = new ZipOutputStream(
					new BufferedOutputStream(dest));
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < mFilesList.length; i++) {
				FileInputStream fi = new FileInputStream(mFilesList[i]);
				origin = new BufferedInputStream(fi, BUFFER);
				ZipEntry entry = new ZipEntry(mFilesList[i].toString()
						.substring(mFilesList[i].toString().lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}
			// Only the last entry is closed here; putNextEntry closes the previous open entry
			// itself.
			out.closeEntry();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each file entry of the archive into .Backup under its entry name, making .Backup
	 * first: the restore has just cleared it and the archive holds no folder entries.
	 */
	private void extrctZip() {
		try {
			// Reads the zip from mStringZipLocation, set in the DeleteFiles step's onPostExecute.
			FileInputStream fin = new FileInputStream(mStringZipLocation
					+ "PMDBackup.zip");
			ZipInputStream zin = new ZipInputStream(fin);
			BufferedInputStream bin = new BufferedInputStream(zin);
			ZipEntry ze = null;
			_dirChecker();
			while ((ze = zin.getNextEntry()) != null) {
				mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic));
				if (ze.isDirectory()) {
					_dirChecker();
				} else {
					try {
						File backupDir = new File(mStringZipLocation + "/.Backup");
						File outFile = new File(backupDir, ze.getName());
						// Skips any entry whose resolved path falls outside .Backup; a name such
						// as ../x resolves to the app folder itself and is dropped.
						if (!outFile.getCanonicalPath().startsWith(
								backupDir.getCanonicalPath() + File.separator)) {
							zin.closeEntry();
							continue;
						}
						java.io.FileOutputStream fout = new java.io.FileOutputStream(
								outFile);
						BufferedOutputStream bufout = new BufferedOutputStream(
								fout);
						byte[] buffer = new byte[1024];
						int read = 0;
						// ZipInputStream reports -1 at the end of each entry, so this loop copies
						// exactly the current entry through the buffered wrapper.
						while ((read = bin.read(buffer, 0, 1024)) >= 0) {
							bufout.write(buffer, 0, read);
						}
						zin.closeEntry();
						bufout.close();
						fout.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			zin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes .Backup under the zip folder when it is absent; mkdirs also creates any missing parent
	 * folders.
	 */
	private void _dirChecker() {
		File f = new File(mStringZipLocation + "/" + ".Backup");
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * This activity does nothing for these fragment and header calls.
	 */
	@Override
	public void replaceFragment(final Fragment pFragment, boolean pAddToBackStack) {

	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly, like the back arrow in onClick.
		finish();
	}

	@Override
	public void setBackButtonVisible(int visibility) {

	}

	@Override
	public void setHeaderTitle(int resString) {

	}

	@Override
	public void setRightButton(int resDrawable, int resString) {

	}

	@Override
	public void onBackButton(View.OnClickListener onClickListener) {

	}

	@Override
	public MyApplication getMyApplication() {
		// Returns the application object cached in onCreate; onCreate reaches the database helper
		// through this, after myApplication is set.
		return myApplication;
	}
}
