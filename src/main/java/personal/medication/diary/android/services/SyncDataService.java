/*
 * Uploads the unsynced rows of ten diary tables and then refills those tables with the server's
 * copy, running as a foreground service. onStartCommand collects the rows matching KEY_IS_SYNC =
 * 'FALSE' into one Gson JSON string per table plus a list of picture paths, then runs a
 * BackProcessSyck task in the "Synck" mode, which posts them through WebMethod. On a true status,
 * onPostExecute rebuilds one JSON object from the parser, and restoreBackUp issues a DELETE for
 * each table and inserts the received rows, cancelling reminders before the alarm tables change. A
 * second task in the "SynckImages" mode then sends the picture paths through callSyncImageDataAPI
 * and downloads images that are not on disk. The service stops itself at the end of the image
 * phase, or earlier when a phase fails.
 */
package personal.medication.diary.android.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.SyncDataParser;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.utilities.WebMethod;

@SuppressLint({"NewApi", "SimpleDateFormat"})
public class SyncDataService extends IntentService {

	WebMethod mWebMethod;
	CommonMethod mCommonMethod;
	MySQLiteHelper mySQLiteHelper;
	Context mContext;
	MyApplication myApplication;
	private Gson mGson;

	// Task currently running; the data phase's onPostExecute replaces it with a fresh instance for
	// the image phase.
	private BackProcessSyck mBackProcessBackup;
	// Mode token passed to execute and compared case-insensitively in doInBackground and
	// onPostExecute; mMethodSynckImages selects the image phase.
	private String mMethodSynck = "Synck";
	private String mMethodSynckImages = "SynckImages";
	// Both start empty in onStartCommand, are handed to the web calls, and are replaced by
	// whatever object those calls return.
	private SyncDataParser mSyncParser, mSyncImageParser;
	// One Gson JSON array per table holding that table's unsynced rows; getBackUp fills them and
	// doInBackground sends all ten, so getBackUp must run before the task starts.
	private String mStringTABLE_CREATE_MEMBER_PROFILE = "", mStringTABLE_CREATE_DOCTORES = "", mStringTABLE_MEDICATIONS = "",
			mStringTABLE_REPORTS = "", mStringTABLE_APPOINTMENTS = "", mStringTABLE_CREATE_MEDICATION_ALARM = "",
			mStringTABLE_CREATE_SPECIALIZATION = "", mStringTABLE_CREATE_PRESCRIPTION = "", mStringTABLE_CREATE_REPORT_IMAGES = "", mStringTABLE_CREATE_VACCINE = "";
	// Non-empty picture paths from unsynced profile, doctor and report image rows, collected by
	// addImagesForUpload and sent in the image phase.
	private ArrayList<String> mStringArrayListImages;

	public SyncDataService() {
		super("SyncDataService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is promoted to the foreground with notification id 501 only when StaticData
		// returns a notification; otherwise it runs as a plain started service.
		Notification notification = StaticData.getNotificationBuilder(this);
		if (notification != null) {
			startForeground(501, notification);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true also removes the notification shown by onCreate.
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start rebuilds all helpers and the image list, so a restart begins a new sync from
		// scratch instead of reusing earlier state.
		mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
		mContext = getApplicationContext();
		myApplication = (MyApplication) getApplication();
		mWebMethod = new WebMethod(mContext);
		mCommonMethod = new CommonMethod(mContext);
		mGson = new Gson();

		mSyncParser = new SyncDataParser();
		mSyncImageParser = new SyncDataParser();
		mStringArrayListImages = new ArrayList<>();
		// getBackUp runs here, on the calling thread, before the task is created, so the JSON
		// fields and image list are complete when doInBackground reads them.
		getBackUp();
		mBackProcessBackup = new BackProcessSyck();
		mBackProcessBackup.execute(mMethodSynck);
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// this method again and starts another full sync.
		return START_STICKY;
	}
	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
		mContext = getApplicationContext();
		mCommonMethod = new CommonMethod(mContext);
	}

	public DataHolder mDataHolderDoctors, mDataHolderReports, mDataHolderAppointments;

	// Builds the upload payload; only rows whose sync column matches 'FALSE' are read, so other
	// rows are neither sent nor scanned for pictures.
	public void getBackUp() {

		// Local ids are handled first for all ten tables, so any value updateLocalID writes is
		// already in the rows read and serialized below.
		updateLocaliId(mySQLiteHelper.TABLE_FAMILY_MEMBER, mySQLiteHelper.KEY_MEMBER_ID);
		updateLocaliId(mySQLiteHelper.TABLE_DOCTORS, mySQLiteHelper.KEY_DOCTORE_ID);
		updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID);
		updateLocaliId(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.KEY_REPORT_ID);
		updateLocaliId(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.KEY_APPOINTMENT_ID);
		updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID);
		updateLocaliId(mySQLiteHelper.TABLE_SPECIALIZATIONS, mySQLiteHelper.KEY_SP_ID);
		updateLocaliId(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID);
		updateLocaliId(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID);
		updateLocaliId(mySQLiteHelper.TABLE_VACCINE, mySQLiteHelper.KEY_VACCINE_ID);

