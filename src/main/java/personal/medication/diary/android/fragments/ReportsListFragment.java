/*
 * Lists the stored medical reports for the selected family member and lets the user open, add,
 * edit or delete them. setMemberData must run before setData, because it sets mStringMemberId and
 * mySQLiteHelper, which setData reads. setData then loads the report rows into mArrayListFilter,
 * and ListAdapter binds each row from that list, with extra database lookups for the doctor name
 * and the first image. Choosing a member in the members dialog saves the choice to shared
 * preferences and reloads the list. Deleting from the option dialog removes the report, its image
 * rows and their files, then reloads.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class ReportsListFragment extends BaseFragment implements OnClickListener {
	public View rootView;
	private ListView mListView;
	private FloatingActionButton mActionButtonAdd;
	public DataHolder mDataHolderEventList, mDataHolderImage,
			mDataHolderMemberList;

	/**
	 * Rows from the last setData call; list positions in the adapter, item clicks and the option
	 * dialog all index straight into this list.
	 */
	private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
	public ListAdapter mListAdapter;
	private TextView mTextViewNoData;
	private Dialog mDialogMembers, mDialogMoreOption;
	public MyFragmentActivity mActivity;
	private MySQLiteHelper mySQLiteHelper;
	/**
	 * Empty when the all-members flag is set, otherwise the saved primary member ID; setData
	 * passes it unchanged to getReportsListFromID.
	 */
	private String mStringMemberId = "";
	public SharedPreferences mSharedPreferences;
	private Editor mEditor;
	public CommonMethod mCommonMethod;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_medicine_list, container,
				false);

		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_reports);
		mActivity.setRightButton(View.GONE, View.GONE);
		mActivity.setBackButtonVisible(View.GONE);
		mActivity.setAddVisible(View.VISIBLE);
		mActivity.onBackButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		mCommonMethod = new CommonMethod(mActivity);
		mSharedPreferences = mActivity.getSharedPreferences(
				getString(R.string.sp_file_name), 0);
		mEditor = mSharedPreferences.edit();
		// Applying a fresh editor writes nothing; the editor is kept so onClick can commit the
		// cleared doctor ID later.
		mEditor.apply();

		getWidgetRefrence(rootView);
		registerOnClick();

		// Order matters: setMemberData resolves the member ID that setData filters by.
		setMemberData();
		setData();

		mActivity
				.setFirebaseScreenLogEvent(EventType.MY_REPORTS_FRAGMENT);

		return rootView;
	}

	/**
	 * Load the reports of the selected member and show the no-data text when
	 * there are none
	 */
	private void setData() {
		// The helper is fetched again here so setData also works when called alone, as from the
		// delete callback or the members dialog.
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();
		mDataHolderEventList = mySQLiteHelper.getReportsListFromID(mStringMemberId);

		mArrayListFilter = mDataHolderEventList.getRow();

		// A new adapter is built on every reload rather than notifying the old one, so the list
		// always reflects the current mArrayListFilter.
		mListAdapter = new ListAdapter();
		mListView.setAdapter(mListAdapter);

		if (mArrayListFilter.size() > 0) {
			mTextViewNoData.setVisibility(View.GONE);
		} else {
			mTextViewNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Get widgets id from XML
	 * 
	 * @param view
	 */
	private void getWidgetRefrence(View view) {
		mTextViewNoData = (TextView) view
				.findViewById(R.id.fragment_report_list_textview_data_not_found);
		mListView = (ListView) view
				.findViewById(R.id.fragment_medicine_list_listview);
		mActionButtonAdd = (FloatingActionButton) view
				.findViewById(R.id.fragment_medicine_list_floating_button);
		// Ties the floating button to the list's scrolling.
		mActionButtonAdd.attachToListView(mListView);
	}

	/**
	 * On click listener global
	 */
	private void registerOnClick() {
		mActionButtonAdd.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				AddReportFragment addReportFragment = new AddReportFragment();
				Bundle bundle = new Bundle();
				// Tapping a row opens the editor for that report, passing its ID and from_doctors
				// set to true; the add button passes an empty ID and false.
				bundle.putString(getString(R.string.bundle_repot_id),
						mArrayListFilter.get(position)
								.get(mySQLiteHelper.KEY_REPORT_ID));
				bundle.putBoolean(getString(R.string.bundle_from_doctors), true);
				addReportFragment.setArguments(bundle);
				mActivity.replaceFragment(addReportFragment, true);
			}
		});
	}

	@Override
	public void onClick(View view) {

		if (view == mActionButtonAdd) {
			// commit writes synchronously, so the cleared doctor ID is stored before
			// AddReportFragment is created and reads preferences.
			mEditor.putString(getString(R.string.sp_doctor_id), "");
			mEditor.commit();
			AddReportFragment addReportFragment = new AddReportFragment();
			Bundle bundle = new Bundle();
			bundle.putString(getString(R.string.bundle_repot_id), "");
			bundle.putBoolean(getString(R.string.bundle_from_doctors), false);
			addReportFragment.setArguments(bundle);
			mActivity.replaceFragment(addReportFragment, true);
		}
	}

	/**
	 * Class to hold the refrence of each view separately
	 */
	public class ViewHolder {
		TextView mTextViewDisease, mTextViewDate, mTextViewDoctore;
		RoundedImageView mImageViewReport;
		ImageView mImageViewOptions;
	}

	/**
	 * Adapter showing the report rows in the list view
	 */
	public class ListAdapter extends BaseAdapter {
		/**
		 * Shared across getView calls and reassigned on every call, either to a new holder or to
		 * the one tagged on the recycled view.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return mArrayListFilter.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns no item and ID 0; click handlers look up rows by position in
			// mArrayListFilter instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a new row inflates the layout and looks up its child views; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.row_reports_list, null);

				holder = new ViewHolder();
				holder.mTextViewDisease = (TextView) convertView
						.findViewById(R.id.row_report_list_textview_title);
				holder.mTextViewDate = (TextView) convertView
						.findViewById(R.id.row_report_list_textview_date);
				holder.mTextViewDoctore = (TextView) convertView
						.findViewById(R.id.row_report_list_textview_doctore);
				holder.mImageViewReport = (RoundedImageView) convertView
						.findViewById(R.id.row_report_list_imageview_report);
				holder.mImageViewOptions = (ImageView) convertView
						.findViewById(R.id.row_report_list_imageivew_option);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.mTextViewDisease.setText(mArrayListFilter
					.get(position).get(mySQLiteHelper.KEY_REPOT_TITLE));

			// If getTimeFormat throws on the stored time, the catch shows the raw stored time
			// instead, still followed by the formatted date.
			try {
				holder.mTextViewDate
						.setText(mCommonMethod.getTimeFormat(
								mArrayListFilter.get(position).get(
										mySQLiteHelper.KEY_TIME), mActivity
										.getMyApplication().is24HourTimeFormat())
								+ ", "
								+ mCommonMethod.getDateInFormateReverse(
										mArrayListFilter.get(position).get(
												mySQLiteHelper.KEY_DATE),
										StaticData.DATE_FORMAT_1, mActivity
												.getMyApplication()
												.setDateFormat()));
			} catch (Exception e) {
				e.printStackTrace();
				holder.mTextViewDate
						.setText(mArrayListFilter.get(position).get(
								mySQLiteHelper.KEY_TIME)
								+ ", "
								+ mCommonMethod.getDateInFormateReverse(
										mArrayListFilter.get(position).get(
												mySQLiteHelper.KEY_DATE),
										StaticData.DATE_FORMAT_1, mActivity
												.getMyApplication()
												.setDateFormat()));

			}

			// Two database queries run each time a row is bound: the report's images, and the
			// doctor looked up by the row's doctor ID, whose first row gives the name.
			mDataHolderImage = mySQLiteHelper.getReportImages(mArrayListFilter
					.get(position).get(mySQLiteHelper.KEY_REPORT_ID),
					mySQLiteHelper.TABLE_REPORTS);

			DataHolder dataHolderDoctorDetails = mySQLiteHelper
					.getDoctorDetails(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID));
			holder.mTextViewDoctore.setText(dataHolderDoctorDetails.getRow()
					.get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

			// Any pending load for the recycled row is cancelled and the placeholder is shown first.
			// A report with no image rows throws on get(0) and falls into the catch, which draws a
			// gray-bordered oval.
			Picasso.with(mActivity).cancelRequest(holder.mImageViewReport);
			holder.mImageViewReport.setImageResource(R.drawable.icon_place_holder);
			try {
				// Only the first image decides the thumbnail. getFileExt makes the check
				// case-insensitive, so "scan.PDF" yields "PDF" and shows the square PDF icon with
				// a white border.
				if (getFileExt(
						mDataHolderImage.getRow().get(0)
								.get(mySQLiteHelper.KEY_PIC_PATH))
						.equalsIgnoreCase("pdf")) {
					holder.mImageViewReport
							.setImageResource(R.drawable.icon_pdf_view);
					holder.mImageViewReport.setBorderColor(Color.WHITE);
					holder.mImageViewReport.setOval(false);
				} else {
					String mStrImagePath = mDataHolderImage.getRow().get(0)
							.get(mySQLiteHelper.KEY_PIC_PATH);
					if (mStrImagePath.length() > 0) {
						// Normalises the path against the profile-pic directory: a bare "x.jpg"
						// becomes "<dir>/x.jpg", and "<dir>/x.jpg" loses its prefix and gets it
						// back unchanged.
						String strLocalImageName = mStrImagePath.replace(
								mCommonMethod
										.getImageDirectory(getString(R.string.folder_profile_pic))
										+ "/", "");
						mStrImagePath = mCommonMethod
								.getImageDirectory(getString(R.string.folder_profile_pic))
								+ "/" + strLocalImageName;
					}

					if (mStrImagePath.isEmpty()) {
						holder.mImageViewReport.setOval(true);
						holder.mImageViewReport.setBorderColor(Color.WHITE);
					} else {
						// Picasso scales the local file to 500 by 500 and falls back to the
						// placeholder on error; the row is drawn as a gray-bordered oval.
						Picasso.with(mActivity).load("file:///" + mStrImagePath)
								.noFade().resize(500, 500)
								.placeholder(R.drawable.icon_place_holder)
								.error(R.drawable.icon_place_holder)
								.into(holder.mImageViewReport);

						holder.mImageViewReport.setOval(true);
						holder.mImageViewReport
								.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.mImageViewReport.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
				holder.mImageViewReport.setOval(true);
			}

			// A new listener is set on every bind, so a recycled row's option button always refers
			// to its current position.
			holder.mImageViewOptions.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					showOptionDialog(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Resolve the saved member ID and show the selected member's image in the
	 * header
	 */
	private void setMemberData() {
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();

		mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
		// With the all-members flag set the ID stays empty, and no member row is selected unless
		// one has an empty ID.
		if (mActivity.getMyApplication().isSetAllMember())
			mStringMemberId = "";
		else
			mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();

		if (mDataHolderMemberList.getRow().size() > 0) {
			for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
				// Member IDs are compared case-insensitively. Each member checked before a match
				// resets the header to a blank image, so if none matches the header stays blank.
				if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList
						.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {

					mStringMemberId = mDataHolderMemberList.getRow().get(i)
							.get(mySQLiteHelper.KEY_MEMBER_ID);

					// Only the first letters of the first and last names are passed, for the
					// header's initials.
					String strFirstName = mDataHolderMemberList.getRow()
							.get(i).get(mySQLiteHelper.KEY_FIRST_NAME)
							.substring(0, 1);
					String strLastName = mDataHolderMemberList.getRow().get(i)
							.get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
					String Address = mDataHolderMemberList.getRow().get(i)
							.get(mySQLiteHelper.KEY_ADDRESS);

					mActivity.setMemberImage(mDataHolderMemberList.getRow()
							.get(i).get(mySQLiteHelper.KEY_PIC_PATH),
							strFirstName, strLastName, Address, new OnClickListener() {

								@Override
								public void onClick(View v) {
									showMembersDialog();
								}
							});
					// stop so later members don't clear the selected image
					break;
				} else {

					mActivity.setMemberImage("", "", "", "", new OnClickListener() {

						@Override
						public void onClick(View v) {
							showMembersDialog();
						}
					});
				}
			}
		}
	}

	/**
	 * Show the family members list dialog, opened from the member icon on the
	 * right side of the header
	 */
	public void showMembersDialog() {
		// A new dialog is built on each call, with a transparent background so only the layout's
		// own shape shows.
		mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
		mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogMembers.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDialogMembers.setContentView(R.layout.dialog_family_members);
		mDialogMembers.setCancelable(true);
		mDialogMembers.show();

		ListView listViewMember = (ListView) mDialogMembers
				.findViewById(R.id.fragment_family_members_listview);
		// The adapter receives the dialog and this fragment as well as the member data.
		MemberListAdapter memberListAdapter = new MemberListAdapter(mActivity,
				mDataHolderMemberList, mySQLiteHelper, mDialogMembers, this);
		listViewMember.setAdapter(memberListAdapter);

		listViewMember.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mStringMemberId = mDataHolderMemberList.getRow().get(position)
						.get(mySQLiteHelper.KEY_MEMBER_ID);

				// Saving the member and clearing the all-members flag makes the next setMemberData
				// pick this member again.
				mActivity.mEditor.putString(
						getString(R.string.sp_primary_member_id), mStringMemberId);
				mActivity.mEditor.putBoolean(
						getString(R.string.sp_is_set_all_member), false);
				mActivity.mEditor.commit();

				String strFirstName = mDataHolderMemberList.getRow().get(
						position).get(mySQLiteHelper.KEY_FIRST_NAME)
						.substring(0, 1);
				String strLastName = mDataHolderMemberList.getRow().get(
						position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0,
						1);
				String Address = mDataHolderMemberList.getRow().get(position)
						.get(mySQLiteHelper.KEY_ADDRESS);

				// The list is reloaded before the header is updated and the dialog is cancelled.
				setData();
				mActivity.setMemberImage(mDataHolderMemberList.getRow()
						.get(position).get(mySQLiteHelper.KEY_PIC_PATH),
						strFirstName, strLastName, Address,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								showMembersDialog();
							}
						});
				mDialogMembers.cancel();
			}
		});
	}

	@Override
	public void refershData() {
		// Reruns both loaders in the order onCreateView needs, so the header and list match the
		// current member.
		setMemberData();
		setData();
	}

	public String getFileExt(String filepath) {

		// Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole
		// string comes back, so "scan" yields "scan" and not an empty string.
		return filepath.substring(filepath.lastIndexOf(".") + 1,
				filepath.length());

	}

	/**
	 * Display option dialog
	 * 
	 * @param pos
	 *            - current Row position
	 */
	private void showOptionDialog(final int pos) {
		mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
		mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogMoreOption.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDialogMoreOption.setContentView(R.layout.dialog_option);
		mDialogMoreOption.setCancelable(true);
		mDialogMoreOption.show();

		TextView mTextViewEdit = (TextView) mDialogMoreOption
				.findViewById(R.id.dialog_option_textview_edit);
		TextView mTextViewDelete = (TextView) mDialogMoreOption
				.findViewById(R.id.dialog_option_textview_delete);
		TextView mTextViewCancel = (TextView) mDialogMoreOption
				.findViewById(R.id.dialog_option_textview_cancel);
		mTextViewEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Edit opens the same screen as tapping the row, with the report ID and
				// from_doctors set to true, then closes the dialog.
				AddReportFragment addReportFragment = new AddReportFragment();
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.bundle_repot_id),
						mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_REPORT_ID));
				bundle.putBoolean(getString(R.string.bundle_from_doctors), true);
				addReportFragment.setArguments(bundle);
				mActivity.replaceFragment(addReportFragment, true);

				mDialogMoreOption.dismiss();
			}
		});

		mTextViewDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The options dialog closes at once. The actual delete runs only if the user
				// confirms the separate delete alert.
				mActivity.getAppAlertDialog().showDeleteAlert(
						getString(R.string.alt_msg_delete),
						new InterfaceDialogClickListener() {

							@Override
							public void onClick() {
								String mStringItemId = mArrayListFilter.get(pos)
										.get(mySQLiteHelper.KEY_REPORT_ID);
								// The report row is deleted first, then its images are looked up
								// by the same report ID.
								mySQLiteHelper.deleteRowFromTable(
										mySQLiteHelper.TABLE_REPORTS,
										mySQLiteHelper.KEY_REPORT_ID,
										mStringItemId);

								// images of the report being deleted
								mDataHolderImage = mySQLiteHelper.getReportImages(
										mStringItemId, mySQLiteHelper.TABLE_REPORTS);
								for (int i = 0; i < mDataHolderImage.getRow()
										.size(); i++) {
									// Each image row is deleted by its image ID, and its stored
									// file is removed through deleteRecursive.
									mySQLiteHelper.deleteRowFromTable(
											mySQLiteHelper.TABLE_REPORT_IMAGES,
											mySQLiteHelper.KEY_IMAGE_ID,
											mDataHolderImage
													.getRow()
													.get(i)
													.get(mySQLiteHelper.KEY_IMAGE_ID));
									File file = new File(mDataHolderImage
											.getRow().get(i)
											.get(mySQLiteHelper.KEY_PIC_PATH));
									mCommonMethod.deleteRecursive(file);
								}

								// Reload so the removed report leaves both the list and the
								// no-data check.
								setData();
							}
						});
				mDialogMoreOption.dismiss();
			}
		});

		// Cancel only closes the dialog and leaves the list unchanged.
		mTextViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogMoreOption.dismiss();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
