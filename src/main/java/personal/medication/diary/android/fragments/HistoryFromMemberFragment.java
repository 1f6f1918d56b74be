/*
 * Collects one family member's past medications, reports, completed appointments and prescriptions
 * into a single list sorted by date, shows it, and can export it as a PDF to open or share.
 * setMemberData picks the member id from the app's stored preferences, or the member picker dialog
 * stores a new choice and reloads. setData then queries four tables, turns each row into a
 * HistoryData, sorts the entries and binds them to ListAdapter. Row taps, the clear action, the
 * adapter and the PDF builder all branch on the entry's localized type label, so these places must
 * agree on the labels that setData assigns. The open and share buttons run BackProcessGeneratePDF,
 * which writes the file off the UI thread from mArrayHistoryList and the member details, then
 * opens or shares it.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView.OnItemClickListener;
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
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PDFViewActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.HistoryData;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Fragment whose fields hold the shared state: the current member id, the flattened history list,
 * and the PDF path and share flag that pass from onClick through the background task to its result
 * handler.
 */
@SuppressLint("InflateParams")
public class HistoryFromMemberFragment extends BaseFragment implements OnClickListener {

    public View rootView;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton mActionButtonOpen, mActionButtonShare, mActionButtonClear;
    /**
     * Rebuilt from scratch on every setData call. The list adapter, the row tap handler,
     * clearHistory and addTitlePage all index into it by position, so it must not be replaced
     * while one of them is running.
     */
    private ArrayList<HistoryData> mArrayHistoryList;
    private ListView mListView;
    private TextView mTextViewDataNotFound;
    private MySQLiteHelper mySQLiteHelper;
    private DataHolder mDataHolderMedication;
    private ProgressDialog mProgressDialog;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    private ListAdapter mListAdapter;
    /**
     * Results of the latest per-table queries for the current member. Each setData call overwrites
     * them.
     */
    private DataHolder mDataHolderPrescriptions, mDataHolderReports, mDataHolderAppointments;
    /**
     * Loaded in setMemberData. The picker dialog maps a tapped position straight to a row here, so
     * the dialog's adapter must list members in this same order.
     */
    private DataHolder mDataHolderMemberList;
    /**
     * mStringMemberId is empty when the preferences select all members, and otherwise holds the
     * primary member's id. The name, phone, blood type and birth date strings are filled by
     * addTitlePage just before it writes the PDF header.
     */
    private String mStringMemberId = "", mStringFName = "", mStringLName = "", mStringPhone = "", mStringBloodType = "", mStringDOB = "";
    /**
     * Written in doInBackground and read in onPostExecute. A failed run leaves the value from the
     * previous run, but onPostExecute returns early in that case.
     */
    private String mStringPDFPath = "";
    /**
     * Set by onClick before the task starts. onPostExecute reads it to choose between the share
     * intent and the in-app viewer.
     */
    private boolean isSharing = false;
    private Dialog mDialogMembers;

