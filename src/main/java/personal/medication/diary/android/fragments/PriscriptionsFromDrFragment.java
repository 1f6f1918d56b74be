/*
 * Shows the prescriptions stored for one doctor, whose id comes from the fragment arguments, as a
 * list with a picture, title and formatted time and date per row. onCreateView sets up the
 * activity header, looks up the widgets, wires the listeners and then calls setData, which reads
 * the database and installs the adapter. The adapter draws rows from mArrayListFilter and the
 * shared mySQLiteHelper, both set by setData. Tapping a row, or Edit in the per-row option dialog,
 * opens AddPrescriptionFragment with that row's prescription id. Delete removes the prescription,
 * its image rows and their files, then calls setData again to rebuild the list.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.handler.SharePrescriptionsTask;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class PriscriptionsFromDrFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public MyFragmentActivity mActivity;

    public ListAdapter mListAdapter;

    public CommonMethod mCommonMethod;

    public DataHolder mDataHolderReportList, mDataHolderImage;
    private MySQLiteHelper mySQLiteHelper;

    private TextView mTextViewNoData, mTextViewDrName;
    private ListView mListView;
    private FloatingActionButton mActionButtonAdd;

    /**
     * Stays "-1" until setData reads the doctor id from the arguments; the add button stores
     * whatever value is here at the time of the click.
     */
    private String mStringDrID = "-1";
    public DataHolder mDataHolderDrDetail;

    /**
     * Set by setData to the rows returned for the doctor; the adapter, the item click and the
     * option dialog all read rows from it by list position.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    /**
     * Recreated on each showOptionDialog call, so the option listeners always dismiss the dialog
     * that is currently shown.
     */
    private Dialog mDialogMoreOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_prescription_from_dr, container, false);

        mActivity = (MyFragmentActivity) getActivity();

        mActivity.setHeaderTitle(R.string.title_prescriptions);
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mActivity.onBackPressed();
            }
        });

        mCommonMethod = new CommonMethod(mActivity);

        // Must run before registerOnClick and setData, because both use the views that this call
        // looks up.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();

        mActivity.setFirebaseScreenLogEvent(EventType.PRESCRIPTIONS_FRAGMENT);

        return rootView;
    }

    /**
     * Without arguments nothing is loaded: mySQLiteHelper and mArrayListFilter stay null and the
     * list gets no adapter. Called again after a delete, it builds a new adapter over a fresh
     * query.
     */
    private void setData()
    {

        if (getArguments() != null)
        {
            mStringDrID = getArguments().getString(getString(R.string.bundle_doctor_id));

            mySQLiteHelper = mActivity.getMyApplication().getDataBase();

            mDataHolderReportList = mySQLiteHelper.getPrescriptionsFromDocor(mStringDrID);

            mArrayListFilter = mDataHolderReportList.getRow();

            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);

            mDataHolderDrDetail = mySQLiteHelper.getDoctorDetails(mStringDrID);

            // The doctor name and the no-data message are only updated when a doctor row exists
            // for the id; with an empty prescription list the message is made visible.
            if (mDataHolderDrDetail != null && mDataHolderDrDetail.getRow().size() > 0)
            {
                mTextViewDrName.setText(mDataHolderDrDetail.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

                if (mArrayListFilter.size() > 0)
                    mTextViewNoData.setVisibility(View.GONE);
                else
                    mTextViewNoData.setVisibility(View.VISIBLE);
            }
        }

    }

    private void getWidgetRefrence(View view)
    {
        mTextViewNoData = view.findViewById(R.id.fragment_report_list_textview_data_not_found);
        mListView = view.findViewById(R.id.fragment_reports_listview);
        mActionButtonAdd = view.findViewById(R.id.fragment_reports_floating_button);
        mTextViewDrName = view.findViewById(R.id.fragment_reports_textview_dr_name);

        // Ties the floating button to the list's scrolling.
        mActionButtonAdd.attachToListView(mListView);
    }

    private void registerOnClick()
    {
        mActionButtonAdd.setOnClickListener(this);
        // The adapter's getItem and getItemId return no real data, so the position is used to
        // index mArrayListFilter directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AddPrescriptionFragment fragment = new AddPrescriptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_prescription_id), mArrayListFilter.get(position).get(mySQLiteHelper
                        .KEY_PRESCRIPTION_ID));
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Only the floating add button is registered with this listener.
        if (view == mActionButtonAdd)
        {
            // The doctor id goes to shared preferences rather than into the bundle; commit writes
            // synchronously, so the value is stored before the next fragment is created.
            mActivity.mEditor.putString(getString(R.string.sp_doctor_id), mStringDrID);
            mActivity.mEditor.commit();

            AddPrescriptionFragment fragment = new AddPrescriptionFragment();
            Bundle bundle = new Bundle();
            // The list-row path passes the row's prescription id; this path passes an empty string
            // instead.
            bundle.putString(getString(R.string.bundle_prescription_id), "");
            fragment.setArguments(bundle);
            mActivity.replaceFragment(fragment, true);
        }
    }

    /**
     * Returns the text after the last dot, e.g. "scan.PDF" gives "PDF", which getView compares
     * ignoring case. With no dot, lastIndexOf gives -1, so the whole string is returned.
     */
    public String getFileExt(String fileUrl)
    {
        String ext = fileUrl.substring(fileUrl.lastIndexOf(".") + 1, fileUrl.length());
        return ext;
    }

    public class ListAdapter extends BaseAdapter
    {

        /**
         * Holds whichever row holder getView handled last; it is reassigned on every call.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount()
        {
            return mArrayListFilter.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are inflated once and then reused; the holder kept in the view's tag saves
            // repeated findViewById lookups.
            if (convertView == null)
            {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_prescription, null);

                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.row_prescription_textview_title);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_prescription_textview_date);
                mViewHolder.mImageViewDp = (RoundedImageView) convertView.findViewById(R.id.row_prescription_imageview_pic);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_prescription_imageview_options);

                convertView.setTag(mViewHolder);
            } else
            {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every call, not only when the row is inflated, because a reused row can show
            // a different position.
            mViewHolder.mImageViewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showOptionDialog(position);
                }
            });

            mViewHolder.mTextViewName.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));

            try
            {
                // Formats the stored time using the app's 12/24-hour setting and the stored date
                // using the app's date format, joined by ", ".
                mViewHolder.mTextViewDate.setText(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME),
                        mActivity.getMyApplication().is24HourTimeFormat()) + ", " + mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(
                        position).get(mySQLiteHelper.KEY_DATE), StaticData.DATE_FORMAT_1,
                        mActivity.getMyApplication().setDateFormat()));
            }catch (Exception e){
                // If formatting fails, the raw stored time is shown and the date is formatted
                // again; an exception thrown here is not caught.
                mViewHolder.mTextViewDate.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME) + ", " + mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(
                        position).get(mySQLiteHelper.KEY_DATE), StaticData.DATE_FORMAT_1,
                        mActivity.getMyApplication().setDateFormat()));
            }

            // Looks up the image rows linked to this prescription; only the first row decides the
            // picture.
            mDataHolderImage = mySQLiteHelper.getReportImages(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PRESCRIPTION_ID),
                    mySQLiteHelper.TABLE_PRESCRIPTION);
            // Any failure in choosing the picture, including a prescription with no image row, is
            // logged and the row falls back to the placeholder.
            try
            {
                if (getFileExt(mDataHolderImage.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH)).equalsIgnoreCase("pdf"))
                {
                    // Cancels any Picasso load still pending for this reused view, so a late
                    // result cannot replace the PDF icon.
                    Picasso.with(mActivity).cancelRequest(mViewHolder.mImageViewDp);
                    mViewHolder.mImageViewDp.setImageResource(R.drawable.icon_pdf_view);
                    mViewHolder.mImageViewDp.setBorderColor(Color.WHITE);
                    mViewHolder.mImageViewDp.setOval(false);
                } else
                {

                    mViewHolder.mImageViewDp.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));

                    String str = mDataHolderImage.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                    if (str.length() > 0)
                    {
                        // Rebuild the path against the current image directory
                        String imgName = str.replace(mCommonMethod.getImageDirectory(getString(R
                                .string.folder_profile_pic)) + "/", "");
                        // Removes each occurrence of the current profile-picture directory plus
                        // "/" from the stored path and then puts the directory back in front. A
                        // path stored under that directory comes out unchanged; any other path
                        // ends up with the directory placed before it.
                        str = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + imgName;
                    }

                    // Loads the local file scaled to 500x500 without a fade, showing the
                    // placeholder while loading or if the file cannot be read.
                    Picasso.with(mActivity).load("file:///" + str).noFade().resize(500, 500).placeholder(R.drawable.icon_place_holder).error(R
                            .drawable.icon_place_holder).into(mViewHolder.mImageViewDp);
                    mViewHolder.mImageViewDp.setOval(true);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // Cancels any pending load so a late result cannot replace the placeholder.
                Picasso.with(mActivity).cancelRequest(mViewHolder.mImageViewDp);
                mViewHolder.mImageViewDp.setImageResource(R.drawable.icon_place_holder);
                mViewHolder.mImageViewDp.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
                mViewHolder.mImageViewDp.setOval(true);
            }

            return convertView;
        }

    }

    /**
     * Caches the four row views so a reused row does not have to look them up again.
     */
    public class ViewHolder
    {
        TextView mTextViewName, mTextViewDate;
        RoundedImageView mImageViewDp;
        ImageView mImageViewOptions;
    }

    /**
     * pos is captured when the dialog opens, and each option handler uses it to read the row from
     * mArrayListFilter.
     */
    private void showOptionDialog(final int pos)
    {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the layout's own drawing is visible around the
        // options.
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView editTextView = mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView deleteTextView = mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView cancelTextView = mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView shareTextView = mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View shareDivider = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);

        // Share and its divider are hidden when the selected language is "zh" (compared ignoring
        // case) and shown for any other language.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh"))
        {
            shareTextView.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        } else
        {
            shareTextView.setVisibility(View.VISIBLE);
            shareDivider.setVisibility(View.VISIBLE);
        }

        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AddPrescriptionFragment fragment = new AddPrescriptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_prescription_id), mArrayListFilter.get(pos).get(mySQLiteHelper
                        .KEY_PRESCRIPTION_ID));
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);

                mDialogMoreOption.dismiss();
            }
        });

        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The delete only runs when the confirmation alert's positive action fires; the
                // option dialog is dismissed straight after the alert is shown.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete_prescription), new
                        InterfaceDialogClickListener() {
                            @Override
                            public void onClick()
                            {
                                String strPrescriptionID = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRESCRIPTION_ID);
                                // The prescription row is deleted first; its images are then
                                // looked up by the same id in the report-images data.
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID, strPrescriptionID);
                                DataHolder dataHolderImages = mySQLiteHelper.getReportImages(strPrescriptionID, mySQLiteHelper.TABLE_PRESCRIPTION);
                                for (int i = 0; i < dataHolderImages.getRow().size(); i++)
                                {
                                    mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, dataHolderImages.getRow()
                                            .get(i).get(mySQLiteHelper.KEY_IMAGE_ID));
                                    // Each image row is removed from TABLE_REPORT_IMAGES and the
                                    // file at its stored path is deleted through deleteRecursive.
                                    mCommonMethod.deleteRecursive(new File(dataHolderImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH)));
                                }

                                // Reloads the doctor's prescriptions and installs a new adapter,
                                // so the deleted row disappears from the list.
                                setData();
                            }
                        });

                mDialogMoreOption.dismiss();

            }
        });

        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the prescription id and the activity to SharePrescriptionsTask, which is
                // started with execute; the dialog closes without waiting for the task to finish.
                SharePrescriptionsTask task = new SharePrescriptionsTask(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRESCRIPTION_ID),mActivity);
                task.execute();
                mDialogMoreOption.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                mDialogMoreOption.dismiss();
            }
        });

    }

    /**
     * Adds nothing to the framework's destroy handling.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
