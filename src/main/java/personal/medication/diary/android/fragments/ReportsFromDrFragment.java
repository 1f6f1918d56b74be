/*
 * Shows the reports linked to one doctor, whose id comes from the fragment arguments, in a list
 * backed by rows read through the application's SQLite helper. onCreateView sets up the host
 * activity's header and finds the widgets, wires the clicks, then calls setData. setData fills
 * mArrayListFilter, which the adapter, the row click and the option dialog all index by list
 * position. Tapping a row or choosing edit opens AddReportFragment with that report's id, and the
 * floating button opens it with an empty id. A confirmed delete removes the report and its image
 * rows, then calls setData again to rebuild the list.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

/**
 * The lint warning is suppressed because getView inflates each row layout with a null parent.
 */
@SuppressLint("InflateParams")
public class ReportsFromDrFragment extends Fragment implements
		View.OnClickListener{

	public View rootView;
	public MyFragmentActivity mActivity;
	public ListAdapter mListAdapter;
	private FloatingActionButton mActionButtonAdd;
	private ListView mListView;
	private TextView mTextViewNoData;
	private TextView mTextViewDrName;
    /**
     * Stays "-1" only when the fragment has no arguments; in that case setData runs no query, so
     * the add button would store this value.
     */
    private String mStringDrID="-1";
    public DataHolder mDataHolderReportList;
    /**
     * Report rows for the current doctor, replaced on every setData call; positions from the list
     * view are used directly as indexes into it.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    public CommonMethod mCommonMethod;
    /**
     * Overwritten for each row bound in getView and again during a delete, so it only holds the
     * most recent image query.
     */
    public DataHolder mDataHolderImage;
    public DataHolder mDataHolderDrDetail;
    private MySQLiteHelper mySQLiteHelper;
    private Dialog mDialogMoreOption;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reports, container, false);

		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_reports);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mActivity.onBackPressed();
            }
        });
		mCommonMethod = new CommonMethod(mActivity);

		getWidgetRefrence(rootView);
		registerOnClick();
		// Widgets must be found before clicks are registered and data is set, since both of those
		// steps use the fields filled by getWidgetRefrence.
		setData();

        mActivity.setFirebaseScreenLogEvent(EventType.MY_REPORTS_FRAGMENT);
		return rootView;
	}
	
	/**
	 * Does nothing without arguments, which leaves the list without an adapter; otherwise it
	 * builds a fresh adapter on each call, which is how a delete refreshes the screen.
	 */
	private void setData(){
		if(getArguments()!=null) {
			mStringDrID = getArguments().getString(getString(R.string.bundle_doctor_id));
                // mySQLiteHelper is assigned only here, and the adapter and every click handler
                // read it, so they depend on this branch having run.
                mySQLiteHelper = mActivity.getMyApplication().getDataBase();
                mDataHolderReportList=mySQLiteHelper.getReportsFromDocor(mStringDrID);
                mArrayListFilter=mDataHolderReportList.getRow();
                mListAdapter=new ListAdapter();
		mListView.setAdapter(mListAdapter);

		mDataHolderDrDetail=mySQLiteHelper.getDoctorDetails(mStringDrID);
        // The no-data label is toggled only when the doctor row is found; if the doctor lookup
        // returns nothing, the label keeps whatever visibility it already had.
        if(mDataHolderDrDetail!=null){
            if(mDataHolderDrDetail.getRow().size()>0) {
                mTextViewDrName.setText(mDataHolderDrDetail.getRow().get
                        (0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

                if(mArrayListFilter.size()>0){
                    mTextViewNoData.setVisibility(View.GONE);
                }else{
                    mTextViewNoData.setVisibility(View.VISIBLE);
                }
            }
        }
		}
}
	
	private void getWidgetRefrence(View mView) {
		mTextViewNoData=(TextView)mView.findViewById(R.id.fragment_report_list_textview_data_not_found);
		mListView = (ListView) mView.findViewById(R.id.fragment_reports_listview);
        mActionButtonAdd=(FloatingActionButton)mView.findViewById(R.id.fragment_reports_floating_button);
        mTextViewDrName=(TextView)mView.findViewById(R.id.fragment_reports_textview_dr_name);

        // Links the floating button to the list so the button reacts to the list's scrolling.
        mActionButtonAdd.attachToListView(mListView);
	}
	
	private void registerOnClick() {
		mActionButtonAdd.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				AddReportFragment mReportDetailfragment = new AddReportFragment();
				Bundle mRepot = new Bundle();
                // The report id comes from the tapped row, and the from-doctors flag is set to
                // true.
                mRepot.putString(getString(R.string.bundle_repot_id),mArrayListFilter.get(position).get(mySQLiteHelper.KEY_REPORT_ID));
                mRepot.putBoolean(getString(R.string.bundle_from_doctors),true);
				mReportDetailfragment.setArguments(mRepot);
				mActivity.replaceFragment(mReportDetailfragment, true);				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v== mActionButtonAdd){
            // The doctor id is written and committed before the fragment is replaced. Unlike the
            // row and edit paths, which pass a stored report id, this path passes an empty report
            // id.
            mActivity.mEditor.putString(getString(R.string.sp_doctor_id),mStringDrID);
            mActivity.mEditor.commit();
			AddReportFragment mAddReportfragment = new AddReportFragment();
			Bundle mRepot = new Bundle();
			mRepot.putString(getString(R.string.bundle_repot_id),"");
            mRepot.putBoolean(getString(R.string.bundle_from_doctors),true);
            mAddReportfragment.setArguments(mRepot);
			mActivity.replaceFragment(mAddReportfragment, true);
		}
	}

	/**
	 * getItem and getItemId return placeholders, so callers must read row data from
	 * mArrayListFilter by position rather than through the adapter.
	 */
	public class ListAdapter extends BaseAdapter {
		/**
		 * Shared across getView calls and holding the holder of whichever row is currently being
		 * bound.
		 */
		ViewHolder mViewHolder;
		@Override
		public int getCount() {
			return mArrayListFilter.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View mView, ViewGroup parent) {
			// A row view is inflated, and its children are looked up, only when the list has none
			// to recycle; recycled views reuse the holder stored in their tag.
			if (mView == null) {
				LayoutInflater inflater = mActivity.getLayoutInflater();
				mView = inflater.inflate(R.layout.row_reports_list, null);

				mViewHolder = new ViewHolder();
				mViewHolder.mTextViewDisease=(TextView)mView.findViewById(R.id.row_report_list_textview_title);
				mViewHolder.mTextViewDate=(TextView)mView.findViewById(R.id.row_report_list_textview_date);
				mViewHolder.mTextViewDoctore=(TextView)mView.findViewById(R.id.row_report_list_textview_doctore);
				mViewHolder.mImageViewReport=(RoundedImageView)mView.findViewById(R.id.row_report_list_imageview_report);
				mViewHolder.mImageViewOptions=(ImageView)mView.findViewById(R.id.row_report_list_imageivew_option);

				mView.setTag(mViewHolder);

			}else {
                mViewHolder = (ViewHolder) mView.getTag();
            }

			mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_REPOT_TITLE));
			// The time is formatted with the app's 12- or 24-hour setting. If that throws, the raw
			// stored time is shown, followed by the same formatted date.
			try {
                mViewHolder.mTextViewDate.setText(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME),mActivity.getMyApplication().is24HourTimeFormat())+", "+ mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                mViewHolder.mTextViewDate.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME)+", "+ mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }

			// Issues one doctor query per bound row and takes that doctor's first row for the
			// name.
			DataHolder mDataHolderDr=mySQLiteHelper.getDoctorDetails(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID));
			mViewHolder.mTextViewDoctore.setText(mDataHolderDr.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

			// Only the first image row of the report decides the thumbnail.
			mDataHolderImage=mySQLiteHelper.getReportImages(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_REPORT_ID), mySQLiteHelper.TABLE_REPORTS);

			// A report with no image rows, or a null path, lands in the catch, which shows the
			// placeholder and sets the oval shape.
			try {
				// The check ignores case, so "scan.PDF" gives "PDF" and still shows the PDF icon,
				// drawn square with a white border. Any pending image load on the recycled view is
				// cancelled first so that it cannot replace the icon.
				if(getFileExt(mDataHolderImage.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH)).equalsIgnoreCase("pdf")){
					Picasso.with(mActivity).cancelRequest(mViewHolder.mImageViewReport);
					mViewHolder.mImageViewReport.setImageResource(R.drawable.icon_pdf_view);
					mViewHolder.mImageViewReport.setBorderColor(ContextCompat.getColor(mActivity, R.color.white));
					mViewHolder.mImageViewReport.setOval(false);
				}else{
					mViewHolder.mImageViewReport.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
					String mStringPath=mDataHolderImage.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                    // Normalises the path against the profile-pic folder. If D is that folder, a
                    // stored "D/a.jpg" becomes "a.jpg" and then "D/a.jpg" again, while a bare
                    // "a.jpg" also becomes "D/a.jpg". An empty path is left empty.
                    if(mStringPath.length()>0){
                        String mStringDirectoryPash=mStringPath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic))+"/", "");
                        mStringPath=mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic))+"/"+mStringDirectoryPash;
                    }
					// Loads the image from a file URI, resized to 500 by 500, with the placeholder
					// shown while it loads and on error.
					Picasso.with(mActivity)
							.load("file:///"+mStringPath)
							.noFade()
							.resize(500, 500)
							.placeholder(R.drawable.icon_place_holder)
							.error(R.drawable.icon_place_holder)
							.into(mViewHolder.mImageViewReport);
					mViewHolder.mImageViewReport.setOval(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Picasso.with(mActivity).cancelRequest(mViewHolder.mImageViewReport);
				mViewHolder.mImageViewReport.setImageResource(R.drawable.icon_place_holder);
				mViewHolder.mImageViewReport.setOval(true);
			}

			// The listener is set again on every bind so that a recycled row opens the dialog for
			// its current position, not the one it was first built for.
			mViewHolder.mImageViewOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOptionDialog(position);
				}
			});

			return mView;
		}

	}

	/**
	 * Returns the text after the last dot, so "report.v2.pdf" gives "pdf". With no dot,
	 * lastIndexOf gives -1 and the whole string is returned, and a null path throws, which getView
	 * catches.
	 */
	public String getFileExt(String mFilePath){
		return mFilePath.substring(mFilePath.lastIndexOf(".")+1, mFilePath.length());
	}

	/**
	 * Builds a new full-screen dialog with a transparent background on each call. The pos captured
	 * here is the index that edit and delete read from mArrayListFilter.
	 */
	private void showOptionDialog(final int pos){
		mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
		mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialogMoreOption.setContentView(R.layout.dialog_option);
		mDialogMoreOption.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mDialogMoreOption.show();

		TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
		TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
		TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);

		mTextViewEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddReportFragment mAddReportfragment = new AddReportFragment();
				Bundle mRepot = new Bundle();
				// Passes the same arguments as a row tap, so edit and tap open the same screen.
				mRepot.putString(getString(R.string.bundle_repot_id),mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_REPORT_ID));
                mRepot.putBoolean(getString(R.string.bundle_from_doctors),true);
				mAddReportfragment.setArguments(mRepot);
				mActivity.replaceFragment(mAddReportfragment, true);
				mDialogMoreOption.dismiss();
			}
		});

		mTextViewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is deleted until the alert's confirm callback runs, and the option
				// dialog is dismissed straight away whatever the user chooses.
				mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
					@Override
					public void onClick() {
						// The id is read before any deletion, and this id is also used for the
						// image lookup below.
						String mStringReportId=mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_REPORT_ID);
						mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.KEY_REPORT_ID, mStringReportId);

						// images of the deleted report, not of the last row drawn
						mDataHolderImage=mySQLiteHelper.getReportImages(mStringReportId, mySQLiteHelper.TABLE_REPORTS);
						for (int i = 0; i < mDataHolderImage.getRow().size(); i++) {
							mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID,
									(mDataHolderImage.getRow().get(i)).get(mySQLiteHelper.KEY_IMAGE_ID));
						}
						// Queries the database again and sets a new adapter, which refreshes both
						// the list and the no-data label.
						setData();
					}
				});
				mDialogMoreOption.dismiss();
			}
		});

		mTextViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogMoreOption.dismiss();
			}
		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Caches the child views of one row so that recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder{
		TextView mTextViewDisease;
		TextView mTextViewDate;
		TextView mTextViewDoctore;
		RoundedImageView mImageViewReport;
		ImageView mImageViewOptions;
	}

}