		// rowid is selected alongside every column, so each serialized row also carries SQLite's
		// internal row number.
		String dataUserProfile = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER + " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderUserProfile = mySQLiteHelper.read(dataUserProfile);
		// When the query finds no rows and getRow gives an empty list, this becomes [] rather than
		// staying "", so the parameter still holds a JSON array.
		mStringTABLE_CREATE_MEMBER_PROFILE = mGson.toJson(mDataHolderUserProfile.getRow());

		String dataDoctores = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_DOCTORS + " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderDoctors = mySQLiteHelper.read(dataDoctores);
		mStringTABLE_CREATE_DOCTORES = mGson.toJson(mDataHolderDoctors.getRow());

		String dataMedications = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS + " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderMedications = mySQLiteHelper.read(dataMedications);
		mStringTABLE_MEDICATIONS = mGson.toJson(mDataHolderMedications.getRow());

		String dataReports = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORTS + " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderReports = mySQLiteHelper.read(dataReports);
		mStringTABLE_REPORTS = mGson.toJson(mDataHolderReports.getRow());

		String dataAppointments = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS + " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderAppointments = mySQLiteHelper.read(dataAppointments);
		mStringTABLE_APPOINTMENTS = mGson.toJson(mDataHolderAppointments.getRow());

		String dataMedicationsAlarm = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM + " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderMedicationsAlarm = mySQLiteHelper.read(dataMedicationsAlarm);
		mStringTABLE_CREATE_MEDICATION_ALARM = mGson.toJson(mDataHolderMedicationsAlarm.getRow());

		String dataSpecializations = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_SPECIALIZATIONS+ " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderSpecializations = mySQLiteHelper.read(dataSpecializations);
		mStringTABLE_CREATE_SPECIALIZATION = mGson.toJson(mDataHolderSpecializations.getRow());

		String dataPrescription = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION+ " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderPrescription = mySQLiteHelper.read(dataPrescription);
		mStringTABLE_CREATE_PRESCRIPTION = mGson.toJson(mDataHolderPrescription.getRow());

		String dataReportImages= "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES+ " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderReportImage = mySQLiteHelper.read(dataReportImages);
		mStringTABLE_CREATE_REPORT_IMAGES = mGson.toJson(mDataHolderReportImage.getRow());

		String dataVaccine= "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_VACCINE+ " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderVaccine = mySQLiteHelper.read(dataVaccine);
		mStringTABLE_CREATE_VACCINE = mGson.toJson(mDataHolderVaccine.getRow());