    /**
     * Sets up the host activity's header, including disabling the member view, which onDestroy
     * turns back on. It then wires the database, views and listeners. getWidgetRefrence must run
     * before setMemberData, because setData writes to the list view, the empty-state text and the
     * action menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.lbl_history);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        mActivity.setEnableMemberView(false);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        getWidgetRefrence(rootView);
        registerOnClick();
        setMemberData();
        setData();
        return rootView;
    }

    /**
     * Rebuilds the whole history for mStringMemberId. Each source row becomes a HistoryData whose
     * type label says which table it came from. The entries are sorted by their raw stored date,
     * bound to a new adapter, and the empty state and action menu are toggled.
     */
    public void setData() {
        mArrayHistoryList = new ArrayList<HistoryData>();
        // All four queries filter by the same member id. When the all-members preference is set,
        // that id is the empty string.
        mDataHolderMedication = mySQLiteHelper.getPreviousMedicationListFromMemberId(mStringMemberId);
        mDataHolderReports = mySQLiteHelper.getReportsListFromID(mStringMemberId);
        mDataHolderAppointments = mySQLiteHelper.getCompletedAppointmentListFromId(mStringMemberId);
        mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionListFromID(mStringMemberId);

        HistoryData mHistoryDataSimple;

        // medicine data
        for (int mIntCounter = 0; mIntCounter < mDataHolderMedication.getRow().size(); mIntCounter++) {
            mHistoryDataSimple = new HistoryData();
            mHistoryDataSimple.setRemider_title(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MEDICINE_NAME));
            mHistoryDataSimple.setRemider_type(getString(R.string.title_medicin_list));
            mHistoryDataSimple.setRemider_amount(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PRICE));
            String mStringStartDate = mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_START_DATE);
            String mStringEndDate = mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_END_DATE);
            // The stored end date can be one of two placeholder labels instead of a date. Either
            // label is matched case-insensitively, and the start date then fills both ends of the
            // range.
            if (mStringEndDate.equalsIgnoreCase("End Date") || mStringEndDate.equalsIgnoreCase("Eind Datum")) {
                mHistoryDataSimple.setRemider_date(mCommonMethod.getDateInFormateReverse(mStringStartDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()) + " to " + mCommonMethod.getDateInFormateReverse(mStringStartDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } else {
                mHistoryDataSimple.setRemider_date(mCommonMethod.getDateInFormateReverse(mStringStartDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()) + " to " + mCommonMethod.getDateInFormateReverse(mStringEndDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }
            mHistoryDataSimple.setRemider_desc("");
            mHistoryDataSimple.setRemider_id(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MEDICINE_ID));
            // Images are looked up by the owner's id together with its table name. Only the first
            // image's path is kept, and it becomes the row thumbnail. An empty string means there
            // is no image.
            DataHolder mDataHolderImages = mySQLiteHelper.getReportImages(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MEDICINE_ID), mySQLiteHelper.TABLE_MEDICATIONS);
            if (mDataHolderImages.getRow().size() > 0) {
                mHistoryDataSimple.setRemider_image(mDataHolderImages.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
            } else {
                mHistoryDataSimple.setRemider_image("");
            }
            mHistoryDataSimple.setRemider_manufacture(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MANUFACTURER));
            mHistoryDataSimple.setRemider_extra(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
            mHistoryDataSimple.setRemider_real_time(mCommonMethod.getDateInFormateReverse(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_EXPIRE_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            // The raw stored end date, not the formatted one, is kept in the time field. The
            // comparator below parses this field with DATE_FORMAT_1, so it must stay in the stored
            // format.
            mHistoryDataSimple.setRemider_time(mStringEndDate);
            mHistoryDataSimple.setRemider_disease(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DISEASE));
            DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(mDataHolderMedication.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DOCTORE_ID));
            // The doctor name is taken from the first row the doctor lookup returns for this
            // record's doctor id.
            mHistoryDataSimple.setRemider_doctor(mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            mArrayHistoryList.add(mHistoryDataSimple);
        }

        // report data
        for (int mIntCounter = 0; mIntCounter < mDataHolderReports.getRow().size(); mIntCounter++) {
            mHistoryDataSimple = new HistoryData();
            mHistoryDataSimple.setRemider_title(mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_REPOT_TITLE));
            mHistoryDataSimple.setRemider_type(getString(R.string.title_reports));
            mHistoryDataSimple.setRemider_amount("");
            String mStringTime = mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_TIME);
            String mStringDate = mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DATE);
            // getTimeFormat converts the stored time to 12-hour or 24-hour form, following the app
            // setting. If it throws, the catch shows the stored time text unchanged in front of "
            // - " and the formatted date.
            try {
                mHistoryDataSimple.setRemider_date(mCommonMethod.getTimeFormat(mStringTime, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                mHistoryDataSimple.setRemider_date(mStringTime + " - " + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }
            mHistoryDataSimple.setRemider_desc("");
            mHistoryDataSimple.setRemider_id(mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_REPORT_ID));
            DataHolder mDataHolderImages = mySQLiteHelper.getReportImages(mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_REPORT_ID), mySQLiteHelper.TABLE_REPORTS);
            if (mDataHolderImages.getRow().size() > 0) {
                mHistoryDataSimple.setRemider_image(mDataHolderImages.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
            } else {
                mHistoryDataSimple.setRemider_image("");
            }
            mHistoryDataSimple.setRemider_manufacture("");
            mHistoryDataSimple.setRemider_extra("");
            mHistoryDataSimple.setRemider_real_time("");
            // The raw stored date goes into the sort field, in the same format the comparator
            // parses.
            mHistoryDataSimple.setRemider_time(mStringDate);
            // For reports the disease field holds the purpose column. The list shows it in the
            // disease text, and the PDF prints it under the purpose label.
            mHistoryDataSimple.setRemider_disease(mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PURPOSE));
            DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(mDataHolderReports.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DOCTORE_ID));
            mHistoryDataSimple.setRemider_doctor(mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            mArrayHistoryList.add(mHistoryDataSimple);
        }

        // appointment data
        for (int mIntCounter = 0; mIntCounter < mDataHolderAppointments.getRow().size(); mIntCounter++) {
            mHistoryDataSimple = new HistoryData();
            // For appointments the purpose serves as both the title and the disease field. The
            // hospital goes into desc, which only appointment rows display, in the hospital text
            // view.
            mHistoryDataSimple.setRemider_title(mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PURPOSE));
            mHistoryDataSimple.setRemider_type(getString(R.string.title_appointments));
            mHistoryDataSimple.setRemider_amount("");
            String mStringTime = mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_TIME);
            String mStringDate = mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DATE);
            try {
                mHistoryDataSimple.setRemider_date(mCommonMethod.getTimeFormat(mStringTime, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                mHistoryDataSimple.setRemider_date(mStringTime + " - " + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }
            mHistoryDataSimple.setRemider_desc(mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_HOSPITAL));
            mHistoryDataSimple.setRemider_id(mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_APPOINTMENT_ID));
            // Appointments skip the image lookup, so their thumbnail always falls back to the
            // placeholder drawable.
            mHistoryDataSimple.setRemider_image("");
            mHistoryDataSimple.setRemider_manufacture("");
            mHistoryDataSimple.setRemider_extra("");
            mHistoryDataSimple.setRemider_real_time("");
            mHistoryDataSimple.setRemider_time(mStringDate);
            mHistoryDataSimple.setRemider_disease(mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PURPOSE));
            DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(mDataHolderAppointments.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DOCTORE_ID));
            mHistoryDataSimple.setRemider_doctor(mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            mArrayHistoryList.add(mHistoryDataSimple);
        }

        // prescription data
        for (int mIntCounter = 0; mIntCounter < mDataHolderPrescriptions.getRow().size(); mIntCounter++) {
            mHistoryDataSimple = new HistoryData();
            // Prescriptions follow the same time and date pattern as reports. Their images are
            // looked up under the prescription table name.
            mHistoryDataSimple.setRemider_title(mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));
            mHistoryDataSimple.setRemider_type(getString(R.string.title_prescriptions));
            mHistoryDataSimple.setRemider_amount("");
            String mStringTime = mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_TIME);
            String mStringDate = mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DATE);
            try {
                mHistoryDataSimple.setRemider_date(mCommonMethod.getTimeFormat(mStringTime, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                mHistoryDataSimple.setRemider_date(mStringTime + " - " + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }
            mHistoryDataSimple.setRemider_desc("");
            mHistoryDataSimple.setRemider_id(mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));
            DataHolder mDataHolderImages = mySQLiteHelper.getReportImages(mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PRESCRIPTION_ID), mySQLiteHelper.TABLE_PRESCRIPTION);
            if (mDataHolderImages.getRow().size() > 0) {
                mHistoryDataSimple.setRemider_image(mDataHolderImages.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
            } else {
                mHistoryDataSimple.setRemider_image("");
            }
            mHistoryDataSimple.setRemider_manufacture("");
            mHistoryDataSimple.setRemider_extra("");
            mHistoryDataSimple.setRemider_real_time("");
            mHistoryDataSimple.setRemider_time(mStringDate);
            mHistoryDataSimple.setRemider_disease(mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DISEASE));
            DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(mDataHolderPrescriptions.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_DOCTORE_ID));
            mHistoryDataSimple.setRemider_doctor(mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            mArrayHistoryList.add(mHistoryDataSimple);
        }

        // sorting the data
        final SimpleDateFormat mSortFormat = new SimpleDateFormat(StaticData.DATE_FORMAT_1, Locale.US);
        Collections.sort(mArrayHistoryList, new Comparator<HistoryData>() {
            @Override
            public int compare(HistoryData o1, HistoryData o2) {
                // Entries are ordered by the raw stored value parsed with DATE_FORMAT_1: the date
                // of reports, appointments and prescriptions, the end date of medications. A value
                // that does not parse, such as a medication's placeholder label, comes after all
                // dates, and such values are ordered by their text.
                int result = Long.compare(mCommonMethod.getSortTime(mSortFormat, o1.getRemider_time(), Long.MAX_VALUE),
                        mCommonMethod.getSortTime(mSortFormat, o2.getRemider_time(), Long.MAX_VALUE));
                if (result != 0)
                    return result;
                // When the two parsed times are equal, the raw text decides. Identical text
                // compares as 0, and because Collections.sort is stable, such entries keep their
                // build order: medications, then reports, appointments and prescriptions.
                return o1.getRemider_time().compareTo(o2.getRemider_time());
            }
        });

        //set adapter
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);


        // With no entries the action menu is hidden, so open, share and clear cannot be reached
        // when there is nothing to export or delete.
        if (mArrayHistoryList.size() > 0) {
            mTextViewDataNotFound.setVisibility(View.GONE);
            floatingActionMenu.setVisibility(View.VISIBLE);
        } else {
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
            floatingActionMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves which member to show from the stored preferences, updates the activity's member
     * badge, then reloads the history. refershData calls it too, so it re-reads the preferences
     * each time.
     */
    private void setMemberData() {
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        // The all-members flag takes precedence. With it set, the id becomes empty and the history
        // queries run with an empty member id.
        if (mActivity.getMyApplication().isSetAllMember()) {
            mStringMemberId = "";
        } else {
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
        }
        // The ids are compared case-insensitively. Every non-matching row before the match resets
        // the badge to blanks, and the match then sets the picture, initials and address and stops
        // the loop. For members A, B, C with B selected, A blanks the badge, B fills it, and C is
        // never visited. If nothing matches, the badge ends up blank.
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int mIntCounter = 0; mIntCounter < mDataHolderMemberList.getRow().size(); mIntCounter++) {
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_MEMBER_ID);
                    // Only the first character of each name is passed as an initial.
                    final String F_NAME_INITIAL = (mDataHolderMemberList.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_FIRST_NAME)).substring(0, 1);
                    final String L_NAME_INITIAL = (mDataHolderMemberList.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_LAST_NAME)).substring(0, 1);
                    final String ADDRESS = mDataHolderMemberList.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage((mDataHolderMemberList.getRow().get(mIntCounter).get(mySQLiteHelper.KEY_PIC_PATH)), F_NAME_INITIAL, L_NAME_INITIAL, ADDRESS, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMembersDialog();
                        }
                    });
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
        // Loads the history for the member just resolved.
        setData();
    }

    /**
     * Looks up the fragment's views and configures the pull-to-refresh layout and the floating
     * action menu.
     */
    private void getWidgetRefrence(View v) {
        floatingActionMenu = (FloatingActionMenu) v.findViewById(R.id.fragment_history_floating_button_menu);
        mActionButtonOpen = (FloatingActionButton) v.findViewById(R.id.fragment_history_floating_button_open);
        mActionButtonShare = (FloatingActionButton) v.findViewById(R.id.fragment_history_floating_button_share);
        mActionButtonClear = (FloatingActionButton) v.findViewById(R.id.fragment_history_floating_button_clear);
        mTextViewDataNotFound = (TextView) v.findViewById(R.id.fragment_history_textview_data_not_found);
        mListView = (ListView) v.findViewById(R.id.fragment_history_listview);

        //set swipe layout
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) v.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
        // The refresh handler only stops the wave animation straight away. Pulling down does not
        // reload anything here.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        });

        //close menu on out side click
        floatingActionMenu.setClosedOnTouchOutside(true);
    }

    /**
     * The three floating buttons share this fragment's onClick. List rows get their own handler
     * that opens the editor matching the row's type.
     */
    private void registerOnClick() {
        mActionButtonOpen.setOnClickListener(this);
        mActionButtonShare.setOnClickListener(this);
        mActionButtonClear.setOnClickListener(this);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_dr_listing))) {
                    // Each type label maps to its edit fragment. The record id goes into the
                    // bundle under a key taken from string resources, so the target fragment must
                    // read that same key.
                    if (mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_medicin_list))) {
                        AddMedicineFragment mFragmentAddMedicine = new AddMedicineFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString(getString(R.string.bundle_medication_id), mArrayHistoryList.get(position).getRemider_id());
                        // A medication is opened with an empty prescription id alongside its own
                        // id.
                        mBundle.putString(getString(R.string.bundle_prescription_id), "");
                        mFragmentAddMedicine.setArguments(mBundle);
                        mActivity.replaceFragment(mFragmentAddMedicine, true);
                    } else if (mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_reports))) {
                        AddReportFragment mFragmentAddReport = new AddReportFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString(getString(R.string.bundle_repot_id), mArrayHistoryList.get(position).getRemider_id());
                        mBundle.putBoolean(getString(R.string.bundle_from_doctors), false);
                        mFragmentAddReport.setArguments(mBundle);
                        mActivity.replaceFragment(mFragmentAddReport, true);
                    } else if (mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_appointments))) {
                        AddAppointmentFragment mFragmentAddAppointment = new AddAppointmentFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString(getString(R.string.bundle_appointment_id), mArrayHistoryList.get(position).getRemider_id());
                        mBundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_view));
                        mFragmentAddAppointment.setArguments(mBundle);
                        mActivity.replaceFragment(mFragmentAddAppointment, true);
                    } else if (mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_prescriptions))) {
                        AddPrescriptionFragment mFragmentAddPrescription = new AddPrescriptionFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString(getString(R.string.bundle_prescription_id), mArrayHistoryList.get(position).getRemider_id());
                        mFragmentAddPrescription.setArguments(mBundle);
                        mActivity.replaceFragment(mFragmentAddPrescription, true);
                    }
                }
            }
        });
    }

    /**
     * Every action is gated on checkPermission. When it returns false, the tap does nothing here.
     */
    @Override
    public void onClick(View v) {
        if (mCommonMethod.checkPermission(mActivity)) {
            if (v == mActionButtonOpen) {
                // isSharing is set before the task starts because it is read only when the task
                // finishes. Each tap runs a new task instance, since an AsyncTask can execute only
                // once.
                isSharing = false;
                floatingActionMenu.close(true);
                BackProcessGeneratePDF mBackProcessGeneratePDF = new BackProcessGeneratePDF();
                // The string argument is not used by doInBackground.
                mBackProcessGeneratePDF.execute("");
            } else if (v == mActionButtonShare) {
                isSharing = true;
                floatingActionMenu.close(true);
                BackProcessGeneratePDF mBackProcessGeneratePDF = new BackProcessGeneratePDF();
                mBackProcessGeneratePDF.execute("");
            } else if (v == mActionButtonClear) {
                floatingActionMenu.close(true);
                clearHistory();
            }
        }
    }

    /**
     * After the user confirms, deletes the records behind the entries currently listed, which
     * means only the shown member's history. Medications, reports and prescriptions also lose
     * their image rows and image files. Appointments lose only their row.
     */
    private void clearHistory() {
        mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_clear_history), new InterfaceDialogClickListener() {
            @Override
            public void onClick() {
                // The loop only reads mArrayHistoryList, and nothing changes it until setData runs
                // at the end. Positions therefore stay valid while rows are deleted.
                for (int mIntCounter = 0; mIntCounter < mArrayHistoryList.size(); mIntCounter++) {
                    if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_medicin_list))) {
                        // The owner row is deleted before its images are looked up. The lookup
                        // uses the owner id and table name against the image table, so the images
                        // are still found after the owner is gone.
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID, mArrayHistoryList.get(mIntCounter).getRemider_id());
                        DataHolder mDataHolder = mySQLiteHelper.getReportImages(mArrayHistoryList.get(mIntCounter).getRemider_id(), mySQLiteHelper.TABLE_MEDICATIONS);
                        for (int mIntCounterData = 0; mIntCounterData < mDataHolder.getRow().size(); mIntCounterData++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mDataHolder.getRow().get(mIntCounterData).get(mySQLiteHelper.KEY_IMAGE_ID));
                            // The stored picture path is deleted from disk along with its image
                            // row.
                            mCommonMethod.deleteRecursive(new File(mDataHolder.getRow().get(mIntCounterData).get(mySQLiteHelper.KEY_PIC_PATH)));
                        }
                    } else if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_reports))) {
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.KEY_REPORT_ID, mArrayHistoryList.get(mIntCounter).getRemider_id());
                        DataHolder mDataHolder = mySQLiteHelper.getReportImages(mArrayHistoryList.get(mIntCounter).getRemider_id(), mySQLiteHelper.TABLE_REPORTS);
                        for (int mIntCounterData = 0; mIntCounterData < mDataHolder.getRow().size(); mIntCounterData++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mDataHolder.getRow().get(mIntCounterData).get(mySQLiteHelper.KEY_IMAGE_ID));
                            mCommonMethod.deleteRecursive(new File(mDataHolder.getRow().get(mIntCounterData).get(mySQLiteHelper.KEY_PIC_PATH)));
                        }
                    } else if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_appointments))) {
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.KEY_APPOINTMENT_ID, mArrayHistoryList.get(mIntCounter).getRemider_id());
                    } else if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_prescriptions))) {
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID, mArrayHistoryList.get(mIntCounter).getRemider_id());
                        DataHolder mDataHolder = mySQLiteHelper.getReportImages(mArrayHistoryList.get(mIntCounter).getRemider_id(), mySQLiteHelper.TABLE_PRESCRIPTION);
                        for (int mIntCounterData = 0; mIntCounterData < mDataHolder.getRow().size(); mIntCounterData++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mDataHolder.getRow().get(mIntCounterData).get(mySQLiteHelper.KEY_IMAGE_ID));
                            mCommonMethod.deleteRecursive(new File(mDataHolder.getRow().get(mIntCounterData).get(mySQLiteHelper.KEY_PIC_PATH)));
                        }
                    }
                }
                // Rebuilds the list from the database, which should now return none of the deleted
                // records and so shows the empty state.
                setData();
            }
        });
    }

    /**
     * Builds the history PDF on a background thread. onPreExecute shows a progress dialog,
     * doInBackground writes the file, and onPostExecute dismisses the dialog and then opens or
     * shares the result. Any failure along the way is held in mException.
     */
    public class BackProcessGeneratePDF extends AsyncTask<String, Void, Void> {

        /**
         * Holds the last exception from doInBackground. Because each run uses a new instance, it
         * starts out null.
         */
        private Exception mException;

        @Override
        protected void onPreExecute() {
            // An indeterminate progress dialog is stored in the fragment field so that
            // onPostExecute can dismiss it.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The file name is fixed, so each export overwrites the previous PDF in the share
                // folder.
                mStringPDFPath = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_share)) + "/PMDReport.pdf";
                // step 1: creation of a document-object
                Document document = new Document(PageSize.A4);

                // The finally block closes the document whether or not writing the content
                // succeeded. Closing is what completes the file on disk.
                try {
                    // step 2: we create a writer that listens to the document and directs a PDF-stream to a file
                    PdfWriter.getInstance(document, new FileOutputStream(mStringPDFPath));

                    // step 3: we open the document
                    document.open();

                    // step 4: we add the metadata and the content to the document
                    addMetaData(document);
                    addTitlePage(document);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mException = e;
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mException = e;
                } finally {
                    // step 5: we close the document
                    document.close();
                }

            } catch (Exception e) {
                // Catches failures the inner catches don't cover, such as one from
                // getImageDirectory or a runtime exception thrown while building the content.
                e.printStackTrace();
                mException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // On any recorded failure, a warning toast is shown and neither the viewer nor the
            // share sheet is opened.
            if (mException != null) {
                Toasty.warning(mActivity, getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
                return;
            }

            // The Uri is built only after generation succeeded; only the path is checked, not
            // the file.
            Uri mUriPdfPath = Uri.fromFile(new File(mStringPDFPath));

            if (isSharing) {
                try {
                    // Sends the file Uri as a stream together with a text extra. If starting the
                    // activity throws, for example because no app handles the intent, the
                    // exception text is shown as a toast.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, mUriPdfPath);
                    intent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            } else {
                // The viewer receives the file path as a string extra under the bundle_from key,
                // not as a Uri.
                Intent mIntentReport = new Intent(mActivity, PDFViewActivity.class);
                mIntentReport.putExtra(getString(R.string.bundle_from), mStringPDFPath);
                startActivity(mIntentReport);
            }

            super.onPostExecute(result);
        }
    }

    // pdf work
    public void addMetaData(Document document) {
        // Sets the PDF's information fields. The title and subject come from string resources, and
        // the keywords, author and creator are fixed strings.
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.pdf_report));
        document.addKeywords("Report,\tMedicine, Appointments");
        document.addAuthor("contact@app.example");
        document.addCreator("contact@app.example");
    }

    /**
     * Runs inside doInBackground. It loads the member's details from the first row the lookup
     * returns, writes a header with the logo, name, phone, blood group and birth date, draws a
     * full-width rule, then writes one block per history entry in list order.
     */
    public void addTitlePage(Document document) throws DocumentException {
        DataHolder mDataHolderMember = mySQLiteHelper.getMemberDetails(mStringMemberId);
        mStringFName = mDataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME);
        mStringLName = mDataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME);
        mStringPhone = mDataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT);
        mStringBloodType = mDataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_BLOOD_TYPE);
        // If the stored birth date cannot be reformatted, the header prints an empty birth date
        // instead of failing the export.
        try {
            mStringDOB = mCommonMethod.getDateInFormateReverse(mDataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_DOB), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
        } catch (Exception e) {
            mStringDOB = "";
        }
        // These are all Times Roman. The name is bold 22, the contact lines are normal 16 in dark
        // gray, and the list uses bold orange for type labels, bold black for titles, and normal
        // 12 for details.
        Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font nameFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
        Font mFontListItem = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.ORANGE);
        Font mFontListTitle = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font mFontListBody = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        PdfPTable table = new PdfPTable(1);
        Paragraph mParagraph = new Paragraph();

        // The logo is read from the app's assets, decoded to a Bitmap, and re-encoded as PNG at
        // quality 100 into bytes for iText's Image. Any failure only prints the stack trace, so
        // the PDF is produced without a logo.
        try {
            // add app logo
            InputStream ims = mActivity.getAssets().open("pmd_logo.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.ALIGN_CENTER);
            mParagraph.add(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setFont on a Paragraph applies to the strings added after it. The name therefore uses
        // the bold font, while the contact lines added after the next setFont use the gray one.
        mParagraph.setFont(nameFont);
        mParagraph.add("\n\n" + mStringFName + " " + mStringLName);

        table.setWidthPercentage(100f);
        mParagraph.setLeading(25f);
        mParagraph.setFont(catFont);
        mParagraph.add("\n" + getString(R.string.pdf_phone, mStringPhone) + "\n" + getString(R.string.pdf_blood_group, mStringBloodType) + "\n" + getString(R.string.pdf_dob, mStringDOB) + "\n\n");
        mParagraph.setAlignment(Element.ALIGN_LEFT);

        // A one-column table holding one empty cell, with only its bottom border drawn, renders as
        // a horizontal line across the full page width under the header.
        PdfPCell c1 = new PdfPCell(new Paragraph(""));
        c1.setBorder(Rectangle.BOTTOM);
        table.addCell(c1);

        document.add(mParagraph);
        document.add(table);

        // Second parag
        Paragraph mParagraphSecond;
        mParagraphSecond = new Paragraph();
        // For each entry, the type label is written first in orange, then the title in bold black,
        // then its detail lines in the body font. Each entry begins with blank lines that separate
        // it from the one before.
        for (int mIntCounter = 0; mIntCounter < mArrayHistoryList.size(); mIntCounter++) {
            mParagraphSecond.setFont(mFontListItem);
            mParagraphSecond.add("\n \n" + mArrayHistoryList.get(mIntCounter).getRemider_type());
            mParagraphSecond.setFont(mFontListBody);
            // Medication blocks list disease, content, price, manufacturer, expiry date, the dose
            // line and the doctor, each from the field setData filled for medications.
            if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_medicin_list))) {
                mParagraphSecond.setFont(mFontListTitle);
                mParagraphSecond.add("\n" + mArrayHistoryList.get(mIntCounter).getRemider_title());
                mParagraphSecond.setFont(mFontListBody);

                String mStringData = getString(R.string.pdf_disease, mArrayHistoryList.get(mIntCounter).getRemider_disease());
                mStringData = mStringData + "\n" + getString(R.string.pdf_content, mArrayHistoryList.get(mIntCounter).getRemider_extra());
                mStringData = mStringData + "\n" + getString(R.string.pdf_price, mArrayHistoryList.get(mIntCounter).getRemider_amount());
                mStringData = mStringData + "\n" + getString(R.string.pdf_manufacturer, mArrayHistoryList.get(mIntCounter).getRemider_manufacture());
                mStringData = mStringData + "\n" + getString(R.string.pdf_expire_date, mArrayHistoryList.get(mIntCounter).getRemider_real_time());
                // The dose line receives the formatted start-to-end range stored in the date
                // field.
                mStringData = mStringData + "\n" + getString(R.string.pdf_dose, mArrayHistoryList.get(mIntCounter).getRemider_date());
                mStringData = mStringData + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(mIntCounter).getRemider_doctor());
                mParagraphSecond.add("\n" + mStringData);
            } else if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_appointments))) {
                mParagraphSecond.setFont(mFontListTitle);
                mParagraphSecond.add("\n" + mArrayHistoryList.get(mIntCounter).getRemider_title());
                mParagraphSecond.setFont(mFontListBody);
                String mStringData = getString(R.string.pdf_date, mArrayHistoryList.get(mIntCounter).getRemider_date());
                mStringData = mStringData + "\n" + getString(R.string.pdf_hospital, mArrayHistoryList.get(mIntCounter).getRemider_desc());
                mStringData = mStringData + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(mIntCounter).getRemider_doctor());
                mParagraphSecond.add("\n" + mStringData);
            } else if (mArrayHistoryList.get(mIntCounter).getRemider_type().equalsIgnoreCase(getString(R.string.title_prescriptions))) {
                mParagraphSecond.setFont(mFontListTitle);
                mParagraphSecond.add("\n" + mArrayHistoryList.get(mIntCounter).getRemider_title());
                mParagraphSecond.setFont(mFontListBody);
                String mStringData = getString(R.string.pdf_date, mArrayHistoryList.get(mIntCounter).getRemider_date());
                mStringData = mStringData + "\n" + getString(R.string.pdf_disease, mArrayHistoryList.get(mIntCounter).getRemider_disease());
                mStringData = mStringData + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(mIntCounter).getRemider_doctor());
                mParagraphSecond.add("\n" + mStringData);
            } else {
                mParagraphSecond.setFont(mFontListTitle);
                mParagraphSecond.add("\n" + mArrayHistoryList.get(mIntCounter).getRemider_title());
                mParagraphSecond.setFont(mFontListBody);
                String mStringData = getString(R.string.pdf_date, mArrayHistoryList.get(mIntCounter).getRemider_date());
                mStringData = mStringData + "\n" + getString(R.string.pdf_purpose, mArrayHistoryList.get(mIntCounter).getRemider_disease());
                mStringData = mStringData + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(mIntCounter).getRemider_doctor());
                mParagraphSecond.add("\n" + mStringData);
            }
        }
        mParagraphSecond.setFont(mFontListItem);
        document.add(mParagraphSecond);
        // The body is added as one paragraph, and the page is ended after it.
        document.newPage();
    }

    /**
     * Builds a new untitled, cancelable dialog on each call, with a transparent window background.
     * It lists the members using MemberListAdapter, which also receives the dialog and this
     * fragment.
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();

        ListView mListViewMember = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        mListViewMember.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers, HistoryFromMemberFragment.this));
        mListViewMember.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // The tapped position indexes directly into mDataHolderMemberList, the same holder
                // given to the dialog's adapter.
                mStringMemberId = (mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID));
                // add to shared preference
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(mActivity.getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();

                // The badge is updated exactly as in setMemberData, with first-letter initials.
                // Its click listener reopens this dialog.
                final String F_NAME_INITIAL = (mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME)).substring(0, 1);
                final String L_NAME_INITIAL = (mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME)).substring(0, 1);
                final String ADDRESS = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                mActivity.setMemberImage((mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH)), F_NAME_INITIAL, L_NAME_INITIAL, ADDRESS, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMembersDialog();
                    }
                });

                // The history reloads for the new member before the dialog is cancelled.
                setData();
                mDialogMembers.cancel();
            }
        });
    }

    @Override
    public void refershData() {
        setMemberData();
    }

    @Override
    public void onDestroy() {
        // Turns the activity's member view back on, reversing the setEnableMemberView(false) call
        // in onCreateView.
        super.onDestroy();
        mActivity.setEnableMemberView(true);
    }

    /**
     * Reads mArrayHistoryList directly by position. getItem returns null and getItemId returns 0,
     * so the row tap handler looks entries up by position in the list instead.
     */
    @SuppressLint("InflateParams")
    public class ListAdapter extends BaseAdapter {

        /**
         * A single holder field is reassigned on every getView call. It only refers to the row
         * currently being bound.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayHistoryList.size();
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
            // New rows are inflated without a parent, which is what the InflateParams suppression
            // covers. Their holder is stored as the view's tag so recycled rows can skip the
            // lookups.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_history, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.row_history_textview_title);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_history_textview_date);
                mViewHolder.mTextViewDoctor = (TextView) convertView.findViewById(R.id.row_history_textview_doctore);
                mViewHolder.mTextViewHospital = (TextView) convertView.findViewById(R.id.row_history_textview_hospital_name);
                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_history_textview_disease);
                mViewHolder.mTextViewType = (TextView) convertView.findViewById(R.id.row_history_textview_type);
                mViewHolder.mImageViewDrDp = (RoundedImageView) convertView.findViewById(R.id.row_history_imageview);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_history_imageivew_option);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // set data
            mViewHolder.mImageViewOptions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            // Each bind loads the three icons and tints them with SRC_IN. This keeps each icon's
            // shape but replaces its colors with the menu_fragment_background color.
            Drawable drawableDoctor = ContextCompat.getDrawable(mActivity, R.drawable.icon_specilization);
            drawableDoctor.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.menu_fragment_background), Mode.SRC_IN));
            mViewHolder.mTextViewDoctor.setCompoundDrawablesWithIntrinsicBounds(drawableDoctor, null, null, null);
            Drawable drawableDisease = ContextCompat.getDrawable(mActivity, R.drawable.icon_row_disease);
            drawableDisease.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.menu_fragment_background), Mode.SRC_IN));
            mViewHolder.mTextViewDisease.setCompoundDrawablesWithIntrinsicBounds(drawableDisease, null, null, null);
            Drawable drawableHospital = ContextCompat.getDrawable(mActivity, R.drawable.icon_hospital);
            drawableHospital.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.menu_fragment_background), Mode.SRC_IN));
            mViewHolder.mTextViewHospital.setCompoundDrawablesWithIntrinsicBounds(drawableHospital, null, null, null);

            // Appointment rows, and rows with the doctor-listing label, show the hospital. Every
            // other type shows the disease text instead.
            if (!mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_dr_listing)) && !mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_appointments))) {
                mViewHolder.mTextViewHospital.setVisibility(View.GONE);
                mViewHolder.mTextViewDisease.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mTextViewHospital.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewDisease.setVisibility(View.GONE);
            }

            // The last character of the type label is dropped before it is shown. A hypothetical
            // label "Items" would display as "Item".
            String mStringType = mArrayHistoryList.get(position).getRemider_type().substring(0, mArrayHistoryList.get(position).getRemider_type().length() - 1);
            mViewHolder.mTextViewType.setText(mStringType);

            mViewHolder.mTextViewTitle.setText(mArrayHistoryList.get(position).getRemider_title());
            mViewHolder.mTextViewHospital.setText(mArrayHistoryList.get(position).getRemider_desc());
            mViewHolder.mTextViewDisease.setText(mArrayHistoryList.get(position).getRemider_disease());
            mViewHolder.mTextViewDate.setText(mArrayHistoryList.get(position).getRemider_date());
            mViewHolder.mTextViewDoctor.setText(mArrayHistoryList.get(position).getRemider_doctor());
            Picasso.with(mActivity).load("file:///" + mArrayHistoryList.get(position).getRemider_image()).noFade().placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(mViewHolder.mImageViewDrDp);
            return convertView;
        }
    }

    /**
     * Caches the row's text and image views so that recycled rows avoid repeated findViewById
     * calls.
     */
    public class ViewHolder {
        TextView mTextViewTitle, mTextViewDate, mTextViewDoctor, mTextViewHospital, mTextViewDisease, mTextViewType;
        RoundedImageView mImageViewDrDp;
        ImageView mImageViewOptions;
    }
}
