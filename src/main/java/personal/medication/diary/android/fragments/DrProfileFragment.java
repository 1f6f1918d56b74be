/*
 * Shows a doctor's profile and lets the user create, edit or copy one, keeping the data in local
 * SQLite tables reached through MySQLiteHelper. onCreateView sets up the header and back handling,
 * looks up the widgets and routes their clicks to onClick. setData then either loads a stored
 * doctor, when the arguments carry a non-empty doctor ID, or leaves a blank form with a copy icon.
 * Dialogs for members, specializations, stored doctors and picture sources write their choices
 * into shared fields: the checked member positions, the specialization ID, the selected weekday
 * labels and the picture path. saveData validates the form, and insertData turns those fields into
 * one updated row or one new row per checked member, then navigates back.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import jp.wasabeef.blurry.Blurry;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.handler.ShareDoctorTask;
import personal.medication.diary.android.parsers.SearchParser;
import personal.medication.diary.android.parsers.SyncDoctorDataParser;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.DoctorTimePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

/**
 * My Doctor Profile and Edit Profile based on isEdit
 * Using CommonMethod for getting properties of file
 * Using RxImage picker for select image
 * Using Picasso for loading profile picture
 * Using UCrop for corp picture
 * Using DoctorTimePickerFragment for select time
 */
