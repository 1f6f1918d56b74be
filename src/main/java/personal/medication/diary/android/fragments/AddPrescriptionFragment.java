/*
 * Shows a form that creates or updates a prescription in the local SQLite database, linked to a
 * doctor, a family member and a list of image or PDF files. onCreateView sets up the screen;
 * setData switches to edit mode when the arguments carry a prescription id, and the doctor
 * suggestions and member header are then built for the chosen member. Text watchers set isSave
 * when a field moves away from its loaded value, and that flag decides whether back asks to save.
 * Saving runs checkValidation and then insertData, which may first insert a doctor row before it
 * writes the prescription. When all members are selected, showMembersDialog picks an owner and
 * then repeats the button click. The list mStringArrayListPicPath is shared by the image adapter,
 * the pick results and the delete dialog. In edit mode picked files go to the database at once; in
 * add mode they wait in memory until the save.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
 * AddPrescriptionFragment contains UI to save prescription and add medications
 * Populates when update.
 */
@SuppressLint("InflateParams")
public class AddPrescriptionFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout of the form, kept so the doctor pick can pass it to HideKeyboard.
     */
    public View rootView;
    /**
     * File paths shown in the image strip. The adapter shows one tile per entry plus a trailing
     * add tile, and in add mode this list is what insertImages saves.
     */
    private ArrayList<String> mStringArrayListPicPath;
    private RecyclerView mRecyclerView;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Prescription record loaded by setData in edit mode; only row 0 is read.
     */
    private DataHolder mDataHolderRepors;
    /**
     * Stored image rows of the prescription, in the order they were loaded. In edit mode, delete
     * looks up a row here by adapter position, so it must match the order of
     * mStringArrayListPicPath.
     */
    private DataHolder mDataHolderReporImages;
    /**
     * Reused for three queries: the single doctor in setData, and this member's doctor list in
     * setDocoresData and setDoctorFromProfile.
     */
    private DataHolder mDataHolderDoctors;
    private DataHolder mDataHolderMemberList;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    private AutoCompleteTextView materialEditTextIssuedBy;
    private MaterialEditText materialEditTextTitle, materialEditTextDisease, materialEditTextMedicine, materialEditTextConsulation, materialEditTextSuggestion;
    private TextView mTextViewTime, mTextViewDate;
    private TextView materialButtonSave, materialButtonAddMedicine;
    /**
     * A doctor id of "0" means no stored doctor is chosen, and insertData then creates one. An
     * empty prescription id means a new record. The member id decides who owns the saved rows.
     */
    private String mStringPrescriptionID = "", mStringDrID = "0", mStringMemberId = "";
    /**
     * Baselines that the text watchers compare against to detect changes. They are filled from the
     * loaded record and overwritten with the saved text in insertData.
     */
    public String mStringPrescriptionTitle = "", mStringDisease = "", mStringConsulation = "", mStringSuggestion = "";
    private String mStringTime = "", mStringDate = "";
    public String mStringDrName = "";
    /**
     * Target path of the latest cropped image or copied PDF. Each pick overwrites it, and in edit
     * mode insertImages stores only this one path.
     */
    private String mStringReportPicturePath = "";
    /**
     * isEdit is set once a record is loaded. isBackFromExit chooses between save and exit (true)
     * and add medicine (false), and also tells showMembersDialog which button to repeat.
     * isSaveAfterMember makes the next member dialog resume the save.
     */
    private boolean isEdit = false, isBackFromExit = false, isSave = false, isSaveAfterMember = false;
    private Intent mIntentPictureAction = null;
    private DoctorListAdapter mDoctorListAdapter;
    /**
     * Suggestion items for the issued-by field, one per doctor of the current member.
     */
    private ArrayList<SearchParser> mSearchParsers;
    /**
     * Dialogs are rebuilt each time they are shown, so these fields hold only the latest instance.
     */
    private Dialog mDialogMoreOption, mDialogPickImage, mDialogMembers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_prescription, container, false);
        // The host must be a MyFragmentActivity; any other activity makes this cast throw.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_add_prescription);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.GONE);
        // The member header starts enabled. setData turns it off in edit mode and onDestroy turns
        // it back on.
        mActivity.setEnableMemberView(true);
        mCommonMethod = new CommonMethod(mActivity);
        // Replaces the activity's back button handling while this form is shown.
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSave is only ever set to true, by a field changing from its loaded value or by
                // a file added to a new form. An untouched form exits without the save prompt.
                if (isSave) {
                    mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {
                        @Override
                        public void onClick() {
                            if (checkValidation()) {
                                isBackFromExit = true;
                                if (isEdit) {
                                    insertData(isEdit);
                                } else {
                                    // With all members selected, a new prescription has no single
                                    // owner. The member dialog is shown first, and the save goes on
                                    // once a member is chosen.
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
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // The member list is held here so showMembersDialog can map a clicked position to a member
        // row.
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        // Widgets must be found before setData and the other setters touch them.
        getWidgetRefrence(rootView);
        registerOnClick();
        mStringArrayListPicPath = new ArrayList<>();
        // With the list still empty, the strip shows only the add tile.
        loadPrescriptionImages();
        // setData runs before setMemberData and setDocoresData because it sets mStringMemberId,
        // which both of them look up.
        setData();
        setMemberData();
        setDocoresData();
        // Runs after setData, only when no prescription was loaded for editing. If the profile
        // doctor id is found in this member's doctor list, it sets both the issued-by text and
        // the doctor id.
        if (!isEdit) {
            setDoctorFromProfile();
        }
        // Logs that this screen was opened.
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_PRESCRIPTION_FRAGMENT);
        return rootView;
    }

    /**
     * Populate UI data when update
     */
    private void setData() {
        // With no arguments the form stays in add mode, and only the text watchers below are
        // attached.
        if (getArguments() != null) {
            // When arguments exist, they must carry this key. An empty id keeps add mode.
            mStringPrescriptionID = getArguments().getString(getString(R.string.bundle_prescription_id));
            // The primary member is the default owner. In edit mode the record's own member
            // replaces it two lines below.
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
            if (!mStringPrescriptionID.isEmpty()) {
                mDataHolderRepors = mySQLiteHelper.getPrescriptionDetails(mStringPrescriptionID);
                mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringPrescriptionID, mySQLiteHelper.TABLE_PRESCRIPTION);
                // Assumes the record exists, since row 0 is read without a size check.
                mStringDrID = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
                mStringMemberId = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                mDataHolderDoctors = mySQLiteHelper.getDoctorDetails(mStringDrID);
                // The text fields and their baselines are filled only if the linked doctor row is
                // found. Time, date and edit mode are still set when it is missing.
                if (mDataHolderDoctors.getRow().size() > 0) {
                    materialEditTextTitle.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));
                    materialEditTextIssuedBy.setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                    // Puts the cursor after the doctor name.
                    materialEditTextIssuedBy.setSelection(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME).length());
                    materialEditTextDisease.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE));
                    materialEditTextConsulation.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_CONSULTATION));
                    materialEditTextSuggestion.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_SUGGESTION));
                    mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                    mStringPrescriptionTitle = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE);
                    mStringDisease = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE);
                    mStringConsulation = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_CONSULTATION);
                    mStringSuggestion = mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_SUGGESTION);
                }
                try {
                    // Converts the stored time to display form using the 12 or 24 hour setting. If
                    // the conversion throws, the raw stored text is shown instead.
                    mTextViewTime.setText(mCommonMethod.getTimeFormat(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception ex) {
                    mTextViewTime.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_TIME));
                }
                mTextViewDate.setText(mDataHolderRepors.getRow().get(0).get(mySQLiteHelper.KEY_DATE));
                materialButtonSave.setText(R.string.lbl_update);
                mActivity.setHeaderTitle(R.string.title_update_prescriptions);
                // In edit mode the add-medicine button is hidden. The medicine field is shown in
                // its place and opens the medication list when clicked.
                materialButtonAddMedicine.setVisibility(View.GONE);
                materialEditTextMedicine.setVisibility(View.VISIBLE);
                // The member cannot be switched while a stored prescription is being edited.
                mActivity.setEnableMemberView(false);
                isEdit = true;

                // Copies the stored paths into the shared list, then rebuilds the strip from them.
                for (int j = 0; j < mDataHolderReporImages.getRow().size(); j++) {
                    mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(j).get(mySQLiteHelper.KEY_PIC_PATH));
                }
                loadPrescriptionImages();
            }
        }
        // The watchers are attached only after the loaded values are in the fields, so loading
        // does not set isSave.
        materialEditTextIssuedBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the lbl_dr prefix plus a space in the field. If the prefix is broken, for
                // example by deleting that space, the whole text is replaced by the bare prefix
                // and any typed name is lost. The new text contains the prefix, so the setText
                // call does not loop.
                if (!s.toString().contains(getString(R.string.lbl_dr) + " ")) {
                    materialEditTextIssuedBy.setText(getString(R.string.lbl_dr) + " ");
                    Selection.setSelection(materialEditTextIssuedBy.getText(), materialEditTextIssuedBy.getText().length());
                }
                // Any edit other than a dropdown pick drops the chosen doctor id back to "0".
                // Editing the name after picking a suggestion therefore makes insertData create a
                // new doctor row instead of reusing the picked one. A pick replaces the text during
                // completion, and onItemClick then stores the chosen row's id.
                if (!materialEditTextIssuedBy.isPerformingCompletion()) {
                    mStringDrID = "0";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text that differs, ignoring case, from the loaded or profile
                // doctor name marks the form changed.
                if (s.toString().length() > 0) {
                    if (!s.toString().equalsIgnoreCase(mStringDrName)) {
                        isSave = true;
                    }
                }
            }
        });
        materialEditTextTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the title does not set isSave, because empty text is skipped.
                if (s.toString().length() > 0) {
                    if (!s.toString().equalsIgnoreCase(mStringPrescriptionTitle)) {
                        isSave = true;
                    }
                }
            }
        });
        materialEditTextDisease.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    if (!s.toString().equalsIgnoreCase(mStringDisease)) {
                        isSave = true;
                    }
                }
            }
        });
        materialEditTextConsulation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike title and disease, there is no emptiness check here. Clearing a loaded
                // consultation text counts as a change.
                if (!s.toString().equalsIgnoreCase(mStringConsulation)) {
                    isSave = true;
                }
            }
        });
        materialEditTextSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with consultation, clearing a loaded suggestion sets isSave.
                if (!s.toString().equalsIgnoreCase(mStringSuggestion)) {
                    isSave = true;
                }
            }
        });
    }

    /**
     * Populate Doctors details
     */
    private void setDocoresData() {
        // Called at start and again after a member is picked, so the suggestions always belong to
        // the current mStringMemberId.
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        mSearchParsers = new ArrayList<>();
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            SearchParser searchParser = new SearchParser();
            // The row id carries the doctor id, which the item click below stores in mStringDrID.
            searchParser.setRowid(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));
            searchParser.setDoctors_name(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            searchParser.setHospital_name(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_HOSPITAL));
            searchParser.setClinic_address(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
            mSearchParsers.add(searchParser);
        }
        mDoctorListAdapter = new DoctorListAdapter(mActivity, R.layout.row_spinner_text, mSearchParsers);
        // Suggestions filter from the first typed character.
        materialEditTextIssuedBy.setThreshold(1);
        materialEditTextIssuedBy.setAdapter(mDoctorListAdapter);
        materialEditTextIssuedBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The item is read from the adapter view rather than from mSearchParsers, because
                // the visible list may be filtered.
                SearchParser doctorParser = (SearchParser) arg0.getItemAtPosition(position);
                mStringDrID = doctorParser.getRowid();
                mActivity.HideKeyboard(rootView);
                // Picking a doctor counts as a change even if it is the same name.
                isSave = true;
            }
        });
    }

    /**
     * Function to get Widget reference
     *
     * @param view view contains Widget references
     */
    private void getWidgetRefrence(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_add_prescription_horozontallistview);
        materialEditTextIssuedBy = (AutoCompleteTextView) view.findViewById(R.id.fragment_add_prescription_edittext_issued_by);
        materialEditTextTitle = (MaterialEditText) view.findViewById(R.id.fragment_add_prescription_edittext_title);
        materialEditTextDisease = (MaterialEditText) view.findViewById(R.id.fragment_add_prescription_edittext_disease);
        materialEditTextMedicine = (MaterialEditText) view.findViewById(R.id.fragment_add_prescription_edittext_medicines);
        materialEditTextConsulation = (MaterialEditText) view.findViewById(R.id.fragment_add_prescription_edittext_consultation);
        materialEditTextSuggestion = (MaterialEditText) view.findViewById(R.id.fragment_add_prescription_edittext_suggestions);
        mTextViewTime = (TextView) view.findViewById(R.id.fragment_add_prescription_textview_time);
        mTextViewDate = (TextView) view.findViewById(R.id.fragment_add_prescription_textview_date);
        materialButtonSave = (TextView) view.findViewById(R.id.fragment_add_prescription_button_save_exit);
        materialButtonAddMedicine = (TextView) view.findViewById(R.id.fragment_add_prescription_button_save_add_medicint);
        // Sets the prefix before any watcher is attached, so it neither triggers the reset logic
        // nor sets isSave.
        materialEditTextIssuedBy.setText(getString(R.string.lbl_dr) + " ");
        // Puts the cursor after the prefix so typing continues the name.
        Selection.setSelection(materialEditTextIssuedBy.getText(), materialEditTextIssuedBy.getText().length());
    }

    /**
     * Function to register OnClick listener
     */
    private void registerOnClick() {
        // Every click lands in onClick(View), which tells the views apart by identity.
        mTextViewTime.setOnClickListener(this);
        mTextViewDate.setOnClickListener(this);
        materialButtonSave.setOnClickListener(this);
        materialButtonAddMedicine.setOnClickListener(this);
        materialEditTextMedicine.setOnClickListener(this);
    }

    /**
     * Function to handle OnClick events
     *
     * @param v view that clicked
     */
    @Override
    public void onClick(View v) {
        if (v == mTextViewTime) {
            mCommonMethod.HideKeyboard(mTextViewTime);
            // The picker is given the time text view. checkValidation and insertData later read
            // the chosen value back from that view.
            new CustomTimePickerFragment(mTextViewTime, mActivity);
        } else if (v == mTextViewDate) {
            mCommonMethod.HideKeyboard(mTextViewDate);
            new CustomDatePickerFragment(mTextViewDate, mActivity, false);
        } else if (v == materialButtonSave) {
            mCommonMethod.HideKeyboard(materialButtonSave);
            if (checkValidation()) {
                // With isBackFromExit true, insertData pops this form when it finishes.
                isBackFromExit = true;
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
        } else if (v == materialButtonAddMedicine) {
            if (checkValidation()) {
                // With isBackFromExit false, insertData does not pop. The form is popped here
                // after the save, just before the medication screen opens.
                isBackFromExit = false;
                if (isEdit) {
                    // insertData runs before the bundle is built. In add mode it is insertData
                    // that gives mStringPrescriptionID its new value.
                    insertData(isEdit);
                    MedicationFromPrescriptionFragment medicationFromPrescriptionFragment = new MedicationFromPrescriptionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.bundle_prescription_id), mStringPrescriptionID);
                    medicationFromPrescriptionFragment.setArguments(bundle);
                    // Pops this form before opening the medication screen, so the medication
                    // screen takes the form's place.
                    mActivity.onBackPressed();
                    mActivity.replaceFragment(medicationFromPrescriptionFragment, true);
                } else {
                    // The member dialog resumes this path by clicking materialButtonAddMedicine,
                    // because isBackFromExit is false.
                    if (mActivity.getMyApplication().isSetAllMember()) {
                        isSaveAfterMember = true;
                        showMembersDialog();
                    } else {
                        insertData(isEdit);
                        MedicationFromPrescriptionFragment medicationFromPrescriptionFragment = new MedicationFromPrescriptionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.bundle_prescription_id), mStringPrescriptionID);
                        medicationFromPrescriptionFragment.setArguments(bundle);
                        mActivity.onBackPressed();
                        mActivity.replaceFragment(medicationFromPrescriptionFragment, true);
                    }
                }
            }
        } else if (v == materialEditTextMedicine) {
            // Opens the medication list without saving. The field is visible only in edit mode,
            // where the prescription id already exists.
            MedicationFromPrescriptionFragment medicationFromPrescriptionFragment = new MedicationFromPrescriptionFragment();
            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.bundle_prescription_id), mStringPrescriptionID);
            medicationFromPrescriptionFragment.setArguments(bundle);
            mActivity.replaceFragment(medicationFromPrescriptionFragment, true);
        }
    }

    /**
     * Populate data from user Profile
     */
    private void setDoctorFromProfile() {
        // Looks for the profile doctor in this member's list. The id compare ignores case, and the
        // last matching row wins.
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            if (mActivity.getMyApplication().getDoctorID().equalsIgnoreCase(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                // mStringDrName is set before the text, so the watcher sees no difference and
                // isSave stays false.
                mStringDrName = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                materialEditTextIssuedBy.setText(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                // This runs after setText because the watcher resets mStringDrID to "0" on any
                // non-completion edit.
                mStringDrID = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID);
            }
        }
    }

    /**
     * Populate Members data
     */
    private void setMemberData() {
        // Reloads the member list so the header matches the current database.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                // Finds the current member to fill the header. The first and last names must be
                // non-empty, or substring(0, 1) throws.
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    String first_name = (mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME)).substring(0, 1);
                    String last_name = (mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME)).substring(0, 1);
                    String address = (mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS));
                    // Tapping the header of an existing member opens the member picker.
                    mActivity.setMemberImage((mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH)), first_name, last_name, address, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMembersDialog();
                        }
                    });
                }
            }
        } else {
            // With no members at all, the header is blank and a tap opens the member profile
            // screen to create one.
            mActivity.setMemberImage("", "", "", "0", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                }
            });
        }
    }

    /**
     * Function to insert prescription details in database
     *
     * @param isUpdate true for update
     */
    public void insertData(boolean isUpdate) {
        // Reads the trimmed fields into the baselines, so later watcher checks compare against
        // what was just saved.
        mStringPrescriptionTitle = materialEditTextTitle.getText().toString().trim();
        mStringDisease = materialEditTextDisease.getText().toString().trim();
        mStringConsulation = materialEditTextConsulation.getText().toString().trim();
        mStringSuggestion = materialEditTextSuggestion.getText().toString().trim();
        mStringTime = mTextViewTime.getText().toString().trim();
        mStringDate = mTextViewDate.getText().toString().trim();
        mStringDrName = materialEditTextIssuedBy.getText().toString().trim();
        // "0" means no suggestion was picked, or the name was edited after a pick. A doctor row is
        // then created with only the name and member filled and every other column blank or
        // defaulted.
        if (mStringDrID.equalsIgnoreCase("0")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
            contentValues.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
            contentValues.put(mySQLiteHelper.KEY_HOSPITAL, "");
            contentValues.put(mySQLiteHelper.KEY_CONTACT, "");
            contentValues.put(mySQLiteHelper.KEY_CLININC_ADDRESS, "");
            contentValues.put(mySQLiteHelper.KEY_SPECIALIZATION, "0");
            contentValues.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, "");
            contentValues.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, "");
            contentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
            contentValues.put(mySQLiteHelper.KEY_TO_TIME, getString(R.string.lbl_to));
            contentValues.put(mySQLiteHelper.KEY_FROM_TIME, getString(R.string.lbl_from));
            contentValues.put(mySQLiteHelper.KEY_AVAILABILITY, "");
            contentValues.put(mySQLiteHelper.KEY_CONSULTATION, "");
            contentValues.put(mySQLiteHelper.KEY_SUGGESTION, "");
            contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
            contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
            contentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
            contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
            contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
            contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
            // The value returned by addRowIntoTable becomes the doctor id. A second save in the
            // same session reuses it and does not add another row.
            mStringDrID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, contentValues));
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
        contentValues.put(mySQLiteHelper.KEY_DOCTORE_ID, mStringDrID);
        contentValues.put(mySQLiteHelper.KEY_PRESCRIPTION_TITLE, mStringPrescriptionTitle);
        contentValues.put(mySQLiteHelper.KEY_DISEASE, mStringDisease);
        contentValues.put(mySQLiteHelper.KEY_CONSULTATION, mStringConsulation);
        contentValues.put(mySQLiteHelper.KEY_SUGGESTION, mStringSuggestion);
        contentValues.put(mySQLiteHelper.KEY_TIME, mStringTime);
        contentValues.put(mySQLiteHelper.KEY_DATE, mStringDate);
        contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        // Sorts by the entered date: the date text is parsed in dd/MM/yyyy form with a fixed time
        // appended, in the device's time zone. Text that does not parse throws, and the current
        // time is stored instead.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
            Date date = dateFormat.parse(mStringDate + " 12:00:00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, calendar.getTimeInMillis());
        } catch (Exception ex) {
            contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        }

        // An update rewrites only the prescription row. Edit-mode files were already written when
        // they were picked.
        if (isUpdate) {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_PRESCRIPTION, contentValues, mySQLiteHelper.KEY_PRESCRIPTION_ID + " = ?", new String[]{String.valueOf(mStringPrescriptionID)});
        } else {
            // The new id must exist before insertImages, which stores it in every image row.
            mStringPrescriptionID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_PRESCRIPTION, contentValues));
            insertImages(false);
        }
        // Save and exit pops the form here. The add-medicine path pops it in onClick instead.
        if (isBackFromExit) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Function to insert prescription images
     *
     * @param isUpdata true for update
     */
    private void insertImages(boolean isUpdata) {
        // One ContentValues is reused for every row; only KEY_PIC_PATH changes between inserts.
        ContentValues contentValues = new ContentValues();
        contentValues.put(mySQLiteHelper.KEY_REPORT_ID, mStringPrescriptionID);
        // The owner table name is stored as the type, and getReportImages filters by the same
        // value, so these rows stay apart from other owners' images.
        contentValues.put(mySQLiteHelper.KEY_TYPE, mySQLiteHelper.TABLE_PRESCRIPTION);
        contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // The branch depends on the isEdit field, not on the argument. Edit mode stores only the
        // latest picked path, while add mode stores one row per collected path and nothing for an
        // empty list.
        if (isEdit) {
            contentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringReportPicturePath);
            mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, contentValues);
        } else {
            if (mStringArrayListPicPath.size() > 0) {
                for (int i = 0; i < mStringArrayListPicPath.size(); i++) {
                    contentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringArrayListPicPath.get(i));
                    mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, contentValues);
                }
            }
        }
    }

    /**
     * Function to check validations
     *
     * @return true for success validation
     */
    private boolean checkValidation() {
        // Stores the time and date texts for insertData and for the two select checks below.
        mStringTime = mTextViewTime.getText().toString().trim();
        mStringDate = mTextViewDate.getText().toString().trim();
        // The checks short-circuit, so evaluation stops at the first one that returns false and
        // the later fields are not checked.
        if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextIssuedBy, getString(R.string.validation_please_enter_doctor_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextTitle, getString(R.string.validation_please_enter_prescription_title))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDisease, getString(R.string.validation_please_enter_disease_name))
                && mActivity.getAppAlertDialog().validateSelectkField(mStringTime, getString(R.string.lbl_time), getString(R.string.validation_set_time))
                && mActivity.getAppAlertDialog().validateSelectkField(mStringDate, getString(R.string.lbl_date), getString(R.string.validation_set_date))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show Image Picker Dialog
     */
    private void showImagePickerDialog() {
        // A new dialog is built on every call. The PDF row is hidden in the layout and made
        // visible here.
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);
        TextView textViewGallery = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView textViewCamera = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        TextView textViewPdf = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_pdf);
        TextView textViewCancel = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);
        View viewPdf = mDialogPickImage.findViewById(R.id.dialog_pick_image_view_pdf);
        viewPdf.setVisibility(View.VISIBLE);
        textViewPdf.setVisibility(View.VISIBLE);
        textViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target path is fixed before the picker opens. The name is the current
                // milliseconds plus .png, in the folder_profile_pic image directory.
                mStringReportPicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                        options.setFreeStyleCropEnabled(true);
                        // The crop is started on the activity, so its result reaches this
                        // fragment's onActivityResult only through the host activity.
                        UCrop.of(uri, Uri.fromFile(new File(mStringReportPicturePath))).withOptions(options).start(mActivity);
                    }
                });
                // The dialog closes at once; the picker and crop continue asynchronously and
                // report through onActivityResult.
                mDialogPickImage.cancel();
            }
        });
        textViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringReportPicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                options.setFreeStyleCropEnabled(true);
                // Only camera captures are cropped at compression quality 50; gallery picks keep
                // the default.
                options.setCompressionQuality(50);
                RxImagePicker.with(mActivity).requestImage(Sources.CAMERA).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.of(uri, Uri.fromFile(new File(mStringReportPicturePath))).withOptions(options).start(mActivity);
                    }
                });
                mDialogPickImage.cancel();
            }
        });
        textViewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the chosen document comes back here with
                // StaticData.PDF_REQUEST.
                mIntentPictureAction = new Intent(Intent.ACTION_GET_CONTENT, null);
                mIntentPictureAction.setType("application/pdf");
                mIntentPictureAction.putExtra("return-data", true);
                startActivityForResult(mIntentPictureAction, StaticData.PDF_REQUEST);
                mDialogPickImage.cancel();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPickImage.cancel();
            }
        });
        mDialogPickImage.show();
    }

    /**
     * onActivityResult handles activity results
     *
     * @param requestCode requested code
     * @param resultCode resultCode of activity
     * @param data activity data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In edit mode the picked file goes straight to the database. The list is cleared and then
        // rebuilt from the database. In add mode the path is only kept in memory until
        // save.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (isEdit) {
                mStringArrayListPicPath.clear();
                insertImages(true);
                reloadPrescriptionImages();
            } else {
                mStringArrayListPicPath.add(mStringReportPicturePath);
                isSave = true;
                loadPrescriptionImages();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable throwable = UCrop.getError(data);
            Toasty.error(mActivity, throwable.toString(), Toast.LENGTH_SHORT, true).show();
        } else if (requestCode == StaticData.PDF_REQUEST) {
            try {
                if (data.getData() != null) {
                    Uri pdfUri = data.getData();
                    // If the path resolves to empty text, nothing is stored.
                    String filePath = PathUtils.getPath(mActivity, pdfUri);
                    if (!filePath.isEmpty()) {
                        // Only a .pdf extension is accepted; any other file shows an info toast.
                        if (mCommonMethod.getFileExt(filePath).equalsIgnoreCase("pdf")) {
                            // The PDF is copied into the app's image folder under a
                            // millisecond-timestamp name. A failed copy is logged and nothing is
                            // recorded.
                            mStringReportPicturePath = new File(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + System.currentTimeMillis() + ".pdf").getAbsolutePath();
                            try {
                                mCommonMethod.copyFile(filePath, mStringReportPicturePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (isEdit) {
                                mStringArrayListPicPath.clear();
                                insertImages(true);
                                reloadPrescriptionImages();
                            } else {
                                mStringArrayListPicPath.add(mStringReportPicturePath);
                                isSave = true;
                                loadPrescriptionImages();
                            }
                        } else {
                            Toasty.info(mActivity, getString(R.string.validation_pdf_file), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Members list dialog
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        // The flag is read and cleared at once, so a later header tap opens the dialog without
        // resuming a save.
        final boolean isSaving = isSaveAfterMember;
        isSaveAfterMember = false;
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();
        ListView listViewFamilyMember = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        // The adapter is built on the same member holder, so a clicked position indexes
        // mDataHolderMemberList directly.
        MemberListAdapter memberListAdapter = new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers);
        listViewFamilyMember.setAdapter(memberListAdapter);
        listViewFamilyMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mStringMemberId = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_MEMBER_ID);
                // The chosen member is saved as the primary member and the all-members flag is
                // cleared. commit writes these preferences synchronously.
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                String first_name = (mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_FIRST_NAME)).substring(0, 1);
                String last_name = (mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_LAST_NAME)).substring(0, 1);
                String address = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_ADDRESS);
                // Outside a save, clearing the field fires the watcher, which puts the "Dr " prefix
                // back. The doctor suggestions are then reloaded for the newly chosen member.
                if (!isSaving) {
                    // During a resumed save, the doctor text is kept so the validated name is what
                    // gets saved.
                    materialEditTextIssuedBy.setText("");
                }
                setDocoresData();
                mActivity.setMemberImage((mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_PIC_PATH)), first_name, last_name, address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMembersDialog();
                    }
                });
                mDialogMembers.cancel();
                // The save that opened this dialog goes on, now that the all-members flag is off.
                if (isSaving) {
                    // isBackFromExit records which button started the save, so the same path runs
                    // again, now with a single member. Cancelling the dialog does not save.
                    onClick(isBackFromExit ? materialButtonSave : materialButtonAddMedicine);
                }
            }
        });
    }

    /**
     * Functon to load prescription images to RecycleView
     */
    public void loadPrescriptionImages() {
        // A new adapter is attached on every call instead of notifying the old one. The adapter
        // reads mStringArrayListPicPath directly.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        PrescriptionImageAdapter prescriptionImageAdapter = new PrescriptionImageAdapter();
        mRecyclerView.setAdapter(prescriptionImageAdapter);
    }

    /**
     * Reloads stored prescription images without touching the form fields
     */
    private void reloadPrescriptionImages() {
        // Appends to the list, so both callers clear it first to avoid duplicate tiles.
        mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringPrescriptionID, mySQLiteHelper.TABLE_PRESCRIPTION);
        for (int j = 0; j < mDataHolderReporImages.getRow().size(); j++) {
            mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(j).get(mySQLiteHelper.KEY_PIC_PATH));
        }
        loadPrescriptionImages();
    }

    /**
     * Adapter for prescription images, with a trailing item to add a new one
     */
    public class PrescriptionImageAdapter extends RecyclerView.Adapter<PrescriptionImageAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reports_image, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Positions below the list size are files, and the last position is the add tile. For
            // example, two paths give three items: positions 0 and 1 are files and 2 is the add
            // tile.
            if (mStringArrayListPicPath.size() > position) {
                holder.mImageViewReport.setVisibility(View.VISIBLE);
                holder.mImageViewAddReport.setVisibility(View.GONE);
                // PDFs show a fixed icon with a white border; other files are loaded as images.
                if (getFileExt(mStringArrayListPicPath.get(position)).equalsIgnoreCase("pdf")) {
                    holder.mImageViewReport.setImageResource(R.drawable.icon_pdf_view);
                    holder.mImageViewReport.setBorderColor(Color.WHITE);
                } else {
                    holder.mImageViewReport.setBorderColor(ContextCompat.getColor(mActivity, R.color.gray));
                    String strFilePath = mStringArrayListPicPath.get(position);
                    if (strFilePath.length() > 0) {
                        // Strips the image directory prefix and adds it back. A path already in
                        // that directory stays the same, and a bare name such as x.png becomes
                        // that directory plus /x.png.
                        String inputStr1 = strFilePath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                        strFilePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + inputStr1;
                    }
                    Picasso.with(mActivity).load("file:///" + strFilePath).noFade().resize(500, 500).placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(holder.mImageViewReport);
                }
            } else {
                holder.mImageViewAddReport.setVisibility(View.VISIBLE);
                holder.mImageViewReport.setVisibility(View.GONE);
            }

            // Set on every tile, but the add image is visible only on the trailing tile. The
            // picker opens only when checkPermission returns true.
            holder.mImageViewAddReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommonMethod.checkPermission(mActivity)) {
                        showImagePickerDialog();
                    }
                }
            });
            holder.mImageViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the file. PDFs open in
                    // PDFViewActivity and images in a full-screen dialog.
                    if (getFileExt(mStringArrayListPicPath.get(position)).equalsIgnoreCase("pdf")) {
                        Intent intent = new Intent(mActivity, PDFViewActivity.class);
                        intent.putExtra(getString(R.string.bundle_from), (mStringArrayListPicPath.get(position)));
                        startActivity(intent);
                    } else {
                        new FullScreenImageDialog(mActivity, (mStringArrayListPicPath.get(position)));
                    }
                }
            });
            holder.mImageViewReport.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers delete; the current mode decides whether the database or
                    // only the list is changed.
                    showOptionDialog(position, isEdit);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra item is the add tile, so an empty list still shows one tile.
            return mStringArrayListPicPath.size() + 1;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageViewAddReport;
            /**
             * Both views live in every row, and onBindViewHolder shows exactly one of them.
             */
            RoundedImageView mImageViewReport;

            public MyViewHolder(View view) {
                super(view);
                mImageViewReport = (RoundedImageView) view.findViewById(R.id.row_report_imageview_report);
                mImageViewAddReport = (ImageView) view.findViewById(R.id.row_report_imageview_add_report);
            }
        }
    }

    /**
     * Function to get file extension
     *
     * @param fileName file name
     * @return file extension
     */
    public String getFileExt(String fileName) {
        // Returns the text after the last dot. A name without a dot gives lastIndexOf -1, so the
        // whole name is returned: report gives report, while scan.PDF gives PDF, which the callers
        // match ignoring case.
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    /**
     * Show Option Dialog
     *
     * @param pos position of the recycleList
     * @param isEdit true for update
     */
    public void showOptionDialog(final int pos, final boolean isEdit) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();
        TextView textViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView textViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView textViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        View viewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);
        // Edit is hidden, so the only actions offered are delete and cancel.
        textViewEdit.setVisibility(View.GONE);
        viewEdit.setVisibility(View.GONE);

        textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change runs only in the confirm callback. The option dialog is dismissed
                // right after the alert is shown.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // In edit mode the row to delete is looked up by adapter position in
                        // mDataHolderReporImages. This relies on that list being in the same order
                        // as mStringArrayListPicPath. reloadPrescriptionImages then reloads both.
                        if (isEdit) {
                            mStringArrayListPicPath.clear();
                            String strId = mDataHolderReporImages.getRow().get(pos).get(mySQLiteHelper.KEY_IMAGE_ID);
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, strId);
                            reloadPrescriptionImages();
                        } else {
                            // In add mode nothing is stored yet, so only the in-memory entry is
                            // removed and the strip is rebuilt.
                            mStringArrayListPicPath.remove(pos);
                            loadPrescriptionImages();
                            // With an empty prescription id, setData loads no record. When
                            // arguments exist, it resets mStringMemberId to the primary member.
                            setData();
                        }
                    }
                });
                mDialogMoreOption.dismiss();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    /**
     * Re-enables the member view when the fragment is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the member header back on, which setData turned off in edit mode.
        mActivity.setEnableMemberView(true);
    }
}
