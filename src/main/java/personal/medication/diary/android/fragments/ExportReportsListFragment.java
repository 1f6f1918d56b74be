/*
 * Lists medical reports, lets the user narrow them to chosen family members or to a date range,
 * and exports the shown list as a PDF that is either shared or opened in a viewer. setData is the
 * one place the list is rebuilt: it queries by the selected member IDs or, when none are selected,
 * loads all reports or the stored date range depending on isResetData, then sorts by stored date
 * and binds a new ListAdapter. The member and date dialogs only update that shared selection state
 * before calling setData, and the reset button restores the unfiltered list. Export runs
 * BackProcessGeneratePDF, which writes the document from mArrayHistoryList (and, for Chinese, from
 * rendered list rows) on a worker thread and then hands the file to a share intent or
 * PDFViewActivity.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
 * Fragment holding the report list together with its filter and export state; the lists, flags and
 * dialogs are fields so that dialog click handlers and the PDF task read the same selection that
 * setData last used.
 */
@SuppressLint("InflateParams")
public class ExportReportsListFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public MyFragmentActivity mActivity;
    /**
     * Replaced by setData on every reload, so code that notifies it must do so after setData has
     * run.
     */
    public ListAdapter mListAdapter;
    public CommonMethod mCommonMethod;
    private MySQLiteHelper mySQLiteHelper;
    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton mActionButtonReset;
    private FloatingActionButton mActionButtonDoctor;
    private FloatingActionButton mActionButtonMember;
    private FloatingActionButton mActionButtonDateWise;
    /**
     * The export control is a TextView inside the menu; setData shows it only when the list has at
     * least one entry.
     */
    private TextView mActionButtonExport;
    private TextView mTextViewDataNotFound;
    private ListView mListView;
    private MemberListAdapter memberListAdapter;
    private ProgressDialog mProgressDialog;

    /**
     * Entries currently shown and exported; setData assigns a new list on each call, and
     * ListAdapter and addTitlePage both read it.
     */
    private ArrayList<HistoryData> mArrayHistoryList;
    private Dialog mDialogSelectMember;
    private Dialog mDialogSetDateRange;
    /**
     * Path of the last generated PDF; the task sets it to the share-folder file and resets it to
     * the empty string on any failure, which onPostExecute reads as failure.
     */
    private String mStringPDFPath = "";
    /**
     * Family members loaded each time the member dialog opens; the selected positions index into
     * its rows.
     */
    private DataHolder mDataHolderMemberList;
    /**
     * Positions toggled in the member dialog, compared by value; they outlive closing the dialog
     * and are cleared by the reset and date-range buttons.
     */
    private ArrayList<Integer> mArrayListMemberPossition;
    /**
     * Member IDs derived from the positions when the member dialog's Done is pressed; a non-empty
     * list makes setData ignore the date range entirely.
     */
    private ArrayList<String> mArrayListMembersID;
    /**
     * Trimmed From and To texts of the last Done in the date dialog, kept next to the parsed
     * millisecond bounds.
     */
    private String mStringStartDate = "";
    private String mStringEndDate = "";
    /**
     * Range bounds in milliseconds, written by the date dialog's Done before setData passes them
     * to getExportReportList; both are zero until the first Done.
     */
    private long mLongStartTime;
    private long mLongEndTime;
    /**
     * Read in onPostExecute to choose between sending the PDF to a share chooser and opening it in
     * PDFViewActivity.
     */
    private boolean isSharing = false;
    private DataHolder mDataHolderReports;
    /**
     * Only consulted when no member is selected: true loads every report, false loads the stored
     * date range; starts true so the first load is unfiltered.
     */
    private boolean isResetData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_export_report_list, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setAddVisible(View.VISIBLE);
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mArrayListMemberPossition = new ArrayList<>();
        mArrayListMembersID = new ArrayList<String>();
        // Widgets must be bound and the two selection lists created before setData runs, because
        // setData writes to mListView and the not-found text and reads the ID list.
        getWidgetRefrence(rootView);
        registerOnClick();
        // First load: the ID list is empty and isResetData is true, so every report is listed.
        setData(mArrayListMembersID);
        return rootView;
    }

    @Override
    public void refershData() {

    }

    /**
     * Binds the views and fixes the menu's starting state: the doctor filter is hidden, the date
     * filter is shown, and a touch outside closes the menu.
     */
    private void getWidgetRefrence(View rootView) {
        floatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.fragment_export_report_floating_button_menu);
        mActionButtonExport = (TextView) rootView.findViewById(R.id.fragment_export_report_floating_button_export);
        mActionButtonReset = (FloatingActionButton) rootView.findViewById(R.id.fragment_export_report_floating_button_reset);
        mActionButtonDoctor = (FloatingActionButton) rootView.findViewById(R.id.fragment_export_report_floating_button_doctor);
        mActionButtonMember = (FloatingActionButton) rootView.findViewById(R.id.fragment_export_report_floating_button_member);
        mActionButtonDateWise = (FloatingActionButton) rootView.findViewById(R.id.fragment_export_report_floating_button_datewise);
        mTextViewDataNotFound = (TextView) rootView.findViewById(R.id.fragment_export_report_textview_data_not_found);
        mListView = (ListView) rootView.findViewById(R.id.fragment_export_report_list_listview);
        floatingActionMenu.setClosedOnTouchOutside(true);
        mActionButtonDoctor.setVisibility(View.GONE);
        mActionButtonDateWise.setVisibility(View.VISIBLE);
        mTextViewDataNotFound.setText(getString(R.string.alt_msg_no_export_reports));
    }

    /**
     * Export, reset, date and member controls all route to onClick; the hidden doctor button gets
     * no listener.
     */
    private void registerOnClick() {
        mActionButtonExport.setOnClickListener(this);
        mActionButtonReset.setOnClickListener(this);
        mActionButtonDateWise.setOnClickListener(this);
        mActionButtonMember.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every action is gated on checkPermission, so when it returns false a tap does nothing;
        // the menu is closed before any branch runs.
        if (mCommonMethod.checkPermission(mActivity)) {
            floatingActionMenu.close(true);

            if (view == mActionButtonExport) {
                // Marks this export as a share so onPostExecute sends the file rather than opening
                // it.
                isSharing = true;
                floatingActionMenu.close(true);
                if (mCommonMethod.checkPermission(mActivity)) {
                    // The PDF is built off the main thread; doInBackground does not read the
                    // string argument.
                    new BackProcessGeneratePDF().execute("");
                }

            } else if (view == mActionButtonReset) {
                // Reset clears both member lists so setData takes the no-member branch, and
                // isResetData makes that branch load every report instead of the date range.
                isResetData = true;

                mArrayListMembersID.clear();
                mArrayListMemberPossition.clear();
                // The old list is emptied before setData assigns a fresh one.
                mArrayHistoryList.clear();
                setData(mArrayListMembersID);
                mListAdapter.notifyDataSetChanged();

            } else if (view == mActionButtonDateWise) {
                // The member selection is cleared so that setData takes the date-range branch.
                // isResetData must be false before the dialog's Done runs setData, or the full
                // list would load instead. The list reloads now with the stored range (empty
                // before the first Done) and again when the dialog's Done succeeds.
                isResetData = false;
                mArrayListMembersID.clear();
                mArrayHistoryList.clear();
                mArrayListMemberPossition.clear();
                setData(mArrayListMembersID);
                showDateRangeDialog();
            } else if (view == mActionButtonMember) {
                // The stored positions are kept, so members chosen earlier appear checked when the
                // dialog reopens.
                showMemberDialog();
            }
        }

    }

    /**
     * Rebuilds mArrayHistoryList from the database and binds a new adapter. With IDs, each
     * member's reports are queried in turn and appended; with none, isResetData picks all reports
     * or the stored range. Each row becomes a HistoryData holding the title, a formatted time and
     * date, the first image path, the purpose and the doctor name, with unused fields set to empty
     * strings; the list is then sorted and the empty state updated.
     */
    public void setData(final ArrayList<String> arrayListMembersID) {
        mArrayHistoryList = new ArrayList<>();
        if (arrayListMembersID.size() > 0) {

            for (int i = 0; i < arrayListMembersID.size(); i++) {
                // One query per selected member; the field is overwritten on each pass, so
                // afterwards it holds only the last member's result.
                mDataHolderReports = mySQLiteHelper.getReportsListFromID(arrayListMembersID.get(i));
                for (int j = 0; j < mDataHolderReports.getRow().size(); j++) {

                    HistoryData mHistoryData = new HistoryData();


                    mHistoryData.setRemider_title(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPOT_TITLE));
                    mHistoryData.setRemider_type(getString(R.string.lbl_report));
                    mHistoryData.setRemider_amount("");

                    // Both values are the raw stored strings; the date is also kept unformatted in
                    // Remider_time so the sort below can parse it.
                    String mTime = mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_TIME);
                    String mDate = mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_DATE);

                    try {
                        //time in the app's format, then the date
                        mHistoryData.setRemider_date(mCommonMethod.getTimeFormat(mTime, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(mDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        //fall back to the stored time
                        mHistoryData.setRemider_date(mTime + " - " + mCommonMethod.getDateInFormateReverse(mDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                    }
                    mHistoryData.setRemider_desc((""));
                    mHistoryData.setRemider_id(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID));

                    // Only the first stored image of a report is used as its thumbnail; with none
                    // the path is the empty string, which the adapter loads without rebuilding a
                    // folder path.
                    DataHolder mDataHolderReportPic = mySQLiteHelper.getReportImages(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID), mySQLiteHelper.TABLE_REPORTS);

                    if (mDataHolderReportPic.getRow().size() > 0) {
                        mHistoryData.setRemider_image(mDataHolderReportPic.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
                    } else {
                        mHistoryData.setRemider_image("");
                    }

                    mHistoryData.setRemider_manufacture("");
                    mHistoryData.setRemider_extra("");
                    mHistoryData.setRemider_real_time("");
                    mHistoryData.setRemider_time(mDate);
                    mHistoryData.setRemider_disease(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_PURPOSE));


                    // The doctor name is taken from the first row returned for the report's doctor
                    // ID.
                    DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_DOCTORE_ID));
                    mHistoryData.setRemider_doctor(mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));


                    mArrayHistoryList.add(mHistoryData);
                }
            }

        } else {
            // Without members, the date range applies only after the date button has set
            // isResetData to false.
            if (isResetData) {
                mDataHolderReports = mySQLiteHelper.getReportsList();
            } else {
                // Bounds come from the last confirmed date dialog; before any Done both are zero.
                mDataHolderReports = mySQLiteHelper.getExportReportList(mLongStartTime, mLongEndTime);
            }

            for (int j = 0; j < mDataHolderReports.getRow().size(); j++) {

                HistoryData mHistoryData = new HistoryData();
                mHistoryData.setRemider_title(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPOT_TITLE));
                mHistoryData.setRemider_type(getString(R.string.lbl_report));
                mHistoryData.setRemider_amount("");
                String mTime = mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_TIME);
                String mDate = mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_DATE);

                try {
                    //time in the app's format, then the date
                    mHistoryData.setRemider_date(mCommonMethod.getTimeFormat(mTime, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(mDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                } catch (Exception e) {
                    e.printStackTrace();
                    //fall back to the stored time
                    mHistoryData.setRemider_date(mTime + " - " + mCommonMethod.getDateInFormateReverse(mDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                }

                mHistoryData.setRemider_desc((""));
                mHistoryData.setRemider_id(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID));

                DataHolder mDataHolderReportPic = mySQLiteHelper.getReportImages(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID), mySQLiteHelper.TABLE_REPORTS);

                if (mDataHolderReportPic.getRow().size() > 0) {
                    mHistoryData.setRemider_image(mDataHolderReportPic.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
                } else {
                    mHistoryData.setRemider_image("");
                }

                mHistoryData.setRemider_manufacture("");
                mHistoryData.setRemider_extra("");
                mHistoryData.setRemider_real_time("");
                mHistoryData.setRemider_time(mDate);
                mHistoryData.setRemider_disease(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_PURPOSE));
                DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_DOCTORE_ID));
                mHistoryData.setRemider_doctor(mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));


                mArrayHistoryList.add(mHistoryData);
            }
        }
        // sort by date, ascending
        Collections.sort(mArrayHistoryList, new Comparator<HistoryData>() {

            @Override
            public int compare(HistoryData o1, HistoryData o2) {
                // Remider_time holds the raw stored KEY_DATE string, not the formatted date, so
                // it is parsed with the stored format; unparseable values sort first, by text.
                // Collections.sort is stable, so entries with the same stored date keep the order
                // they were loaded in.
                Date mDate1 = parseStoredDate(o1.getRemider_time());
                Date mDate2 = parseStoredDate(o2.getRemider_time());
                if (mDate1 != null && mDate2 != null) {
                    return mDate1.compareTo(mDate2);
                } else if (mDate1 == null && mDate2 == null) {
                    return o1.getRemider_time().compareTo(o2.getRemider_time());
                }
                return mDate1 == null ? -1 : 1;
            }
        });
        // A new adapter is bound on each reload, so the ListView always reads the list built
        // above.
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        // With no entries the not-found text appears and the export control is hidden, so an
        // export can only start when there is at least one entry.
        if (mArrayHistoryList.size() > 0) {
            mTextViewDataNotFound.setVisibility(View.GONE);
            mActionButtonExport.setVisibility(View.VISIBLE);
        } else {
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
            mActionButtonExport.setVisibility(View.GONE);
        }


    }

    /**
     * Parses a stored KEY_DATE string with DATE_FORMAT_1 in Locale.US, using a new formatter on
     * each call; any exception, including one from a null input, returns null so the comparator
     * can order that entry first.
     */
    private Date parseStoredDate(String mStoredDate) {
        try {
            return new SimpleDateFormat(StaticData.DATE_FORMAT_1, Locale.US).parse(mStoredDate);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a full-width, cancellable dialog listing family members with check marks. Taps toggle
     * positions in mArrayListMemberPossition, and Done turns them into member IDs and reloads the
     * list. Cancelling keeps the toggled positions but leaves the IDs unchanged, so the list only
     * reloads on Done.
     */
    private void showMemberDialog() {
        ListView mListViewMember;
        TextView mTextDone;

        // Reloaded on every opening; the stored positions are indexes into the rows of this list.
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        mDialogSelectMember = new Dialog(mActivity);
        mDialogSelectMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show.
        mDialogSelectMember.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogSelectMember.setContentView(R.layout.dialog_set_family_members);
        mDialogSelectMember.setCancelable(true);
        mDialogSelectMember.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mListViewMember = (ListView) mDialogSelectMember.findViewById(R.id.d_set_member_listview);
        mTextDone = (TextView) mDialogSelectMember.findViewById(R.id.d_set_member_textview_done);


        memberListAdapter = new MemberListAdapter();
        mListViewMember.setAdapter(memberListAdapter);

        mListViewMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mArrayListMemberPossition.contains(position)) {
                    mArrayListMemberPossition.add(position);
                    memberListAdapter.notifyDataSetChanged();
                } else {
                    // The cast selects remove(Object), so the position is removed by value;
                    // remove(int) would drop whatever sits at that index.
                    mArrayListMemberPossition.remove((Integer) position);
                    memberListAdapter.notifyDataSetChanged();
                }
            }
        });
        mTextDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // IDs are rebuilt from scratch, in the order the positions were toggled on.
                mArrayListMembersID.clear();
                for (int i = 0; i < mArrayListMemberPossition.size(); i++) {

                    mArrayListMembersID.add(mDataHolderMemberList.getRow().get(mArrayListMemberPossition.get(i)).get(mySQLiteHelper.KEY_MEMBER_ID));
                }

                mArrayHistoryList.clear();
                // With at least one member chosen, setData ignores the date range; with none
                // chosen it falls back to the all-reports or range query, depending on
                // isResetData.
                setData(mArrayListMembersID);
                mListAdapter.notifyDataSetChanged();
                mDialogSelectMember.cancel();

            }
        });

        mDialogSelectMember.show();
    }

    /**
     * Shows From and To fields that both start at today, each opening a date picker. Done parses
     * both and stores the millisecond bounds, then reloads through setData only when From is not
     * after To; otherwise an error toast is shown and the dialog stays open.
     */
    private void showDateRangeDialog() {

        TextView mTextViewFromDate;
        TextView mTextViewToDate;
        TextView mTextViewDateRangeDone;


        mDialogSetDateRange = new Dialog(mActivity);
        mDialogSetDateRange.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSetDateRange.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogSetDateRange.setContentView(R.layout.dialog_date_filter);
        mDialogSetDateRange.setCancelable(true);
        mDialogSetDateRange.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        mTextViewDateRangeDone = (TextView) mDialogSetDateRange.findViewById(R.id.d_date_range_textview_done);
        mTextViewFromDate = (TextView) mDialogSetDateRange.findViewById(R.id.d_date_range_textview_from_date);
        mTextViewToDate = (TextView) mDialogSetDateRange.findViewById(R.id.d_date_range_textview_to_date);

        // The Done handler parses these texts as dd/MM/yyyy, so whatever fills them must use that
        // pattern.
        mTextViewFromDate.setText(mCommonMethod.getCurrentDate());
        mTextViewToDate.setText(mCommonMethod.getCurrentDate());

        mTextViewFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the TextView whose text Done reads back.
                new CustomDatePickerFragment(mTextViewFromDate, mActivity, false);
            }
        });

        mTextViewToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDatePickerFragment(mTextViewToDate, mActivity, false);
            }
        });


        mTextViewDateRangeDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The trimmed texts are stored in the fields before any check, so they hold
                    // the last entered pair.
                    mStringStartDate = mTextViewFromDate.getText().toString().trim();
                    mStringEndDate = mTextViewToDate.getText().toString().trim();
                    // Locale.US keeps the parsing of digits independent of the device locale.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
                    // The same fixed clock time is appended to both dates, so the two bounds
                    // differ only by their calendar days.
                    Date inoutDate1 = inputFormat.parse(mStringStartDate + " 12:00:00");
                    Calendar mTimeStart = Calendar.getInstance();
                    mTimeStart.setTime(inoutDate1);

                    Date inoutDate2 = inputFormat.parse(mStringEndDate + " 12:00:00");
                    Calendar mTimeEnd = Calendar.getInstance();
                    mTimeEnd.setTime(inoutDate2);

                    mLongStartTime = mTimeStart.getTimeInMillis();
                    mLongEndTime = mTimeEnd.getTimeInMillis();


                    // Equal days pass, giving a one-day range; with From one day after To the
                    // check fails and only the toast is shown.
                    if (mTimeStart.getTimeInMillis() <= mTimeEnd.getTimeInMillis()) {
                        mArrayHistoryList.clear();
                        setData(mArrayListMembersID);
                        mListAdapter.notifyDataSetChanged();
                        mDialogSetDateRange.cancel();
                    } else {
                        Toasty.error(mActivity, getString(R.string.validation_end_date_should_be_greater)).show();
                    }

                } catch (Exception e) {
                    // Text that does not parse closes the dialog without reloading, leaving the
                    // list as it was.
                    e.printStackTrace();
                    mDialogSetDateRange.cancel();
                }
            }
        });
        mDialogSetDateRange.show();
    }

    /**
     * Fills the PDF's info fields from app strings and fixed values; doInBackground calls it right
     * after opening the document.
     */
    public void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.pdf_report));
        document.addKeywords("Report,\tMedicine, Appointments");
        document.addAuthor("contact@diary-app.example");
        document.addCreator("contact@diary-app.example");
    }

    /**
     * Writes the whole PDF body: a header table with the logo beside the app name and website
     * line, a report heading with today's date, a ruled divider, then the entries of
     * mArrayHistoryList in sorted order, as rendered row images for Chinese or as text blocks
     * otherwise, and finally a new page. Header failures are printed and skipped so the rest is
     * still written, while a DocumentException from the later adds reaches the caller.
     */
    public void addTitlePage(Document document) throws DocumentException {

        //HEADING OF PDF
        Font mLargeBold = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, BaseColor.BLACK);
        Font mSmallRegular = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.DARK_GRAY);

        // The body fonts use the font from CommonMethod.getFont, whereas the header uses built-in
        // Helvetica.
        Font mSmallGray = new Font(mCommonMethod.getFont(), 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font mPagetitle = new Font(mCommonMethod.getFont(), 20, Font.BOLD);

        Font mTitleFont = new Font(mCommonMethod.getFont(), 15, Font.BOLD, BaseColor.ORANGE);
        Font mValueFont = new Font(mCommonMethod.getFont(), 12, Font.NORMAL, BaseColor.BLACK);
        Font mSubTitleFont = new Font(mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.DARK_GRAY);


        PdfPTable mNameTbleName = new PdfPTable(1);


        try {
            Paragraph mHeaderDate = new Paragraph();

            PdfPTable mDateTable = new PdfPTable(2);
            // Relative widths of 1 and 9 on a full-width table give the logo column a tenth of the
            // page width and the text column the rest.
            mDateTable.setWidths(new int[]{1, 9});
            mDateTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            mDateTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mDateTable.setWidthPercentage(100f);

            // The vector logo is rasterised, encoded to PNG bytes and wrapped as an iText Image
            // scaled to 44 by 44 points.
            Bitmap mBitmap = mCommonMethod.getBitmapFromVectorDrawable(mActivity, R.drawable.icon_splash_logo);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageInByte = stream.toByteArray();
            Image myImg = Image.getInstance(imageInByte);
            myImg.scaleAbsolute(44, 44);

            mHeaderDate.setAlignment(Element.ALIGN_CENTER);
            // A Paragraph's font applies to text added after setFont, so the app name is large and
            // bold and the website line small and regular.
            mHeaderDate.setFont(mLargeBold);
            mHeaderDate.add(mActivity.getString(R.string.app_name));

            mHeaderDate.setFont(mSmallRegular);
            mHeaderDate.setLeading(10f);
            mHeaderDate.add("\n" + "www.diary-app.example");
            // Alignment belongs to the whole paragraph, so this later left setting is the one in
            // effect.
            mHeaderDate.setAlignment(Element.ALIGN_LEFT);

            // With fit set to false the image keeps its 44-point size instead of being stretched
            // to fill the cell.
            PdfPCell mImage = new PdfPCell(new PdfPCell(myImg, false));
            mImage.setUseVariableBorders(true);
            mImage.setBorder(Rectangle.NO_BORDER);
            // Both header cells share a 90-point minimum height and middle vertical alignment, so
            // the logo and text line up.
            mImage.setMinimumHeight(90f);
            mImage.setVerticalAlignment(Element.ALIGN_MIDDLE);

            mDateTable.addCell(mImage);
            PdfPCell mHeader = new PdfPCell(new Paragraph(mHeaderDate));
            mHeader.setUseVariableBorders(true);

            mHeader.setBorder(Rectangle.NO_BORDER);
            mHeader.setMinimumHeight(90f);
            mHeader.setExtraParagraphSpace(5f);
            mHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
            mDateTable.addCell(mHeader);
            document.add(mDateTable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Paragraph mUsername = new Paragraph();
        mUsername.setFont(mPagetitle);
        mUsername.add(getString(R.string.lbl_report));
        mNameTbleName.setWidthPercentage(100f);

        mUsername.setLeading(22f);
        mUsername.setFont(mSmallGray);
        mUsername.add("\n" + mCommonMethod.getDateInFormateReverse(mCommonMethod.getCurrentDate(), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
        mUsername.setAlignment(Element.ALIGN_LEFT);

        // An empty cell drawing only its bottom border serves as a horizontal rule under the
        // heading.
        PdfPCell mNameBlank = new PdfPCell(new Paragraph(""));

        mNameBlank.setBorder(Rectangle.BOTTOM);
        mNameBlank.setMinimumHeight(20f);
        mNameTbleName.addCell(mNameBlank);
        document.add(mUsername);
        document.add(mNameTbleName);

        Paragraph mReportHead = new Paragraph();
        mReportHead.setLeading(24f);

        // for Chinese the list rows are rendered as images instead of text
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            try {

                PdfPTable mReportTable = new PdfPTable(1);
                mReportTable.setWidths(new int[]{1});
                mReportTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                mReportTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Row images take 90 percent of the page width.
                mReportTable.setWidthPercentage(90f);

                for (int i = 0; i <= mArrayHistoryList.size(); i++) {
                    // Each list row view is rendered to a bitmap and added as a cell of the
                    // one-column table; positions for which no view is returned are skipped.
                    if (mCommonMethod.getViewByPosition(i, mListView) != null) {
                        Bitmap mBitmap = mCommonMethod.loadBitmapFromView(mCommonMethod.getViewByPosition(i, mListView));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] imageInByte = stream.toByteArray();
                        Image myImg = Image.getInstance(imageInByte);

                        PdfPCell mImage = new PdfPCell(new PdfPCell(myImg, false));
                        mImage.setUseVariableBorders(true);

                        mImage.setBorder(Rectangle.NO_BORDER);
                        mImage.setMinimumHeight(50f);
                        mImage.setVerticalAlignment(Element.ALIGN_LEFT);
                        mReportTable.addCell(mImage);

                    }
                }
                document.add(mReportTable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (int i = 0; i < mArrayHistoryList.size(); i++) {

                // The first entry starts after one line break and each later one after two,
                // leaving a blank line between entries; all entries go into one paragraph that is
                // added once after the loop.
                if (i == 0) {
                    mReportHead.setFont(mTitleFont);
                    mReportHead.add("\n" + mArrayHistoryList.get(i).getRemider_title());
                    mReportHead.setFont(mSubTitleFont);
                    // Date, purpose and doctor are filled into formatted string resources from the
                    // fields setData built.
                    mReportHead.add("\n" + getString(R.string.pdf_date, mArrayHistoryList.get(i).getRemider_date())
                            + "\n" + getString(R.string.pdf_purpose, mArrayHistoryList.get(i).getRemider_disease())
                            + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(i).getRemider_doctor()));

                } else {
                    mReportHead.setFont(mTitleFont);
                    mReportHead.add("\n\n" + mArrayHistoryList.get(i).getRemider_title());
                    mReportHead.setFont(mSubTitleFont);
                    mReportHead.add("\n" + getString(R.string.pdf_date, mArrayHistoryList.get(i).getRemider_date())
                            + "\n" + getString(R.string.pdf_purpose, mArrayHistoryList.get(i).getRemider_disease())
                            + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(i).getRemider_doctor()));

                }
            }
            document.add(mReportHead);
        }
        // Ends the current page so that anything written afterwards starts on a fresh one.
        document.newPage();
    }


    /**
     * Returns the text after the last dot, so scan.PDF gives PDF; without a dot lastIndexOf gives
     * -1, the start becomes 0 and the whole name comes back, and an empty name gives an empty
     * string.
     */
    public String getFileExt(String fileName) {
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    /**
     * Displays mArrayHistoryList read-only; getItem and getItemId return null and 0, so rows are
     * identified only by position.
     */
    public class ListAdapter extends BaseAdapter {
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Rows are recycled through the holder kept in the view's tag; the mViewHolder field
            // is reassigned on every call and only meaningful within it.
            if (view == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.row_prescription_from_member, null);
                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewTitle = (TextView) view.findViewById(R.id.row_history_textview_title);
                mViewHolder.mTextViewDate = (TextView) view.findViewById(R.id.row_history_textview_date);
                mViewHolder.mTextViewDoctor = (TextView) view.findViewById(R.id.row_history_textview_doctore);
                mViewHolder.mTextViewHospital = (TextView) view.findViewById(R.id.row_history_textview_hospital_name);
                mViewHolder.mTextViewDisease = (TextView) view.findViewById(R.id.row_history_textview_disease);
                mViewHolder.mImageViewDrDp = (RoundedImageView) view.findViewById(R.id.row_history_imageview);
                mViewHolder.mImageViewOptions = (ImageView) view.findViewById(R.id.row_history_imageivew_option);
                view.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            // The options icon is hidden, so rows here offer no per-item actions.
            mViewHolder.mImageViewOptions.setVisibility(View.GONE);

            mViewHolder.mTextViewTitle.setText(mArrayHistoryList.get(i).getRemider_title());
            // setData fills Remider_desc with the empty string in both branches, so this line is
            // blank on this screen.
            mViewHolder.mTextViewHospital.setText(mArrayHistoryList.get(i).getRemider_desc());
            mViewHolder.mTextViewDisease.setText(mArrayHistoryList.get(i).getRemider_disease());
            mViewHolder.mTextViewDate.setText(mArrayHistoryList.get(i).getRemider_date());
            mViewHolder.mTextViewDoctor.setText(mArrayHistoryList.get(i).getRemider_doctor());


            // A PDF attachment gets a square PDF icon with a white border; anything else is loaded
            // as an oval image with a gray border.
            if (getFileExt(mArrayHistoryList.get(i).getRemider_image()).equalsIgnoreCase("pdf")) {
                mViewHolder.mImageViewDrDp.setImageResource(R.drawable.icon_pdf_view);
                mViewHolder.mImageViewDrDp.setBorderColor(Color.WHITE);
                mViewHolder.mImageViewDrDp.setOval(false);

            } else {
                mViewHolder.mImageViewDrDp.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
                String mStringProfileImage = mArrayHistoryList.get(i).getRemider_image();
                if (mStringProfileImage.length() > 0) {
                    // The file name is cut from any profile-folder prefix and joined back to that
                    // folder, so a bare a.jpg and a full path inside that folder both become the
                    // folder plus /a.jpg.
                    String mStringImageName = mStringProfileImage.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                    mStringProfileImage = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringImageName;
                }

                // Picasso decodes the local file at 500 by 500 and shows the placeholder while
                // loading and on error.
                Picasso.with(mActivity)
                        .load("file:///" + mStringProfileImage)
                        .noFade()
                        .resize(500, 500)
                        .placeholder(R.drawable.icon_place_holder)
                        .error(R.drawable.icon_place_holder)
                        .into(mViewHolder.mImageViewDrDp);

                mViewHolder.mImageViewDrDp.setOval(true);

            }

            return view;
        }
    }

    /**
     * Shared by both adapters: the first group of views belongs to report rows and the last three
     * to member rows, and each adapter fills only its own group.
     */
    public class ViewHolder {
        TextView mTextViewTitle;
        TextView mTextViewDate;
        TextView mTextViewDoctor;
        TextView mTextViewHospital;
        TextView mTextViewDisease;
        ImageView mImageViewOptions;
        RoundedImageView mImageViewDrDp;

        TextView mTextViewName;
        TextView mTextViewPhoto;
        ImageView mImageViewPhoto;

    }

    /**
     * When the fragment is destroyed, the activity's member view is enabled again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.setEnableMemberView(true);
    }

    /**
     * Builds the PDF on a worker thread between a progress dialog and the hand-off in
     * onPostExecute; mStringPDFPath carries the result, with the empty string meaning failure.
     */
    public class BackProcessGeneratePDF extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // An indeterminate dialog with an empty title, dismissed in onPostExecute.
            mProgressDialog = ProgressDialog.show(mActivity, "",
                    getString(R.string.dialog_loading), true);
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // A fixed file name in the share folder, so each export replaces the previous
                // file.
                mStringPDFPath = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_share)) + "/" + "PMDExportReport.pdf";
                Document mDocument = new Document(PageSize.A4);

                try {
                    // The writer is attached before open so that everything added to the document
                    // goes to the file stream.
                    PdfWriter.getInstance(mDocument, new FileOutputStream(mStringPDFPath));
                    mDocument.open();
                    addMetaData(mDocument);
                    addTitlePage(mDocument);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mStringPDFPath = "";
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mStringPDFPath = "";
                }
                // Close is reached even when writing fails inside the inner try, because those
                // exceptions are caught there; they clear the path so nothing is passed on.
                mDocument.close();
            } catch (Exception e) {
                e.printStackTrace();
                mStringPDFPath = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // A failed build cleared the path, so the user is told and nothing is passed on.
            if (mStringPDFPath.isEmpty()) {
                Toasty.warning(mActivity, getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
                return;
            }
            // The file Uri is built from the absolute path written above.
            Uri path = Uri.fromFile(new File(mStringPDFPath));

            if (isSharing) {

                try {
                    // Sends the PDF as a stream with a subject and the share text; if no activity
                    // can be started, the exception text appears in a warning toast.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, path);
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lbl_report));
                    share.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
                    mActivity.startActivity(share);
                } catch (Exception e) {
                    Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            } else {
                // When not sharing, the path is passed to PDFViewActivity under the bundle_from
                // key.
                Intent mIntentPDF = new Intent(mActivity, PDFViewActivity.class);
                mIntentPDF.putExtra(getString(R.string.bundle_from), mStringPDFPath);
                startActivity(mIntentPDF);
            }
            super.onPostExecute(aVoid);
        }


    }

    /**
     * Lists mDataHolderMemberList with a photo or an initials badge and a check icon that mirrors
     * mArrayListMemberPossition; the dialog refreshes it after each toggle.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.row_select_member, null);
                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewName = (TextView) view.findViewById(R.id.r_family_members_textview_name);
                mViewHolder.mTextViewPhoto = (TextView) view.findViewById(R.id.r_family_members_textview_photo);
                mViewHolder.mImageViewPhoto = (ImageView) view.findViewById(R.id.r_family_members_imageview_photo);


                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            try {
                // The KEY_ADDRESS value is parsed as an index into memberColor; a value that does
                // not parse or is out of range throws, and index 0 is used instead.
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[Integer.parseInt(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS))]);
            } catch (Exception e) {
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[0]);
            }
            mViewHolder.mTextViewName.setText(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME));


            String mStringProfileImage = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH);

            // Same path rebuilding as in ListAdapter: any profile-folder prefix is cut off and the
            // name is rejoined to that folder.
            if (mStringProfileImage.length() > 0) {


                String mStringImageName = mStringProfileImage.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                mStringProfileImage = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringImageName;
            }


            // With a picture path the image view is shown; without one the colored badge shows
            // initials instead.
            if (!mStringProfileImage.isEmpty()) {
                Picasso.with(mActivity)
                        .load("file:///" + mStringProfileImage)
                        .noFade()
                        .resize(500, 500)
                        .placeholder(R.drawable.bg_user_profile)
                        .error(R.drawable.bg_user_profile)
                        .into(mViewHolder.mImageViewPhoto);

                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
            } else {
                // Initials are the first character of the first and last names, so a first name
                // starting with A and a last name starting with L give AL.
                String mStringShortNameF = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String mStringShortNameL = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);

                mViewHolder.mTextViewPhoto.setText(mStringShortNameF + mStringShortNameL);
                mViewHolder.mImageViewPhoto.setVisibility(View.GONE);
                mViewHolder.mTextViewPhoto.setVisibility(View.VISIBLE);

            }


            // The end-side checkbox icon follows membership in the position list, which is how
            // toggles in onItemClick become visible.
            if (mArrayListMemberPossition.contains(i)) {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
            } else {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
            }


            return view;
        }
    }


}
