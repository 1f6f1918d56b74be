/*
 * Lists medications, filtered by chosen family members or doctors, and exports them as a shareable
 * A4 PDF report. onCreateView wires the floating buttons and loads every medication through
 * setData. The member and doctor dialogs turn ticked row positions into ids and call setData
 * again, and reset clears both selections. Export runs BackProcessGeneratePDF, whose worker step
 * writes the report through addMetaData and addTitlePage; onPostExecute then shares the file with
 * an ACTION_SEND intent. The adapters read the fragment's lists and data holders directly, so each
 * refresh must replace that shared state before the list is notified.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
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
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.HistoryData;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * The lint suppression covers the row inflations in the adapters, which pass null as the parent
 * view.
 */
@SuppressLint("InflateParams")
public class ExportMedicineReportFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Cast from getActivity() in onCreateView and used for resources, the database and the
     * application's date format throughout.
     */
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    public View rootView;
    private TextView mActionButtonExport;
    private FloatingActionButton mActionButtonReset, mActionButtonMember, mActionButtonDoctor;
    private ListView mListView;
    private TextView mTextViewDataNotFound;
    /**
     * The member and doctor holders are reloaded each time their dialog opens, and both the dialog
     * adapter and its Done handler index into them by list position.
     */
    private DataHolder mDataHolderMedication, mDataHolderMemberList, mDataHolderDoctorList;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Rows shown by ListAdapter and written into the PDF by addTitlePage. setData replaces this
     * with a new list on every call.
     */
    private ArrayList<HistoryData> mArrayHistoryList;
    private ListAdapter mListAdapter;
    private DoctorListAdapter mDoctorListAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Output file path. The PDF task sets it to an empty string on any failure, and onPostExecute
     * uses that to decide between sharing and a warning.
     */
    private String mStringPDFPath = "";
    /**
     * One field holds whichever selection dialog is open, member or doctor, and each Done handler
     * closes it through this field.
     */
    private Dialog mDialogSelectMember;
    /**
     * Ticked positions in the member dialog. They survive closing the dialog, so reopening shows
     * the same ticks, and they only become ids when Done is pressed.
     */
    private ArrayList<Integer> mArrayListMemberPossition;
    /**
     * Ids passed to setData. When mArrayListDrID holds exactly one id, the PDF names that doctor
     * once in its heading instead of on every entry.
     */
    private ArrayList<String> mArrayListMembersID, mArrayListDrID;
    private ArrayList<Integer> mArrayListDrPossition;
    private MemberListAdapter memberListAdapter;
    /**
     * Chooses which query setData runs for a non-empty id list. Each filter button sets it before
     * its dialog is shown.
     */
    private boolean isMemberWise = false;
    private FloatingActionMenu floatingActionMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_export_report_list, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        // Makes the activity's add control visible while this fragment is shown.
        mActivity.setAddVisible(View.VISIBLE);
        mCommonMethod = new CommonMethod(mActivity);
        // The fragment uses the database helper held by the application rather than opening its
        // own.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // The selection lists are created empty before setData, so the first load takes the branch
        // that lists every medication.
        mArrayListMemberPossition = new ArrayList<>();
        mArrayListMembersID = new ArrayList<>();
        mArrayListDrPossition = new ArrayList<>();
        mArrayListDrID = new ArrayList<>();
        // Views must be looked up before setData runs, because setData attaches the adapter and
        // toggles the empty-state text and export button.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData(mArrayListMembersID);
        return rootView;
    }

    /**
     * Finds the menu, its four buttons, the list and the empty-state text in the inflated layout.
     */
    private void getWidgetRefrence(View convertView) {
        floatingActionMenu = convertView.findViewById(R.id.fragment_export_report_floating_button_menu);
        mActionButtonExport = convertView.findViewById(R.id.fragment_export_report_floating_button_export);
        mActionButtonReset = convertView.findViewById(R.id.fragment_export_report_floating_button_reset);
        mActionButtonDoctor = convertView.findViewById(R.id.fragment_export_report_floating_button_doctor);
        mActionButtonMember = convertView.findViewById(R.id.fragment_export_report_floating_button_member);
        mTextViewDataNotFound = convertView.findViewById(R.id.fragment_export_report_textview_data_not_found);
        mListView = convertView.findViewById(R.id.fragment_export_report_list_listview);
        // Touching outside the open menu closes it.
        floatingActionMenu.setClosedOnTouchOutside(true);
        // The text shown when no medication rows exist.
        mTextViewDataNotFound.setText(getResources().getString(R.string.alt_msg_no_export_medicines));
    }

    /**
     * All four buttons share this fragment as listener, and onClick tells them apart by comparing
     * the view with each field.
     */
    private void registerOnClick() {
        mActionButtonExport.setOnClickListener(this);
        mActionButtonReset.setOnClickListener(this);
        mActionButtonDoctor.setOnClickListener(this);
        mActionButtonMember.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing happens on any button unless mCommonMethod.checkPermission returns true for the
        // activity.
        if (mCommonMethod.checkPermission(mActivity)) {
            floatingActionMenu.close(true);
            if (view == mActionButtonExport) {
                floatingActionMenu.close(true);
                if (mCommonMethod.checkPermission(mActivity)) {
                    // The PDF is built off the UI thread; the argument string is passed in but not
                    // read.
                    new BackProcessGeneratePDF().execute("");
                }
            } else if (view == mActionButtonReset) {
                // Reset empties both the member and doctor selections, so the next dialog opens
                // with nothing ticked.
                mArrayListMembersID.clear();
                mArrayListMemberPossition.clear();
                mArrayHistoryList.clear();
                mArrayListDrID.clear();
                mArrayListDrPossition.clear();
                // An empty id list makes setData load every medication again.
                setData(mArrayListMembersID);
                mListAdapter.notifyDataSetChanged();
            } else if (view == mActionButtonDoctor) {
                // Set before the dialog, so the Done handler's setData call queries by doctor id.
                isMemberWise = false;
                showDoctorListDialog();
            } else if (view == mActionButtonMember) {
                // Set before the dialog, so the Done handler's setData call queries by member id.
                isMemberWise = true;
                showMemberDialog();
            }
        }
    }

    /**
     * Rebuilds the list from the given member or doctor ids, depending on isMemberWise. An empty
     * id list loads every medication instead. An exception ends the build: rows added so far stay
     * in the new list, and the adapter is refreshed, but the empty-state views are not.
     */
    public void setData(ArrayList<String> ids) {
        mArrayHistoryList = new ArrayList<>();
        try {
            // With ids, each id runs its own query and its rows are appended in id order.
            if (ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    // The flag picks between the member and doctor queries for every id in this
                    // call.
                    if (isMemberWise)
                        mDataHolderMedication = mySQLiteHelper.getAllMedicationListFromMemberId(ids.get(i));
                    else
                        mDataHolderMedication = mySQLiteHelper.getMedicationFromDocor(ids.get(i));
                    for (int j = 0; j < mDataHolderMedication.getRow().size(); j++) {
                        HistoryData historyData = new HistoryData();
                        historyData.setRemider_title(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                        // The type is always the fixed medicine label from resources.
                        historyData.setRemider_type(getString(R.string.lbl_medicine));
                        historyData.setRemider_amount(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_PRICE));
                        // The medicine type is stored as text and later parsed as an index into
                        // StaticData.medicineTypeImage for the row and PDF icon.
                        historyData.setRemider_unit(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_TYPE));
                        historyData.setRemider_color(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_COLOR_CODE));
                        String startDate = mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_START_DATE);
                        String endDate = mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_END_DATE);
                        // An end date still holding its localized placeholder label has no real value
                        if (!endDate.equalsIgnoreCase("End Date") && !endDate.equalsIgnoreCase("Eind Datum") && !endDate.equalsIgnoreCase("समाप्ति तिथि") && !endDate.equalsIgnoreCase("અંતિમ તારીખ")) {
                            // A row marked forever shows only its formatted start date; otherwise
                            // the date reads as the start, then " to ", then the end, each
                            // converted from StaticData.DATE_FORMAT_1 to the app's date format.
                            if (mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE"))
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                            else
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()) + " to " + mCommonMethod.getDateInFormateReverse(endDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                        } else {
                            if (mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE"))
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                            else
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()) + " to " + mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                        }
                        // The description is always empty, so the list's hospital text shows
                        // nothing.
                        historyData.setRemider_desc("");
                        historyData.setRemider_id(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID));
                        // Only the first image row for this medication is used; with no image the
                        // path is an empty string.
                        DataHolder images = mySQLiteHelper.getReportImages(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID), mySQLiteHelper.TABLE_MEDICATIONS);
                        if (images.getRow().size() > 0) {
                            historyData.setRemider_image(images.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
                        } else {
                            historyData.setRemider_image("");
                        }
                        historyData.setRemider_manufacture(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MANUFACTURER));
                        historyData.setRemider_extra(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                        // The expiry date is converted the same way and later printed in the PDF
                        // as the expiry value.
                        historyData.setRemider_real_time(mCommonMethod.getDateInFormateReverse(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_EXPIRE_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                        // The raw end-date string, not the formatted one, is kept here because it
                        // is the sort key used after the loop. A placeholder label is stored too
                        // and sorts after the dates.
                        historyData.setRemider_time(endDate);
                        historyData.setRemider_disease(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_DISEASE));
                        // The doctor name comes from the first row of the doctor lookup for this
                        // medication's doctor id.
                        DataHolder doctorDetails = mySQLiteHelper.getDoctorDetails(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_DOCTORE_ID));
                        historyData.setRemider_doctor(doctorDetails.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

                        mArrayHistoryList.add(historyData);
                    }
                }
            } else {
                // With no ids, every medication is loaded, and each row is mapped to the same
                // fields as above.
                mDataHolderMedication = mySQLiteHelper.getAllMedicationList();
                for (int i = 0; i < mDataHolderMedication.getRow().size(); i++) {
                    HistoryData historyData = new HistoryData();
                    historyData.setRemider_title(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                    historyData.setRemider_type(getString(R.string.lbl_medicine));
                    historyData.setRemider_amount(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_PRICE));
                    historyData.setRemider_unit(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_TYPE));
                    historyData.setRemider_color(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_COLOR_CODE));
                    String startDate = mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_START_DATE);
                    String endDate = mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_END_DATE);
                    // Here only the date formatting has its own try, so a failure there leaves the
                    // date unset but still adds the row; this check also treats one more label as
                    // a placeholder than the id branch does.
                    try {
                        if (!endDate.equalsIgnoreCase("End Date") && !endDate.equalsIgnoreCase("Eind Datum") && !endDate.equalsIgnoreCase("समाप्ति तिथि") && !endDate.equalsIgnoreCase("અંતિમ તારીખ") && !endDate.equalsIgnoreCase("Date d'expiration")) {
                            if (mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE"))
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                            else
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()) + " to " + mCommonMethod.getDateInFormateReverse(endDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                        } else {
                            if (mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE"))
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                            else
                                historyData.setRemider_date(mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()) + " to " + mCommonMethod.getDateInFormateReverse(startDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    historyData.setRemider_desc("");
                    historyData.setRemider_id(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                    DataHolder images = mySQLiteHelper.getReportImages(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID), mySQLiteHelper.TABLE_MEDICATIONS);
                    if (images.getRow().size() > 0) {
                        historyData.setRemider_image(images.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
                    } else {
                        historyData.setRemider_image("");
                    }
                    historyData.setRemider_manufacture(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MANUFACTURER));
                    historyData.setRemider_extra(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                    historyData.setRemider_real_time(mCommonMethod.getDateInFormateReverse(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_EXPIRE_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
                    // As in the id branch, the raw end date is kept as the sort key.
                    historyData.setRemider_time(endDate);
                    historyData.setRemider_disease(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));
                    DataHolder doctorDetails = mySQLiteHelper.getDoctorDetails(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));
                    // A medication whose doctor id returns no row makes get(0) throw here, which
                    // ends the build through the outer catch.
                    historyData.setRemider_doctor(doctorDetails.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                    mArrayHistoryList.add(historyData);
                }
            }
            // The sort parses the stored end dates with StaticData.DATE_FORMAT_1 and compares them as
            // dates. Values that do not parse, such as placeholder labels, come after all dates and
            // are ordered by their text. A null end date can throw here, and the outer catch then
            // refreshes the adapter but skips the empty-state update below.
            final SimpleDateFormat mSortFormat = new SimpleDateFormat(StaticData.DATE_FORMAT_1, Locale.US);
            // Example: two parseable end dates compare by their parsed times; a parsed date
            // against a placeholder label puts the date first, since the label falls back to
            // Long.MAX_VALUE; two labels tie on that value and are then ordered by their text.
            Collections.sort(mArrayHistoryList, new Comparator<HistoryData>() {
                public int compare(HistoryData mLeftHistoryData, HistoryData mRightHistoryData) {
                    int result = Long.compare(mCommonMethod.getSortTime(mSortFormat, mLeftHistoryData.getRemider_time(), Long.MAX_VALUE),
                            mCommonMethod.getSortTime(mSortFormat, mRightHistoryData.getRemider_time(), Long.MAX_VALUE));
                    if (result != 0)
                        return result;
                    // The text comparison also orders rows whose end dates parse to the same time,
                    // keeping the order stable between loads.
                    return mLeftHistoryData.getRemider_time().compareTo(mRightHistoryData.getRemider_time());
                }
            });
            // A fresh adapter is attached on every call, so callers that notify after setData
            // notify this new adapter.
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);
            // The export button is shown only when at least one row exists, so an empty report
            // cannot be started from it.
            if (mArrayHistoryList.size() > 0) {
                mTextViewDataNotFound.setVisibility(View.GONE);
                mActionButtonExport.setVisibility(View.VISIBLE);
            } else {
                mTextViewDataNotFound.setVisibility(View.VISIBLE);
                mActionButtonExport.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Even after a failure the list gets a fresh adapter over whatever rows were
            // collected.
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);
        }
    }

    /**
     * Overrides the base refresh hook with no action.
     */
    @Override
    public void refershData() {

    }

    /**
     * Builds the member picker: rows toggle ticks by position, and Done turns the ticked positions
     * into member ids and reloads the list.
     */
    private void showMemberDialog() {
        // The member list is reloaded at every open, so stored positions refer to the rows of this
        // fresh list.
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        mDialogSelectMember = new Dialog(mActivity);
        mDialogSelectMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent, so any visible background comes from the
        // inflated layout.
        mDialogSelectMember.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogSelectMember.setContentView(R.layout.dialog_set_family_members);
        mDialogSelectMember.setCancelable(true);
        // The dialog spans the screen width and wraps its content height.
        mDialogSelectMember.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listViewMember = mDialogSelectMember.findViewById(R.id.d_set_member_listview);
        TextView buttonDone = mDialogSelectMember.findViewById(R.id.d_set_member_textview_done);
        memberListAdapter = new MemberListAdapter();
        listViewMember.setAdapter(memberListAdapter);
        listViewMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the position. Example: with [3] ticked, tapping row 3 removes it;
                // remove(Integer.valueOf(3)) removes the value 3, while remove(3) would remove by
                // index and throw on a one-item list.
                if (!mArrayListMemberPossition.contains(position)) {
                    mArrayListMemberPossition.add(position);
                    memberListAdapter.notifyDataSetChanged();
                } else {
                    mArrayListMemberPossition.remove(Integer.valueOf(position));
                    memberListAdapter.notifyDataSetChanged();
                }
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing members clears any doctor selection, so only one filter applies at a
                // time.
                mArrayListDrID.clear();
                mArrayListDrPossition.clear();
                mArrayListMembersID.clear();
                // Each ticked position is looked up in the member list loaded when the dialog
                // opened to get its id.
                for (int i = 0; i < mArrayListMemberPossition.size(); i++) {
                    mArrayListMembersID.add(mDataHolderMemberList.getRow().get(mArrayListMemberPossition.get(i)).get(mySQLiteHelper.KEY_MEMBER_ID));
                }
                mArrayHistoryList.clear();
                // Leaves the id list filled, so the member-wise query runs for these ids.
                setData(mArrayListMembersID);
                mListAdapter.notifyDataSetChanged();
                // The dialog closes only after the list has been rebuilt.
                mDialogSelectMember.cancel();
            }
        });
        mDialogSelectMember.show();
    }

    /**
     * Builds the doctor picker with the same dialog layout as the member picker, a doctor title
     * and a doctor adapter; Done reloads the list by doctor ids.
     */
    private void showDoctorListDialog() {
        mDataHolderDoctorList = mySQLiteHelper.getAllDoctorList();
        mDialogSelectMember = new Dialog(mActivity);
        mDialogSelectMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSelectMember.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogSelectMember.setContentView(R.layout.dialog_set_family_members);
        mDialogSelectMember.setCancelable(true);
        mDialogSelectMember.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listViewMember = mDialogSelectMember.findViewById(R.id.d_set_member_listview);
        TextView buttonDone = mDialogSelectMember.findViewById(R.id.d_set_member_textview_done);
        TextView title = mDialogSelectMember.findViewById(R.id.d_set_member_textview_title);
        // Only this dialog changes the title; the member dialog keeps the layout's own title.
        title.setText(R.string.lbl_select_doctor);
        mDoctorListAdapter = new DoctorListAdapter();
        listViewMember.setAdapter(mDoctorListAdapter);
        listViewMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position toggle as the member dialog, with removal by value rather than by
                // index.
                if (!mArrayListDrPossition.contains(position)) {
                    mArrayListDrPossition.add(position);
                    mDoctorListAdapter.notifyDataSetChanged();
                } else {
                    mArrayListDrPossition.remove(Integer.valueOf(position));
                    mDoctorListAdapter.notifyDataSetChanged();
                }
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing doctors clears any member selection, so only the doctor filter applies.
                mArrayListMembersID.clear();
                mArrayListMemberPossition.clear();
                mArrayListDrID.clear();
                for (int i = 0; i < mArrayListDrPossition.size(); i++) {
                    // Ticked positions map to doctor ids from the list loaded when this dialog
                    // opened.
                    mArrayListDrID.add(mDataHolderDoctorList.getRow().get(mArrayListDrPossition.get(i)).get(mySQLiteHelper.KEY_DOCTORE_ID));
                }
                mArrayHistoryList.clear();
                setData(mArrayListDrID);
                mListAdapter.notifyDataSetChanged();
                mDialogSelectMember.cancel();
            }
        });
        mDialogSelectMember.show();
    }

    /**
     * Fills the PDF information entries: the app name as title, a report label as subject, a fixed
     * keyword string, and fixed author and creator values.
     */
    public void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.pdf_report));
        document.addKeywords("Report,\tMedicine, Appointments");
        document.addAuthor("support@app.example");
        document.addCreator("support@app.example");
    }

    /**
     * Writes the whole report body, not only a title page: a logo header, the heading with today's
     * date and an optional doctor line, a rule, then one table of medications built from
     * mArrayHistoryList, and finally a page break.
     */
    public void addTitlePage(Document document) throws DocumentException {
        // The two header fonts use fixed Helvetica, while every font built from
        // mCommonMethod.getFont() is used for the localized report text.
        Font catFont = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, BaseColor.BLACK);
        Font catFontBelow = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        Font catFontDate = new Font(mCommonMethod.getFont(), 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font catFontMedicineTitle = new Font(mCommonMethod.getFont(), 20, Font.BOLD);
        Font catFontMedicineName = new Font(mCommonMethod.getFont(), 16, Font.BOLD, BaseColor.ORANGE);
        Font catFontMedicineColon = new Font(mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.BLACK);
        Font catFontMedicineValue = new Font(mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.DARK_GRAY);
        // A one-column table that only carries the rule drawn under the heading.
        PdfPTable mPdfPTableMain = new PdfPTable(1);
        // The header has its own try, so a logo or header failure skips only the header and the
        // rest of the report is still written.
        try {
            Paragraph catParagraph = new Paragraph();
            PdfPTable mPdfPTableCatParagraph = new PdfPTable(2);
            // Widths 1 and 9 give the logo column a tenth of the table width.
            mPdfPTableCatParagraph.setWidths(new int[]{1, 9});
            mPdfPTableCatParagraph.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            mPdfPTableCatParagraph.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mPdfPTableCatParagraph.setWidthPercentage(100);
            // The vector logo is drawn to a bitmap and PNG-encoded, because the iText Image is
            // built here from encoded bytes.
            Bitmap bitmapHeader = mCommonMethod.getBitmapFromVectorDrawable(mActivity, R.drawable.icon_splash_logo);
            ByteArrayOutputStream stream_header = new ByteArrayOutputStream();
            bitmapHeader.compress(Bitmap.CompressFormat.PNG, 100, stream_header);
            Image headerImage = Image.getInstance(stream_header.toByteArray());
            // The logo is fixed at 44 by 44 points regardless of the bitmap's pixel size.
            headerImage.scaleAbsolute(44, 44);
            catParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            catParagraph.setFont(catFont);
            catParagraph.add(mActivity.getResources().getString(R.string.app_name));
            catParagraph.setFont(catFontBelow);
            catParagraph.setLeading(10);
            catParagraph.add("\nwww.app.example");
            // The last alignment call wins, so the header text is left-aligned beside the logo.
            catParagraph.setAlignment(Paragraph.ALIGN_LEFT);
            // Passing false as the fit flag keeps the image at its set size instead of stretching
            // it to the cell.
            PdfPCell detailImage = new PdfPCell(new PdfPCell(headerImage, false));
            detailImage.setUseVariableBorders(true);
            detailImage.setBorder(Rectangle.NO_BORDER);
            detailImage.setMinimumHeight(90f);
            detailImage.setVerticalAlignment(Element.ALIGN_MIDDLE);
            mPdfPTableCatParagraph.addCell(detailImage);
            // The text cell has the same 90 point minimum height as the logo cell, so both sit in
            // one row and are centred vertically.
            PdfPCell cellSubParagraph = new PdfPCell(new Paragraph(catParagraph));
            cellSubParagraph.setUseVariableBorders(true);
            cellSubParagraph.setBorder(Rectangle.NO_BORDER);
            cellSubParagraph.setMinimumHeight(90f);
            cellSubParagraph.setExtraParagraphSpace(5);
            cellSubParagraph.setVerticalAlignment(Element.ALIGN_MIDDLE);
            mPdfPTableCatParagraph.addCell(cellSubParagraph);
            document.add(mPdfPTableCatParagraph);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Paragraph preface = new Paragraph();
        preface.setFont(catFontMedicineTitle);
        preface.add(getResources().getString(R.string.lbl_medicine_report));
        mPdfPTableMain.setWidthPercentage(100);
        // Leading of 22 points separates the heading from the date line added below it.
        preface.setLeading(22);
        preface.setFont(catFontDate);
        // Today's date, taken in StaticData.DATE_FORMAT_1 and converted to the app's chosen date
        // format.
        preface.add("\n" + mCommonMethod.getDateInFormateReverse(mCommonMethod.getCurrentDate(), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
        // With exactly one doctor selected, that doctor is named once in the heading, taken from
        // the first row; the entries then leave out their doctor lines.
        if (mArrayListDrID.size() == 1) {
            preface.setFont(catFontMedicineValue);
            preface.add("\n" + getString(R.string.pdf_doctor_) + " " + mArrayHistoryList.get(0).getRemider_doctor());
        }
        preface.setAlignment(Paragraph.ALIGN_LEFT);
        // An empty cell with only a bottom border draws a horizontal rule across the full width
        // under the heading.
        PdfPCell cellSubParagraph = new PdfPCell(new Paragraph(""));
        cellSubParagraph.setBorder(Rectangle.BOTTOM);
        cellSubParagraph.setMinimumHeight(20f);
        mPdfPTableMain.addCell(cellSubParagraph);
        document.add(preface);
        document.add(mPdfPTableMain);
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            // Chinese text is rendered by capturing the list rows as images
            try {
                // Two equal columns at 90 percent width, so captured rows are laid out in pairs.
                PdfPTable mPdfPTableMedicine = new PdfPTable(2);
                mPdfPTableMedicine.setWidths(new int[]{1, 1});
                mPdfPTableMedicine.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                mPdfPTableMedicine.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mPdfPTableMedicine.setWidthPercentage(90);
                for (int i = 0; i <= mArrayHistoryList.size(); i++) {
                    // Positions for which no row view is returned are skipped; each other row view
                    // is drawn to a bitmap and embedded as a PNG image.
                    if (mCommonMethod.getViewByPosition(i, mListView) != null) {
                        Bitmap bitmap = mCommonMethod.loadBitmapFromView(mCommonMethod.getViewByPosition(i, mListView));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        Image medicineImage = Image.getInstance(stream.toByteArray());
                        // Each captured row is scaled to 350 by 100 points whatever its on-screen
                        // size.
                        medicineImage.scaleAbsolute(350, 100);
                        // Both branches build the same cell; cells fill the two columns in order,
                        // so consecutive captured rows sit side by side.
                        if (i % 2 == 0) {
                            PdfPCell mPdftableCell = new PdfPCell(new PdfPCell(medicineImage, false));
                            mPdftableCell.setUseVariableBorders(true);
                            mPdftableCell.setBorder(Rectangle.NO_BORDER);
                            mPdftableCell.setMinimumHeight(50f);
                            mPdftableCell.setVerticalAlignment(Element.ALIGN_LEFT);
                            mPdfPTableMedicine.addCell(mPdftableCell);
                        } else {
                            PdfPCell mPdftableCell = new PdfPCell(new PdfPCell(medicineImage, false));
                            mPdftableCell.setUseVariableBorders(true);
                            mPdftableCell.setBorder(Rectangle.NO_BORDER);
                            mPdftableCell.setMinimumHeight(50f);
                            mPdftableCell.setVerticalAlignment(Element.ALIGN_LEFT);
                            mPdfPTableMedicine.addCell(mPdftableCell);
                        }
                    }
                }
                document.add(mPdfPTableMedicine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Three columns with widths 1, 4 and 4: an icon, then two text blocks, so each
            // medication fills exactly one table row.
            PdfPTable mPdfPTableMedicine = new PdfPTable(3);
            mPdfPTableMedicine.setWidths(new int[]{1, 4, 4});
            mPdfPTableMedicine.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            mPdfPTableMedicine.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mPdfPTableMedicine.setWidthPercentage(90);
            for (int i = 0; i <= mArrayHistoryList.size(); i++) {
                // Each entry has its own try, so an entry that throws is left out and the
                // remaining entries are still written.
                try {
                    // Red is the icon tint when the row has no colour code.
                    int color = Color.RED;
                    if (mArrayHistoryList.get(i).getRemider_color() != null && !mArrayHistoryList.get(i).getRemider_color().isEmpty()) {
                        color = mCommonMethod.getHexaToIntColorCode(mArrayHistoryList.get(i).getRemider_color());
                    }
                    // The stored medicine type is parsed as an index into
                    // StaticData.medicineTypeImage, and the icon is tinted with the row's colour;
                    // text that is not a number throws and drops that entry.
                    Bitmap bitmapMedicine = getBitmapFromVectorDrawable(mActivity, StaticData.medicineTypeImage[Integer.parseInt(mArrayHistoryList.get(i).getRemider_unit())], color);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmapMedicine.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image medicineImage = Image.getInstance(stream.toByteArray());
                    // Icons are drawn at 25 by 25 points.
                    medicineImage.scaleAbsolute(25, 25);
                    // The middle block holds the name, disease, manufacturer and formatted expiry
                    // date, each label in the colon font and each value in the value font.
                    Paragraph mParagraphSub = new Paragraph();
                    mParagraphSub.setLeading(25);
                    mParagraphSub.setFont(catFontMedicineName);
                    mParagraphSub.add("\n" + mArrayHistoryList.get(i).getRemider_title());
                    mParagraphSub.setFont(catFontMedicineColon);
                    mParagraphSub.add("\n" + getString(R.string.pdf_disease_));
                    mParagraphSub.setFont(catFontMedicineValue);
                    mParagraphSub.add(" " + mArrayHistoryList.get(i).getRemider_disease());
                    mParagraphSub.setFont(catFontMedicineColon);
                    mParagraphSub.add("\n" + getString(R.string.pdf_manufacturer_));
                    mParagraphSub.setFont(catFontMedicineValue);
                    mParagraphSub.add(" " + mArrayHistoryList.get(i).getRemider_manufacture());
                    mParagraphSub.setFont(catFontMedicineColon);
                    mParagraphSub.add("\n" + getString(R.string.pdf_expire_date_));
                    mParagraphSub.setFont(catFontMedicineValue);
                    mParagraphSub.add(" " + mArrayHistoryList.get(i).getRemider_real_time());

                    // The right block holds content, price and, when needed, the doctor; its two
                    // leading line breaks start it lower than the middle block's single one.
                    Paragraph mParagraphSub2 = new Paragraph();
                    mParagraphSub2.setLeading(25);
                    mParagraphSub2.setFont(catFontMedicineColon);
                    mParagraphSub2.add("\n\n" + getString(R.string.pdf_content_));
                    mParagraphSub2.setFont(catFontMedicineValue);
                    mParagraphSub2.add(" " + mArrayHistoryList.get(i).getRemider_extra());
                    mParagraphSub2.setFont(catFontMedicineColon);
                    mParagraphSub2.add("\n" + getString(R.string.pdf_price_));
                    mParagraphSub2.setFont(catFontMedicineValue);
                    mParagraphSub2.add(" " + mArrayHistoryList.get(i).getRemider_amount());
                    // Each entry names its doctor unless exactly one doctor was selected, in which
                    // case the heading already names that doctor.
                    if (mArrayListDrID.size() != 1) {
                        mParagraphSub2.setFont(catFontMedicineColon);
                        mParagraphSub2.add("\n" + getString(R.string.pdf_doctor_));
                        mParagraphSub2.setFont(catFontMedicineValue);
                        mParagraphSub2.add(" " + mArrayHistoryList.get(i).getRemider_doctor() + "\n");
                    } else {
                        mParagraphSub2.setFont(catFontMedicineColon);
                        mParagraphSub2.add("\n");
                    }


                    // The icon cell keeps the image at its 25 point size and shares the 70 point
                    // minimum height with the two text cells.
                    PdfPCell mPdftableCell = new PdfPCell(new PdfPCell(medicineImage, false));
                    mPdftableCell.setUseVariableBorders(true);
                    mPdftableCell.setBorder(Rectangle.NO_BORDER);
                    mPdftableCell.setMinimumHeight(70f);
                    mPdftableCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    mPdfPTableMedicine.addCell(mPdftableCell);
                    PdfPCell cellSubMedicine = new PdfPCell(new Paragraph(mParagraphSub));
                    cellSubMedicine.setUseVariableBorders(true);
                    cellSubMedicine.setBorder(Rectangle.NO_BORDER);
                    cellSubMedicine.setMinimumHeight(70f);
                    cellSubMedicine.setExtraParagraphSpace(4);
                    cellSubMedicine.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    mPdfPTableMedicine.addCell(cellSubMedicine);
                    PdfPCell cellSubMedicine1 = new PdfPCell(new Paragraph(mParagraphSub2));
                    cellSubMedicine1.setUseVariableBorders(true);
                    cellSubMedicine1.setBorder(Rectangle.NO_BORDER);
                    cellSubMedicine1.setMinimumHeight(70f);
                    cellSubMedicine1.setExtraParagraphSpace(4);
                    cellSubMedicine1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    mPdfPTableMedicine.addCell(cellSubMedicine1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            document.add(mPdfPTableMedicine);
        }
        // Ends the page after the table.
        document.newPage();
    }

    /**
     * Renders a drawable at its intrinsic size into an ARGB bitmap, tinted with the given colour.
     * SRC_IN keeps the drawable's shape from its alpha and replaces its colours, so one icon can
     * be drawn in any colour. createBitmap needs positive sizes, so the drawable must have an
     * intrinsic width and height.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, @DrawableRes int drawableId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the drawable is wrapped and mutated, so the colour filter applies to
            // this copy and not to state shared with other uses of the same resource.
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the activity's member view when this fragment is destroyed.
        mActivity.setEnableMemberView(true);
    }

    /**
     * Builds the PDF on a worker thread and shares it on the UI thread. The worker step reads
     * mArrayHistoryList, the doctor selection and, for Chinese, the list's row views.
     */
    public class BackProcessGeneratePDF extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Shows an indeterminate, non-cancelable progress dialog on the UI thread until
            // onPostExecute dismisses it.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
        }

        @Override
        protected Void doInBackground(String... youtube_code) {
            try {
                // The file name is fixed, so each export overwrites the previous report in the
                // share folder.
                mStringPDFPath = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_share)) + "/PMDMedicineReport.pdf";
                Document document = new Document(PageSize.A4);
                try {
                    // The writer is bound to the file before open, and metadata and body are added
                    // only after open.
                    PdfWriter.getInstance(document, new FileOutputStream(mStringPDFPath));
                    document.open();
                    addMetaData(document);
                    addTitlePage(document);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A missing or unwritable file clears the path so onPostExecute reports
                    // failure instead of sharing.
                    mStringPDFPath = "";
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mStringPDFPath = "";
                }
                // Closing the document writes the finished PDF to the file.
                document.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception, including runtime ones from the report body, also clears
                // the path.
                mStringPDFPath = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // After a failed build the path is cleared, so this shows an error and shares nothing.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (mStringPDFPath.isEmpty()) {
                Toasty.warning(mActivity, getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
                return;
            }
            // The report is shared as a plain file Uri built from the saved path.
            Uri uri = Uri.fromFile(new File(mStringPDFPath));
            try {
                // The send intent carries the PDF as a stream, a report subject and a share text,
                // and the system lets the user pick the receiving app.
                Intent i1 = new Intent(Intent.ACTION_SEND);
                i1.setType("application/pdf");
                i1.putExtra(Intent.EXTRA_STREAM, uri);
                i1.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lbl_medicine_report));
                i1.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
                mActivity.startActivity(i1);
            } catch (Exception e) {
                // If no activity can handle the intent, or starting it fails, the exception text
                // is shown as a warning.
                Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
            }
            super.onPostExecute(unused);
        }
    }

    /**
     * Shows mArrayHistoryList, reading the fragment's current list on every call, so replacing the
     * list and notifying is enough to refresh it.
     */
    public class ListAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // The count follows the fragment's current list, which setData replaces.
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
            // New rows are inflated once and their views cached in a ViewHolder stored as the tag;
            // recycled rows reuse the tag.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_export_medicine_report, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.row_history_textview_title);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_history_textview_date);
                mViewHolder.mTextViewDoctor = (TextView) convertView.findViewById(R.id.row_history_textview_doctore);
                mViewHolder.mTextViewHospital = (TextView) convertView.findViewById(R.id.row_history_textview_hospital_name);
                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_history_textview_disease);
                mViewHolder.mImageViewDrDp = (ImageView) convertView.findViewById(R.id.row_medicine_list_imageview_medicin);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_history_imageivew_option);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.mImageViewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mViewHolder.mTextViewTitle.setText(mArrayHistoryList.get(position).getRemider_title());
            // setData always stores an empty description, so this text view is cleared.
            mViewHolder.mTextViewHospital.setText(mArrayHistoryList.get(position).getRemider_desc());
            mViewHolder.mTextViewDisease.setText(mArrayHistoryList.get(position).getRemider_disease());
            mViewHolder.mTextViewDate.setText(mArrayHistoryList.get(position).getRemider_date());
            mViewHolder.mTextViewDoctor.setText(mArrayHistoryList.get(position).getRemider_doctor());
            // A row with an empty date hides the date view; the visibility is set both ways
            // because recycled rows keep the previous state.
            if (mArrayHistoryList.get(position).getRemider_date().isEmpty())
                mViewHolder.mTextViewDate.setVisibility(View.GONE);
            else
                mViewHolder.mTextViewDate.setVisibility(View.VISIBLE);
            // The same parsed medicine type index as in the PDF picks the row icon, and the stored
            // colour code then tints it.
            mViewHolder.mImageViewDrDp.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mArrayHistoryList.get(position).getRemider_unit())]);
            mCommonMethod.setIconColor(mArrayHistoryList.get(position).getRemider_color(), mViewHolder.mImageViewDrDp);
            return convertView;
        }

    }

    /**
     * Lists the doctors loaded when the doctor dialog opened, with the owning member's name and a
     * tick that follows mArrayListDrPossition.
     */
    public class DoctorListAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // Reads the holder loaded by showDoctorListDialog, so that dialog must load it before
            // this adapter is attached.
            return mDataHolderDoctorList.getRow().size();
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
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_select_doctor_with_member, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.r_family_members_textview_name);
                mViewHolder.mTextViewMember = (TextView) convertView.findViewById(R.id.r_family_members_textview_member_name);
                mViewHolder.mTextViewPhoto = (TextView) convertView.findViewById(R.id.r_family_members_textview_photo);
                mViewHolder.mImageViewPhoto = (ImageView) convertView.findViewById(R.id.r_family_members_imageview_photo);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The doctor's name is shown on the first line, and the tick icon is drawn at its end.
            mViewHolder.mTextViewName.setText(mDataHolderDoctorList.getRow().get(position).get(mySQLiteHelper.KEY_DOCTORE_NAME));

            try {
                // A failed member lookup is logged, and the member text is cleared.
                DataHolder holder = mySQLiteHelper.getMemberDetails(mDataHolderDoctorList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID));
                String m_1 = holder.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME);
                String m_2 = holder.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME);
                mViewHolder.mTextViewMember.setText(m_1 + " " + m_2);
            } catch (Exception e) {
                e.printStackTrace();
                mViewHolder.mTextViewMember.setText("");
            }
            // The stored picture path is rebuilt from the current profile folder. Example:
            // "<folder>/a.jpg" loses the folder prefix to "a.jpg" and becomes "<folder>/a.jpg"
            // again, while a bare "a.jpg" becomes "<folder>/a.jpg".
            String mStringPicPath = mDataHolderDoctorList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH);
            if (mStringPicPath.length() > 0) {
                String mStringFileName = mStringPicPath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                mStringPicPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringFileName;
            }
            if (!mStringPicPath.isEmpty()) {
                // Picasso loads the file at 500 by 500 pixels and shows the default profile image
                // while loading and if the load fails.
                Picasso.with(mActivity).load("file:///" + mStringPicPath).noFade()
                        .resize(500, 500)
                        .placeholder(R.drawable.bg_user_profile).error(R.drawable.bg_user_profile)
                        .into(mViewHolder.mImageViewPhoto);
                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
            } else
                mViewHolder.mImageViewPhoto.setImageResource(R.drawable.bg_user_profile);

            // The tick follows the position list, so it reflects taps as soon as the adapter is
            // notified.
            if (mArrayListDrPossition.contains((position))) {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
            } else {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
            }
            return convertView;
        }

    }

    /**
     * Lists family members for the member dialog, with a photo or coloured initials and a tick
     * that follows mArrayListMemberPossition.
     */
    public class MemberListAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // Reads the holder loaded by showMemberDialog, so that dialog must load it before this
            // adapter is attached.
            return mDataHolderMemberList.getRow().size();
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
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_select_member, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = convertView.findViewById(R.id.r_family_members_textview_name);
                mViewHolder.mTextViewPhoto = convertView.findViewById(R.id.r_family_members_textview_photo);
                mViewHolder.mImageViewPhoto = convertView.findViewById(R.id.r_family_members_imageview_photo);
                mViewHolder.mCardViewAddMember = convertView.findViewById(R.id.r_family_members_cardview_add_member);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // The address column is parsed as an index into StaticData.memberColor for the
                // initials background; any failure, such as non-numeric text or an index outside
                // the array, falls back to the first colour.
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[Integer.parseInt(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS))]);
            } catch (Exception e) {
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[0]);
            }
            mViewHolder.mTextViewName.setText(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME));

            // The picture path is rebuilt from the profile folder in the same way as in the doctor
            // list.
            String mStringPicPath = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH);
            if (mStringPicPath.length() > 0) {
                String mStringFileName = mStringPicPath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                mStringPicPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringFileName;
            }
            // With a picture the photo is shown and the initials hidden; without one the initials
            // are shown instead.
            if (!mStringPicPath.isEmpty()) {
                Picasso.with(mActivity).load("file:///" + mStringPicPath).noFade().resize(500, 500)
                        .placeholder(R.drawable.bg_user_profile).error(R.drawable.bg_user_profile)
                        .into(mViewHolder.mImageViewPhoto);
                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
            } else {
                String mStringMemberFirstName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME);
                String mStringMemberLastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME);
                // Initials are the first character of the first and last name, so both names must
                // be non-empty for this row to render.
                mViewHolder.mTextViewPhoto.setText(mStringMemberFirstName.substring(0, 1) + mStringMemberLastName.substring(0, 1));
                mViewHolder.mImageViewPhoto.setVisibility(View.GONE);
                mViewHolder.mTextViewPhoto.setVisibility(View.VISIBLE);
            }
            // The tick icon reflects whether this position is in the member selection.
            if (mArrayListMemberPossition.contains((position))) {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
            } else {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
            }
            return convertView;
        }

    }

    /**
     * One holder type serves all three adapters; each adapter fills and reads only the views its
     * own row layout has.
     */
    public class ViewHolder {
        TextView mTextViewName, mTextViewPhoto, mTextViewDoctor, mTextViewHospital, mTextViewDate, mTextViewDisease, mTextViewTitle, mTextViewMember;
        ImageView mImageViewPhoto, mImageViewOptions, mImageViewDrDp;
        CardView mCardViewAddMember;
    }
}