@SuppressLint("InflateParams")
public class DrProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout returned by onCreateView; the specialization pick hides the keyboard through
     * it after closing its dialog.
     */
    public View rootView;
    /**
     * Widget refrence
     */
    private ImageView mImageViewEdit;
    /**
     * setEnableData shows share in view mode and hides it while editing, together with the edit
     * icon; setData makes copy visible on a blank form.
     */
    private ImageView mImageViewShare;
    private ImageView mImageViewCopy;
    /**
     * Doctor details block; when the selected language is zh, the share action passes it to
     * ShareDoctorTask along with the doctor ID and activity.
     */
    private RelativeLayout mRelativeLayoutDocotr;
    private RelativeLayout mRelativeLayoutWorker;
    private CircleImageView mImageViewDp;
    /**
     * Backdrop behind the round picture; it receives a blurred, blue-tinted copy of the profile
     * bitmap whenever the picture file exists on disk.
     */
    private ImageView mImageViewBlureBg;
    /**
     * Save control: its click runs saveData, insertData disables it at the start of every save,
     * and setEnableData shows it only while the form is editable.
     */
    private FloatingActionButton mFloatingActionButton;
    private TextView materialButtonUpdate;
    /**
     * Adapter of the member dialog, created anew on each opening; item clicks call
     * notifyDataSetChanged on it so the check icons redraw from the checked positions.
     */
    private MemberListAdapter memberListAdapter;
    /**
     * Created in showSpeicializationDialog after the search watcher is attached; the watcher uses
     * it only once text changes, which can happen only after this assignment.
     */
    private SpecializationListAdapter mSpecializationListAdapter;
    /**
     * Header copy of the chosen specialization name, written together with the specialization
     * field wherever a specialization is picked, created or loaded.
     */
    private TextView mTextViewSpecialization;
    /**
     * Header copy of the doctor's name; the name watcher rewrites it on every keystroke, and loads
     * set it directly.
     */
    private TextView mTextViewDrName;
    private TextView mTextViewMedicines;
    private TextView mTextViewReports;
    private TextView mTextViewPrescriptions;
    private TextView mTextViewSunday;
    private TextView mTextViewMonday;
    private TextView mTextViewTuesday;
    private TextView mTextViewWednesday;
    private TextView mTextViewThurseday;
    private TextView mTextViewFriday;
    private TextView mTextViewSaturday;
    /**
     * The four time labels form a chain: morning from, morning to, afternoon from, afternoon to.
     * insertData and updateDoctorAvability save whatever text they show as it is.
     */
    private TextView mTextViewFromTime;
    private TextView mTextViewToTime;
    private TextView mTextViewFromNoonTime;
    private TextView mTextViewToNoonTime;
    /**
     * Holds the medicines, reports and prescriptions links, which pass the doctor ID to child
     * screens; setData shows it for a doctor loaded from the database, and a copy hides it.
     */
    private LinearLayout mLinearLayoutReportMedication;
    /**
     * Root of the editable form; setEnableData walks all of its descendants to enable or disable
     * them together.
     */
    private LinearLayout mLinearLayoutMain;
    private TextView mTextViewFamilyDeails;
    /**
     * Not typed into: clicks open the member dialog, whose Done button writes the checked names
     * here, and saveData requires it to be non-empty.
     */
    private MaterialEditText materialEditTextSelectMember;
    /**
     * Opens the specialization search dialog on click; its text is for display only, since saves
     * store the ID held in mStringSpecialilzation.
     */
    private MaterialEditText materialEditTextSpecialization;
    private MaterialEditText materialEditTextDrName;
    private MaterialEditText materialEditTextHospital;
    private MaterialEditText materialEditTextContact;
    private MaterialEditText materialEditTextEmergency;
    private MaterialEditText materialEditTextEmail;
    private MaterialEditText materialEditTextAddress;
    private TextView mTextViewDrDetails;
    private MaterialEditText materialEditTextCaseWorker;
    private MaterialEditText materialEditTextCaseWorkerContact;
    private TextView mTextViewDrAvailibility;
    private TextView mTextViewWorkerDetails;
    private MaterialEditText materialEditTextConsulation;
    private MaterialEditText materialEditTextSuggestions;
    /**
     * Dialog
     */
    private Dialog mDialogOtherSpecialization;
    /**
     * Each dialog is built anew every time it opens and kept in a field, so its own listeners, or
     * the adapter of another list, can cancel it.
     */
    private Dialog mDialogSelectMember;
    private Dialog mDialogAddFamilyMember;
    private Dialog mDialogPickImage;
    private Dialog mDialogSelectExistDoctor;
    private Dialog mDialogSpecialization;
    /**
     * Activity reference
     */
    public MyFragmentActivity mActivity;
    /**
     * Helper built over the activity in onCreateView; it supplies keyboard hiding, the permission
     * and time checks, time formatting and the profile picture directory.
     */
    public CommonMethod mCommonMethod;
    /**
     * ArrayList
     */
    private ArrayList<Integer> mArrayListPossition;
    /**
     * Display names, first and last name, in member row order and parallel to mArrayListMembersID.
     * The positions checked in the member dialog are kept separately and survive reopening. The
     * Done button turns them into names through this list, and saveData turns them into member IDs
     * through mDataHolderMemberList, so both must keep the same row order.
     */
    private ArrayList<String> mArrayListMembers;
    private ArrayList<String> mArrayListMembersID;
    /**
     * Specialization choices currently listed; the initial fill, the search watcher and the item
     * click all use it, so a clicked position refers to the filtered list on screen.
     */
    private ArrayList<SearchParser> mSearchParserArrayList;
    /**
     * Stored doctors offered for copying; the list is rebuilt every time the copy dialog opens,
     * and a click indexes it by list position.
     */
    private ArrayList<SyncDoctorDataParser> mDoctorDataParsers;
    /**
     * Localized labels of the days switched on, in the order they were switched on or loaded;
     * insertData joins them with commas into the availability column.
     */
    private ArrayList<String> mArrayListWeekDays;
    /**
     * Value
     */
    private String mStringProfilePicturePath = "";
    /**
     * Name last loaded or saved; the name watcher sets isSave only when the text differs from it,
     * ignoring case. insertData refreshes these public string fields from the widgets just before
     * it builds each row.
     */
    public String mStringDrName = "";
    public String mStringHospitalName = "";
    public String mStringContact = "";
    public String mStringEmergency = "";
    public String mStringEmail = "";
    public String mStringAddress = "";
    public String mStringCaseWorkerName = "";
    public String mStringCaseWorkerContact = "";
    /**
     * Specialization row ID; the initial "0" means none chosen, and saveData shows an alert
     * instead of saving while it is "0".
     */
    public String mStringSpecialilzation = "0";
    public String mStringToTime = "";
    public String mStringFromTime = "";
    public String mStringToNoonTime = "";
    public String mStringFromNoonTime = "";
    private String mStringAvailabilility = "";
    private String mStringCosulation = "";
    private String mStringSuggestions = "";
    /**
     * Member owning the doctor. A load or copy sets it from the doctor row; for a new doctor
     * saveData overwrites it for each checked member before each insert, so after the loop it
     * holds the last one.
     */
    private String mStringMemberId = "";
    /**
     * Doctor row ID: empty for a new form, set by setData or by a copy. Updates use it as the
     * WHERE key, child screens receive it, and checkDoctorAlreadyExist compares returned rows with
     * it.
     */
    private String mStringDoctorId = "";
    /**
     * On or off state of each day chip. Each flag flips on click and decides whether that day's
     * label is added to or removed from mArrayListWeekDays, so flag and list must change together.
     */
    private boolean isSunday = false, isMonday = false, isTuesday = false, isWednesday = false, isThursday = false, isFriday = false, isSaturday = false;
    /**
     * Set to true only when setData loads a stored doctor. It makes saveData update that single
     * row instead of inserting one per member, and keeps the member field disabled in
     * setEnableData.
     */
    private boolean isEdit = false;
    /**
     * Unsaved-change marker read by the back button. Tapping edit, checking a member or typing a
     * different name sets it; a successful update clears it.
     */
    private boolean isSave = false;
    /**
     * Runs the delayed back navigation after inserts. Because it is one field, each insert can
     * drop the previous pending post, so a multi-member save ends in a single back press.
     */
    private final Handler mHandlerBack = new Handler();
    /**
     * Argument flag deciding whether a loaded doctor opens editable or read-only.
     */
    private boolean isFromEdit = false;
    /**
     * Database helper taken from the application in onCreateView; every query and write in this
     * fragment goes through it.
     */
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Row holders: stored doctors for the copy list, family members for the member dialog and the
     * save loop, and the single row of the doctor being loaded or copied.
     */
    public DataHolder mDataHolderDoctorList;
    public DataHolder mDataHolderMemberList;
    public DataHolder mDataHolderEventList;

    /**
     * Order matters here. The activity reference must be set before CommonMethod and the database
     * helper are taken from it. Widgets must be looked up before click registration and setData
     * touch them. The member rows must be loaded before setData looks up the name of the loaded
     * doctor's member.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dr_profile, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        // Configures the shared activity header for this screen: title, visible back button, right
        // button visibilities and a hidden add button.
        mActivity.setHeaderTitle(R.string.title_doctor_profile);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With unsaved changes the back button asks first; confirming runs saveData, which
                // leaves the screen only if validation passes and a row is written. Without
                // changes it is a plain back press.
                if (isSave) {
                    mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {
                        @Override
                        public void onClick() {
                            saveData();
                        }
                    });
                } else {
                    mActivity.onBackPressed();
                }
            }
        });
        // These lists must exist before setData runs; the member rows are loaded here so setData
        // can find the name of a loaded doctor's member.
        mCommonMethod = new CommonMethod(mActivity);
        mArrayListPossition = new ArrayList<>();
        mArrayListMembers = new ArrayList<>();
        mArrayListMembersID = new ArrayList<>();
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        mArrayListWeekDays = new ArrayList<>();
        // Lookup, click registration and data loading run in this order because each step uses the
        // views or fields set by the one before it.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        // Logs the screen view through the activity with the ADD_DOCTOR_FRAGMENT event type, for
        // new and stored doctors alike.
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_DOCTOR_FRAGMENT);
        return rootView;
    }

    /**
     * Finds every widget in the inflated layout and pre-fills the name field; the click
     * registration and setData both rely on every field being set here.
     */
    private void getWidgetRefrence(View v) {
        mRelativeLayoutDocotr = (RelativeLayout) v.findViewById(R.id.f_dr_profile_relative_doctor_details);
        mRelativeLayoutWorker = (RelativeLayout) v.findViewById(R.id.f_dr_profile_relative_worker_details);
        materialEditTextDrName = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_username);
        materialEditTextHospital = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_hospital);
        materialEditTextContact = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_contact);
        materialEditTextEmergency = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_e_contact);
        materialEditTextEmail = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_email);
        materialEditTextAddress = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_adderss);
        materialEditTextSpecialization = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_specialization);
        materialEditTextCaseWorker = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_case_work_name);
        materialEditTextCaseWorkerContact = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_case_work_contact);
        materialEditTextSelectMember = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_family_member);
        materialEditTextConsulation = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_consulation);
        materialEditTextSuggestions = (MaterialEditText) v.findViewById(R.id.fragment_profile_edittext_suggestions);
        mFloatingActionButton = (FloatingActionButton) v.findViewById(R.id.fragment_dr_profile_floating_button);
        materialButtonUpdate = (TextView) v.findViewById(R.id.fragment_profile_button_update);
        mImageViewDp = (CircleImageView) v.findViewById(R.id.fragment_dr_profile_imageview_dp);
        mImageViewBlureBg = (ImageView) v.findViewById(R.id.fragment_dr_profile_imageview_blure_bg);
        mImageViewEdit = (ImageView) v.findViewById(R.id.fragment_dr_profile_imageview_edit);
        mImageViewShare = (ImageView) v.findViewById(R.id.fragment_dr_profile_imageview_share);
        mImageViewCopy = (ImageView) v.findViewById(R.id.fragment_dr_profile_imageview_copy);
        mTextViewDrName = (TextView) v.findViewById(R.id.fragment_dr_profile_textview_name);
        mTextViewSpecialization = (TextView) v.findViewById(R.id.fragment_dr_profile_textview_specialiazation);
        mTextViewFromTime = (TextView) v.findViewById(R.id.fragment_dr_profile_m_from_date);
        mTextViewToTime = (TextView) v.findViewById(R.id.fragment_dr_profile_m_to_date);
        mTextViewFromNoonTime = (TextView) v.findViewById(R.id.fragment_dr_profile_a_from_date);
        mTextViewToNoonTime = (TextView) v.findViewById(R.id.fragment_dr_profile_a_to_date);
        mTextViewMedicines = (TextView) v.findViewById(R.id.fragment_profile_textview_medicne);
        mTextViewReports = (TextView) v.findViewById(R.id.fragment_profile_textview_report);
        mTextViewPrescriptions = (TextView) v.findViewById(R.id.fragment_profile_textview_prescriptions);
        mTextViewSunday = (TextView) v.findViewById(R.id.view_week_textview_sunday);
        mTextViewMonday = (TextView) v.findViewById(R.id.view_week_textview_monday);
        mTextViewTuesday = (TextView) v.findViewById(R.id.view_week_textview_tuesday);
        mTextViewWednesday = (TextView) v.findViewById(R.id.view_week_textview_wednesday);
        mTextViewThurseday = (TextView) v.findViewById(R.id.view_week_textview_thursday);
        mTextViewFriday = (TextView) v.findViewById(R.id.view_week_textview_friday);
        mTextViewSaturday = (TextView) v.findViewById(R.id.view_week_textview_saturday);
        mLinearLayoutReportMedication = (LinearLayout) v.findViewById(R.id.fragment_profile_linear_report_medication);
        mLinearLayoutMain = (LinearLayout) v.findViewById(R.id.f_dr_profile_linear_main);
        // Seeds the name with the doctor prefix and a space, then puts the cursor after it so
        // typing continues the name; the watcher added in setData restores this prefix whenever
        // the text loses it.
        materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
        Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
        mTextViewDrDetails = (TextView) v.findViewById(R.id.fragment_profile_textview_doctor_details);
        mTextViewWorkerDetails = (TextView) v.findViewById(R.id.fragment_profile_textview_worker_details);
        mTextViewFamilyDeails = (TextView) v.findViewById(R.id.fragment_profile_textview_family_details);
        mTextViewDrAvailibility = (TextView) v.findViewById(R.id.fragment_profile_textview_doctor_availibility);
    }

    /**
     * Every clickable widget shares this fragment as its listener; onClick tells them apart by
     * identity, so a widget added here needs a matching branch there.
     */
    private void registerOnClick() {
        mTextViewFromTime.setOnClickListener(this);
        mTextViewToTime.setOnClickListener(this);
        mTextViewFromNoonTime.setOnClickListener(this);
        mTextViewToNoonTime.setOnClickListener(this);
        mFloatingActionButton.setOnClickListener(this);
        mTextViewMedicines.setOnClickListener(this);
        mTextViewReports.setOnClickListener(this);
        mTextViewPrescriptions.setOnClickListener(this);
        mImageViewDp.setOnClickListener(this);
        mTextViewSunday.setOnClickListener(this);
        mTextViewMonday.setOnClickListener(this);
        mTextViewTuesday.setOnClickListener(this);
        mTextViewWednesday.setOnClickListener(this);
        mTextViewThurseday.setOnClickListener(this);
        mTextViewFriday.setOnClickListener(this);
        mTextViewSaturday.setOnClickListener(this);
        materialEditTextSelectMember.setOnClickListener(this);
        materialEditTextSpecialization.setOnClickListener(this);
        mImageViewEdit.setOnClickListener(this);
        mImageViewShare.setOnClickListener(this);
        mImageViewCopy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden first on every click, before any dialog or picker opens.
        mCommonMethod.HideKeyboard(v);
        // Branches compare view identity with the stored fields; at most one branch runs per
        // click.
        if (v == this.mFloatingActionButton) {
            saveData();
        } else if (v == mImageViewEdit) {
            // isSave is set before enabling, so a back press right after tapping edit already asks
            // to save.
            this.isSave = true;
            setEnableData(true);
        } else if (v == mImageViewShare) {
            mActivity.getAppAlertDialog().showShareDoctorAlert(new InterfaceDialogClickListener() {
                @Override
                public void onClick() {
                    // Both branches run the task with the current doctor ID; only the zh branch
                    // also passes the doctor details layout.
                    if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
                        new ShareDoctorTask(mStringDoctorId, mActivity, mRelativeLayoutDocotr).execute();
                    } else {
                        new ShareDoctorTask(mStringDoctorId, mActivity).execute();
                    }
                }
            });
        } else if (v == mTextViewMedicines) {
            // In edit mode the times on screen are written to the database before this screen is
            // replaced, so they are stored before the child screen opens. The child reads the
            // doctor ID from a bundle under the same resource key.
            updateDoctorAvability();
            MedicationsFromDrFragment mMedicationsFromDrFragment = new MedicationsFromDrFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString(getString(R.string.bundle_doctor_id), mStringDoctorId);
            mMedicationsFromDrFragment.setArguments(mBundle);
            mActivity.replaceFragment(mMedicationsFromDrFragment, true);
        } else if (v == mTextViewReports) {
            updateDoctorAvability();
            ReportsFromDrFragment mReportsFromDrFragment = new ReportsFromDrFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString(getString(R.string.bundle_doctor_id), mStringDoctorId);
            mReportsFromDrFragment.setArguments(mBundle);
            mActivity.replaceFragment(mReportsFromDrFragment, true);
        } else if (v == mTextViewPrescriptions) {
            updateDoctorAvability();
            PriscriptionsFromDrFragment mPriscriptionsFromDrFragment = new PriscriptionsFromDrFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString(getString(R.string.bundle_doctor_id), mStringDoctorId);
            mPriscriptionsFromDrFragment.setArguments(mBundle);
            mActivity.replaceFragment(mPriscriptionsFromDrFragment, true);
        } else if (v == mImageViewDp) {
            mCommonMethod.HideKeyboard(mImageViewDp);
            // The picker dialog opens only when CommonMethod.checkPermission returns true;
            // otherwise this click does nothing more.
            if (mCommonMethod.checkPermission(mActivity)) {
                showImagePickerDialog();
            }
        } else if (v == mTextViewFromTime) {
            // Morning From opens with no check. Each later picker opens only after checkValidTime
            // accepts the field before it in the chain, and receives that field's text: morning To
            // after morning From, afternoon From after morning To, afternoon To after afternoon
            // From.
            new DoctorTimePickerFragment(this.mTextViewFromTime, true, mActivity);
        } else if (v == mTextViewToTime) {
            if (mCommonMethod.checkValidTime(this.mTextViewFromTime, getString(R.string.lbl_from), getString(R.string.validation_morning_from_time))) {
                new DoctorTimePickerFragment(this.mTextViewToTime, this.mTextViewFromTime.getText().toString().trim(), mActivity);
            }
        } else if (v == mTextViewFromNoonTime) {
            if (mCommonMethod.checkValidTime(this.mTextViewToTime, getString(R.string.lbl_to), getString(R.string.validation_morning_to_time))) {
                new DoctorTimePickerFragment(this.mTextViewFromNoonTime, this.mTextViewToTime.getText().toString().trim(), mActivity);
            }
        } else if (v == mTextViewToNoonTime) {
            if (mCommonMethod.checkValidTime(this.mTextViewFromNoonTime, getString(R.string.lbl_from), getString(R.string.validation_noon_from_time))) {
                new DoctorTimePickerFragment(this.mTextViewToNoonTime, this.mTextViewFromNoonTime.getText().toString().trim(), mActivity);
            }
        } else if (v == mTextViewSunday) {
            // Each day chip flips its flag, then restyles itself and adds or removes its localized
            // label. remove(Object) drops the first equal string and add runs only when the flag
            // turns on, so while flag and list agree the list holds each day at most once.
            isSunday = !isSunday;
            if (isSunday) {
                mTextViewSunday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_sunday));
            } else {
                mTextViewSunday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_sunday));
            }
        } else if (v == mTextViewMonday) {
            isMonday = !isMonday;
            if (isMonday) {
                mTextViewMonday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_monday));
            } else {
                mTextViewMonday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_monday));
            }
        } else if (v == mTextViewTuesday) {
            isTuesday = !isTuesday;
            if (isTuesday) {
                mTextViewTuesday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
            } else {
                mTextViewTuesday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_tuesday));
            }
        } else if (v == mTextViewWednesday) {
            isWednesday = !isWednesday;
            if (isWednesday) {
                mTextViewWednesday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
            } else {
                mTextViewWednesday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_wednesday));
            }
        } else if (v == mTextViewThurseday) {
            isThursday = !isThursday;
            if (isThursday) {
                mTextViewThurseday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_thursday));
            } else {
                mTextViewThurseday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_thursday));
            }
        } else if (v == mTextViewFriday) {
            isFriday = !isFriday;
            if (isFriday) {
                mTextViewFriday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_friday));
            } else {
                mTextViewFriday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_friday));
            }
        } else if (v == mTextViewSaturday) {
            isSaturday = !isSaturday;
            if (isSaturday) {
                mTextViewSaturday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_saturday));
            } else {
                mTextViewSaturday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_saturday));
            }
        } else if (v == materialEditTextSelectMember) {
            showMemberDialog();
        } else if (v == materialEditTextSpecialization) {
            showSpeicializationDialog();
        } else if (v == mImageViewCopy) {
            // The copy icon, made visible by setData on a blank form, fills this form from a
            // doctor stored for another member.
            showExistDoctorListDialog();
        }
    }

    /**
     * showing doctor list for copy doctor data
     */
    private void showExistDoctorListDialog() {
        // Rebuilds the copy list every time the dialog opens, from the rows returned for the
        // primary member ID, keeping only rows whose member ID differs from the primary member,
        // ignoring case. Only the ID of the clicked entry matters, because setExitDoctorData
        // reloads the whole doctor from the database; the other copied fields feed just the name
        // and picture in the list.
        mDoctorDataParsers = new ArrayList<>();
        mDataHolderDoctorList = mySQLiteHelper.getDoctorsListForCopy(mActivity.getMyApplication().getPrimaryMembeId());
        for (int i = 0; i < mDataHolderDoctorList.getRow().size(); i++) {
            if (!mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID).equalsIgnoreCase(mActivity.getMyApplication().getPrimaryMembeId())) {
                SyncDoctorDataParser syncDoctorDataParser = new SyncDoctorDataParser();
                syncDoctorDataParser.setDoctors_id(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));
                syncDoctorDataParser.setDoctors_name(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                syncDoctorDataParser.setHospital_name(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_HOSPITAL));
                syncDoctorDataParser.setContact_no(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_CONTACT));
                syncDoctorDataParser.setEmergency_no(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_EMERGENCY_NUMBER));
                syncDoctorDataParser.setEmail(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_EAMIL));
                syncDoctorDataParser.setClinic_address(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
                syncDoctorDataParser.setSpecialization(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_SPECIALIZATION));
                syncDoctorDataParser.setCase_worker_name(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_CASE_WORKER_NAME));
                syncDoctorDataParser.setContactperson_contact_no(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_CASE_WORKER_CONTACT));
                syncDoctorDataParser.setConsultation(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_CONSULTATION));
                syncDoctorDataParser.setSuggestion(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_SUGGESTION));
                syncDoctorDataParser.setFrom_time(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_FROM_TIME));
                syncDoctorDataParser.setTo_time(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_TO_TIME));
                syncDoctorDataParser.setFrom_noon_time(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_FROM_NOON_TIME));
                syncDoctorDataParser.setTo_noon_time(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_TO_NOON_TIME));
                syncDoctorDataParser.setAvailability(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_AVAILABILITY));
                syncDoctorDataParser.setPic_path(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
                syncDoctorDataParser.setMemberid(mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
                mDoctorDataParsers.add(syncDoctorDataParser);
            }
        }
        // Untitled dialog with a transparent background, full width and content height, cancelable
        // with back like the other list dialogs here.
        mDialogSelectExistDoctor = new Dialog(mActivity);
        mDialogSelectExistDoctor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSelectExistDoctor.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogSelectExistDoctor.setContentView(R.layout.dialog_set_exist_doctor);
        mDialogSelectExistDoctor.setCancelable(true);
        mDialogSelectExistDoctor.getWindow().setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listViewSelectDoctor = (ListView) mDialogSelectExistDoctor.findViewById(R.id.d_set_exist_doctor_listview);
        TextView mTextViewNoDoctorExist = (TextView) mDialogSelectExistDoctor.findViewById(R.id.d_set_exist_doctor_textview);
        listViewSelectDoctor.setAdapter(new DoctorListAdapter());
        // When no other member has a doctor, the list is hidden and the empty message is shown
        // instead.
        if (mDoctorDataParsers.size() > 0) {
            listViewSelectDoctor.setVisibility(View.VISIBLE);
            mTextViewNoDoctorExist.setVisibility(View.GONE);
        } else {
            listViewSelectDoctor.setVisibility(View.GONE);
            mTextViewNoDoctorExist.setVisibility(View.VISIBLE);
        }
        listViewSelectDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked position in mDoctorDataParsers; the dialog closes after the
                // form is filled.
                setExitDoctorData(mDoctorDataParsers.get(arg2).getDoctors_id());
                mDialogSelectExistDoctor.cancel();
            }
        });
        mDialogSelectExistDoctor.show();
    }

    /**
     * set data
     *
     * @param doctorId selected doctor id parameter for get doctors data from DB
     */
    private void setExitDoctorData(String doctorId) {
        // Unlike setData, this leaves isEdit false and hides the links, so a save still inserts
        // new rows for the checked members rather than updating the source doctor. Keeping the
        // source ID does affect checkDoctorAlreadyExist, which compares returned rows with it.
        mStringDoctorId = doctorId;
        // Row 0 is read directly, so the ID must belong to a stored doctor.
        mDataHolderEventList = mySQLiteHelper.getDoctorDetails(doctorId);
        // The name field is set before mStringDrName, so the name watcher compares the copied name
        // with the previous one and can mark the form dirty.
        materialEditTextDrName.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
        mStringDrName = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
        materialEditTextHospital.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL));
        materialEditTextContact.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT));
        materialEditTextEmergency.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_EMERGENCY_NUMBER));
        materialEditTextEmail.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_EAMIL));
        materialEditTextAddress.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
        materialEditTextCaseWorker.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_NAME));
        materialEditTextCaseWorkerContact.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_CONTACT));
        // The source doctor's member is taken over here, but a new save replaces it with each
        // checked member in turn.
        mStringMemberId = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
        mStringCosulation = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CONSULTATION);
        mStringSuggestions = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_SUGGESTION);
        materialEditTextConsulation.setText(mStringCosulation);
        materialEditTextSuggestions.setText(mStringSuggestions);
        mStringSpecialilzation = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_SPECIALIZATION);
        // The specialization name is looked up by ID: nl shows the Dutch column, and every other
        // language, zh included, the English one. A missing specialization row throws inside the
        // try and leaves both texts unchanged.
        DataHolder mDataHolderSPList = mySQLiteHelper.getSpecializationFromID(mStringSpecialilzation);
        try {
            if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                //nl
                materialEditTextSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME));
                mTextViewSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME));
            } else {
                // default en
                materialEditTextSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME));
                mTextViewSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored times are reformatted for the 12 or 24 hour setting, and if formatting throws,
        // the raw stored text is shown instead. The morning times skip the null and empty checks
        // that the afternoon ones get.
        try {
            mTextViewToTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
        } catch (Exception e) {
            mTextViewToTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME));
        }
        try {
            mTextViewFromTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
        } catch (Exception e) {
            mTextViewFromTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME));
        }
        // An absent or empty afternoon time leaves the label's current text as it is.
        if (mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME) != null) {
            if (!mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME).isEmpty()) {
                try {
                    mTextViewFromNoonTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mTextViewFromNoonTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME));
                }
            }
        }
        if (mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME) != null) {
            if (!mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME).isEmpty()) {
                try {
                    mTextViewToNoonTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mTextViewToNoonTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME));
                }
            }
        }
        mTextViewDrName.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
        mStringAvailabilility = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_AVAILABILITY);
        // The availability and picture path are kept in fields: the path is saved again as is, and
        // availability is parsed into chips below.
        mStringProfilePicturePath = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
        // The medicine, report and prescription links are hidden because the form now holds a copy
        // with no saved row of its own.
        mLinearLayoutReportMedication.setVisibility(View.GONE);
        materialButtonUpdate.setText(R.string.lbl_update);
        mTextViewFamilyDeails.setText(getString(R.string.lbl_family_member_details));
        // Rebases the stored path onto the current profile picture directory D: "D/123.png" loses
        // the prefix to become "123.png" and then gets it back, and a bare "123.png" also ends up
        // as "D/123.png". An empty path stays empty.
        if (mStringProfilePicturePath.length() > 0) {
            mStringProfilePicturePath = mStringProfilePicturePath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
            mStringProfilePicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringProfilePicturePath;
        }
        // Picasso shows the doctor placeholder while loading, and the same drawable if the file
        // cannot be loaded.
        Picasso.with(mActivity)
                .load("file:///" + mStringProfilePicturePath)
                .noFade()
                .placeholder(R.drawable.icon_doctor_plash_holder)
                .error(R.drawable.icon_doctor_plash_holder)
                .into(mImageViewDp);
        // The blur runs only for an existing file. The bitmap is decoded at full size here. Blurry
        // then samples it down by a factor of 5, tints it blue at alpha 66 of 255, about 26
        // percent, and fades it in over 500 ms asynchronously. An exception from Blurry is printed
        // and the backdrop left as it is.
        File mFile = new File(mStringProfilePicturePath);
        if (mFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
            try {
                Blurry.with(mActivity)
                        .sampling(5)
                        .color(Color.argb(66, 0, 0, 255))
                        .async()
                        .animate(500)
                        .from(bitmap)
                        .into(mImageViewBlureBg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the days left from earlier toggles or copies before the copied ones are applied.
        mArrayListWeekDays.clear();
        // All flags and chips return to off before the copied days are applied, so days from the
        // earlier state do not stay selected.
        isSunday = isMonday = isTuesday = isWednesday = isThursday = isFriday = isSaturday = false;
        for (TextView mTextViewDay : new TextView[]{mTextViewSunday, mTextViewMonday, mTextViewTuesday, mTextViewWednesday, mTextViewThurseday, mTextViewFriday, mTextViewSaturday}) {
            mTextViewDay.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
            mTextViewDay.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
        }
        // Splits the stored comma list. An empty value yields a single empty token, which matches
        // no day, so every chip stays off.
        ArrayList<String> availabilityList = new ArrayList<String>(Arrays.asList(mStringAvailabilility.split(",")));
        // Each token is compared with several spellings per day, not just the current language's
        // label. Branch order matters because a few tests are case-sensitive: Sunday's exact "Di"
        // comes first, so "Di" marks Sunday while "di" or "DI" reach Tuesday; Monday takes the
        // exact "ma" and Tuesday the exact "Ma". An unmatched token is skipped.
        for (int i = 0; i < availabilityList.size(); i++) {
            // for sunday
            if (availabilityList.get(i).toString().equalsIgnoreCase("Su")
                    || availabilityList.get(i).toString().equalsIgnoreCase("zo")
                    || availabilityList.get(i).toString().equalsIgnoreCase("रवि")
                    || availabilityList.get(i).toString().equalsIgnoreCase("રવિ")
                    || availabilityList.get(i).toString().equals("Di")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周日")) {
                mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewSunday.setTextColor(Color.WHITE);
                // The label added is the current language's, so a later save writes this doctor's
                // availability with the current language's labels.
                mArrayListWeekDays.add(getString(R.string.lbl_sunday));
                isSunday = true;
            } // for monday
            else if (availabilityList.get(i).toString().equalsIgnoreCase("Mo")
                    || availabilityList.get(i).toString().equals("ma")
                    || availabilityList.get(i).toString().equalsIgnoreCase("सोम")
                    || availabilityList.get(i).toString().equalsIgnoreCase("સોમ")
                    || availabilityList.get(i).toString().equalsIgnoreCase("Lu")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周一")) {
                mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewMonday.setTextColor(Color.WHITE);
                mArrayListWeekDays.add(getString(R.string.lbl_monday));
                isMonday = true;
            } // for tuesday
            else if (availabilityList.get(i).toString().equalsIgnoreCase("Tu")
                    || availabilityList.get(i).toString().equalsIgnoreCase("di")
                    || availabilityList.get(i).toString().equalsIgnoreCase("मंग")
                    || availabilityList.get(i).toString().equalsIgnoreCase("મંગ")
                    || availabilityList.get(i).toString().equals("Ma")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周二")) {
                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewTuesday.setTextColor(Color.WHITE);
                mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
                isTuesday = true;
            } // for wednesday
            else if (availabilityList.get(i).toString().equalsIgnoreCase("We")
                    || availabilityList.get(i).toString().equalsIgnoreCase("wo")
                    || availabilityList.get(i).toString().equalsIgnoreCase("बुध")
                    || availabilityList.get(i).toString().equalsIgnoreCase("બુધ")
                    || availabilityList.get(i).toString().equalsIgnoreCase("Me")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周三")) {
                mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewWednesday.setTextColor(Color.WHITE);
                mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
                isWednesday = true;
            } // for thursday
            else if (availabilityList.get(i).toString().equalsIgnoreCase("Th")
                    || availabilityList.get(i).toString().equalsIgnoreCase("do")
                    || availabilityList.get(i).toString().equalsIgnoreCase("गुरू")
                    || availabilityList.get(i).toString().equalsIgnoreCase("ગુરુ")
                    || availabilityList.get(i).toString().equalsIgnoreCase("Je")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周四")) {
                mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewThurseday.setTextColor(Color.WHITE);
                mArrayListWeekDays.add(getString(R.string.lbl_thursday));
                isThursday = true;
            }// for friday
            else if (availabilityList.get(i).toString().equalsIgnoreCase("Fr")
                    || availabilityList.get(i).toString().equalsIgnoreCase("vr")
                    || availabilityList.get(i).toString().equalsIgnoreCase("शुक्र")
                    || availabilityList.get(i).toString().equalsIgnoreCase("શુક્ર")
                    || availabilityList.get(i).toString().equalsIgnoreCase("Ve")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周五")) {
                mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewFriday.setTextColor(Color.WHITE);
                mArrayListWeekDays.add(getString(R.string.lbl_friday));
                isFriday = true;
            }// for Saturday
            else if (availabilityList.get(i).toString().equalsIgnoreCase("Sa")
                    || availabilityList.get(i).toString().equalsIgnoreCase("za")
                    || availabilityList.get(i).toString().equalsIgnoreCase("शनि")
                    || availabilityList.get(i).toString().equalsIgnoreCase("શનિ")
                    || availabilityList.get(i).toString().equalsIgnoreCase("Sa")
                    || availabilityList.get(i).toString().equalsIgnoreCase("周六")) {
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                mTextViewSaturday.setTextColor(Color.WHITE);
                mArrayListWeekDays.add(getString(R.string.lbl_saturday));
                isSaturday = true;
            }
        }
    }

    /**
     * DoctorListAdapter
     */
    public class DoctorListAdapter extends BaseAdapter {
        /**
         * One holder field shared by all rows; getView reassigns it on every call before use, so
         * it always refers to the row being bound.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // Counts the live copy list, which showExistDoctorListDialog rebuilds before it
            // creates this adapter.
            return mDoctorDataParsers.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and IDs are not looked up through the adapter; the click handler reads
            // mDoctorDataParsers by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are inflated without a parent, the case the class-level InflateParams
                // suppression covers.
                view = mActivity.getLayoutInflater().inflate(R.layout.row_select_doctor, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = (TextView) view.findViewById(R.id.r_select_doctor_textview_name);
                mViewHolder.mImageViewPhoto = (ImageView) view.findViewById(R.id.r_select_doctor_imageview_photo);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.mTextViewName.setText(mDoctorDataParsers.get(position).getDoctors_name());
            // The picture path is rebased onto the current profile picture directory, as on load;
            // an empty path shows the default profile drawable without calling Picasso.
            String imageFile = mDoctorDataParsers.get(position).getPic_path();
            if (imageFile.length() > 0) {
                imageFile = imageFile.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                imageFile = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + imageFile;
            }
            if (!imageFile.isEmpty()) {
                Picasso.with(mActivity)
                        .load("file:///" + imageFile)
                        .noFade()
                        .placeholder(R.drawable.bg_user_profile)
                        .error(R.drawable.bg_user_profile)
                        .into(mViewHolder.mImageViewPhoto);
                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mImageViewPhoto.setImageResource(R.drawable.bg_user_profile);
            }
            return view;
        }

    }

    /**
     * dialog for save family member basic details
     */
    private void addFamilyMemberAccount() {
        // Adds a family member from first and last name alone. The other columns get blank values,
        // gender gets the localized male label, and KEY_ADDRESS gets "0"; MemberListAdapter parses
        // KEY_ADDRESS as an index into StaticData.memberColor, so "0" gives the first color.
        mDialogAddFamilyMember = new Dialog(mActivity, R.style.PauseDialog);
        mDialogAddFamilyMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAddFamilyMember.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogAddFamilyMember.setContentView(R.layout.dialog_add_member);
        mDialogAddFamilyMember.setCancelable(true);
        mDialogAddFamilyMember.getWindow().setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialogAddFamilyMember.show();
        final MaterialEditText materialEditTextFName = (MaterialEditText) mDialogAddFamilyMember.findViewById(R.id.d_family_member_edittext_f_name);
        final MaterialEditText materialEditTextLName = (MaterialEditText) mDialogAddFamilyMember.findViewById(R.id.d_family_member_edittext_l_name);
        TextView mTextViewSave = (TextView) mDialogAddFamilyMember.findViewById(R.id.d_family_member_button_save);
        mTextViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mStringFName = materialEditTextFName.getText().toString().trim();
                String mStringLName = materialEditTextLName.getText().toString().trim();
                // Both names are required; the checks short-circuit, so the last name is checked
                // only after the first name passes.
                if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextFName, getString(R.string.validation_please_enter_first_name)) && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLName, getString(R.string.validation_please_enter_last_name))) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(mySQLiteHelper.KEY_FIRST_NAME, mStringFName);
                    contentValues.put(mySQLiteHelper.KEY_LAST_NAME, mStringLName);
                    contentValues.put(mySQLiteHelper.KEY_GENDER, getString(R.string.lbl_male));
                    contentValues.put(mySQLiteHelper.KEY_DOB, "");
                    contentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
                    contentValues.put(mySQLiteHelper.KEY_CONTACT, "");
                    contentValues.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                    contentValues.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                    contentValues.put(mySQLiteHelper.KEY_ADDRESS, "0");
                    contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                    contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                    contentValues.put(mySQLiteHelper.KEY_IS_PRIMARY, "FALSE");
                    contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                    contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");

                    // Creation time in milliseconds since the epoch.
                    contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                    // The new row ID becomes mStringMemberId. The name and ID lists are cleared so
                    // the reopened member dialog refills them with the new member included; the
                    // checked positions are kept.
                    long rowId = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, contentValues);
                    mStringMemberId = String.valueOf(rowId);
                    mArrayListMembers.clear();
                    mArrayListMembersID.clear();
                    mDialogAddFamilyMember.cancel();
                    showMemberDialog();
                }
            }
        });
    }

    /**
     * showing exist family member list to select for ADDDoctor
     */
    private void showMemberDialog() {
        // Member rows are reloaded every time the dialog opens, so a member added meanwhile
        // appears; the adapter counts these rows.
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        mDialogSelectMember = new Dialog(mActivity);
        mDialogSelectMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSelectMember.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogSelectMember.setContentView(R.layout.dialog_set_family_members);
        mDialogSelectMember.setCancelable(true);
        mDialogSelectMember.getWindow().setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listViewMembers = (ListView) mDialogSelectMember.findViewById(R.id.d_set_member_listview);
        TextView mTextViewDone = (TextView) mDialogSelectMember.findViewById(R.id.d_set_member_textview_done);
        memberListAdapter = new MemberListAdapter();
        listViewMembers.setAdapter(memberListAdapter);
        // Names and IDs are appended in row order, so entry i names the member at adapter position
        // i.
        for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
            mArrayListMembers.add(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME));
            mArrayListMembersID.add(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID));
        }
        listViewMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Toggles the clicked position. The cast to Integer makes remove delete that value
                // rather than the element at index arg2: with checked [3, 0], clicking position 0
                // removes the 0, not the 3. Only checking a member, not unchecking, marks the form
                // dirty.
                if (!mArrayListPossition.contains(arg2)) {
                    mArrayListPossition.add(arg2);
                    memberListAdapter.notifyDataSetChanged();
                    isSave = true;
                } else {
                    mArrayListPossition.remove((Integer) arg2);
                    memberListAdapter.notifyDataSetChanged();
                }
            }
        });
        mTextViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked names with commas in checking order: checking position 2 and
                // then 0 shows row 2's name first. Only this text is written here; saveData reads
                // the positions themselves.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < mArrayListPossition.size(); i++) {
                    stringBuilder.append(mArrayListMembers.get(mArrayListPossition.get(i)));
                    if (i < mArrayListPossition.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                materialEditTextSelectMember.setText(stringBuilder.toString().trim());
                mDialogSelectMember.cancel();
            }
        });
        mDialogSelectMember.show();
    }

    /**
     * showing specialization list from multiple language and shearch functionality
     */
    private void showSpeicializationDialog() {
        // The initial list starts at index 1, so the first row of getSpecializationList is not
        // offered as a choice.
        mSearchParserArrayList = new ArrayList<>();
        DataHolder mDataHolder = mySQLiteHelper.getSpecializationList();
        for (int i = 1; i < mDataHolder.getRow().size(); i++) {
            SearchParser mSearchParser = new SearchParser();
            mSearchParser.setSpecialization_id(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_ID));
            mSearchParser.setSpecialization_name_en(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_EN_NAME));
            mSearchParser.setSpecialization_name_nl(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_NL_NAME));
            mSearchParser.setSpecialization_name_ch(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_CH_NAME));
            mSearchParserArrayList.add(mSearchParser);
        }
        mDialogSpecialization = new Dialog(mActivity);
        mDialogSpecialization.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSpecialization.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogSpecialization.setContentView(R.layout.dialog_set_specialization);
        mDialogSpecialization.setCancelable(true);
        // Unlike the other dialogs, this one takes the full height for its search field and list.
        mDialogSpecialization.getWindow().setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        EditText mEditTextSearch = (EditText) mDialogSpecialization.findViewById(R.id.d_set_specialization_edittext_search);
        ListView mListViewSpena = (ListView) mDialogSpecialization.findViewById(R.id.d_set_specialization_lisview);
        ImageView imageViewAdd = (ImageView) mDialogSpecialization.findViewById(R.id.d_set_specialization_imageview_add);
        mDialogSpecialization.show();
        // The add icon replaces this dialog with the one that creates a new specialization.
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherSpeicializationDialog(mSearchParserArrayList.size() + 1);
                mDialogSpecialization.cancel();
            }
        });
        // Each text change queries the database again. One or more characters run
        // getSpecializationByName, and empty text reloads the full list from index 1, as the
        // initial fill does. Exceptions are printed and leave the list as it stands.
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() >= 1) {
                        mSearchParserArrayList.clear();
                        DataHolder mDataHolder = mySQLiteHelper.getSpecializationByName(s.toString());
                        for (int i = 0; i < mDataHolder.getRow().size(); i++) {
                            // A matched row is left out only when its English name equals "Set
                            // Specialization" and its Dutch name equals "Specialisatie Instellen",
                            // both ignoring case; a row where only one of them matches is kept.
                            if (!mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_EN_NAME).equalsIgnoreCase("Set Specialization") || !mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_NL_NAME).equalsIgnoreCase("Specialisatie Instellen")) {
                                SearchParser mSearchParser = new SearchParser();
                                mSearchParser.setSpecialization_id(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_ID));
                                mSearchParser.setSpecialization_name_en(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_EN_NAME));
                                mSearchParser.setSpecialization_name_nl(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_NL_NAME));
                                mSearchParser.setSpecialization_name_ch(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_CH_NAME));
                                mSearchParserArrayList.add(mSearchParser);
                                mSpecializationListAdapter.notifyDataSetChanged();
                            }
                        }
                        mSpecializationListAdapter.notifyDataSetChanged();

                    } else {
                        mSearchParserArrayList.clear();
                        DataHolder mDataHolder = mySQLiteHelper.getSpecializationList();
                        for (int i = 1; i < mDataHolder.getRow().size(); i++) {
                            SearchParser mSearchParser = new SearchParser();
                            mSearchParser.setSpecialization_id(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_ID));
                            mSearchParser.setSpecialization_name_en(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_EN_NAME));
                            mSearchParser.setSpecialization_name_nl(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_NL_NAME));
                            mSearchParser.setSpecialization_name_ch(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_CH_NAME));
                            mSearchParserArrayList.add(mSearchParser);
                            mSpecializationListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mSpecializationListAdapter = new SpecializationListAdapter();
        mListViewSpena.setAdapter(mSpecializationListAdapter);
        mListViewSpena.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The picked name is shown in the selected language's column: Dutch for nl,
                // Chinese for zh, English for anything else. The ID is kept for saving, and the
                // keyboard is hidden through the root view.
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                    materialEditTextSpecialization.setText(mSearchParserArrayList.get(arg2).getSpecialization_name_nl());
                    mTextViewSpecialization.setText(mSearchParserArrayList.get(arg2).getSpecialization_name_nl());
                } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
                    materialEditTextSpecialization.setText(mSearchParserArrayList.get(arg2).getSpecialization_name_ch());
                    mTextViewSpecialization.setText(mSearchParserArrayList.get(arg2).getSpecialization_name_ch());
                } else {
                    materialEditTextSpecialization.setText(mSearchParserArrayList.get(arg2).getSpecialization_name_en());
                    mTextViewSpecialization.setText(mSearchParserArrayList.get(arg2).getSpecialization_name_en());
                }
                mStringSpecialilzation = mSearchParserArrayList.get(arg2).getSpecialization_id();
                mDialogSpecialization.cancel();
                mActivity.HideKeyboard(rootView);
            }
        });
    }

    /**
     * showing dialog for add other specialization
     */
    private void showOtherSpeicializationDialog(int size) {
        // Dialog for a specialization not in the list; the typed text goes into all three name
        // columns, so it reads the same in every language.
        mDialogOtherSpecialization = new Dialog(mActivity);
        mDialogOtherSpecialization.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogOtherSpecialization.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogOtherSpecialization.setContentView(R.layout.dialog_specialization);
        mDialogOtherSpecialization.setCancelable(true);
        mDialogOtherSpecialization.getWindow().setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        final MaterialEditText materialEditText = (MaterialEditText) mDialogOtherSpecialization.findViewById(R.id.d_specialization_edittext);
        TextView textViewSned = (TextView) mDialogOtherSpecialization.findViewById(R.id.d_specialization_button_save);
        memberListAdapter = new MemberListAdapter();
        mDialogOtherSpecialization.show();
        textViewSned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is refused first. A name already present in English or Dutch,
                // ignoring case, then gets a field error instead of a new row.
                if (mActivity.getAppAlertDialog().validateBlankField(materialEditText, getString(R.string.validation_please_enter_specialization))) {
                    // checkSpecializationAlreadyExist compares the text with existing specialization
                    // names, ignoring case.
                    if (checkSpecializationAlreadyExist(materialEditText.getText().toString())) {
                        materialEditText.setError(getString(R.string.validation_specialization_name_exist));
                        materialEditText.requestFocus();
                    } else {
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put(mySQLiteHelper.KEY_SP_EN_NAME, materialEditText.getText().toString());
                        mContentValues.put(mySQLiteHelper.KEY_SP_NL_NAME, materialEditText.getText().toString());
                        mContentValues.put(mySQLiteHelper.KEY_SP_CH_NAME, materialEditText.getText().toString());
                        mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                        mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

                        // The new row ID becomes the selected specialization, so saveData's "0"
                        // check now passes, and both name texts show the typed name.
                        Long rowId = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_SPECIALIZATIONS, mContentValues);
                        mDialogOtherSpecialization.cancel();
                        mStringSpecialilzation = String.valueOf(rowId);
                        materialEditTextSpecialization.setText(materialEditText.getText().toString());
                        mTextViewSpecialization.setText(materialEditText.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * SpecializationListAdapter Adapter
     */
    public class SpecializationListAdapter extends BaseAdapter {
        /**
         * Same shared holder pattern as the doctor list: it is reassigned on every getView call
         * before use.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // Counts the live choice list, so search results appear after the watcher calls
            // notifyDataSetChanged.
            return mSearchParserArrayList.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.row_specalization, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = (TextView) view.findViewById(R.id.row_sp_textview_name);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // Row text follows the same language rule as the pick: Dutch for nl, Chinese for zh,
            // English for anything else.
            if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                // nl
                mViewHolder.mTextViewName.setText(mSearchParserArrayList.get(i).getSpecialization_name_nl());
            } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
                // zh
                mViewHolder.mTextViewName.setText(mSearchParserArrayList.get(i).getSpecialization_name_ch());
            } else {
                // default en
                mViewHolder.mTextViewName.setText(mSearchParserArrayList.get(i).getSpecialization_name_en());
            }
            return view;
        }
    }

    /**
     * True when any specialization's English or Dutch name equals specialization, ignoring case.
     * Every row is checked, the first included; Chinese names are not compared.
     */
    private boolean checkSpecializationAlreadyExist(String specialization) {
        DataHolder mDataHolder = mySQLiteHelper.getSpecializationList();
        for (int i = 0; i < mDataHolder.getRow().size(); i++) {
            // equalsIgnoreCase returns false for a null column, so a row missing a name never
            // counts as a match.
            if (specialization.equalsIgnoreCase(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_EN_NAME)) || specialization.equalsIgnoreCase(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_SP_NL_NAME))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a returned row has both the current mStringDoctorId and the given memberId.
     * For a new doctor mStringDoctorId is empty, so nothing matches unless a stored row also has
     * an empty doctor ID.
     */
    private boolean checkDoctorAlreadyExist(final String memberId) {
        // insertData refreshes mStringDrName from the name field before calling this, so the query
        // uses the name being saved. The helper decides which rows come back; this loop then
        // requires an exact doctor ID and member match, ignoring case. After a copy, if a returned
        // row holds the source doctor's ID and member, nothing is inserted for that member.
        DataHolder mDataHolder = mySQLiteHelper.getDoctorsListNotExist(memberId, mStringDrName);
        for (int i = 0; i < mDataHolder.getRow().size(); i++) {
            if (mStringDoctorId.equalsIgnoreCase(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                if (memberId.equalsIgnoreCase(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * MemberListAdapter memberListAdapte
     */
    public class MemberListAdapter extends BaseAdapter {
        /**
         * Same shared holder pattern: it is reassigned on every getView call before use.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // Counts member rows straight from mDataHolderMemberList, not from the name list, so
            // it follows the latest reload.
            return mDataHolderMemberList.getRow().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.row_select_member, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = (TextView) view.findViewById(R.id.r_family_members_textview_name);
                mViewHolder.mTextViewPhoto = (TextView) view.findViewById(R.id.r_family_members_textview_photo);
                mViewHolder.mImageViewPhoto = (ImageView) view.findViewById(R.id.r_family_members_imageview_photo);
                mViewHolder.mCardViewAddMember = (CardView) view.findViewById(R.id.r_family_members_cardview_add_member);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            try {
                // KEY_ADDRESS is parsed as an index into StaticData.memberColor, so "2" picks
                // memberColor[2]. A non-numeric or out-of-range value throws and falls back to
                // memberColor[0].
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[Integer.parseInt(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS))]);
            } catch (Exception e) {
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[0]);
            }
            mViewHolder.mTextViewName.setText(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME));
            // With a picture path, the photo is loaded and the initials are hidden. Otherwise the
            // first letters of the first and last names are shown, so names starting with A and B
            // give "AB".
            if (!mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH).isEmpty()) {
                Picasso.with(mActivity)
                        .load("file:///" + mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH))
                        .noFade()
                        .placeholder(R.drawable.bg_user_profile)
                        .error(R.drawable.bg_user_profile)
                        .into(mViewHolder.mImageViewPhoto);
                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
            } else {
                String name = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME);
                String lastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME);
                // substring(0, 1) needs non-empty names; members added through this screen pass
                // the required-name checks first.
                name = name.substring(0, 1);
                lastName = lastName.substring(0, 1);
                mViewHolder.mTextViewPhoto.setText(name + lastName);
                mViewHolder.mImageViewPhoto.setVisibility(View.GONE);
                mViewHolder.mTextViewPhoto.setVisibility(View.VISIBLE);
            }
            // The check icon follows mArrayListPossition, so the redraw after notifyDataSetChanged
            // shows the toggled state.
            if (mArrayListPossition.contains(position)) {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
            } else {
                mViewHolder.mTextViewName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
            }

            // The add-member card sits inside the last row, so it appears only when at least one
            // member row exists.
            if (position == mDataHolderMemberList.getRow().size() - 1) {
                mViewHolder.mCardViewAddMember.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mCardViewAddMember.setVisibility(View.GONE);
            }
            // The listener is set on every bind; it closes the member dialog and opens the
            // add-member dialog, which reopens the member dialog after a save.
            mViewHolder.mCardViewAddMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogSelectMember.cancel();
                    addFamilyMemberAccount();
                }
            });
            return view;
        }
    }

    /**
     * show image picker dialog
     */
    private void showImagePickerDialog() {
        // Offers gallery, camera or cancel. Both sources crop to a 1:1 square with the app's
        // colors; only the camera crop sets a compression quality.
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);
        TextView mTextViewGallery = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView mTextViewCamera = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        TextView mTextViewCancel = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);
        mTextViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination path is fixed before picking and named by the current time, e.g.
                // "<dir>/<millis>.png". onActivityResult copies it into the field only when the
                // crop succeeds.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                // The subscription delivers the picked image later; the dialog is cancelled right
                // after subscribing, without waiting for the pick.
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                        // UCrop started on the activity delivers its result to the activity; this
                        // fragment's onActivityResult handles it when the activity passes the
                        // result on.
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath))).withAspectRatio(1, 1).withOptions(options).start(mActivity);
                    }
                });
                mDialogPickImage.cancel();
            }
        });
        mTextViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path builds its destination and crop options before picking, with the
                // same colors as the gallery path.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                // Compression quality 80 on the 0 to 100 scale, applied to the camera crop only.
                options.setCompressionQuality(80);
                RxImagePicker.with(mActivity).requestImage(Sources.CAMERA).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath))).withAspectRatio(1, 1).withOptions(options).start(mActivity);
                    }
                });

                mDialogPickImage.cancel();
            }
        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPickImage.cancel();
            }
        });
        mDialogPickImage.show();

    }

    /**
     * Only a successful UCrop result changes the picture: its output path becomes
     * mStringProfilePicturePath, which the next save stores. A crop error shows its message in a
     * toast; any other result is ignored and the old path stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            // The local file path of the crop output, which lies under the profile picture
            // directory chosen before picking.
            mStringProfilePicturePath = resultUri.getPath();
            Picasso.with(mActivity)
                    .load(resultUri)
                    .noFade()
                    .placeholder(R.drawable.icon_doctor_plash_holder)
                    .error(R.drawable.icon_doctor_plash_holder)
                    .into(mImageViewDp);
            // The blur reads the crop destination, now held in mStringProfilePicturePath.
            File mFile = new File(mStringProfilePicturePath);
            // Same blur settings as on load: sampling 5, blue tint at alpha 66 and a 500 ms fade.
            if (mFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                Blurry.with(mActivity)
                        .sampling(5)
                        .color(Color.argb(66, 0, 0, 255))
                        .async()
                        .animate(500)
                        .from(bitmap)
                        .into(mImageViewBlureBg);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error read from the result intent is shown through its toString, its class name
            // plus its message.
            final Throwable cropError = UCrop.getError(data);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * validates the profile details and saves them for each selected member, or updates the existing doctor when editing
     */
    private void saveData() {
        // Email is read first because it is optional, and only a non-empty email is checked for
        // validity. The three required fields are checked in order and short-circuit, so only the
        // first one that fails reports.
        mStringEmail = materialEditTextEmail.getText().toString().trim();
        try {
            if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDrName, getString(R.string.validation_please_enter_doctor_name)) &&
                    mActivity.getAppAlertDialog().validateEditTextField(materialEditTextHospital, getString(R.string.validation_please_enter_hospital_or_clinic_name)) &&
                    mActivity.getAppAlertDialog().validateEditTextField(materialEditTextSelectMember, getString(R.string.validation_please_select_family_member))) {
                if (mStringEmail.length() > 0) {
                    if (mActivity.getAppAlertDialog().checkValidEmailId(mStringEmail, materialEditTextEmail)) {
                        if (mStringSpecialilzation != null && !mStringSpecialilzation.equalsIgnoreCase("0")) {
                            // A new doctor loops over the checked positions, resolving each to a
                            // member ID: positions [2, 0] insert for rows 2 and 0 and leave a
                            // single delayed back press. An exception stops the remaining inserts
                            // and is only printed.
                            if (isEdit) {
                                insertData(true, mStringMemberId);
                            } else {
                                for (int i = 0; i < mArrayListPossition.size(); i++) {
                                    mStringMemberId = mDataHolderMemberList.getRow().get(mArrayListPossition.get(i)).get(mySQLiteHelper.KEY_MEMBER_ID);
                                    insertData(false, mStringMemberId);
                                }
                            }
                        } else {
                            // Without a specialization an alert is shown and nothing is saved.
                            mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_please_set_specialization), false);
                        }
                    }
                } else {
                    // Same branching as the email path, for an empty email.
                    if (!mStringSpecialilzation.equalsIgnoreCase("0")) {
                        if (isEdit) {
                            insertData(true, mStringMemberId);
                        } else {
                            for (int i = 0; i < mArrayListPossition.size(); i++) {
                                mStringMemberId = mDataHolderMemberList.getRow().get(mArrayListPossition.get(i)).get(mySQLiteHelper.KEY_MEMBER_ID);
                                insertData(false, mStringMemberId);
                            }
                        }
                    } else {
                        mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_please_set_specialization), false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewHolder
     */
    public class ViewHolder {
        /**
         * Holder shared by all three adapters; each fills only the fields its row layout has, so
         * the specialization rows set just the name, and only member rows use the card.
         */
        TextView mTextViewName, mTextViewPhoto;
        ImageView mImageViewPhoto;
        CardView mCardViewAddMember;
    }

    /**
     * Inser data to DB that time usings
     *
     * @param isEdit        For edit that time
     * @param mStringMember for new member add that time
     */
    public void insertData(boolean isEdit, String mStringMember) {
        // The save control is disabled before anything is written, on the first call and on each
        // later call of a multi-member save.
        mFloatingActionButton.setEnabled(false);
        // The form is read afresh on every call, so every member in a multi-member save gets the
        // same field values.
        mStringDrName = materialEditTextDrName.getText().toString().trim();
        mStringHospitalName = materialEditTextHospital.getText().toString().trim();
        mStringContact = materialEditTextContact.getText().toString().trim();
        mStringEmergency = materialEditTextEmergency.getText().toString().trim();
        mStringEmail = materialEditTextEmail.getText().toString().trim();
        mStringAddress = materialEditTextAddress.getText().toString().trim();
        mStringToTime = mTextViewToTime.getText().toString().trim();
        mStringFromTime = mTextViewFromTime.getText().toString().trim();
        mStringToNoonTime = mTextViewToNoonTime.getText().toString().trim();
        mStringFromNoonTime = mTextViewFromNoonTime.getText().toString().trim();
        mStringCaseWorkerName = materialEditTextCaseWorker.getText().toString().trim();
        mStringCaseWorkerContact = materialEditTextCaseWorkerContact.getText().toString().trim();
        mStringCosulation = materialEditTextConsulation.getText().toString().trim();
        mStringSuggestions = materialEditTextSuggestions.getText().toString().trim();
        try {
            // Joins day labels with commas and drops the trailing one: labels A then B give "A,B,"
            // and then "A,B". With no days the string stays empty, substring(0, -1) throws, and
            // the catch leaves it empty.
            mStringAvailabilility = "";
            for (int i = 0; i < mArrayListWeekDays.size(); i++) {
                mStringAvailabilility = mStringAvailabilility + mArrayListWeekDays.get(i) + ",";
                if (mStringAvailabilility.length() == 1) {
                    mStringAvailabilility.replace(",", "");
                }
            }
            mStringAvailabilility = mStringAvailabilility.substring(0, mStringAvailabilility.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentValues mContentValues = new ContentValues();
        // The picture path is stored in full, as rebased on load or as returned by the crop.
        mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringProfilePicturePath);
        mContentValues.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
        mContentValues.put(mySQLiteHelper.KEY_HOSPITAL, mStringHospitalName);
        mContentValues.put(mySQLiteHelper.KEY_CONTACT, mStringContact);
        mContentValues.put(mySQLiteHelper.KEY_EMERGENCY_NUMBER, mStringEmergency);
        mContentValues.put(mySQLiteHelper.KEY_EAMIL, mStringEmail);
        mContentValues.put(mySQLiteHelper.KEY_CLININC_ADDRESS, mStringAddress);
        mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, mStringCaseWorkerName);
        mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, mStringCaseWorkerContact);
        mContentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMember);
        mContentValues.put(mySQLiteHelper.KEY_SPECIALIZATION, mStringSpecialilzation);
        mContentValues.put(mySQLiteHelper.KEY_TO_TIME, mStringToTime);
        mContentValues.put(mySQLiteHelper.KEY_FROM_TIME, mStringFromTime);
        mContentValues.put(mySQLiteHelper.KEY_TO_NOON_TIME, mStringToNoonTime);
        mContentValues.put(mySQLiteHelper.KEY_FROM_NOON_TIME, mStringFromNoonTime);
        mContentValues.put(mySQLiteHelper.KEY_AVAILABILITY, mStringAvailabilility);
        mContentValues.put(mySQLiteHelper.KEY_CONSULTATION, mStringCosulation);
        mContentValues.put(mySQLiteHelper.KEY_SUGGESTION, mStringSuggestions);
        mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        // The created date is set to now on every save, updates included.
        mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        if (isEdit) {
            // Updates by doctor ID, then locks the form, clears isSave, shows a success toast and
            // leaves at once.
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_DOCTORS, mContentValues, mySQLiteHelper.KEY_DOCTORE_ID + " = ?", new String[]{String.valueOf(mStringDoctorId)});
            setEnableData(false);
            isSave = false;
            Toasty.success(mActivity, getString(R.string.alt_msg_update_profile), Toast.LENGTH_SHORT, true).show();
            mActivity.onBackPressed();
        } else {
            // Inserts only when checkDoctorAlreadyExist finds no row with this doctor ID and
            // member.
            if (!checkDoctorAlreadyExist(mStringMember)) {
                mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, mContentValues);
            }
            // Leaves the screen one second after the last insert: each insert replaces the pending
            // back press, so a doctor saved for several members goes back once. The try stops an
            // exception from the delayed back press from propagating.
            mHandlerBack.removeCallbacksAndMessages(null);
            mHandlerBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * update edit data based on edit
     *
     * @param isEnable set or unset enable propriti for edit data
     */
    private void setEnableData(boolean isEnable) {
        // Enables or disables everything under the form root, then re-enables the three link texts
        // so they stay usable in view mode. The member field stays disabled while isEdit is true;
        // setData calls this before setting isEdit and disables the member field itself
        // afterwards.
        disableEnableControls(isEnable, mLinearLayoutMain);
        mTextViewMedicines.setEnabled(true);
        mTextViewReports.setEnabled(true);
        mTextViewPrescriptions.setEnabled(true);
        if (isEdit) {
            materialEditTextSelectMember.setEnabled(false);
        }
        // Editing focuses the name with the cursor at its end and shows the save control; viewing
        // hides save and shows edit and share. The picture is clickable only while editing.
        if (isEnable) {
            materialEditTextDrName.requestFocus();
            materialEditTextDrName.setSelection(materialEditTextDrName.getText().length());
            mFloatingActionButton.setVisibility(View.VISIBLE);
            mImageViewDp.setEnabled(true);
            mImageViewEdit.setVisibility(View.GONE);
            mImageViewShare.setVisibility(View.GONE);

        } else {
            mImageViewEdit.setVisibility(View.VISIBLE);
            mImageViewShare.setVisibility(View.VISIBLE);
            mImageViewDp.setEnabled(false);
            mFloatingActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Depth-first: each child is set and then, if it is a group, recursed into; the group passed
     * in keeps its own state.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * set default data that time
     */
    private void setData() {
        // The arguments decide the mode: a non-empty doctor ID loads that doctor and sets isEdit,
        // an empty one shows the copy icon, and without arguments the form stays blank with
        // neither. Exceptions while loading are printed, and the name watcher is attached
        // afterwards either way.
        try {
            if (getArguments() != null) {
                mStringDoctorId = getArguments().getString(getString(R.string.bundle_doctor_id));
                // Defaults to the primary member; a loaded row replaces it with its own member.
                mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
                isFromEdit = getArguments().getBoolean(getString(R.string.bundle_from_edit));
                if (!mStringDoctorId.isEmpty()) {
                    // isFromEdit decides whether the stored doctor opens editable or read-only.
                    setEnableData(isFromEdit);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Transition name built from the doctor ID, so ID 12 gives "image12"; a
                        // shared element transition needs the same name on the screen that opens
                        // this one.
                        mImageViewDp.setTransitionName("image" + mStringDoctorId);
                    }
                    // The rest of this branch follows setExitDoctorData, but with null and empty
                    // checks on all four times, the links shown and isEdit set.
                    mDataHolderEventList = mySQLiteHelper.getDoctorDetails(mStringDoctorId);
                    materialEditTextDrName.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                    mStringDrName = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                    materialEditTextHospital.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL));
                    materialEditTextContact.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT));
                    materialEditTextEmergency.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_EMERGENCY_NUMBER));
                    materialEditTextEmail.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_EAMIL));
                    materialEditTextAddress.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
                    materialEditTextCaseWorker.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_NAME));
                    materialEditTextCaseWorkerContact.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_CONTACT));
                    mStringMemberId = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                    mStringCosulation = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_CONSULTATION);
                    mStringSuggestions = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_SUGGESTION);
                    materialEditTextConsulation.setText(mStringCosulation);
                    materialEditTextSuggestions.setText(mStringSuggestions);
                    mStringSpecialilzation = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_SPECIALIZATION);
                    DataHolder mDataHolderSPList = mySQLiteHelper.getSpecializationFromID(mStringSpecialilzation);
                    try {
                        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                            //nl
                            materialEditTextSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME));
                            mTextViewSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME));
                        } else {
                            // default en
                            materialEditTextSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME));
                            mTextViewSpecialization.setText(mDataHolderSPList.getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each time is reformatted for the 12 or 24 hour setting only when present; a
                    // formatting failure shows the raw stored text.
                    if (mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME) != null) {
                        if (!mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME).isEmpty()) {
                            try {
                                mTextViewToTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                            } catch (Exception e) {
                                mTextViewToTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME));
                            }
                        }
                    }
                    if (mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME) != null) {
                        if (!mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME).isEmpty()) {
                            try {
                                mTextViewFromTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                            } catch (Exception e) {
                                mTextViewFromTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME));
                            }
                        }
                    }
                    if (mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME) != null) {
                        if (!mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME).isEmpty()) {
                            try {
                                mTextViewFromNoonTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                            } catch (Exception e) {
                                mTextViewFromNoonTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME));
                            }
                        }
                    }
                    if (mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME) != null) {
                        if (!mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME).isEmpty()) {
                            try {
                                mTextViewToNoonTime.setText(mCommonMethod.getTimeFormat(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                            } catch (Exception e) {
                                mTextViewToNoonTime.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME));
                            }
                        }
                    }
                    mTextViewDrName.setText(mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                    mStringAvailabilility = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_AVAILABILITY);
                    mStringProfilePicturePath = mDataHolderEventList.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                    // The medicine, report and prescription links are shown because this doctor
                    // has a saved row they can refer to.
                    mLinearLayoutReportMedication.setVisibility(View.VISIBLE);
                    materialButtonUpdate.setText(R.string.lbl_update);
                    mTextViewFamilyDeails.setText(getString(R.string.lbl_family_member_details));
                    // From here on, saveData updates this row.
                    isEdit = true;
                    // Path rebasing, the Picasso load and the blur follow the same rules as for a
                    // copied doctor.
                    if (mStringProfilePicturePath.length() > 0) {
                        mStringProfilePicturePath = mStringProfilePicturePath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                        mStringProfilePicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringProfilePicturePath;
                    }
                    Picasso.with(mActivity)
                            .load("file:///" + mStringProfilePicturePath)
                            .noFade()
                            .placeholder(R.drawable.icon_doctor_plash_holder)
                            .error(R.drawable.icon_doctor_plash_holder)
                            .into(mImageViewDp);
                    File mFile = new File(mStringProfilePicturePath);
                    if (mFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                        try {
                            Blurry.with(mActivity)
                                    .sampling(5)
                                    .color(Color.argb(66, 0, 0, 255))
                                    .async()
                                    .animate(500)
                                    .from(bitmap)
                                    .into(mImageViewBlureBg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Days are parsed with the same spelling table as for a copy; no reset is
                    // needed here because the flags and the label list still hold their initial
                    // empty state.
                    ArrayList<String> availabilityList = new ArrayList<String>(Arrays.asList(mStringAvailabilility.split(",")));
                    for (int i = 0; i < availabilityList.size(); i++) {
                        // for sunday
                        if (availabilityList.get(i).toString().equalsIgnoreCase("Su")
                                || availabilityList.get(i).toString().equalsIgnoreCase("zo")
                                || availabilityList.get(i).toString().equalsIgnoreCase("रवि")
                                || availabilityList.get(i).toString().equalsIgnoreCase("રવિ")
                                || availabilityList.get(i).toString().equals("Di")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周日")) {
                            mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewSunday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_sunday));
                            isSunday = true;
                        } // for monday
                        else if (availabilityList.get(i).toString().equalsIgnoreCase("Mo")
                                || availabilityList.get(i).toString().equals("ma")
                                || availabilityList.get(i).toString().equalsIgnoreCase("सोम")
                                || availabilityList.get(i).toString().equalsIgnoreCase("સોમ")
                                || availabilityList.get(i).toString().equalsIgnoreCase("Lu")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周一")) {
                            mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewMonday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_monday));
                            isMonday = true;
                        } // for tuesday
                        else if (availabilityList.get(i).toString().equalsIgnoreCase("Tu")
                                || availabilityList.get(i).toString().equalsIgnoreCase("di")
                                || availabilityList.get(i).toString().equalsIgnoreCase("मंग")
                                || availabilityList.get(i).toString().equalsIgnoreCase("મંગ")
                                || availabilityList.get(i).toString().equals("Ma")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周二")) {
                            mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewTuesday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
                            isTuesday = true;
                        } // for wednesday
                        else if (availabilityList.get(i).toString().equalsIgnoreCase("We")
                                || availabilityList.get(i).toString().equalsIgnoreCase("wo")
                                || availabilityList.get(i).toString().equalsIgnoreCase("बुध")
                                || availabilityList.get(i).toString().equalsIgnoreCase("બુધ")
                                || availabilityList.get(i).toString().equalsIgnoreCase("Me")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周三")) {
                            mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewWednesday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
                            isWednesday = true;
                        } // for thursday
                        else if (availabilityList.get(i).toString().equalsIgnoreCase("Th")
                                || availabilityList.get(i).toString().equalsIgnoreCase("do")
                                || availabilityList.get(i).toString().equalsIgnoreCase("गुरू")
                                || availabilityList.get(i).toString().equalsIgnoreCase("ગુરુ")
                                || availabilityList.get(i).toString().equalsIgnoreCase("Je")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周四")) {
                            mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewThurseday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_thursday));
                            isThursday = true;
                        }// for friday
                        else if (availabilityList.get(i).toString().equalsIgnoreCase("Fr")
                                || availabilityList.get(i).toString().equalsIgnoreCase("vr")
                                || availabilityList.get(i).toString().equalsIgnoreCase("शुक्र")
                                || availabilityList.get(i).toString().equalsIgnoreCase("શુક્ર")
                                || availabilityList.get(i).toString().equalsIgnoreCase("Ve")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周五")) {
                            mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewFriday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_friday));
                            isFriday = true;
                        }// for Saturday
                        else if (availabilityList.get(i).toString().equalsIgnoreCase("Sa")
                                || availabilityList.get(i).toString().equalsIgnoreCase("za")
                                || availabilityList.get(i).toString().equalsIgnoreCase("शनि")
                                || availabilityList.get(i).toString().equalsIgnoreCase("શનિ")
                                || availabilityList.get(i).toString().equalsIgnoreCase("Sa")
                                || availabilityList.get(i).toString().equalsIgnoreCase("周六")) {
                            mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewSaturday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_saturday));
                            isSaturday = true;
                        }
                    }
                    // for selecte by default
                    materialEditTextSelectMember.setEnabled(false);
                    // Finds the loaded member's row by ID, ignoring case, and shows its name in
                    // the now disabled member field; if no row matches, the field stays empty and
                    // saveData's required check fails.
                    for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                        if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                            materialEditTextSelectMember.setText(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME));
                        }
                    }
                } else {
                    // A blank form offers copying from a doctor stored for another member.
                    mImageViewCopy.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached after loading, so the texts set during setData do not mark the form dirty;
        // later programmatic changes, such as a copy, do pass through it.
        materialEditTextDrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Sets isSave only for non-empty text that differs from mStringDrName, ignoring
                // case; typing the saved name back does not clear it.
                if (editable.toString().length() > 0) {
                    if (!editable.toString().equalsIgnoreCase(mStringDrName)) {
                        isSave = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the typed name into the header. If the prefix and its space are gone, as
                // when backspacing "<prefix> Name" into "<prefix>Name", the text resets to the
                // bare prefix with the cursor after it. That setText runs this watcher again, and
                // the second pass finds the prefix and stops.
                mTextViewDrName.setText(s.toString());
                if (!s.toString().contains(getString(R.string.lbl_dr) + " ")) {
                    materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
                    Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
                }
            }
        });
    }

    /**
     * In edit mode, writes the four displayed times to the doctor's row, passed to the helper in
     * the order to, from, noon to, noon from. Outside edit mode nothing is written. Exceptions are
     * printed.
     */
    private void updateDoctorAvability() {
        try {
            if (isEdit) {
                mStringFromTime = mTextViewFromTime.getText().toString().trim();
                mStringFromNoonTime = mTextViewFromNoonTime.getText().toString().trim();
                mStringToTime = mTextViewToTime.getText().toString().trim();
                mStringToNoonTime = mTextViewToNoonTime.getText().toString().trim();
                mySQLiteHelper.updateDoctorAvabilility(mStringDoctorId, mStringToTime, mStringFromTime, mStringToNoonTime, mStringFromNoonTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds and writes the same row as insertData through an AsyncTask; the edit flag chooses
     * update or insert, and the given ID is the member passed to checkDoctorAlreadyExist.
     */
    public class BackProcessSave extends AsyncTask<String, Void, String> {
        String mStringId;
        boolean isEdit;

        BackProcessSave(boolean isEdit, String mStringId) {
            this.isEdit = isEdit;
            this.mStringId = mStringId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the form and joins the day labels exactly as insertData does before building the
         * row.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                mStringDrName = materialEditTextDrName.getText().toString().trim();
                mStringHospitalName = materialEditTextHospital.getText().toString().trim();
                mStringContact = materialEditTextContact.getText().toString().trim();
                mStringEmergency = materialEditTextEmergency.getText().toString().trim();
                mStringEmail = materialEditTextEmail.getText().toString().trim();
                mStringAddress = materialEditTextAddress.getText().toString().trim();
                mStringToTime = mTextViewToTime.getText().toString().trim();
                mStringFromTime = mTextViewFromTime.getText().toString().trim();
                mStringToNoonTime = mTextViewToNoonTime.getText().toString().trim();
                mStringFromNoonTime = mTextViewFromNoonTime.getText().toString().trim();
                mStringCaseWorkerName = materialEditTextCaseWorker.getText().toString().trim();
                mStringCaseWorkerContact = materialEditTextCaseWorkerContact.getText().toString().trim();
                mStringCosulation = materialEditTextConsulation.getText().toString().trim();
                mStringSuggestions = materialEditTextSuggestions.getText().toString().trim();
                try {
                    mStringAvailabilility = "";
                    for (int i = 0; i < mArrayListWeekDays.size(); i++) {
                        mStringAvailabilility = mStringAvailabilility + mArrayListWeekDays.get(i) + ",";
                        if (mStringAvailabilility.length() == 1) {
                            mStringAvailabilility.replace(",", "");
                        }
                    }
                    mStringAvailabilility = mStringAvailabilility.substring(0, mStringAvailabilility.length() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ContentValues mContentValues = new ContentValues();
                mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringProfilePicturePath);
                mContentValues.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
                mContentValues.put(mySQLiteHelper.KEY_HOSPITAL, mStringHospitalName);
                mContentValues.put(mySQLiteHelper.KEY_CONTACT, mStringContact);
                mContentValues.put(mySQLiteHelper.KEY_EMERGENCY_NUMBER, mStringEmergency);
                mContentValues.put(mySQLiteHelper.KEY_EAMIL, mStringEmail);
                mContentValues.put(mySQLiteHelper.KEY_CLININC_ADDRESS, mStringAddress);
                mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, mStringCaseWorkerName);
                mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, mStringCaseWorkerContact);
                // The row's member comes from the mStringMemberId field; mStringId is used only
                // for the existence check.
                mContentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
                mContentValues.put(mySQLiteHelper.KEY_SPECIALIZATION, mStringSpecialilzation);
                mContentValues.put(mySQLiteHelper.KEY_TO_TIME, mStringToTime);
                mContentValues.put(mySQLiteHelper.KEY_FROM_TIME, mStringFromTime);
                mContentValues.put(mySQLiteHelper.KEY_TO_NOON_TIME, mStringToNoonTime);
                mContentValues.put(mySQLiteHelper.KEY_FROM_NOON_TIME, mStringFromNoonTime);
                mContentValues.put(mySQLiteHelper.KEY_AVAILABILITY, mStringAvailabilility);
                mContentValues.put(mySQLiteHelper.KEY_CONSULTATION, mStringCosulation);
                mContentValues.put(mySQLiteHelper.KEY_SUGGESTION, mStringSuggestions);
                mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
                mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
                mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                // Edit updates by doctor ID; otherwise a row is inserted when no matching one
                // exists.
                if (isEdit) {
                    mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_DOCTORS, mContentValues, mySQLiteHelper.KEY_DOCTORE_ID + " = ?", new String[]{String.valueOf(mStringDoctorId)});
                    setEnableData(false);
                    isSave = false;
                } else {
                    if (!checkDoctorAlreadyExist(mStringId)) {
                        mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, mContentValues);
                    }
                    mActivity.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // After the background step, edit locks the form, clears isSave and shows the update
            // toast; otherwise the screen goes back.
            try {
                if (isEdit) {
                    setEnableData(false);
                    isSave = false;
                    Toasty.success(mActivity, getString(R.string.alt_msg_update_profile), Toast.LENGTH_SHORT, true).show();
                } else {
                    mActivity.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
