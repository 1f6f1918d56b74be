/*
 * Shows the medications stored for the application's primary member in a list, and lets the user
 * add a new one, open one for editing, share it as an image or delete it with its alarms and
 * images. onCreateView finds the views, registers clicks and calls setData, which queries the
 * database and swaps in a fresh adapter over the mArrayListFilter rows. The adapter, the item
 * click handler and the option dialog all read the same mArrayListFilter by position. After a
 * delete, setData runs again, so positions always refer to the most recent query result.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class MedicationsFromMemberFragment extends Fragment implements
		OnClickListener
{

	/**
	 * Inflated layout kept so other code can reach it; it is set once per onCreateView.
	 */
	public View						rootView;

	public MyFragmentActivity		mActivity;
	private CommonMethod			mCommonMethod;

	private TextView				mTextViewNoData;

	private ListView				mListView;
	private ListAdapter				mListAdapter;

	private Dialog					mDialogMoreOption;

	private MySQLiteHelper			mySQLiteHelper;
	private DataHolder				mDataHolderReportList;
	/**
	 * One map per medication row, keyed by the MySQLiteHelper column keys; it is replaced on every
	 * successful setData and read by position in getView and in the click handlers.
	 */
	private ArrayList<LinkedHashMap<String, String>>	mArrayListFilter;

	private FloatingActionButton	mActionButtonAdd;

	/**
	 * Filled from the application's primary member id in setData; the empty default is never
	 * queried.
	 */
	private String					mStringMemberId			= "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The header, back button and add button belong to the host activity, so they are set up
		// here every time the view is recreated.
		rootView = inflater.inflate(R.layout.fragment_medicine, container, false);

		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_my_medications);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		// Created before setData so that the adapter's getView can format times and tint icons as
		// soon as the list draws.
		mCommonMethod = new CommonMethod(mActivity);
		// Views must be found before registerOnClick and setData, because both use mListView,
		// mActionButtonAdd and mTextViewNoData.
		getWidgetRefrence(rootView);
		registerOnClick();
		setData();

		mActivity.setFirebaseScreenLogEvent(EventType.MY_MEDICINES_FRAGMENT);
		return rootView;
	}

	/**
	 * Reloads the list from the database: primary member id, then all medication rows for that
	 * member, then a new adapter over those rows. The no-data text is shown only when the result
	 * has zero rows. If any step throws, the trace is printed, and the list and adapter keep what
	 * they had before.
	 */
	private void setData() {

		try
		{
			mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
			mySQLiteHelper = mActivity.getMyApplication().getDataBase();
			mDataHolderReportList = mySQLiteHelper.getAllMedicationListFromMemberId(mStringMemberId);
			mArrayListFilter = mDataHolderReportList.getRow();

			// Set Adapter
			mListAdapter = new ListAdapter();
			mListView.setAdapter(mListAdapter);

			if (mArrayListFilter.size() > 0)
			{
				mTextViewNoData.setVisibility(View.GONE);
			} else {
				mTextViewNoData.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Get all widget refrence through id
	 */
	private void getWidgetRefrence(View mainView) {
		mTextViewNoData = (TextView) mainView.findViewById(R.id.fragment_medicine_list_textview_data_not_found);
		mListView = (ListView) mainView.findViewById(R.id.fragment_medicine_listview);
		mActionButtonAdd = (FloatingActionButton) mainView.findViewById(R.id.fragment_medicine_floating_button);
		// Ties the floating add button to the list's scrolling, using the library's list support.
		mActionButtonAdd.attachToListView(mListView);
		mTextViewNoData.setText(R.string.alt_msg_no_medications_previous);
	}

	/*
	 * Register all click event here
	 */
	private void registerOnClick() {
		mActionButtonAdd.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Opens the edit form for the tapped row; it differs from the add button only in
				// passing that row's medicine id instead of an empty one.
				AddMedicineFragment fragment = new AddMedicineFragment();

				Bundle mBundle = new Bundle();
				// pos indexes mArrayListFilter directly, because the adapter returns null items
				// and id 0.
				mBundle.putString(getString(R.string.bundle_medication_id),mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_ID));
				mBundle.putString(getString(R.string.bundle_prescription_id),"");

				fragment.setArguments(mBundle);
				mActivity.replaceFragment(fragment, true);
			}
		});

	}

	@Override
	public void onClick(View v) {
		/*
		 * Open an empty medicine form
		 */
		if (v == mActionButtonAdd)
		{
			AddMedicineFragment fragment = new AddMedicineFragment();

			Bundle mBundle = new Bundle();
			mBundle.putString(getString(R.string.bundle_medication_id), "");
			mBundle.putString(getString(R.string.bundle_prescription_id), "");

			fragment.setArguments(mBundle);
			mActivity.replaceFragment(fragment, true);
		}
	}

	/*
	 * Create More Option Dialog
	 */
	private void showOptionDialog(final int pos) {
		// Option Dialog
		mDialogMoreOption = new Dialog(mActivity,R.style.PauseDialog);
		mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent background, so only the dialog_option layout is visible.
		mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		mDialogMoreOption.setContentView(R.layout.dialog_option);
		mDialogMoreOption.setCancelable(true);
		mDialogMoreOption.show();

		TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
		TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
		TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
		TextView mTextViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
		View mViewShare = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);

		// The share row and its divider are made visible here, because this screen offers sharing
		// in the shared option layout.
		mTextViewShare.setVisibility(View.VISIBLE);
		mViewShare.setVisibility(View.VISIBLE);

		mTextViewEdit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {

				AddMedicineFragment fragment = new AddMedicineFragment();

				Bundle mBundle = new Bundle();
				mBundle.putString(getString(R.string.bundle_medication_id), mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_ID));
				mBundle.putString(getString(R.string.bundle_prescription_id), "");

				fragment.setArguments(mBundle);
				mActivity.replaceFragment(fragment, true);

				mDialogMoreOption.dismiss();
			}
		});

		mTextViewDelete.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Nothing is deleted until the user confirms; the option dialog closes right away,
				// while the confirm alert stays open.
				mActivity.getAppAlertDialog().showDeleteAlert(
						getString(R.string.alt_msg_delete),
						new InterfaceDialogClickListener()
						{

							@Override
							public void onClick() {
								try
								{
									// Deletion order: reminder notification, then each alarm, then
									// each image row, then the medication row itself. Children are
									// read by medicine id before the parent row goes.
									String stringMedicineId = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_ID);

									mCommonMethod.deleteReminderNotification(stringMedicineId);

									DataHolder mDataHolderAlarm = mySQLiteHelper.getAlarmFromMedicine(stringMedicineId);

									for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++)
									{
										Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
										// The alarm id is used as the broadcast request code, so
										// the PendingIntent matches a scheduled alarm only if it
										// was created with that same code and receiver. Cancelling
										// it stops the alarm from firing before its row is
										// removed.
										PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), intent, 0);
										pendingIntent.cancel();
										mySQLiteHelper.deleteRowFromTable(
												mySQLiteHelper.TABLE_MEDICATIONS_ALARM,
												mySQLiteHelper.KEY_ALARM_ID,
												mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
									}

									// Delete Medicine Image
									DataHolder mDataHolder = mySQLiteHelper.getReportImages(stringMedicineId,mySQLiteHelper.TABLE_MEDICATIONS);

									for (int i = 0; i < mDataHolder.getRow().size(); i++)
									{
										mySQLiteHelper.deleteRowFromTable(
												mySQLiteHelper.TABLE_REPORT_IMAGES,
												mySQLiteHelper.KEY_IMAGE_ID,
												mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_IMAGE_ID));
									}

									// delete from tabel
									mySQLiteHelper.deleteRowFromTable(
											mySQLiteHelper.TABLE_MEDICATIONS,
											mySQLiteHelper.KEY_MEDICINE_ID,
											stringMedicineId);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs whether or not the delete threw, so the list always
								// reflects what is actually left in the database.
								setData();
							}
						});

				mDialogMoreOption.dismiss();
			}
		});

		mTextViewShare.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {

				try
				{
					// The stored currency text is split on "(": the second token, minus its last
					// character, becomes the symbol. For "Name(X)" the tokens are "Name" and "X)",
					// giving "X" plus the price. With no "(", nextToken throws, the catch prints
					// it and nothing is shared.
					StringTokenizer tokenizer = new StringTokenizer(
							mActivity.getMyApplication().getCurrency(), "(");
					tokenizer.nextToken();
					String stringCurrency = tokenizer.nextToken();

					String medicineName = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_NAME);
					String diseaseName = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_DISEASE);
					String currencyName = stringCurrency.substring(0,stringCurrency.length() - 1) + mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRICE);
					String medicineContent = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_CONTENT);
					String stringManufacturer = "";

					// A missing manufacturer is shared as an empty string rather than null.
					if (mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MANUFACTURER) != null)
					{
						stringManufacturer = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MANUFACTURER);
					}

					// The expiry date is converted from StaticData.DATE_FORMAT_1 into the user's
					// chosen date format.
					String medicineDate = mCommonMethod.getDateInFormateReverse(
							mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_EXPIRE_DATE), StaticData.DATE_FORMAT_1,
							mActivity.getMyApplication().setDateFormat());

					// The stored medicine type is an index into StaticData.medicineTypeImage; the
					// drawable found there is passed on to the shared image.
					int medicineType = StaticData.medicineTypeImage[Integer.parseInt(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_TYPE))];

					// Fallback icon color, used when the row has no color code or an empty one.
					String colorCode = "#053B79";
					if (mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_COLOR_CODE) != null && !mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_COLOR_CODE).isEmpty())
					{
						colorCode = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_COLOR_CODE);
					}

					mCommonMethod.shareImage(medicineName, diseaseName,
							medicineContent, currencyName, stringManufacturer,
							medicineDate, medicineType, colorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Dismissed after sharing, even when the share failed.
				mDialogMoreOption.dismiss();
			}
		});

		mTextViewCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				mDialogMoreOption.dismiss();
			}
		});
	}

	/**
	 * Adapter over mArrayListFilter; the row count follows that list, which setData replaces
	 * together with the adapter.
	 */
	public class ListAdapter extends BaseAdapter
	{
		/**
		 * Shared holder field, reassigned at the start of every getView call before any use, so it
		 * always refers to the row being bound.
		 */
		ViewHolder	mViewHolder;

		@Override
		public int getCount() {
			return mArrayListFilter.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Row views are inflated once and reused; the holder in the tag saves the findViewById
			// lookups on reuse.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.row_medicine_list, null);
				mViewHolder = new ViewHolder();

				mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_title);
				mViewHolder.mTextViewPower = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_power_type);
				mViewHolder.mTextViewRemaining = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_remaining);
				mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_disease);
				mViewHolder.mTextViewDateTime = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_date_time);
				mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.row_medicine_list_imageview_medicin);
				mViewHolder.mImageViewOption = (ImageView) convertView.findViewById(R.id.row_medicine_list_imageivew_option);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Unit is an index into the medicine_units string array, used for the dose label
			// below.
			int iUnit = Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_UNIT));

			mViewHolder.mTextViewTitle.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_NAME));
			mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DISEASE));

			mViewHolder.mTextViewPower.setSelected(true);
			mViewHolder.mTextViewPower.setText(getString(R.string.lbl_take_medicine_and_left,mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY),getResources().getStringArray(R.array.medicine_units)[iUnit]));

			ArrayList<String> arrayListTime = new ArrayList<String>();

			// Up to four dose times are collected in a fixed order: morning, noon, evening, night.
			// Empty slots are skipped. If formatting fails, the raw stored value is shown instead.
			if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME).isEmpty())
			{
				try {
					arrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
				} catch (Exception e) {
					arrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME));
				}
			}

			if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME).isEmpty())
			{
				try {
					arrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
				} catch (Exception e) {
					arrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME));
				}
			}
			if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME).isEmpty())
			{
				try {
					arrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
				} catch (Exception e) {
					arrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME));
				}
			}
			if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME).isEmpty())
			{
				try {
					arrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
				} catch (Exception e) {
					arrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME));
				}
			}

			String timeFormat = "";
			try
			{
				// Joins the times with ", ", then cuts the final two characters. Times "08:00" and
				// "20:00" give "08:00, 20:00, " and then "08:00, 20:00". With no times,
				// substring(0, -2) throws, the catch prints it and the text stays empty; the time
				// view is hidden below in that case.
				for (int i = 0; i < arrayListTime.size(); i++)
				{
					timeFormat += arrayListTime.get(i) + ", ";
					if (timeFormat.length() == 1) {
						timeFormat.replace(", ", "");
					}
				}

				timeFormat = timeFormat.substring(0,timeFormat.length() - 2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			float fQuentity = Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_QUANTITY));
			float fPerQuntity = Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY));

			// Red when the stock left after one more dose would be less than one dose, that is,
			// quantity below twice the per-dose amount. With quantity 3 and per dose 2: 3 - 2 = 1
			// < 2, so red. With quantity 4: 2 < 2 is false, so the normal color is used.
			if ((fQuentity - fPerQuntity) < fPerQuntity) {
				mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity,R.color.red_translucent));
			} else {
				mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
			}

			if (arrayListTime.size() > 0)
			{
				// Each of these fixed separator-plus-word suffixes is removed from the joined text
				// before it is shown.
				timeFormat = timeFormat.replace(", Time", "");
				timeFormat = timeFormat.replace(", \u0938\u092e\u092f", "");
				timeFormat = timeFormat.replace(", \u0ab8\u0aae\u0aaf", "");
				timeFormat = timeFormat.replace(", \u6642\u9593", "");
				timeFormat = timeFormat.replace(", Temps", "");

				mViewHolder.mTextViewDateTime.setText(timeFormat);
				mViewHolder.mTextViewDateTime.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mTextViewDateTime.setVisibility(View.GONE);
			}

			mViewHolder.mTextViewRemaining.setText(getString(R.string.lbl_left_qty_,mArrayListFilter.get(position).get(mySQLiteHelper.KEY_QUANTITY)));
			// Same type-to-image lookup as in sharing; the icon is then tinted with the row's
			// color code.
			mViewHolder.mImageView.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_TYPE))]);
			mCommonMethod.setIconColor(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_COLOR_CODE),mViewHolder.mImageView);

			mActivity.setRippleEffect(mViewHolder.mImageViewOption);

			// A new listener is set on every bind, so a reused row opens the dialog for its
			// current position.
			mViewHolder.mImageViewOption.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {

					showOptionDialog(position);

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches a row's views; one instance is stored in each inflated row's tag.
	 */
	public class ViewHolder
	{
		ImageView	mImageView, mImageViewOption;
		TextView	mTextViewTitle, mTextViewPower, mTextViewDisease,
				mTextViewDateTime, mTextViewRemaining;
	}

	/**
	 * Adds nothing beyond the Fragment default; the option dialog field is not dismissed here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
