/*
 * Lists the prescriptions of one family member, or queries with an empty member id in all-members
 * mode, and exports them to a PDF. setData reads prescriptions, their first report image and their
 * doctor's name from SQLite into HistoryData rows, sorts them by date and binds them through
 * ListAdapter. The member dialog and refershData change which member is shown and then rebuild the
 * list through setData. The floating menu starts BackProcessGeneratePDF, which calls addMetaData
 * and addTitlePage off the UI thread and then opens or shares the file depending on isSharing. A
 * per-row options dialog edits, deletes or shares one prescription by its index in
 * mArrayHistoryList.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PDFViewActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.handler.SharePrescriptionsTask;
import personal.medication.diary.android.parsers.HistoryData;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class PrescriptionFromMemberFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Helper bound to the hosting activity, used here for date and time formatting, the permission
     * check, the PDF font, bitmaps, file deletion and folder paths.
     */
    public CommonMethod mCommonMethod;
    public MyFragmentActivity mActivity;
    public View rootView;
    public ListAdapter mListAdapter;
    /**
     * The member id is the key for every prescription query and is empty in all-members mode; the
     * name, phone, blood type and date-of-birth fields are filled only by addTitlePage for the PDF
     * header.
     */
    private String mStringMemberId = "", mStringFName = "", mStringLName = "", mStringPhone = "", mStringBloodType = "", mStringDOB = "";
    /**
     * Written by doInBackground and read by onPostExecute to open or share the generated report.
     */
    private String mStringPDFPath = "";
    private TextView mTextViewDataNotFound;
    /**
     * Rows behind ListAdapter, rebuilt by every setData call; list positions and the pos passed to
     * showOptionDialog both index into it.
     */
    private ArrayList<HistoryData> mArrayHistoryList;
    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton mActionButtonShare, mActionButtonOpen, mActionButtonAdd;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * The member list is reused by showMembersDialog, so a position chosen there maps straight to
     * a row of this holder.
     */
    private DataHolder mDataHolderMemberList, mDataHolderPrescriptions;
    private Dialog mDialogMembers, mDialogMoreOption;
    //To enable REPORT SHARE
    private boolean isSharing = false;
    /**
     * Shown by onPreExecute and dismissed in onPostExecute of the PDF task.
     */
    private ProgressDialog mProgressDialog;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    private ListView mListView;

    /**
     * Configures the activity header, disables the activity's member view until onDestroy, and
     * builds the list. getWidgetRefrence must run before setMemberData, because setData writes to
     * mListView, mTextViewDataNotFound and floatingActionMenu.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_prescription_from_member, viewGroup, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.lbl_my_prescriptions);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);

        // Turned back on in onDestroy, so the two calls bracket this fragment's lifetime.
        mActivity.setEnableMemberView(false);

        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });

        mCommonMethod = new CommonMethod(mActivity);
        // The database helper and member list are also re-read in setMemberData, so a later
        // refershData sees current members.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        //Widget Refrence
        getWidgetRefrence(rootView);
        // Register Onclick
        registerOnClick();

        //Set Member Details
        setMemberData();
        //Set Data
        setData();

        mActivity.setFirebaseScreenLogEvent(EventType.PRESCRIPTIONS_FRAGMENT);
        return rootView;
    }

    /**
     * Rebuilds mArrayHistoryList for mStringMemberId with one HistoryData per prescription row,
     * sorts it by stored date, and installs a new adapter. Each row costs two extra queries, one
     * for report images and one for the doctor.
     */
    public void setData() {
        mArrayHistoryList = new ArrayList<>();
        mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderPrescriptions.getRow().size(); i++) {
            HistoryData mHistoryData = new HistoryData();
            mHistoryData.setRemider_title(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));
            // Every row gets this same type string, which the item click handler and the PDF loop
            // compare against.
            mHistoryData.setRemider_type(getString(R.string.title_prescriptions));
            mHistoryData.setRemider_amount("");
            String prescriptionTime = mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_TIME);
            String prescriptionDate = mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DATE);
            // The display date is the formatted time, then " - ", then the date converted from
            // DATE_FORMAT_1 to the user's date format. If time formatting throws, the raw stored
            // time is used in front of the same converted date.
            try {
                mHistoryData.setRemider_date(mCommonMethod.getTimeFormat(prescriptionTime, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(prescriptionDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                mHistoryData.setRemider_date(prescriptionTime + " - " + mCommonMethod.getDateInFormateReverse(prescriptionDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }
            mHistoryData.setRemider_desc("");
            mHistoryData.setRemider_id(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));
            // Report images are fetched by prescription id and table name; only the first image's
            // path becomes the row thumbnail, and an empty string marks a prescription without
            // images.
            DataHolder mDataHolderReports = mySQLiteHelper.getReportImages(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID), mySQLiteHelper.TABLE_PRESCRIPTION);
            if (mDataHolderReports.getRow().size() > 0) {
                mHistoryData.setRemider_image(mDataHolderReports.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));
            } else {
                mHistoryData.setRemider_image("");
            }
            mHistoryData.setRemider_manufacture("");
            mHistoryData.setRemider_extra("");
            mHistoryData.setRemider_real_time("");
            // The raw stored date goes into remider_time so sorting parses the original
            // DATE_FORMAT_1 text rather than the localized display string.
            mHistoryData.setRemider_time(prescriptionDate);
            mHistoryData.setRemider_disease(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));
            // The doctor is looked up by the id stored on the prescription, and the name is taken
            // from the first returned row.
            DataHolder mDataHolder = mySQLiteHelper.getDoctorDetails(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));
            mHistoryData.setRemider_doctor(mDataHolder.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            mArrayHistoryList.add(mHistoryData);

        }

        //Sort Data according to date, parsed with DATE_FORMAT_1; unparsable dates come first and
        //ties fall back to the text
        final SimpleDateFormat sortFormat = new SimpleDateFormat(StaticData.DATE_FORMAT_1, Locale.US);
        // Long.compare of the parsed times sorts rows ascending, so the oldest prescription comes
        // first.
        Collections.sort(mArrayHistoryList, new Comparator<HistoryData>() {
            public int compare(HistoryData o1, HistoryData o2) {
                int result = Long.compare(mCommonMethod.getSortTime(sortFormat, o1.getRemider_time(), Long.MIN_VALUE),
                        mCommonMethod.getSortTime(sortFormat, o2.getRemider_time(), Long.MIN_VALUE));
                if (result != 0)
                    return result;
                // Two rows with equal parsed times, or two unparsable dates that both map to
                // Long.MIN_VALUE, are ordered by plain string comparison; "abc" would come before
                // "abd".
                return o1.getRemider_time().compareTo(o2.getRemider_time());
            }
        });
        // A fresh adapter is set on each call so the ListView re-reads the rebuilt list.
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);
        // The empty-state text is shown only when there are no rows, while the floating menu stays
        // visible in both branches so Add remains reachable.
        if (mArrayHistoryList.size() > 0) {
            mTextViewDataNotFound.setVisibility(View.GONE);
            floatingActionMenu.setVisibility(View.VISIBLE);
        } else {
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
            floatingActionMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the member from application state: an empty id in all-members mode, otherwise the
     * stored primary member id. It then walks the member list: every non-matching row before a
     * match sets a blank header image, and the matching row sets that member's picture, initials
     * and address. With no match, for example an empty id, the header ends blank. It reloads the
     * list at the end.
     */
    private void setMemberData() {
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        if (mActivity.getMyApplication().isSetAllMember()) {
            mStringMemberId = "";
        } else {
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
        }
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                // The match ignores case, and the next line then adopts the database's exact id so
                // later queries use the stored value.
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    // The first character of each name serves as the initials shown beside the
                    // header picture.
                    String firstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String lastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    String address = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), firstName, lastName, address, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the header image opens the member picker.
                            showMembersDialog();
                        }
                    });
                    // Stop here so later members don't reset the selected member's image
                    break;
                } else {
                    mActivity.setMemberImage("", "", "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMembersDialog();
                        }
                    });
                }
            }
        }
        setData();
    }

    /**
     * Looks up the views and styles the wave refresh layout. Its refresh listener only stops the
     * spinner, so pulling to refresh reloads nothing.
     */
    private void getWidgetRefrence(View view) {
        floatingActionMenu = (FloatingActionMenu) view.findViewById(R.id.fragment_history_floating_button_menu);
        mActionButtonOpen = (FloatingActionButton) view.findViewById(R.id.fragment_history_floating_button_open);
        mActionButtonShare = (FloatingActionButton) view.findViewById(R.id.fragment_history_floating_button_share);
        mActionButtonAdd = (FloatingActionButton) view.findViewById(R.id.fragment_history_floating_button_add);
        mTextViewDataNotFound = (TextView) view.findViewById(R.id.fragment_history_textview_data_not_found);
        mListView = (ListView) view.findViewById(R.id.fragment_history_listview);
        // swipe
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // A tap outside the open floating menu closes it.
        floatingActionMenu.setClosedOnTouchOutside(true);
    }

    /**
     * Routes the three floating buttons to onClick. A row tap opens AddPrescriptionFragment with
     * that row's prescription id, and the type check passes for every row because setData assigns
     * the prescriptions title to all of them.
     */
    private void registerOnClick() {
        mActionButtonOpen.setOnClickListener(this);
        mActionButtonShare.setOnClickListener(this);
        mActionButtonAdd.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mArrayHistoryList.get(position).getRemider_type().equalsIgnoreCase(getString(R.string.title_prescriptions))) {
                    AddPrescriptionFragment mFragment;
                    Bundle bundle;
                    mFragment = new AddPrescriptionFragment();
                    bundle = new Bundle();
                    bundle.putString(getString(R.string.bundle_prescription_id), mArrayHistoryList.get(position).getRemider_id());
                    mFragment.setArguments(bundle);
                    mActivity.replaceFragment(mFragment, true);
                }
            }
        });

    }

    /**
     * Does nothing unless mCommonMethod.checkPermission passes. Open and Share both run
     * BackProcessGeneratePDF and differ only in isSharing, and with an empty list no task is
     * started. Add opens a blank prescription form.
     */
    @Override
    public void onClick(View view) {
        if (mCommonMethod.checkPermission(mActivity)){
            if (view == mActionButtonOpen) {
                // isSharing must be set before execute, because onPostExecute reads it later to
                // choose between viewing and sharing.
                isSharing = false;
                floatingActionMenu.close(true);
                if (mArrayHistoryList.size() > 0)
                    new BackProcessGeneratePDF().execute("");
            } else if (view == mActionButtonShare) {
                isSharing = true;
                floatingActionMenu.close(true);
                if (mArrayHistoryList.size() > 0)
                    new BackProcessGeneratePDF().execute("");
            } else if (view == mActionButtonAdd) {
                floatingActionMenu.close(true);
                // The stored doctor id is cleared so the new-prescription form starts without a
                // preselected doctor.
                mActivity.mEditor.putString(getString(R.string.sp_doctor_id), "");
                mActivity.mEditor.commit();
                AddPrescriptionFragment mAddPrescriptionFragment = new AddPrescriptionFragment();
                Bundle bundle = new Bundle();
                // An empty prescription id marks the form as a new entry, unlike the row-click
                // path, which passes an existing id.
                bundle.putString(getString(R.string.bundle_prescription_id), "");
                mAddPrescriptionFragment.setArguments(bundle);
                mActivity.replaceFragment(mAddPrescriptionFragment, true);
            }
        }
    }

    /**
     * Fills the PDF document's title, subject, keywords, author and creator fields; doInBackground
     * calls it right after document.open().
     */
    public void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.pdf_report));
        document.addKeywords("Report,\tMedicine, Appointments");
        document.addAuthor("contact@sample-app.example");
        document.addCreator("contact@sample-app.example");
    }

    /**
     * Builds the report's single page in order: a header table with the logo and app name, the
     * member's name and details, a horizontal rule, then the prescriptions, and finally a page
     * break. The member details are re-queried for mStringMemberId each time, and the first
     * returned row is used.
     */
    public void addTitlePage(Document document)
            throws DocumentException {


        DataHolder mDataHolderDefaultMemberDetils = mySQLiteHelper.getMemberDetails(mStringMemberId);

        mStringFName = mDataHolderDefaultMemberDetils.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME);
        mStringLName = mDataHolderDefaultMemberDetils.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME);
        mStringPhone = mDataHolderDefaultMemberDetils.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT);
        mStringBloodType = mDataHolderDefaultMemberDetils.getRow().get(0).get(mySQLiteHelper.KEY_BLOOD_TYPE);
        // If the stored date of birth cannot be converted, it becomes empty so the date-of-birth
        // line still prints with a blank value.
        try {
            mStringDOB = mCommonMethod.getDateInFormateReverse(mDataHolderDefaultMemberDetils.getRow().get(0).get(mySQLiteHelper.KEY_DOB), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
        } catch (Exception e) {
            mStringDOB = "";
        }
        Font FONT_APPNAME = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, BaseColor.BLACK);
        Font FONT_LOC = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.DARK_GRAY);


        // Member and prescription text uses the font from mCommonMethod.getFont(), while the
        // app-name header uses built-in Helvetica.
        Font FONT_MEM = new Font(mCommonMethod.getFont(), 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font FONT_NAME = new Font(mCommonMethod.getFont(), 20, Font.BOLD);
        Font FONT_H1 = new Font(mCommonMethod.getFont(), 12, Font.BOLD, BaseColor.ORANGE);
        Font FONT_H2 = new Font(mCommonMethod.getFont(), 12, Font.NORMAL, BaseColor.BLACK);
        Font FONT_H3 = new Font(mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.DARK_GRAY);

        // A one-column table that only carries the bottom-bordered empty cell drawn as a rule
        // under the member block.
        PdfPTable mPdfPTable1 = new PdfPTable(1);
        try {
            // APP NAME

            Paragraph paragraphappName = new Paragraph();
            PdfPTable mPdfPTable = new PdfPTable(2);

            // A 1:9 width ratio at 100 percent width gives the logo column 10 percent of the page
            // width and the text column 90 percent.
            mPdfPTable.setWidths(new int[]{1, 9});

            mPdfPTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            mPdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mPdfPTable.setWidthPercentage(100f);

            // The vector logo is rasterised and PNG-encoded into bytes because the iText Image
            // here is created from a byte array; it is then drawn at 44 by 44 points.
            Bitmap mBitmap = mCommonMethod.getBitmapFromVectorDrawable(mActivity, R.drawable.icon_splash_logo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scaleAbsolute(44f, 44f);
            paragraphappName.setAlignment(Paragraph.ALIGN_CENTER);
            paragraphappName.setFont(FONT_APPNAME);
            paragraphappName.add(mActivity.getString(R.string.app_name));
            // setFont applies to text added afterwards, so the app name stays at 30pt bold and
            // only the following line uses the 14pt gray font.
            paragraphappName.setFont(FONT_LOC);
            paragraphappName.setLeading(10f);
            paragraphappName.add("\nwww.sample-app.example");
            // The later ALIGN_LEFT replaces the ALIGN_CENTER set above, so the paragraph ends up
            // left aligned.
            paragraphappName.setAlignment(Paragraph.ALIGN_LEFT);

            PdfPCell cell = new PdfPCell(new PdfPCell(myImg, false));
            cell.setUseVariableBorders(true);
            cell.setBorder(Rectangle.NO_BORDER);
            // Both header cells have a 90pt minimum height and are vertically centred, which lines
            // the logo up with the two text lines.
            cell.setMinimumHeight(90f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            mPdfPTable.addCell(cell);

            PdfPCell cell1 = new PdfPCell(new Paragraph(paragraphappName));
            cell1.setUseVariableBorders(true);
            cell1.setBorder(Rectangle.NO_BORDER);
            cell1.setMinimumHeight(90f);
            cell1.setExtraParagraphSpace(5f);
            cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            mPdfPTable.addCell(cell1);
            document.add(mPdfPTable);

        } catch (Exception e) {
            // Any failure while building the header, such as in the bitmap or image step, is
            // printed and skipped, and the member section below is still written.
            e.printStackTrace();
        }
        // APP NAME END

        Paragraph nameParagraph = new Paragraph();
        nameParagraph.setFont(FONT_NAME);
        nameParagraph.add(mStringFName + " " + mStringLName);

        mPdfPTable1.setWidthPercentage(100f);
        // The 25pt leading spaces the name and the phone, blood group and date-of-birth lines that
        // follow in the 16pt gray font.
        nameParagraph.setLeading(25f);
        nameParagraph.setFont(FONT_MEM);
        nameParagraph.add("\n" + getString(R.string.pdf_phone, mStringPhone) + "\n" + getString(R.string.pdf_blood_group, mStringBloodType) + "\n" + getString(R.string.pdf_dob, mStringDOB));
        nameParagraph.setAlignment(Paragraph.ALIGN_LEFT);

        // An empty cell with only its bottom border and a 20pt minimum height draws a full-width
        // line under the member details.
        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(Rectangle.BOTTOM);
        cell.setMinimumHeight(20f);

        mPdfPTable1.addCell(cell);
        document.add(nameParagraph);
        document.add(mPdfPTable1);

        // For the "zh" language the prescriptions are not written as text; each row view from the
        // on-screen list is rendered to a PNG and placed at 350 by 100 points in a
        // 90-percent-width table. Positions where getViewByPosition returns null are skipped.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            try {
                PdfPTable mPdfPTable = new PdfPTable(1);
                mPdfPTable.setWidths(new int[]{1});
                mPdfPTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                mPdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mPdfPTable.setWidthPercentage(90f);
                for (int i = 0; i <= mArrayHistoryList.size(); i++) {
                    if (mCommonMethod.getViewByPosition(i, mListView) != null) {

                        Bitmap illustrationBitmap = mCommonMethod.loadBitmapFromView(mCommonMethod.getViewByPosition(i, mListView));
                        ByteArrayOutputStream streamReminder = new ByteArrayOutputStream();
                        illustrationBitmap.compress(Bitmap.CompressFormat.PNG, 100, streamReminder);
                        Image IllustrationImg = Image.getInstance(streamReminder.toByteArray());
                        IllustrationImg.scaleAbsolute(350, 100);
                        PdfPCell ilist = new PdfPCell(new PdfPCell(IllustrationImg, false));
                        ilist.setUseVariableBorders(true);
                        ilist.setBorder(Rectangle.NO_BORDER);
                        ilist.setMinimumHeight(50f);
                        ilist.setVerticalAlignment(Element.ALIGN_LEFT);
                        mPdfPTable.addCell(ilist);
                    }
                }
                document.add(mPdfPTable);

            } catch (Exception e) {
                // A failure in the image table is printed and the page still gets its page break
                // below.
                e.printStackTrace();
            }
        } else {

            // Every prescription is appended to one paragraph: two blank lines, the title in 12pt
            // bold orange, then the date, disease and doctor lines in 14pt gray.
            Paragraph mParagraphReminderTitle = new Paragraph();

            for (int i = 0; i < mArrayHistoryList.size(); i++) {
                if (mArrayHistoryList.get(i).getRemider_type().equalsIgnoreCase(getString(R.string.title_prescriptions))) {

                    mParagraphReminderTitle.setFont(FONT_H1);
                    mParagraphReminderTitle.add("\n\n" + mArrayHistoryList.get(i).getRemider_title());
                    mParagraphReminderTitle.setFont(FONT_H3);
                    mParagraphReminderTitle.add("\n" + getString(R.string.pdf_date, mArrayHistoryList.get(i).getRemider_date()) + "\n" + getString(R.string.pdf_disease, mArrayHistoryList.get(i).getRemider_disease()) + "\n" + getString(R.string.pdf_doctor, mArrayHistoryList.get(i).getRemider_doctor()));
                }
            }
            document.add(mParagraphReminderTitle);
        }
        // Ends the page; the caller closes the document.
        document.newPage();
    }

    /**
     * Shows the family-member picker over mDataHolderMemberList. Choosing a member stores its id
     * as the primary member, clears the all-members flag in preferences, updates the header
     * picture and initials, rebuilds the list and closes the dialog.
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();
        ListView mListViewMember = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        // The adapter also receives the dialog and this fragment.
        mListViewMember.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers, this));

        mListViewMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDataHolderMemberList directly, so the adapter must show
                // members in the same order as that holder.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(mActivity.getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                String firstName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String lastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String address = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH), firstName, lastName, address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMembersDialog();
                    }
                });
                // setData runs before the dialog closes, so the list already shows the chosen
                // member's prescriptions when it disappears.
                setData();
                mDialogMembers.cancel();
            }
        });
    }

    /**
     * Re-reads the member selection from application state and rebuilds the list through
     * setMemberData.
     */
    @Override
    public void refershData() {
        setMemberData();
    }

    /**
     * Shows edit, delete, share and cancel options for the row at pos. Each handler reads
     * mArrayHistoryList.get(pos) when tapped. The share option and its separator are hidden for
     * the "zh" language.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView mTextViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View mViewShare = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            mTextViewShare.setVisibility(View.GONE);
            mViewShare.setVisibility(View.GONE);
        } else {
            mTextViewShare.setVisibility(View.VISIBLE);
            mViewShare.setVisibility(View.VISIBLE);
        }


        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPrescriptionFragment mFragment = null;
                Bundle bundle;
                switch (view.getId()) {
                    case R.id.dialog_option_textview_edit:
                        // Edit opens the form with this row's prescription id, like a row tap.
                        mFragment = new AddPrescriptionFragment();
                        bundle = new Bundle();
                        bundle.putString(getString(R.string.bundle_prescription_id), mArrayHistoryList.get(pos).getRemider_id());
                        mFragment.setArguments(bundle);
                        mActivity.replaceFragment(mFragment, true);
                        mDialogMoreOption.dismiss();
                        break;
                    case R.id.dialog_option_textview_delete:
                        // Nothing is deleted until the user confirms. The prescription row goes
                        // first, then each report image linked to that id loses its table row and
                        // its file on disk, and setData then rebuilds the list.
                        mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete_prescription), new InterfaceDialogClickListener() {
                            @Override
                            public void onClick() {
                                String mStringPrescriptionId = mArrayHistoryList.get(pos).getRemider_id();
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID, mStringPrescriptionId);
                                DataHolder mDataHolderReports = mySQLiteHelper.getReportImages(mStringPrescriptionId, mySQLiteHelper.TABLE_PRESCRIPTION);
                                for (int i = 0; i < mDataHolderReports.getRow().size(); i++) {
                                    mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mDataHolderReports.getRow().get(i).get(mySQLiteHelper.KEY_IMAGE_ID));
                                    mCommonMethod.deleteRecursive(new File(mDataHolderReports.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH)));
                                }
                                setData();
                            }

                        });

                        // The options dialog closes at once while the delete confirmation stays
                        // open.
                        mDialogMoreOption.dismiss();
                        break;
                    case R.id.dialog_option_textview_share:
                        // Sharing a single prescription is delegated to SharePrescriptionsTask
                        // with this row's id.
                        new SharePrescriptionsTask(mArrayHistoryList.get(pos).getRemider_id(), mActivity).execute();
                        mDialogMoreOption.dismiss();
                        break;
                    case R.id.dialog_option_textview_cancel:
                        mDialogMoreOption.dismiss();
                        break;
                }

            }
        };
        mTextViewEdit.setOnClickListener(mOnClickListener);
        mTextViewDelete.setOnClickListener(mOnClickListener);
        mTextViewCancel.setOnClickListener(mOnClickListener);

        mTextViewShare.setOnClickListener(mOnClickListener);


    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the start index
     * becomes 0 and the whole string comes back. For example, "scan.PDF" gives "PDF", which
     * matches "pdf" ignoring case, and "" gives "".
     */
    public String getFileExt(String attachPath) {
        return attachPath.substring((attachPath.lastIndexOf(".") + 1), (attachPath).length());
    }

    /**
     * Re-enables the activity's member view that onCreateView disabled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.setEnableMemberView(true);
    }

    /**
     * Row views cached in each row's tag; mTextViewHospital shows the description, which setData
     * always sets to an empty string.
     */
    public class ViewHolder {
        TextView mTextViewTitle, mTextViewDate, mTextViewDoctor, mTextViewHospital, mTextViewDisease;
        RoundedImageView mImageViewDrDp;
        ImageView mImageViewOptions;
    }

    /**
     * Binds mArrayHistoryList rows. getItem returns null and getItemId returns 0, so click
     * handlers index the list by position instead.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * One holder field reused across getView calls, pointing at whichever row was bound last.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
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

            // The listener is replaced on each bind, so a recycled view opens options for its
            // current position.
            mViewHolder.mImageViewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionDialog(position);
                }
            });

            mViewHolder.mTextViewTitle.setText(mArrayHistoryList.get(position).getRemider_title());
            mViewHolder.mTextViewHospital.setText(mArrayHistoryList.get(position).getRemider_desc());
            mViewHolder.mTextViewDisease.setText(mArrayHistoryList.get(position).getRemider_disease());
            mViewHolder.mTextViewDate.setText(mArrayHistoryList.get(position).getRemider_date());
            mViewHolder.mTextViewDoctor.setText(mArrayHistoryList.get(position).getRemider_doctor());


            // A PDF attachment shows a fixed square icon. Any pending Picasso load for this
            // recycled view is cancelled first so a late image cannot replace the icon.
            if(getFileExt(mArrayHistoryList.get(position).getRemider_image()).equalsIgnoreCase("pdf")){
                Picasso.with(mActivity).cancelRequest(mViewHolder.mImageViewDrDp);
                mViewHolder.mImageViewDrDp.setImageResource(R.drawable.icon_pdf_view);
                mViewHolder.mImageViewDrDp.setBorderColor(Color.WHITE);
                mViewHolder.mImageViewDrDp.setOval(false);
            }else {
                mViewHolder.mImageViewDrDp.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
                String imagePath = mArrayHistoryList.get(position).getRemider_image();
                // The profile-picture folder prefix is stripped and then re-added, so both a bare
                // name "a.jpg" and a full "<folder>/a.jpg" resolve to "<folder>/a.jpg"; an empty
                // path is left as is.
                if (imagePath.length() > 0) {
                    String file_name = imagePath.replace((mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/"),
                            "");
                    imagePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + file_name;
                }
                // The image is decoded at 500 by 500 and shown in an oval with the placeholder
                // while loading and on error.
                Picasso.with(mActivity).load("file:///" + imagePath).noFade().resize(500, 500).placeholder(R.drawable.icon_place_holder)
                        .error(R.drawable.icon_place_holder).into(mViewHolder.mImageViewDrDp);
                mViewHolder.mImageViewDrDp.setOval(true);
            }

            return view;

        }

    }

    /**
     * Generates the report off the UI thread: onPreExecute shows a progress dialog, doInBackground
     * writes an A4 PDF, and onPostExecute either views or shares it. mGenerated is the only signal
     * passed from the background step to the result step.
     */
    public class BackProcessGeneratePDF extends AsyncTask<String, Void, Void> {
        private boolean mGenerated = false;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // The file name is fixed, so each run overwrites the previous report in the share
                // folder.
                mStringPDFPath = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_share)) + "/PMDPrescriptionReport.pdf";
                Document document = new Document(PageSize.A4);

                boolean written = false;
                try {
                    PdfWriter.getInstance(document, new FileOutputStream(mStringPDFPath));
                    document.open();
                    addMetaData(document);
                    addTitlePage(document);
                    written = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } finally {
                    // The document is closed in every case, including after a failed write.
                    document.close();
                }
                // written becomes true only after addTitlePage returns; a runtime exception jumps
                // to the outer catch and leaves mGenerated false.
                mGenerated = written;


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute still runs when generation failed, and then only reports the failure.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (!mGenerated) {
                // On failure only a warning toast is shown and no viewer or share intent starts.
                Toasty.warning(mActivity, mActivity.getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
                return;
            }
            // A file URI to the generated report, used as the share attachment.
            Uri pdfUri = Uri.fromFile(new File(mStringPDFPath));
            if (isSharing) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    share.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
                    mActivity.startActivity(share); // Now attach the PDF using ShareIntent
                } catch (Exception e) {
                    // If starting the share chooser throws, the exception text is shown in a
                    // toast.
                    Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            } else {
                // When Open PDF
                Intent target = new Intent(mActivity, PDFViewActivity.class);
                // The viewer receives the PDF's file path under the bundle_from key.
                target.putExtra(getString(R.string.bundle_from), mStringPDFPath);
                startActivity(target);
            }
            super.onPostExecute(result);
        }
    }

}