		// Only profile, doctor and report image rows are scanned for pictures; the other seven
		// tables add nothing to the image list.
		addImagesForUpload(mDataHolderUserProfile);
		addImagesForUpload(mDataHolderDoctors);
		addImagesForUpload(mDataHolderReportImage);
	}

	// For each unsynced row whose local id column is the empty string, calls updateLocalID with
	// the table, the id column name and that row's id; e.g. a doctor row with id 7 and empty local
	// id gives updateLocalID(TABLE_DOCTORS, KEY_DOCTORE_ID, "7").
	private void updateLocaliId(String tableName,String key){
		String dataReportImages= "SELECT rowid, * FROM " + tableName+ " WHERE "+mySQLiteHelper.KEY_IS_SYNC+"='FALSE'";
		DataHolder mDataHolderReportImage = mySQLiteHelper.read(dataReportImages);
		for (int i = 0; i < mDataHolderReportImage.getRow().size(); i++) {
			if (((mDataHolderReportImage.getRow().get(i))
					.get(mySQLiteHelper.KEY_LOCAL_ID)).equalsIgnoreCase("")) {
				mySQLiteHelper.updateLocalID(tableName,key, mDataHolderReportImage.getRow().get(i).get(key));
			}
		}
	}

	// Appends a row's picture path when the row's sync value is FALSE or empty in any case and the
	// path is not empty; duplicates across calls are kept.
	private void addImagesForUpload(DataHolder mDataHolder){
		for (int i = 0; i < mDataHolder.getRow().size(); i++) {
			try {
				if (((mDataHolder.getRow().get(i))
						.get(mySQLiteHelper.KEY_IS_SYNC)).equalsIgnoreCase("FALSE")
						|| ((mDataHolder.getRow().get(i))
						.get(mySQLiteHelper.KEY_IS_SYNC)).equalsIgnoreCase("")) {
					if (!(mDataHolder.getRow().get(i))
							.get(mySQLiteHelper.KEY_PIC_PATH).isEmpty())
						mStringArrayListImages.add(mDataHolder.getRow().get(i)
								.get(mySQLiteHelper.KEY_PIC_PATH));
				}
			} catch (Exception e) {
				// If reading the sync value throws, for instance because the row map has no entry
				// for it, the path is still added when non-empty, so a row with an unknown sync
				// state is treated as unsynced.
				e.printStackTrace();
				if (!(mDataHolder.getRow().get(i))
						.get(mySQLiteHelper.KEY_PIC_PATH).isEmpty())
					mStringArrayListImages.add(mDataHolder.getRow().get(i)
							.get(mySQLiteHelper.KEY_PIC_PATH));
			}
		}
	}


	// Returns true only when no exception escapes; a parse failure of jsonData or a non-numeric id
	// in cancelAllReminders returns false, e.g. an appointment id "x1" throws after the first six
	// tables were refilled, so the last four keep their old rows.
	public boolean restoreBackUp(String jsonData) {
		boolean status = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_DOCTORS);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_FAMILY_MEMBER);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORTS);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_PRESCRIPTION);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_SPECIALIZATIONS);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_REPORT_IMAGES);
			// Appointments, medications, medication alarms and vaccines still hold their old rows
			// here. Their alarms are cancelled by the ids they were scheduled with before those
			// tables are replaced.
			cancelAllReminders();
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_APPOINTMENTS);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);
			restoreAllData(jsonObject, mySQLiteHelper.TABLE_VACCINE);
			// Started only after every table has been processed, so it begins once all tables hold
			// the received data.
			Intent intent=new Intent(mContext, RefreshReminders.class );
			mContext.startService(intent);
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	// Refills one table from the JSON array stored under the key equal to strTable; each array
	// element is one row whose keys are used as column names.
	public void restoreAllData(JSONObject mJsonObject, String strTable) {

		// The delete is issued before the array is looked up, so when the key is missing
		// getJSONArray throws, the exception is only printed, and no rows are inserted.
		mySQLiteHelper.read(
				"DELETE FROM " + strTable);
		try {
			JSONArray jarray = mJsonObject.getJSONArray(strTable);
			JSONObject objJson = null;
			Iterator<String> iter = null;
			for (int i = 0; i < jarray.length(); i++) {
				objJson = (JSONObject) jarray.get(i);
				ContentValues data = new ContentValues();
				iter = objJson.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					try {
						// Every value is stored in its string form; a key whose value can't be
						// read is skipped, so the row is inserted without that column.
						data.put(key, objJson.getString(key));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// One insertOrUpdate per array element, in array order.
				mySQLiteHelper.insertOrUpdate(strTable, data);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	// Rebuilds and cancels the PendingIntent for every appointment, medication alarm, medication
	// refill and vaccine row now stored, matching by receiver class and request code; e.g.
	// appointment id "12" gives request code 12 for AppointmentAlarmBroadcastReceiver.
	// Integer.parseInt throws on a non-numeric id and that exception leaves this method.
	public void cancelAllReminders() {

		/*----Cancel all Appointment Alarm-----*/
		String data = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
		DataHolder mDataHolder = mySQLiteHelper.read(data);

		for (int i = 0; i < mDataHolder.getRow().size(); i++) {

			String alarmID = mDataHolder.getRow().get(i)
					.get(mySQLiteHelper.KEY_APPOINTMENT_ID);

			Intent appointmentIntent = new Intent(mContext,
					AppointmentAlarmBroadcastReceiver.class);
			PendingIntent pendingAppointmentIntent = PendingIntent
					.getBroadcast(
							mContext,
							Integer.parseInt(alarmID),
							appointmentIntent, 0);

			pendingAppointmentIntent.cancel();

		}

		/*----Cancel all Medicine Alarm-----*/

		String dataAlarm = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
		DataHolder mDataHolderAlarm = mySQLiteHelper.read(dataAlarm);

		for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++) {

			String alarmID = mDataHolderAlarm.getRow().get(i)
					.get(mySQLiteHelper.KEY_ALARM_ID);

			Intent medicineIntent = new Intent(mContext,
					MedicineAlarmBroadcastReceiver.class);
			PendingIntent pendingMedicineIntent = PendingIntent
					.getBroadcast(
							mContext,
							Integer.parseInt(alarmID),
							medicineIntent, 0);

			pendingMedicineIntent.cancel();
		}
		/*----Cancel all Refill Alarm-----*/

		String dataRefillAlarm = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
		DataHolder mDataHolderRefillAlarm = mySQLiteHelper.read(dataRefillAlarm);

		for (int i = 0; i < mDataHolderRefillAlarm.getRow().size(); i++) {

			String alarmID = mDataHolderRefillAlarm.getRow().get(i)
					.get(mySQLiteHelper.KEY_MEDICINE_ID);

			// Create PendingIntent to start the broadcastReceiver

			Intent alarmIntent = new Intent(mContext, RefillAlarmBroadcastReceiver.class);
			final PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(mContext,
					Integer.parseInt(alarmID), alarmIntent, 0);

			// Refill alarms are also removed from AlarmManager before the PendingIntent is
			// cancelled; the other three groups only cancel the PendingIntent.
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Cancelling the previous alarm
			alarmManager.cancel(alarmPendingIntent);
			alarmPendingIntent.cancel();

		}

		/*----Cancel all Vaccine  Alarm-----*/

		String dataAlarmVaccine = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_VACCINE;
		DataHolder mDataHolderAlarmVaccine = mySQLiteHelper.read(dataAlarmVaccine);

		for (int i = 0; i < mDataHolderAlarmVaccine.getRow().size(); i++) {

			String vaccineID = mDataHolderAlarmVaccine.getRow().get(i)
					.get(mySQLiteHelper.KEY_VACCINE_ID);

			Intent vaccineIntent = new Intent(mContext,
					VaccineAlarmBroadcastReceiver.class);
			PendingIntent pendingVaccineIntent = PendingIntent
					.getBroadcast(
							mContext,
							Integer.parseInt(vaccineID),
							vaccineIntent, 0);

			pendingVaccineIntent.cancel();
		}


	}
	// Runs one phase: doInBackground makes the network call chosen by params[0] off the main
	// thread, and onPostExecute handles the result on the main thread; an AsyncTask can execute
	// only once, so each phase needs a new instance.
	public class BackProcessSyck extends AsyncTask<String, Void, String> {

		String mCurrentMethod = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field because onPostExecute receives only the null result and needs the
			// mode to choose its branch.
			mCurrentMethod = params[0];
			if (mCurrentMethod.equalsIgnoreCase(mMethodSynck)) {

				// The parser is passed in and the returned object, cast to SyncDataParser,
				// replaces the field that onPostExecute reads.
				mSyncParser = (SyncDataParser) mWebMethod
						.callSyncDataAPI(myApplication.getSyncUserID(), mStringTABLE_CREATE_MEMBER_PROFILE,
								mStringTABLE_CREATE_DOCTORES, mStringTABLE_MEDICATIONS, mStringTABLE_REPORTS,
								mStringTABLE_APPOINTMENTS, mStringTABLE_CREATE_PRESCRIPTION,
								mStringTABLE_CREATE_MEDICATION_ALARM, mStringTABLE_CREATE_SPECIALIZATION, mStringTABLE_CREATE_REPORT_IMAGES, mStringTABLE_CREATE_VACCINE, mSyncParser);

			} else if (mCurrentMethod.equalsIgnoreCase(mMethodSynckImages)) {

				mSyncImageParser = (SyncDataParser) mWebMethod
						.callSyncImageDataAPI(myApplication.getSyncUserID(), mStringArrayListImages, mSyncImageParser);

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mCurrentMethod.equalsIgnoreCase(mMethodSynck)) {
				try {
					if (mSyncParser.getWs_status().equalsIgnoreCase("true")) {
						Gson gson = new Gson();
						// restoreAllData looks up each array by table name constant, so every key
						// written here must equal the matching table name or that table gets no
						// rows.
						String jsonRoot="{"
								+"\"docotors\":"+gson.toJson(mSyncParser.getDoctors())+","
								+"\"member\":"+gson.toJson(mSyncParser.getMember())+","
								+"\"medications\":"+gson.toJson(mSyncParser.getMedications())+","
								+"\"appointments\":"+gson.toJson(mSyncParser.getAppointments())+","
								+"\"medications_alarm\":"+gson.toJson(mSyncParser.getMedications_alarm())+","
								+"\"reports\":"+gson.toJson(mSyncParser.getReports())+","
								+"\"prescription\":"+gson.toJson(mSyncParser.getPrescription())+","
								+"\"specialization_table\":"+gson.toJson(mSyncParser.getSpecialization_table())+","
								+"\"report_images\":"+gson.toJson(mSyncParser.getReport_images())+","
								+"\"vaccine_table\":"+gson.toJson(mSyncParser.getVaccine_table())
								+"}";
						// On success a broadcast with action personal.medication.diary.android is
						// sent and the image phase starts; on failure the service stops without
						// touching images.
						if (restoreBackUp(jsonRoot)) {
							Intent broadcastIntent = new Intent("personal.medication.diary.android");
							sendBroadcast(broadcastIntent);

							mBackProcessBackup = new BackProcessSyck();
							mBackProcessBackup.execute(mMethodSynckImages);
						} else {
							stopSelf();
						}
					} else {
						stopSelf();
					}

				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
				}
			} else if (mCurrentMethod.equalsIgnoreCase(mMethodSynckImages)) {
				try {
					// A status other than true skips the downloads but still reaches stopSelf
					// below.
					if (mSyncImageParser.getWs_status().equalsIgnoreCase("true")) {
						if (mSyncImageParser.getData() != null
								&& mSyncImageParser.getData().size() > 0) {
							for (int i = 0; i < mSyncImageParser.getData()
									.size(); i++) {
								// Existence is checked by the reply's image name inside the
								// profile picture folder, e.g. name a.jpg gives that folder plus
								// /a.jpg; only missing files are downloaded.
								File fileTOSave = new File(
										mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic))
												+ "/"
												+ mSyncImageParser.getData().get(i).getImagename());
								if (!fileTOSave.exists()) {

									// The downloader is configured and initialised right before
									// each start call: files go to the same profile picture
									// folder, with a download task size of 3, 5 retries and a
									// 25000 ms connect timeout.
									FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(mContext);
									builder.configFileDownloadDir(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)));
									builder.configDownloadTaskSize(3);
									builder.configRetryDownloadTimes(5);
									builder.configDebugMode(true);
									builder.configConnectTimeout(25000);
									FileDownloader.init(builder.build());

									// start receives the reply's image path, not the local file
									// name used for the existence check.
									FileDownloader.start(mSyncImageParser.getData().get(i).getImagepath());

								}
							}
						}
					}
					// The service stops itself here after the image phase, in the catch below
					// when this phase throws, or earlier when the data phase fails or throws.
					stopSelf();

				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
				}
			}
			super.onPostExecute(result);

		}

	}
}
