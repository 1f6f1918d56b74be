/*
 * A form screen for creating or editing one medical report: a title, an issuing doctor picked from
 * the current member's doctors or typed in, a purpose, a time, a date, and attached images or PDFs
 * shown in a horizontal strip. onCreateView finds the widgets and then calls setData, which
 * switches to edit mode when the arguments carry a report id, and fills the fields from the
 * database. Saving always runs checkValidation first. When the app is in all-members mode and the
 * report is new, showMembersDialog then asks for a member, and insertData writes the doctor,
 * report and image rows. The fields below hold the state that watchers, dialogs, picker callbacks
 * and onActivityResult share, above all the attachment path list and the isSave unsaved-changes
 * flag.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import es.dmoral.toasty.Toasty;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PDFViewActivity;
import personal.medication.diary.android.adapter.DoctorListAdapter;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.SearchParser;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomDatePickerFragment;
import personal.medication.diary.android.utilities.CustomTimePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.PathUtils;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.FullScreenImageDialog;

/**
 * The fragment is its own click listener for the time, date and save views. Most state sits in the
 * fields below rather than being passed between methods, so the order in which the methods run
 * matters.
 */
@SuppressLint("InflateParams")
public class AddReportFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public CommonMethod mCommonMethod;
    /**
     * The title and doctor name hold the loaded values, and the text watchers compare edits
     * against them to decide whether there are unsaved changes. insertData later overwrites them
     * with the trimmed field text.
     */
    public String mStringReportTitle = "", mStringPurpose = "", mStringDrName = "";
    public MyFragmentActivity mActivity;
    /**
     * An mStringDrID of "0" means no stored doctor is chosen, so insertData will create a doctor
     * row from the typed name. An empty mStringReportID means the report is new.
     */
    private String mStringTime = "", mStringDate = "", mStringReportID = "", mStringDrID = "0";
    private RecyclerView mRecyclerView;
    private MaterialEditText materialEditTextReportTitle, materialEditTextPurpose;
    private AutoCompleteTextView materialEditTextIssuedBy;
    private TextView materialButtonAdd, mTextViewTime, mTextViewDate;
    /**
     * Backs ReportImageAdapter, which reads it directly. In edit mode its order matches the rows
     * of mDataHolderReporImages, and the delete option relies on that to turn a list position into
     * an image row.
     */
    private ArrayList<String> mStringArrayListPicPath;
    private Dialog mDialogPickImage, mDialogMembers, mDialogMoreOption;
    /**
     * mStringReportPicturePath is the target file of the latest pick. It is set before a picker
     * opens and read when the result arrives, and insertImages also reads it in edit mode, so a
     * second pick before the first result replaces it.
     */
    private String mStringReportPicturePath = "", mStringMemberId = "";
    private MySQLiteHelper mySQLiteHelper;
    /**
     * isSave is the unsaved-changes flag that the back button checks; nothing here sets it back to
     * false. isSaveAfterMember is a one-shot request for showMembersDialog to save once a member
     * is chosen.
     */
    private boolean isEdit = false, isFromDoctor = false, isSave = false, isSaveAfterMember = false;
    /**
     * Query results from MySQLiteHelper. Later calls reassign mDataHolderDoctors: it holds one
     * doctor's details in setData, and setDocoresData replaces it with the member's whole doctor
     * list.
     */
    private DataHolder mDataHolderRepors, mDataHolderDoctors, mDataHolderMemberList, mDataHolderReporImages;
    private DoctorListAdapter mDoctorListAdapter;
    private ArrayList<SearchParser> mSearchParsers;
    private Intent mIntentPictureAction = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_report, container, false);

        // The cast throws ClassCastException if the hosting activity is not a MyFragmentActivity.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_add_reports);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.GONE);
        mActivity.setEnableMemberView(true);

        // With unsaved changes, leaving goes through the save-or-exit alert, whose confirm button
        // runs the same validate-and-save path as the add button. Otherwise the fragment is popped
        // at once.
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSave) {
                    mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {
                        @Override
                        public void onClick() {
                            if (checkValidation()) {
                                if (isEdit) {
                                    insertData(isEdit);
                                } else {
                                    // In all-members mode a new report has no single owner yet, so
                                    // the member dialog is shown first and the flag makes it save
                                    // after the pick.
                                    if (mActivity.getMyApplication().isSetAllMember()) {
                                        isSaveAfterMember = true;
                                        showMembersDialog();
                                    } else {
                                        insertData(isEdit);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    mActivity.onBackPressed();
                }


            }
        });

        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();

        // The order matters. Widgets must be found before listeners and data are set. The path
        // list must exist before loadReportImages, because the adapter reads it. setData runs
        // before setMemberData and setDocoresData because it may switch mStringMemberId to the
        // stored report's member.
        getWidgetRefrence(rootView);//get widget refrence
        registerOnClick();
        mStringArrayListPicPath = new ArrayList<>();
        loadReportImages();
        setData();
        setMemberData();
        setDocoresData();
        // This runs last, so for a new report, when the app's current doctor id matches one of
        // this member's doctors, it fills in that name and id. If several rows match, the last
        // one wins.
        if (!isEdit) {
            setDoctorFromProfile();
        }

        mActivity.setFirebaseScreenLogEvent(EventType.ADD_REPORT_FRAGMENT);
        return rootView;
    }


    /**
     * Runs after the watchers are attached, so each setText here fires the doctor-field watcher.
     */
    private void setDoctorFromProfile() {
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            if (mActivity.getMyApplication().getDoctorID().equalsIgnoreCase(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                // The name is stored before setText, so the afterTextChanged check finds the same
                // text and does not set isSave.
                mStringDrName = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                materialEditTextIssuedBy.setText(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                // This assignment must follow setText, because the watcher's onTextChanged has
                // just reset mStringDrID to "0".
                mStringDrID = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID);
            }
        }
    }

    //sets all data
    private void setData() {
        // Defaults to the app's primary member. In edit mode this is replaced by the member stored
        // on the report.
        mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();

        if (getArguments() != null) {
            mStringReportID = getArguments().getString(getString(R.string.bundle_repot_id));
            // Opened from a doctor's screen, the doctor field is locked to what is loaded.
            isFromDoctor =getArguments().getBoolean(getString(R.string.bundle_from_doctors));

            if (isFromDoctor){
                materialEditTextIssuedBy.setEnabled(false);
            }

            // A non-empty id puts the screen in edit mode. Row 0 of the report query is then read
            // without a size check.
            if (!mStringReportID.isEmpty()) {
                mDataHolderRepors = mySQLiteHelper.getReportDetails(mStringReportID);
                mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringReportID, mySQLiteHelper.TABLE_REPORTS);
                mStringDrID = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
                mStringMemberId = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                mDataHolderDoctors = mySQLiteHelper.getDoctorDetails(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID));
                materialEditTextReportTitle.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_REPOT_TITLE));
                mStringReportTitle = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_REPOT_TITLE);
                // If the report's doctor row is missing, get(0) throws. The exception is logged
                // and the field keeps the prefix set in getWidgetRefrence.
                try {
                    materialEditTextIssuedBy.setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                    mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                    // Moves the cursor to the end of the loaded name.
                    materialEditTextIssuedBy.setSelection(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME).length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                materialEditTextPurpose.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_PURPOSE));
                // If the stored time cannot be reformatted to the 12 or 24 hour setting, the raw
                // stored text is shown instead.
                try {
                    mTextViewTime.setText(mCommonMethod.getTimeFormat(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mTextViewTime.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_TIME));
                }
                mTextViewDate.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DATE));
                materialButtonAdd.setText(R.string.lbl_update);
                mActivity.setHeaderTitle(R.string.title_view_reports);
                mActivity.setEnableMemberView(false);
                // No watcher is attached yet at this point, so the setText calls above do not mark
                // the form as changed.
                isEdit = true;

                // Adds the stored paths in row order, so list position i matches row i of
                // mDataHolderReporImages.
                for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
                    mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
                }
                loadReportImages();


                // Shows the report's member in the header by initials. substring(0, 1) needs
                // non-empty first and last names. setMemberData, which runs next, sets the image
                // again for the matching member with a listener that opens the member dialog.
                DataHolder dataHolderMember = mySQLiteHelper.getMemberDetails(mStringMemberId);
                if (dataHolderMember.getRow().size() > 0) {
                    mStringMemberId = dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                    String firstLetter = String.valueOf(dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1));
                    String lastLetter = String.valueOf(dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1));
                    String mRelation = dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH), firstLetter, lastLetter, mRelation, null);
                } else {
                    // If the report's member no longer exists, a placeholder is shown that opens
                    // the member profile screen.
                    mActivity.setMemberImage("", "", "", "0", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.replaceFragment(new MemberProfileFragment(), true);
                        }
                    });
                }
            }
        }

        // These watchers are attached after loading, so the fills above never set isSave. Only a
        // non-empty title that differs, ignoring case, from the loaded one marks a change;
        // clearing the field does not.
        materialEditTextReportTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    if (!editable.toString().equalsIgnoreCase(mStringReportTitle)) {
                        isSave = true;
                    }
                }

            }
        });

        materialEditTextIssuedBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //typing resets the chosen doctor; keep the doctor prefix in the text
                if (!materialEditTextIssuedBy.isPerformingCompletion()){
                    // Any edit other than a dropdown pick clears the id. Picking from the dropdown
                    // replaces the text during completion, and onItemClick then stores the chosen
                    // row's id.
                    mStringDrID="0";
                }
                // The text must always contain the lbl_dr prefix followed by a space. If an edit
                // removes it, for instance by deleting that space, the whole field is reset to the
                // prefix alone and the cursor moves to the end, so anything typed after it is
                // lost.
                if (!charSequence.toString().contains(getString(R.string.lbl_dr)+" ")) {
                    // This setText runs the watcher again. The nested call finds the prefix and
                    // stops, but it also resets mStringDrID to "0".
                    materialEditTextIssuedBy.setText(getString(R.string.lbl_dr)+" ");
                    Selection.setSelection(materialEditTextIssuedBy.getText(),
                            materialEditTextIssuedBy.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Marks a change only when the non-empty text differs, ignoring case, from
                // mStringDrName.
                if (editable.toString().length() > 0) {
                    if (!editable.toString().equalsIgnoreCase(mStringDrName)) {
                        isSave = true;
                    }
                }
            }
        });
    }

    /**
     * Builds the autocomplete suggestions from the doctors stored for mStringMemberId. It runs
     * again after a member is picked so that the list follows the new member.
     */
    private void setDocoresData() {
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        mSearchParsers = new ArrayList<SearchParser>();
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            SearchParser searchParser = new SearchParser();
            searchParser.setRowid(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));
            searchParser.setDoctors_name(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            searchParser.setHospital_name(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_HOSPITAL));
            searchParser.setClinic_address(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
            mSearchParsers.add(searchParser);
        }

        mDoctorListAdapter = new DoctorListAdapter(mActivity, R.layout.row_spinner_text, mSearchParsers);
        // Suggestions start after a single character.
        materialEditTextIssuedBy.setThreshold(1);
        materialEditTextIssuedBy.setAdapter(mDoctorListAdapter);
        materialEditTextIssuedBy.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {

                // Reading the item through the parent gives the row from the filtered suggestion
                // list, so the position matches what the user tapped.
                SearchParser obj = (SearchParser) parent.getItemAtPosition(arg2);
                mStringDrID = obj.getRowid();
                mActivity.HideKeyboard(rootView);
                isSave = true;
            }
        });

    }

    //get all widgets refrence from rootview
    private void getWidgetRefrence(View view) {

        // Finds the views by id. Only the doctor field needs no cast, because its type is inferred
        // from the field.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_add_report_horozontallistview);

        materialEditTextIssuedBy = view.findViewById(R.id.fragment_add_report_edittext_issued_by);
        materialEditTextReportTitle = (MaterialEditText) view.findViewById(R.id.fragment_add_report_edittext_title);
        materialEditTextPurpose = (MaterialEditText) view.findViewById(R.id.fragment_add_report_edittext_description);
        materialButtonAdd = (TextView) view.findViewById(R.id.fragment_add_report_button_add);

        mTextViewTime = (TextView) view.findViewById(R.id.fragment_add_report_textview_time);
        mTextViewDate = (TextView) view.findViewById(R.id.fragment_add_report_textview_date);
        // The prefix is set here, before any watcher exists, so this first fill does not reset the
        // doctor id or set isSave.
        materialEditTextIssuedBy.setText(getString(R.string.lbl_dr)+" ");
        Selection.setSelection(materialEditTextIssuedBy.getText(),
                materialEditTextIssuedBy.getText().length());
    }

    //register all widgets onclick
    private void registerOnClick() {
        mTextViewTime.setOnClickListener(this);
        mTextViewDate.setOnClickListener(this);
        materialButtonAdd.setOnClickListener(this);
    }

    //handle all on click performace and action
    @Override
    public void onClick(View view) {
        // The three clickable views are told apart by identity.
        if (view == mTextViewTime) {
            mCommonMethod.HideKeyboard(mTextViewTime);
            // The pickers get the same TextViews that checkValidation and insertData later read
            // the time and date from.
            new CustomTimePickerFragment(mTextViewTime, mActivity);
        } else if (view == mTextViewDate) {
            mCommonMethod.HideKeyboard(mTextViewDate);

            new CustomDatePickerFragment(mTextViewDate, mActivity, false);

        }
        else if (view == materialButtonAdd) {
            mCommonMethod.HideKeyboard(materialButtonAdd);
            // The same save path as the back button's save-or-exit alert.
            if (checkValidation()) {
                if (isEdit) {
                    insertData(isEdit);
                } else {
                    if (mActivity.getMyApplication().isSetAllMember()) {
                        isSaveAfterMember = true;
                        showMembersDialog();
                    } else {
                        insertData(isEdit);
                    }
                }
            }
        }
    }

    //sets all members
    private void setMemberData() {
        // Fetches the database helper again; onCreateView has already set the same field.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                // Only the member whose id matches, ignoring case, updates the header. If no row
                // matches, the header is left as it was.
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    String firstLetter = String.valueOf(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1));
                    String lastLetter = String.valueOf(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1));
                    String mRelation = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), firstLetter, lastLetter, mRelation, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMembersDialog();
                        }
                    });
                }
            }
        } else {
            // With no family members stored, the header shows a placeholder that leads to the
            // member profile screen.
            mActivity.setMemberImage("", "", "", "0", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                }
            });
        }

    }

    //shows the member selection dialog
    public void showMembersDialog() {
        // A new dialog is built on every call and shows the rows of mDataHolderMemberList.
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        // The save request is captured and cleared at once, so a later member pick made only from
        // the header avatar does not save.
        final boolean isSaving = isSaveAfterMember;
        isSaveAfterMember = false;

        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);

        mDialogMembers.setCancelable(true);
        mDialogMembers.show();

        ListView lv = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        // The adapter gets the dialog as well as the member rows.
        lv.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers));
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The list position indexes mDataHolderMemberList directly; it is the same holder
                // given to the adapter, so the rows line up.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                // The choice is persisted: the picked member becomes the primary member, the
                // all-members flag is turned off, and commit writes both synchronously.
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                String firstLetter = String.valueOf(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1));
                String lastLetter = String.valueOf(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1));
                String mRelation = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                // Outside a save, clearing the field makes the watcher put the prefix back. The
                // doctor suggestions are then rebuilt for the newly chosen member.
                if (!isSaving) {
                    materialEditTextIssuedBy.setText("");
                }
                setDocoresData();
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH), firstLetter, lastLetter, mRelation, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMembersDialog();
                    }
                });
                // The dialog is closed before insertData, which ends by leaving the screen.
                mDialogMembers.cancel();
                if (isSaving) {
                    insertData(isEdit);
                }
            }
        });
    }

    //insert all data into the database
    public void insertData(boolean isEdit) {

        // Every value is re-read and trimmed from the widgets, so what gets saved is what is on
        // screen.
        mStringReportTitle = materialEditTextReportTitle.getText().toString().trim();
        mStringPurpose = materialEditTextPurpose.getText().toString().trim();
        mStringTime = mTextViewTime.getText().toString().trim();
        mStringDate = mTextViewDate.getText().toString().trim();
        // The stored doctor name includes the lbl_dr prefix.
        mStringDrName = materialEditTextIssuedBy.getText().toString().trim();

        // With no stored doctor chosen, a doctor row is added with only the typed name and the
        // member set; the other columns are blank or default values. Its new row id then becomes
        // the report's doctor id, for example a returned 7 is stored as "7". This also happens in
        // edit mode.
        if (mStringDrID.equalsIgnoreCase("0")) {
            ContentValues cvDoctors = new ContentValues();
            cvDoctors.put(mySQLiteHelper.KEY_PIC_PATH, "");
            cvDoctors.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
            cvDoctors.put(mySQLiteHelper.KEY_HOSPITAL, "");
            cvDoctors.put(mySQLiteHelper.KEY_CONTACT, "");
            cvDoctors.put(mySQLiteHelper.KEY_CLININC_ADDRESS, "");
            cvDoctors.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, "");
            cvDoctors.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, "");
            cvDoctors.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
            cvDoctors.put(mySQLiteHelper.KEY_SPECIALIZATION, "0");
            cvDoctors.put(mySQLiteHelper.KEY_TO_TIME, getString(R.string.lbl_to));
            cvDoctors.put(mySQLiteHelper.KEY_FROM_TIME, getString(R.string.lbl_from));
            cvDoctors.put(mySQLiteHelper.KEY_AVAILABILITY, "");
            cvDoctors.put(mySQLiteHelper.KEY_CONSULTATION, "");
            cvDoctors.put(mySQLiteHelper.KEY_SUGGESTION, "");
            cvDoctors.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
            cvDoctors.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
            cvDoctors.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
            cvDoctors.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
            cvDoctors.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
            cvDoctors.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

            mStringDrID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, cvDoctors));
        }

        ContentValues cv = new ContentValues();
        cv.put(mySQLiteHelper.KEY_DOCTORE_ID, mStringDrID);
        cv.put(mySQLiteHelper.KEY_REPOT_TITLE, mStringReportTitle);
        cv.put(mySQLiteHelper.KEY_PURPOSE, mStringPurpose);
        cv.put(mySQLiteHelper.KEY_TIME, mStringTime);
        cv.put(mySQLiteHelper.KEY_DATE, mStringDate);
        cv.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
        cv.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        cv.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        cv.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        cv.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        cv.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");

        // The created-date timestamp is taken from the report's own date text plus a fixed time,
        // in the default time zone. If the text does not parse in dd/MM/yyyy form, the catch falls
        // back to the current time.
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
            Date mDateMed = format.parse(mStringDate + " " + "12:00:00");
            Calendar c = Calendar.getInstance();
            c.setTime(mDateMed);

            cv.put(mySQLiteHelper.KEY_CREATED_DATE, c.getTimeInMillis());
        } catch (Exception e) {
            cv.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        }

        // Edit mode updates the row that matches the report id. New reports are inserted.
        if (isEdit) {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_REPORTS, cv, mySQLiteHelper.KEY_REPORT_ID + " = ?", new String[]{String.valueOf(mStringReportID)});
        } else {
            // The id returned by the insert becomes the report id that insertImages writes into
            // each image row.
            mStringReportID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORTS, cv));
            // Only a new report writes its attachments here. In edit mode each attachment was
            // already stored when it was picked.
            insertImages(false);
        }
        // Both paths leave the screen after saving.
        mActivity.onBackPressed();
    }

    /**
     * Builds one ContentValues and reuses it, changing only the path before each insert.
     */
    private void insertImages(boolean isUpdate) {
        ContentValues cvImage = new ContentValues();
        cvImage.put(mySQLiteHelper.KEY_REPORT_ID, mStringReportID);
        cvImage.put(mySQLiteHelper.KEY_TYPE, mySQLiteHelper.TABLE_REPORTS);
        cvImage.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        cvImage.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        cvImage.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        cvImage.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        cvImage.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        cvImage.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // The branch follows the fragment's isEdit field, not the parameter. In edit mode a single
        // row is added for the latest picked file.
        if (isEdit) {
            cvImage.put(mySQLiteHelper.KEY_PIC_PATH, mStringReportPicturePath);
            mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, cvImage);
        } else {
            // A new report adds one row per path in the list. An empty list adds nothing.
            if (mStringArrayListPicPath.size() > 0) {
                for (int j = 0; j < mStringArrayListPicPath.size(); j++) {
                    cvImage.put(mySQLiteHelper.KEY_PIC_PATH, mStringArrayListPicPath.get(j));
                    mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, cvImage);
                }
            }
        }
    }

    //required field validation
    private boolean checkValidation() {
        // Stores the time and date text so that the select-field checks can use it.
        mStringTime = mTextViewTime.getText().toString().trim();
        mStringDate = mTextViewDate.getText().toString().trim();
        boolean ret = true;

        // The else-if chain stops at the first failing field, so one message is shown at a time,
        // in the order doctor, title, purpose, time, date. The doctor field goes through
        // validateEditTextFieldS, the others through validateEditTextField.
        if (!mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextIssuedBy, getString(R.string.validation_please_enter_doctor_name))) {
            ret = false;
        } else if (!mActivity.getAppAlertDialog().validateEditTextField(materialEditTextReportTitle, getString(R.string.validation_please_enter_report_title))) {
            ret = false;
        } else if (!mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPurpose, getString(R.string.validation_please_enter_purpose))) {
            ret = false;
        } else if (!mActivity.getAppAlertDialog().validateSelectkField(mStringTime, getString(R.string.lbl_time), getString(R.string.validation_set_time))) {
            ret = false;
        } else if (!mActivity.getAppAlertDialog().validateSelectkField(mStringDate, getString(R.string.lbl_date), getString(R.string.validation_set_date))) {
            ret = false;
        }
        return ret;
    }

    /**
     * The dialog offers gallery, camera and PDF sources, and it is rebuilt on each call.
     */
    private void showImagePickerDialog() {
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);

        TextView mTextViewGallery = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView mTextViewCamera = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        TextView mTextViewPdf = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_pdf);
        TextView mTextViewCancel = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);
        View view = mDialogPickImage.findViewById(R.id.dialog_pick_image_view_pdf);

        // The PDF option and its divider are made visible for reports.
        view.setVisibility(View.VISIBLE);
        mTextViewPdf.setVisibility(View.VISIBLE);


        mTextViewGallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The target file is fixed before the picker opens: a timestamped .png in the
                // profile picture directory. The crop result handler depends on this path already
                // being set.
                mStringReportPicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {
                                UCrop.Options options = new UCrop.Options();

                                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));//Set widget active color
                                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));//set toolbar color
                                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));//set status bar coler
                                options.setFreeStyleCropEnabled(true);

                                // uCrop writes the cropped image to the target file and is started
                                // from the activity.
                                UCrop.of(uri, Uri.fromFile(new File(mStringReportPicturePath)))
                                        .withOptions(options)
                                        .start(mActivity);
                            }
                        });
                // The dialog closes right after subscribing; the picker itself carries on.
                mDialogPickImage.cancel();
            }
        });

        mTextViewCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                mStringReportPicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                UCrop.Options options = new UCrop.Options();

                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));//Set widget active color
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));//set toolbar color
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));//set status bar coler
                options.setFreeStyleCropEnabled(true);
                // Only the camera path sets a compression quality.
                options.setCompressionQuality(80);

                RxImagePicker.with(mActivity)
                        .requestImage(Sources.CAMERA)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {
                                UCrop.of(uri, Uri.fromFile(new File(mStringReportPicturePath)))
                                        .withOptions(options)
                                        .start(mActivity);
                            }
                        });
                mDialogPickImage.cancel();
            }
        });

        mTextViewPdf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The PDF is picked with ACTION_GET_CONTENT, started from this fragment with
                // PDF_REQUEST, and the result comes back to onActivityResult below.
                mIntentPictureAction = new Intent(Intent.ACTION_GET_CONTENT, null);
                mIntentPictureAction.setType("application/pdf");
                mIntentPictureAction.putExtra("return-data", true);
                startActivityForResult(mIntentPictureAction, StaticData.PDF_REQUEST);
                mDialogPickImage.cancel();
            }
        });

        mTextViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialogPickImage.cancel();
            }
        });
        mDialogPickImage.show();
    }

    /**
     * Handles crop results, crop errors and PDF picks. A successful file is either written at once
     * (edit mode) or kept in the list (new report).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // In edit mode the new file is written to the database at once. The list is then cleared
        // and reloadReportImages reloads it from the stored rows. A new report only keeps the path
        // in memory until it is saved.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            isSave = true;
            if (isEdit) {
                mStringArrayListPicPath.clear();
                insertImages(true);
                reloadReportImages();
            } else {
                mStringArrayListPicPath.add(mStringReportPicturePath);
                loadReportImages();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Crop failures of any request are reported in a toast with the error text.
            Throwable cropError = UCrop.getError(imageReturnedIntent);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();

        } else if (requestCode == StaticData.PDF_REQUEST) {
            try {

                if (imageReturnedIntent.getData() != null) {
                    Uri uri = imageReturnedIntent.getData();
                    // The content URI is turned into a file path. An empty path, or a file that
                    // does not end in pdf, is ignored.
                    String sc = PathUtils.getPath(mActivity, uri);
                    if (!sc.isEmpty()) {
                        if (mCommonMethod.getFileExt(sc).equalsIgnoreCase("pdf")) {
                            // The chosen PDF is copied to a timestamped .pdf in the same directory
                            // as the images, and that copy becomes mStringReportPicturePath.
                            mStringReportPicturePath = new File(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + System.currentTimeMillis() + ".pdf").getAbsolutePath();
                            try {
                                // A failed copy is logged and nothing is added.
                                mCommonMethod.copyFile(sc, mStringReportPicturePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (isEdit) {
                                mStringArrayListPicPath.clear();
                                insertImages(true);
                                reloadReportImages();
                            } else {
                                mStringArrayListPicPath.add(mStringReportPicturePath);
                                // In this branch isSave is set only for a new report.
                                isSave = true;
                                loadReportImages();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //loads horizontal listview
    public void loadReportImages() {
        // Builds a new horizontal adapter on each call rather than notifying the old one. The
        // adapter reads mStringArrayListPicPath directly, so callers change the list first and
        // call this afterwards.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new ReportImageAdapter());
    }

    //reloads the stored images of the report being edited
    private void reloadReportImages() {
        // Rebuilds both the list and mDataHolderReporImages from the stored rows, so list
        // positions match image rows again after an insert or a delete.
        mStringArrayListPicPath.clear();
        mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringReportID, mySQLiteHelper.TABLE_REPORTS);
        for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
            mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
        }
        loadReportImages();
    }

    /**
     * Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the whole string
     * is returned. For example, "scans/a.PDF" gives "PDF", which the callers compare ignoring
     * case.
     */
    public String getFileExt(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    //horizontal listview adapter
    public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.MyViewHolder> {

        /**
         * Each row shows either an attachment or the add tile, depending on its position.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_reports_image, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Positions below the list size show a file. The one extra position shows the add
            // tile.
            if (mStringArrayListPicPath.size() > position) {
                holder.mImageViewReport.setVisibility(View.VISIBLE);
                holder.mImageViewAddReport.setVisibility(View.GONE);
                // Files are told apart by extension alone. A PDF gets a fixed icon and a white
                // border instead of a preview.
                if (getFileExt(mStringArrayListPicPath.get(position)).equalsIgnoreCase("pdf")) {
                    holder.mImageViewReport.setImageResource(R.drawable.icon_pdf_view);
                    holder.mImageViewReport.setBorderColor(Color.WHITE);
                } else {
                    holder.mImageViewReport.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
                    String mStringPath = mStringArrayListPicPath.get(position);
                    if (mStringPath.length() > 0) {
                        // Strips the current image directory prefix wherever it appears and adds
                        // it back. For example, "<dir>/123.png" stays "<dir>/123.png", so a stored
                        // path resolves against the directory that getImageDirectory returns now.
                        String mStringFileName = mStringArrayListPicPath.get(position).replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                        mStringPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringFileName;
                    }
                    // Loaded as a file URL, resized to 500 by 500, with the placeholder shown both
                    // while loading and on error.
                    Picasso.with(mActivity).load("file:///" + mStringPath)
                            .noFade().resize(500, 500)
                            .placeholder(R.drawable.icon_place_holder)
                            .error(R.drawable.icon_place_holder)
                            .into(holder.mImageViewReport);
                }

            } else {
                holder.mImageViewAddReport.setVisibility(View.VISIBLE);
                holder.mImageViewReport.setVisibility(View.GONE);
            }

            // Both listeners are bound at every position, but only the visible view can receive
            // taps, so the position index is only used on file rows.
            holder.mImageViewAddReport.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker opens only when checkPermission returns true.
                    if (mCommonMethod.checkPermission(mActivity)) {
                        showImagePickerDialog();
                    }
                }
            });
            holder.mImageViewReport.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // PDFs open in PDFViewActivity, which gets the path under the bundle_from key.
                    // Images open in a full-screen dialog.
                    if (getFileExt(mStringArrayListPicPath.get(position)).equalsIgnoreCase("pdf")) {
                        Intent mIntent = new Intent(mActivity, PDFViewActivity.class);
                        mIntent.putExtra(getString(R.string.bundle_from), mStringArrayListPicPath.get(position));
                        startActivity(mIntent);
                    } else {
                        new FullScreenImageDialog(mActivity, mStringArrayListPicPath.get(position));
                    }
                }
            });

            holder.mImageViewReport.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press offers deletion of the attachment at this position.
                    showOptionDialog(position,isEdit);
                    // Returning true consumes the long press, so the click listener does not run
                    // when the finger lifts.
                    return true;
                }
            });
        }


        /**
         * For example, two stored paths give three items: files at positions 0 and 1 and the add
         * tile at 2.
         */
        @Override
        public int getItemCount() {
            //one extra item for the add button
            return mStringArrayListPicPath.size()+1;
        }

        /**
         * Every row holds both views, and onBindViewHolder shows one and hides the other.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageViewAddReport;
            RoundedImageView mImageViewReport;

            public MyViewHolder(View view) {
                super(view);
                mImageViewReport = (RoundedImageView) view.findViewById(R.id.row_report_imageview_report);
                mImageViewAddReport = (ImageView) view.findViewById(R.id.row_report_imageview_add_report);
            }
        }
    }

    /**
     * The dialog offers only delete and cancel. The isEdit parameter chooses between deleting a
     * stored row and dropping an unsaved path.
     */
    public void showOptionDialog(final int pos, final boolean isEdit){
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);

        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView textViewEdit = (TextView)mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView textViewDelete = (TextView)mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView textViewCancel = (TextView)mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        View viewEdit =mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);

        // The edit option and its divider are hidden.
        textViewEdit.setVisibility(View.GONE);
        viewEdit.setVisibility(View.GONE);


        textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion runs only when the alert is confirmed.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // After the list is cleared, reloadReportImages reloads the remaining
                        // stored images into it.
                        if (isEdit){
                            // pos indexes mDataHolderReporImages because the list was built from
                            // it in the same order. The row's id is read there before the database
                            // delete.
                            mStringArrayListPicPath.clear();
                            // delete the stored image row of this report
                            String mStringImageId = mDataHolderReporImages.getRow().get(pos).get(mySQLiteHelper.KEY_IMAGE_ID);
                            // Removes the image row by its image id. Only the database row is
                            // deleted here.
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mStringImageId);
                            reloadReportImages();
                        }else {
                            // not saved yet, only drop it from the list
                            mStringArrayListPicPath.remove(pos);
                            // Rebuilds the strip without the removed path.
                            loadReportImages();
                            // For a new report with no id this does not reload images, but it
                            // attaches the text watchers again.
                            setData();
                        }

                    }
                });

                // The option dialog closes as soon as the alert is shown; the delete itself
                // happens later in the alert's callback.
                mDialogMoreOption.dismiss();
            }
        });

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMoreOption.dismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the member selector back on, since edit mode disables it in setData.
        mActivity.setEnableMemberView(true);
    }

}
