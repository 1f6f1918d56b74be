/*
 * Lists stored prescriptions, optionally narrowed to chosen family members or to a date range, and
 * exports that list as a PDF that is then sent with a share intent or opened in PDFViewActivity.
 * setData is the hub: each filter action changes the selection state, and setData then rebuilds
 * mArrayHistoryList from the database helper, sorts it by stored date and installs a fresh
 * ListAdapter. When any member is selected, only those members' prescriptions load and the date
 * range is ignored; with no member, isResetData picks between every prescription and the range
 * query. BackProcessGeneratePDF writes the file off the UI thread through addMetaData and
 * addTitlePage, which read the same mArrayHistoryList (and, for Chinese, the row views of
 * mListView), and onPostExecute acts on the result.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PDFViewActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.HistoryData;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomDatePickerFragment;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Suppresses the lint warning raised because both adapters inflate their rows with a null parent.
 */
@SuppressLint("InflateParams")
public class ExportPrescriptionListFragment extends BaseFragment implements OnClickListener {
    public View rootView;
    public CommonMethod mCommonMethod;
    public MyFragmentActivity mActivity;
    private FloatingActionMenu floatingActionMenu;
    private TextView mActionButtonExport;
    private FloatingActionButton mActionButtonReset,
            mActionButtonDoctor, mActionButtonMember, mActionButtonDateWise;
    private ListView mListView;
    private TextView mTextViewDataNotFound;
    private ListAdapter mListAdapter;
    /**
     * mStringPDFPath is set in doInBackground and read in onPostExecute; the two date strings hold
     * the raw dd/MM/yyyy text taken from the range dialog.
     */
    private String mStringPDFPath = "", mStringStartDate = "", mStringEndDate = "";
    private ArrayList<HistoryData> mArrayHistoryList;
    private Dialog mDialogSelectMember, mDialogSetDateRange;
    private ProgressDialog mProgressDialog;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * The member holder is reloaded each time the member dialog opens, and its Done handler maps
     * selected positions onto these rows, so it must hold the same rows the dialog displayed.
     */
    private DataHolder mDataHolderMemberList,
            mDataHolderPrescriptions;
    /**
     * Positions of the checked rows in the member dialog, not member IDs; they persist across
     * dialog openings so earlier checks reappear, and the reset and date-range buttons clear them.
     */
    private ArrayList<Integer> mArrayListMemberPossition;
    private MemberListAdapter memberListAdapter;
    /**
     * Member IDs derived from the checked positions; a non-empty list switches setData to
     * per-member queries.
     */
    private ArrayList<String> mArrayListMembersID;
    /**
     * Epoch milliseconds set by the range dialog's Done; setData reads them only when isResetData
     * is false and no member is selected, and before the first Done both are 0.
     */
    private long mLongStartTime, mLongEndTime;
    /**
     * isSharing picks between the share intent and the PDF viewer in onPostExecute; isResetData
     * picks between the full list and the range query.
     */
    private boolean isSharing = false, isResetData = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_export_report_list, container, false);

        // The cast requires the hosting activity to be a MyFragmentActivity, otherwise a
        // ClassCastException is thrown here.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setAddVisible(View.VISIBLE);
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();

        // Both selection lists start empty, so the first setData call takes the no-member branch.
        mArrayListMemberPossition = new ArrayList<>();
        mArrayListMembersID = new ArrayList<>();

        getWidgetRefrence(rootView);
        registerOnClick();
        // Initial load: with an empty ID list and isResetData true, every prescription is shown.
        setData(mArrayListMembersID);

        return rootView;
    }


    private void getWidgetRefrence(View v) {
        floatingActionMenu = (FloatingActionMenu) v.findViewById(R.id.fragment_export_report_floating_button_menu);
        mActionButtonExport = (TextView) v.findViewById(R.id.fragment_export_report_floating_button_export);
        mActionButtonReset = (FloatingActionButton) v.findViewById(R.id.fragment_export_report_floating_button_reset);
        mActionButtonDoctor = (FloatingActionButton) v.findViewById(R.id.fragment_export_report_floating_button_doctor);
        mActionButtonMember = (FloatingActionButton) v.findViewById(R.id.fragment_export_report_floating_button_member);
        mActionButtonDateWise = (FloatingActionButton) v.findViewById(R.id.fragment_export_report_floating_button_datewise);
        mListView = (ListView) v.findViewById(R.id.fragment_export_report_list_listview);
        mTextViewDataNotFound = (TextView) v.findViewById(R.id.fragment_export_report_textview_data_not_found);

        // Tapping outside the open menu closes it.
        floatingActionMenu.setClosedOnTouchOutside(true);

        // Only the member and date filters are offered in this list; the doctor filter button is
        // hidden.
        mActionButtonDoctor.setVisibility(View.GONE);
        mActionButtonDateWise.setVisibility(View.VISIBLE);

        mTextViewDataNotFound.setText(getString(R.string.alt_msg_no_export_prescriptions));
    }


    private void registerOnClick() {
        mActionButtonExport.setOnClickListener(this);
        mActionButtonReset.setOnClickListener(this);
        mActionButtonDateWise.setOnClickListener(this);
        mActionButtonMember.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every button action is gated on this permission check; when it fails, nothing happens
        // and the menu stays open.
        if (mCommonMethod.checkPermission(mActivity)) {
            floatingActionMenu.close(true);

            if (v == mActionButtonExport) {
                isSharing = true;
                floatingActionMenu.close(true);
                if (mCommonMethod.checkPermission(mActivity)) {
                    // The empty string argument is ignored, because doInBackground does not read
                    // its params.
                    new BackProcessGeneratePDF().execute("");
                }
            } else if (v == mActionButtonReset) {
                // Reset drops the member choices and returns to the full list; clearing
                // mArrayHistoryList only empties the old instance, since setData assigns a new
                // list and a new adapter.
                isResetData = true;
                mArrayListMembersID.clear();
                mArrayListMemberPossition.clear();
                mArrayHistoryList.clear();
                setData(mArrayListMembersID);
                mListAdapter.notifyDataSetChanged();
            } else if (v == mActionButtonDateWise) {
                // The member selection is cleared because setData ignores the range whenever any
                // member ID is present. The list reloads now with the stored range (empty before the
                // first Done) and again when the range dialog's Done succeeds.
                isResetData = false;
                mArrayListMembersID.clear();
                mArrayHistoryList.clear();
                mArrayListMemberPossition.clear();
                setData(mArrayListMembersID);
                showDateRangeDialog();
            } else if (v == mActionButtonMember) {
                // Opening the dialog changes nothing yet; the list reloads only when its Done is
                // tapped.
                showMemberDialog();
            }
        }
    }


    /**
     * For a non-empty arrayList it runs one prescription query per member ID and appends all
     * results; otherwise it loads either every prescription or the range between mLongStartTime
     * and mLongEndTime, according to isResetData. Each database row becomes a HistoryData with its
     * title, a display string of time and date, the first attached image path, the disease and the
     * doctor name. The list is then sorted, a new adapter is attached, and the empty-state text
     * and export button are switched to match.
     */
    public void setData(ArrayList<String> arrayList) {
        mArrayHistoryList = new ArrayList<>();
        HistoryData historyData;
        if (arrayList.size() > 0) {
            // Prescriptions of the selected members
            for (int j = 0; j < arrayList.size(); j++) {
                // Rows are appended member by member in the order of the ID list; the sort below
                // then interleaves them by date.
                mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionListFromID(arrayList.get(j));
                for (int i = 0; i < mDataHolderPrescriptions.getRow().size(); i++) {
                    historyData = new HistoryData();
                    historyData.setRemider_title(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));
                    historyData.setRemider_type(getString(R.string.lbl_prescription));
                    historyData.setRemider_amount("");

                    // The display string is "time - date", with the time formatted for the app's
                    // 12- or 24-hour setting and the date converted from StaticData.DATE_FORMAT_1
                    // to the user's chosen date format.
                    String remider_time = mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_TIME);
                    String remider_date = mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DATE);
                    try {
                        historyData.setRemider_date(mCommonMethod.getTimeFormat(remider_time,
                                mActivity.getMyApplication().is24HourTimeFormat()) + " - " +
                                mCommonMethod.getDateInFormateReverse(remider_date, StaticData.DATE_FORMAT_1,
                                        mActivity.getMyApplication().setDateFormat()));
                    } catch (Exception e) {
                        // If time formatting throws, the raw stored time is used and the date is
                        // still converted; an exception from that second conversion is not caught
                        // here.
                        e.printStackTrace();
                        historyData.setRemider_date(remider_time + " - " +
                                mCommonMethod.getDateInFormateReverse(remider_date, StaticData.DATE_FORMAT_1,
                                        mActivity.getMyApplication().setDateFormat()));
                    }

                    historyData.setRemider_desc("");
                    historyData.setRemider_id(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));

                    // Only the first image row of the prescription is kept; its file extension
                    // later decides between the PDF icon and a thumbnail, and an empty string
                    // marks a prescription with no image.
                    DataHolder dataHolder = mySQLiteHelper.getReportImages(
                            mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID),
                            mySQLiteHelper.TABLE_PRESCRIPTION);
                    if (dataHolder.getRow().size() > 0) {
                        historyData.setRemider_image(dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
                    } else {
                        historyData.setRemider_image("");
                    }

                    historyData.setRemider_manufacture("");
                    historyData.setRemider_extra("");
                    historyData.setRemider_real_time("");
                    // The raw stored date, not a time, goes into the time field; the comparator
                    // below sorts on this field.
                    historyData.setRemider_time(remider_date);
                    historyData.setRemider_disease(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));

                    // The doctor is looked up by the stored doctor ID; when no row matches, the
                    // doctor field is left unset.
                    DataHolder doctorsdata = mySQLiteHelper.getDoctorDetails(mDataHolderPrescriptions.getRow().get(i)
                            .get(mySQLiteHelper.KEY_DOCTORE_ID));
                    if (doctorsdata.getRow().size() > 0)
                        historyData.setRemider_doctor(doctorsdata.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                    mArrayHistoryList.add(historyData);
                }
            }
        } else {
            // All prescriptions, or only those in the chosen date range
            if (isResetData) {
                // isResetData true selects every prescription, while false uses the range query
                // built from the dialog's millisecond values.
                mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionList();
            } else {
                mDataHolderPrescriptions = mySQLiteHelper.getExportPrescriptionList(mLongStartTime, mLongEndTime);
            }
            // Each row is mapped exactly as in the member branch above.
            for (int i = 0; i < mDataHolderPrescriptions.getRow().size(); i++) {
                historyData = new HistoryData();
                historyData.setRemider_title(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));
                historyData.setRemider_type(getString(R.string.lbl_prescription));

                historyData.setRemider_amount("");
                String remider_time = mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_TIME);
                String remider_date = mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DATE);
                try {
                    historyData.setRemider_date(mCommonMethod.getTimeFormat(remider_time,
                            mActivity.getMyApplication().is24HourTimeFormat()) + " - " +
                            mCommonMethod.getDateInFormateReverse(remider_date, StaticData.DATE_FORMAT_1,
                                    mActivity.getMyApplication().setDateFormat()));
                } catch (Exception e) {
                    e.printStackTrace();
                    historyData.setRemider_date(remider_time + " - " +
                            mCommonMethod.getDateInFormateReverse(remider_date, StaticData.DATE_FORMAT_1,
                                    mActivity.getMyApplication().setDateFormat()));
                }

                historyData.setRemider_desc("");
                historyData.setRemider_id(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));

                DataHolder dataHolder = mySQLiteHelper.getReportImages(
                        mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID),
                        mySQLiteHelper.TABLE_PRESCRIPTION);
                if (dataHolder.getRow().size() > 0)
                    historyData.setRemider_image(dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
                else
                    historyData.setRemider_image("");

                historyData.setRemider_manufacture("");
                historyData.setRemider_extra("");
                historyData.setRemider_real_time("");
                historyData.setRemider_time(remider_date);
                historyData.setRemider_disease(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));

                DataHolder doctorsdata = mySQLiteHelper.getDoctorDetails(mDataHolderPrescriptions.getRow().get(i)
                        .get(mySQLiteHelper.KEY_DOCTORE_ID));
                if (doctorsdata.getRow().size() > 0)
                    historyData.setRemider_doctor(doctorsdata.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

                mArrayHistoryList.add(historyData);
            }
        }
        // Sorts ascending by the raw stored date parsed with StaticData.DATE_FORMAT_1, not by the
        // displayed value. Unparsable dates come first, ties fall back to the text, and rows with
        // the same date keep their query order because Collections.sort is stable.
        final SimpleDateFormat sortFormat = new SimpleDateFormat(StaticData.DATE_FORMAT_1, Locale.US);
        Collections.sort(mArrayHistoryList, new Comparator<HistoryData>() {
            @Override
            public int compare(HistoryData reminderDetails, HistoryData reminderDetails2) {
                int result = Long.compare(mCommonMethod.getSortTime(sortFormat, reminderDetails.getRemider_time(), Long.MIN_VALUE),
                        mCommonMethod.getSortTime(sortFormat, reminderDetails2.getRemider_time(), Long.MIN_VALUE));
                if (result != 0)
                    return result;
                return reminderDetails.getRemider_time().compareTo(reminderDetails2.getRemider_time());
            }
        });
        // A new adapter on every call keeps getView reading the current mArrayHistoryList
        // instance.
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        // An empty result shows the not-found text and hides the export button, so export is
        // offered only when the list has rows.
        if (mArrayHistoryList.size() > 0) {
            mTextViewDataNotFound.setVisibility(View.GONE);
            mActionButtonExport.setVisibility(View.VISIBLE);
        } else {
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
            mActionButtonExport.setVisibility(View.GONE);
        }
    }



    /**
     * Rows are looked up by position directly in mArrayHistoryList, so getItem and getItemId
     * return fixed placeholder values.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call; it points only at the holder of the row currently
         * being bound.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayHistoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the layout and cache their child views in a tagged ViewHolder,
            // while recycled rows reuse that tag; for this reason every field below is set on each
            // call, overwriting values left by the row shown there before.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_prescription_from_member, null);

                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.row_history_textview_title);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_history_textview_date);
                mViewHolder.mTextViewDoctor = (TextView) convertView.findViewById(R.id.row_history_textview_doctore);
                mViewHolder.mTextViewHospital = (TextView) convertView.findViewById(R.id.row_history_textview_hospital_name);
                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_history_textview_disease);
                mViewHolder.mImageViewDrDp = (RoundedImageView) convertView.findViewById(R.id.row_history_imageview);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_history_imageivew_option);

                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();

            // The options icon is always hidden in this list.
            mViewHolder.mImageViewOptions.setVisibility(View.GONE);
            mViewHolder.mTextViewTitle.setText(mArrayHistoryList.get(position).getRemider_title());
            // The hospital line shows the description, which setData always sets to an empty
            // string, so it stays blank.
            mViewHolder.mTextViewHospital.setText(mArrayHistoryList.get(position).getRemider_desc());
            mViewHolder.mTextViewDisease.setText(mArrayHistoryList.get(position).getRemider_disease());
            mViewHolder.mTextViewDate.setText(mArrayHistoryList.get(position).getRemider_date());
            mViewHolder.mTextViewDoctor.setText(mArrayHistoryList.get(position).getRemider_doctor());

            // A file name such as "scan.PDF" gives the extension "PDF", which matches here
            // ignoring case, so the row shows the PDF icon as a square image with a white border.
            if (getFileExt(mArrayHistoryList.get(position).getRemider_image()).equalsIgnoreCase("pdf")) {
                mViewHolder.mImageViewDrDp.setImageResource(R.drawable.icon_pdf_view);
                mViewHolder.mImageViewDrDp.setBorderColor(Color.WHITE);
                mViewHolder.mImageViewDrDp.setOval(false);
            } else {
                mViewHolder.mImageViewDrDp.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));

                Picasso.with(mActivity).load("file:///" + mArrayHistoryList.get(position).getRemider_image()).noFade()
                        .resize(500, 500)
                        .placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(mViewHolder.mImageViewDrDp);
                mViewHolder.mImageViewDrDp.setOval(true);
            }

            return convertView;
        }
    }


    /**
     * Shared by both adapters: ListAdapter fills the prescription fields, while MemberListAdapter
     * uses only the name, initials and photo fields.
     */
    public class ViewHolder {
        TextView mTextViewTitle, mTextViewDisease, mTextViewHospital, mTextViewDoctor, mTextViewDate;
        RoundedImageView mImageViewDrDp;
        ImageView mImageViewOptions;
        TextView mTextViewName, mTextViewPhoto;
        ImageView mImageViewPhoto;
    }

    /**
     * Loads the member list fresh, shows it in a dialog with a check mark per selected position,
     * and on Done turns those positions into member IDs and reloads the prescription list for
     * them.
     */
    private void showMemberDialog() {
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        mDialogSelectMember = new Dialog(mActivity);
        mDialogSelectMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSelectMember.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogSelectMember.setContentView(R.layout.dialog_set_family_members);
        mDialogSelectMember.setCancelable(true);
        mDialogSelectMember.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView mListView = (ListView) mDialogSelectMember.findViewById(R.id.d_set_member_listview);
        TextView doneButton = (TextView) mDialogSelectMember.findViewById(R.id.d_set_member_textview_done);

        memberListAdapter = new MemberListAdapter();
        mListView.setAdapter(memberListAdapter);

        // Toggle selection of the tapped member
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping toggles the position. The cast to Integer makes remove delete by value
                // rather than by index: with positions [3, 0], tapping row 0 leaves [3], whereas
                // remove(0) would have dropped the 3.
                if (!mArrayListMemberPossition.contains(i)) {
                    mArrayListMemberPossition.add(i);
                    memberListAdapter.notifyDataSetChanged();
                } else {
                    mArrayListMemberPossition.remove((Integer) i);
                    memberListAdapter.notifyDataSetChanged();
                }
            }
        });

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // IDs are rebuilt from scratch in the order the positions were tapped.
                mArrayListMembersID.clear();

                for (int i = 0; i < mArrayListMemberPossition.size(); i++) {
                    mArrayListMembersID.add(mDataHolderMemberList.getRow().get(mArrayListMemberPossition.get(i))
                            .get(mySQLiteHelper.KEY_MEMBER_ID));
                }

                // isResetData is left unchanged, so unchecking every member falls back to
                // whichever of the full list or the range query was last active.
                mArrayHistoryList.clear();
                setData(mArrayListMembersID);
                mListAdapter.notifyDataSetChanged();

                mDialogSelectMember.cancel();
            }
        });

        mDialogSelectMember.show();

    }


    /**
     * Binds the member rows from mDataHolderMemberList, showing a photo or initials on a colored
     * background plus a check state taken from mArrayListMemberPossition.
     */
    public class MemberListAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mDataHolderMemberList.getRow().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().
                        inflate(R.layout.row_select_member, null);

                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.r_family_members_textview_name);
                mViewHolder.mTextViewPhoto = (TextView) convertView.findViewById(R.id.r_family_members_textview_photo);
                mViewHolder.mImageViewPhoto = (ImageView) convertView.findViewById(R.id.r_family_members_imageview_photo);
                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();

            // The member's color index is kept in the address column
            try {
                // A non-numeric value (NumberFormatException) or an index beyond memberColor
                // (ArrayIndexOutOfBoundsException) is caught, and the first color is used instead.
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[
                        Integer.parseInt(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS))]);
            } catch (Exception e) {
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[0]);
            }

            mViewHolder.mTextViewName.setText(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME) + " "
                    + mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME));

            // Normalizes the stored path: the profile directory prefix is stripped and then added
            // back, so both a bare file name like "p.jpg" and a full path under that directory end
            // up as the directory plus "/p.jpg".
            String imagePath = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH);
            if (imagePath.length() > 0) {
                imagePath = imagePath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                imagePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + imagePath;
            }


            // With no picture, the first letter of the first name and of the last name are shown,
            // for example A and L give "AL", and the photo view is hidden.
            if (imagePath.isEmpty()) {
                String firstName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME);
                String lastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME);

                String firstLetter = firstName.substring(0, 1);
                String lastLetter = lastName.substring(0, 1);

                mViewHolder.mTextViewPhoto.setText(firstLetter + "" + lastLetter);

                mViewHolder.mImageViewPhoto.setVisibility(View.GONE);
                mViewHolder.mTextViewPhoto.setVisibility(View.VISIBLE);
            } else {
                Picasso.with(mActivity).load("file:///" + imagePath).noFade()
                        .resize(500, 500)
                        .placeholder(R.drawable.bg_user_profile).
                        error(R.drawable.bg_user_profile).into(mViewHolder.mImageViewPhoto);
                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
            }
            // The check drawable is set on every bind, so a recycled row does not keep the state
            // of the member shown in it before.
            if (mArrayListMemberPossition.contains(position)) {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
            } else {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
            }

            return convertView;
        }
    }

    /**
     * Both date fields start at today's date. Done reads whatever text the fields hold, parses it
     * as dd/MM/yyyy, stores the range in the millisecond fields and reloads the list if the range
     * is in order.
     */
    private void showDateRangeDialog() {
        mDialogSetDateRange = new Dialog(mActivity);
        mDialogSetDateRange.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSetDateRange.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogSetDateRange.setContentView(R.layout.dialog_date_filter);
        mDialogSetDateRange.setCancelable(true);
        mDialogSetDateRange.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView doneButton = (TextView) mDialogSetDateRange.findViewById(R.id.d_date_range_textview_done);
        final TextView mTextViewFromDate = (TextView) mDialogSetDateRange.findViewById(R.id.d_date_range_textview_from_date);
        final TextView mTextViewToDate = (TextView) mDialogSetDateRange.findViewById(R.id.d_date_range_textview_to_date);

        mTextViewFromDate.setText(mCommonMethod.getCurrentDate());
        mTextViewToDate.setText(mCommonMethod.getCurrentDate());

        mTextViewFromDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done reads the range back from these TextViews' text, not from the picker
                // objects.
                new CustomDatePickerFragment(mTextViewFromDate, mActivity, false);
            }
        });

        mTextViewToDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDatePickerFragment(mTextViewToDate, mActivity, false);
            }
        });

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The texts must be in dd/MM/yyyy form to match the formatter below; anything
                    // else throws ParseException, which the catch handles.
                    mStringStartDate = mTextViewFromDate.getText().toString().trim();
                    mStringEndDate = mTextViewToDate.getText().toString().trim();

                    // Both ends of the range use the same fixed time of day
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
                    Date mDate1 = formatter.parse(mStringStartDate + " 12:00:00");
                    Calendar mRegDateCalendar1 = Calendar.getInstance();
                    mRegDateCalendar1.setTime(mDate1);

                    Date mDate2 = formatter.parse(mStringEndDate + " 12:00:00");
                    Calendar mRegDateCalendar2 = Calendar.getInstance();
                    mRegDateCalendar2.setTime(mDate2);

                    // The range fields are stored before validation, so even a rejected range
                    // stays in mLongStartTime and mLongEndTime.
                    mLongStartTime = mRegDateCalendar1.getTimeInMillis();
                    mLongEndTime = mRegDateCalendar2.getTimeInMillis();

                    // Equal dates pass, giving a single-day range; a start after the end shows an
                    // error toast and keeps the dialog open.
                    if (mRegDateCalendar1.getTimeInMillis() <= mRegDateCalendar2.getTimeInMillis()) {
                        mArrayHistoryList.clear();
                        setData(mArrayListMembersID);
                        mListAdapter.notifyDataSetChanged();

                        mDialogSetDateRange.cancel();
                    } else {
                        Toasty.error(mActivity, getString(R.string.validation_end_date_should_be_greater)).show();
                    }
                } catch (Exception ex) {
                    // A parse failure closes the dialog without reloading, leaving the list that
                    // onClick loaded with the previously stored range.
                    ex.printStackTrace();
                    mDialogSetDateRange.cancel();
                }

            }
        });

        mDialogSetDateRange.show();

    }


    /**
     * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground writes the
     * PDF, and onPostExecute dismisses the dialog and then either reports the error or hands the
     * file on.
     */
    public class BackProcessGeneratePDF extends AsyncTask<String, Void, Void> {
        /**
         * Set by any failure caught in doInBackground; when non-null, onPostExecute shows a
         * warning and does not use the file.
         */
        private Exception mPdfError;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
        }


        @Override
        protected Void doInBackground(String... params) {
            try {
                // The file name is fixed inside the share folder, so each export overwrites the
                // previous one, since a FileOutputStream opened on a path truncates an existing
                // file.
                mStringPDFPath = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_share)) + "/PMDExportPrescription.pdf";
                Document doc = new Document(PageSize.A4);
                try {
                    // Errors here are logged and kept, so onPostExecute shows an error message
                    // instead of passing on the file at mStringPDFPath.
                    PdfWriter.getInstance(doc,
                            new FileOutputStream(mStringPDFPath));
                    // The document must be open before metadata and content are added to it.
                    doc.open();
                    addMetaData(doc);
                    addTitlePage(doc);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mPdfError = e;
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                    mPdfError = e1;
                }
                // close runs even after a caught error in the inner block; an exception thrown by
                // close itself is recorded by the outer catch.
                doc.close();
            } catch (Exception e) {
                e.printStackTrace();
                mPdfError = e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // The progress dialog is dismissed first on every path, including the error path.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            if (mPdfError != null) {
                Toasty.warning(mActivity, getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
                return;
            }

            Uri path = Uri.fromFile(new File(mStringPDFPath));

            // When sharing, an ACTION_SEND intent of type application/pdf carries the file, a
            // subject and a text; otherwise PDFViewActivity receives the file path under the
            // bundle_from key.
            if (isSharing) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, path);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.lbl_prescription_report));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    // If starting the share activity throws, the exception text is shown in a
                    // toast instead.
                    Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            } else {
                Intent mIntentTermsAndPolicy = new Intent(mActivity, PDFViewActivity.class);
                mIntentTermsAndPolicy.putExtra(getString(R.string.bundle_from), mStringPDFPath);
                startActivity(mIntentTermsAndPolicy);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Fills the PDF document-information fields: the app name as title, the report subject, fixed
     * keywords, and fixed author and creator strings.
     */
    public void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.pdf_report));
        document.addKeywords("Report,\tMedicine, Appointments");
        document.addAuthor("support@diary.example");
        document.addCreator("support@diary.example");
    }


    /**
     * Writes one page: a header with logo and app name, the report title with today's date, a rule
     * line, then the prescription entries, and finally starts a new page. Failures in the header
     * and in the Chinese image section are logged and skipped, so the rest is still written; other
     * iText errors propagate as DocumentException.
     */
    public void addTitlePage(Document document)
            throws DocumentException {

        Font catFont = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, BaseColor.BLACK);
        Font catFontSmall = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        Font catFontTime = new Font(mCommonMethod.getFont(), 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font catFontTitle = new Font(mCommonMethod.getFont(), 20, Font.BOLD);
        Font catFontType = new Font(mCommonMethod.getFont(), 15, Font.BOLD, BaseColor.ORANGE);
        Font catFontDesc = new Font(mCommonMethod.getFont(), 12, Font.NORMAL, BaseColor.BLACK);
        Font font = new Font(mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.DARK_GRAY);

        PdfPTable dateTable = new PdfPTable(1);
        try {
            Paragraph paragraph = new Paragraph();

            PdfPTable headerTable = new PdfPTable(2);

            // Relative widths 1:9 give the logo column 10% and the text column 90% of the
            // full-width table.
            headerTable.setWidths(new int[]{1, 9});
            headerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            headerTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
            headerTable.setWidthPercentage(100f);

            // The vector logo is rasterized and encoded as PNG bytes, because iText's Image is
            // built here from a byte array.
            Bitmap bm = mCommonMethod.getBitmapFromVectorDrawable(mActivity, R.drawable.icon_splash_logo);
            ByteArrayOutputStream _bs = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, _bs);

            Image img;

            img = Image.getInstance(_bs.toByteArray());
            // The logo is scaled to 44x44 points.
            img.scaleAbsolute(44f, 44f);

            // setFont applies to text added after it, so the app name is set in 30pt bold and the
            // next line in 14pt gray. The later ALIGN_LEFT replaces ALIGN_CENTER, since only the
            // value present when the paragraph is copied into the cell reaches it.
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            paragraph.setFont(catFont);
            paragraph.add(mActivity.getString(R.string.app_name));
            paragraph.setFont(catFontSmall);
            paragraph.setLeading(10);
            paragraph.add("\nwww.diary.example");
            paragraph.setAlignment(Paragraph.ALIGN_LEFT);

            PdfPCell cell = new PdfPCell(img, false);
            // Both cells get a 90pt minimum height with vertical middle alignment, so the logo and
            // the text line up in one band.
            PdfPCell imageCell = new PdfPCell(cell);

            imageCell.setUseVariableBorders(true);
            imageCell.setBorder(PdfPCell.NO_BORDER);
            imageCell.setMinimumHeight(90f);
            imageCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

            headerTable.addCell(imageCell);

            PdfPCell textCell = new PdfPCell(new Paragraph(paragraph));
            textCell.setUseVariableBorders(true);
            textCell.setBorder(PdfPCell.NO_BORDER);
            textCell.setMinimumHeight(90f);
            textCell.setExtraParagraphSpace(5);
            textCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

            headerTable.addCell(textCell);

            document.add(headerTable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The title is set in 20pt bold and, on the next line, today's date in the user's chosen
        // date format at 16pt.
        Paragraph paragraph1 = new Paragraph();
        paragraph1.setFont(catFontTitle);
        paragraph1.add(getString(R.string.lbl_prescription_report));
        dateTable.setWidthPercentage(100f);
        paragraph1.setLeading(22);
        paragraph1.setFont(catFontTime);
        paragraph1.add("\n" + mCommonMethod.getDateInFormateReverse(mCommonMethod.getCurrentDate(),
                StaticData.DATE_FORMAT_1,
                mActivity.getMyApplication().setDateFormat()));
        paragraph1.setAlignment(Paragraph.ALIGN_LEFT);

        // A single empty cell with only a bottom border and a 20pt minimum height draws a
        // horizontal rule below the title.
        PdfPCell tempCell = new PdfPCell(new Paragraph(""));
        tempCell.setBorder(Rectangle.BOTTOM);
        tempCell.setMinimumHeight(20f);
        dateTable.addCell(tempCell);

        document.add(paragraph1);
        document.add(dateTable);

        Paragraph paragraph2 = new Paragraph();
        paragraph2.setLeading(24);

        // For Chinese the list rows are rendered as images instead of text
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            try {
                PdfPTable dateTable2 = new PdfPTable(1);
                dateTable2.setWidths(new int[]{1});
                dateTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                dateTable2.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                dateTable2.setWidthPercentage(90f);

                // The loop runs from 0 up to and including the list size; positions for which
                // getViewByPosition returns null are skipped. Each row view found is drawn to a
                // bitmap, encoded as PNG and added as one image cell of a 90%-wide single-column
                // table.
                for (int c = 0; c <= mArrayHistoryList.size(); c++) {

                    if (mCommonMethod.getViewByPosition(c, mListView) != null) {

                        Bitmap bmp = mCommonMethod.loadBitmapFromView(mCommonMethod.getViewByPosition(c, mListView));
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, bs);

                        Image img4 = Image.getInstance(bs.toByteArray());
                        PdfPCell cell2 = new PdfPCell(img4, false);
                        PdfPCell imageCell2 = new PdfPCell(cell2);

                        imageCell2.setUseVariableBorders(true);
                        imageCell2.setBorder(PdfPCell.NO_BORDER);
                        imageCell2.setMinimumHeight(50f);
                        imageCell2.setVerticalAlignment(Element.ALIGN_LEFT);
                        dateTable2.addCell(imageCell2);
                    }
                }

                // If anything in this block throws, the table is not added and the document
                // continues with the empty paragraph2.
                document.add(dateTable2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Each entry is a 15pt bold orange title followed by date, disease and doctor lines
            // built from formatted string resources. The first entry starts after one newline and
            // every later one after two, so entries are separated by a blank line.
            for (int i = 0; i < mArrayHistoryList.size(); i++) {
                if (i == 0) {
                    paragraph2.setFont(catFontType);
                    paragraph2.add("\n" + mArrayHistoryList.get(i).getRemider_title());
                    paragraph2.setFont(font);
                    paragraph2.add("\n" + getString(R.string.pdf_date, mArrayHistoryList.get(i).getRemider_date()) +
                            "\n" + getString(R.string.pdf_disease, mArrayHistoryList.get(i).getRemider_disease()) +
                            "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(i).getRemider_doctor()));
                } else {
                    paragraph2.setFont(catFontType);
                    paragraph2.add("\n\n" + mArrayHistoryList.get(i).getRemider_title());
                    paragraph2.setFont(font);
                    paragraph2.add("\n" + getString(R.string.pdf_date, mArrayHistoryList.get(i).getRemider_date()) +
                            "\n" + getString(R.string.pdf_disease, mArrayHistoryList.get(i).getRemider_disease()) +
                            "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(i).getRemider_doctor()));

                }
            }
        }

        // paragraph2 is added in both language branches; in the Chinese branch it holds no text.
        document.add(paragraph2);
        document.newPage();
    }


    /**
     * Returns the text after the last dot: "scan.PDF" gives "PDF", a name without a dot yields
     * lastIndexOf -1 and so returns the whole string, and an empty string returns an empty string.
     */
    public String getFileExt(String _fileName) {
        return _fileName.substring(_fileName.lastIndexOf(".") + 1, _fileName.length());
    }


    /**
     * Left empty; the list refreshes only through the setData calls in this class.
     */
    @Override
    public void refershData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the activity's member view when this fragment is destroyed.
        mActivity.setEnableMemberView(true);
    }
}
