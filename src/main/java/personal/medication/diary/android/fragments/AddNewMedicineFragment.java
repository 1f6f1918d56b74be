/*
 * Shows a multi-step form that adds or edits one medication for a family member. The form is saved
 * to the local SQLite database through MySQLiteHelper, and a wake-up alarm is scheduled for each
 * dose time that is set. onCreateView binds the widgets, and setData then fills them from the
 * stored row when a medication id arrives in the arguments, which switches the fragment to edit
 * mode. Clicks, text watchers and dialogs update shared fields: the selected weekdays, picture
 * paths, type, unit, color and the isSave dirty flag. Saving runs checkValidation and then
 * insertData, which may first add a doctor row, then writes the medication, replaces its alarm
 * rows, registers alarms with AlarmManager and goes back.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.melnykov.fab.FloatingActionButton;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import es.dmoral.toasty.Toasty;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.DoctorListAdapter;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.SearchParser;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomDatePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.MedicineTimePickerFragment;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.FullScreenImageDialog;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("InflateParams")
public class AddNewMedicineFragment extends Fragment implements View.OnClickListener
{
    /**
     * Localized weekday labels chosen in the week bar, in the order they were switched on.
     * insertData joins them with commas into mStringShedual. onClick and setData keep the list in
     * step with the isSunday to isSaturday flags, adding a label when a flag turns on and removing
     * it when the flag turns off.
     */
    private ArrayList<String> mArrayListWeekDays;
    /**
     * Picture file paths shown in the image strip. In add mode they are only held here until
     * insertImages writes them after the medication row exists. In edit mode they mirror the
     * stored image rows in the same order as mDataHolderReporImages, which the delete option
     * relies on to find the row to remove.
     */
    private ArrayList<String> mStringArrayListPicPath;
    public View rootView;

    private MaterialEditText materialEditTextMedicineName;
    private MaterialEditText materialEditTextQty;
    private MaterialEditText materialEditTextManufaturer;
    private MaterialEditText materialEditTextDiseaseName;
    private AutoCompleteTextView materialEditTextDrName;
    private MaterialEditText materialEditTextLeftQty;
    private MaterialEditText materialEditTextPerTime;
    private MaterialEditText materialEditTextUnit;
    private MaterialEditText materialEditTextDesc;
    private MaterialEditText materialEditTextExpireDate;
    private MaterialEditText materialEditTextPrice;
    private MaterialEditText materialEditTextContent;
    private ImageView mImageViewMedicineType;

    private ImageView mImageViewResetMorning;
    private ImageView mImageViewResetNoon;
    private ImageView mImageViewResetEvening;
    private ImageView mImageViewResetNight;

    private TextView mTextViewMorningTime;
    private TextView mTextViewMonday;
    private TextView mTextViewTuesday;
    private TextView mTextViewWednesday;
    private TextView mTextViewThurseday;
    private TextView mTextViewFriday;
    private TextView mTextViewSunday;
    private TextView mTextViewSaturday;
    private TextView mTextViewStartCourseDate;
    private TextView mTextViewEndCourseDate;
    private TextView mRadioButtonBeforeFood;
    private TextView mRadioButtonAfterFood;
    private TextView mTextViewNoonTime;
    private TextView mTextViewEveningTime;
    private TextView mTextViewNightTime;
    private TextView materialButtonAdd;
    private TextView mTextViewForever;
    private MySQLiteHelper mySQLiteHelper;
    private FloatingActionButton mFloatingActionButton;
    private TextView mTextViewNext1;
    private TextView mTextViewNext2;

    /**
     * Recreated each time the type and color dialog opens; its listeners call notifyDataSetChanged
     * on it to redraw the tint.
     */
    private MedicineTypeListAdapter medicineTypeListAdapter;
    private ArrayList<SearchParser> mSearchParsers;
    private DoctorListAdapter mDoctorListAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayout mLinearLayoutPhotos;
    private ImageView mImageViewPhotos;
    private RelativeLayout mRelativeLayoutOption1, mRelativeLayoutOption2;

    /**
     * Per-day selection flags for the week bar. Each one is flipped by a click on its day, and
     * that decides whether the day's label is added to or removed from mArrayListWeekDays.
     */
    private boolean isSunday = false;
    private boolean isMonday = false;
    private boolean isTuesday = false;
    private boolean isWednesday = false;
    private boolean isThursday = false;
    private boolean isFriday = false;
    private boolean isSaturday = false;
    /**
     * isSave is the dirty flag the back button checks before leaving. isEdit turns on once setData
     * loads a stored medication. isSaveAfterMember asks showMembersDialog to finish a pending save
     * once a member is picked. isAfterFood is written to the before-food column.
     */
    private boolean isForever = false, isAfterFood = false, isEdit = false, isSave = false, isSaveAfterMember = false;

    /**
     * Rows loaded from the database: the stored medication (row 0) in edit mode, the member's
     * doctors, the medication's image rows in stored order, and the family members used by the
     * member picker.
     */
    private DataHolder mDataHolderMedication;
    private DataHolder mDataHolderDoctors;
    private DataHolder mDataHolderReporImages;
    private DataHolder mDataHolderMemberList;

    /**
     * Path from the last crop. In edit mode it is reset to the stored medication picture path
     * after each crop, so that column keeps its stored value when the record is saved.
     */
    private String mStringMedicinePicturePath = "";
    /**
     * Completion flag written as the text "TRUE" or "FALSE"; insertData sets it from the end date
     * before writing the row.
     */
    private String isCompleted = "FALSE";
    private String mStringMedicineID = "";
    private String mStringPrescriptionID = "";
    /**
     * Doctor row id. "0" means no stored doctor is linked, and insertData then adds a new doctor
     * row from the typed name and keeps the returned id.
     */
    private String mStringDrID = "0";
    /**
     * Id of the alarm row last added by insertAlarm. setNotificationAlarm uses it as the
     * PendingIntent request code, so each alarm row gets its own pending broadcast.
     */
    private String mStringAlarmID = "0";
    private String mStringDisease = "";
    private String mStringMedincine = "";
    private String mStringMedincineContent = "";
    private String mStringExpireDate = "";
    private String mStringManufaturer = "";
    /**
     * Index into StaticData.medicineTypeImage, held as text because it is stored and read as a
     * string column.
     */
    private String mStringMedicineType = "0";
    private String mStringTotalQuantity = "0";
    private String mStringLeftQuantity = "0";
    private String mStringPerTime = "1";
    /**
     * Index into the medicine_units string array, held as text; "0" selects the first unit name.
     */
    private String mStringUnit = "1";
    private String mStringUseDrug = "";
    private String mStringPrice = "";
    private String mStringMorningTime = "";
    private String mStringAfternoonTime = "";
    private String mStringEveningTime = "";
    private String mStringNightTime = "";
    private String mStringStartDate = "";
    private String mStringEndDate = "";
    private String mStringDrName = "";
    /**
     * Comma-separated weekday schedule. It is read from the stored frequency in edit mode, rebuilt
     * from mArrayListWeekDays on save, and then read by isCurrentDaySelected for each alarm.
     */
    private String mStringShedual = "";
    /**
     * First holds the save time written to the medication row. Before each insertAlarm call it is
     * overwritten with that dose's start time in milliseconds, which insertAlarm parses.
     */
    private String mStringMillisecond = "";
    private String mStringAlarmType = "";
    /**
     * Icon tint as "#RRGGBB". The color picker writes it with the alpha byte dropped, and the
     * default is pure blue.
     */
    private String mStringColor = "#0000FF";
    private String mStringMemberId = "";
    /**
     * The refill reminder values are only carried through. setData reads them from the stored row
     * and insertData writes them back; these defaults apply to a new medication.
     */
    private String mStringRefillReminder = "FALSE";
    private String mStringRefillReminderQty = "0";
    private String mStringRefillReminderTime = "";
    public CommonMethod mCommonMethod;

    /**
     * Selected medicine type position, shared by the color dialog, its gallery adapter and the
     * unit dialog. The adapter tints only the icon at this position.
     */
    private int mIntTypePos = 0;
    public MyFragmentActivity mActivity;
    /**
     * Dialogs are kept in fields so their own click handlers can close them.
     */
    private Dialog mDialogPickImage;
    private Dialog mDialogMoreOption;
    private Dialog mDialogColorPicker;
    private Dialog mDialogMembers;
    /**
     * Unit names, indexed by mStringUnit.
     */
    public String[] mStringsArrayMedicineUnit;
    /**
     * Type names shown under the type gallery, indexed by mIntTypePos.
     */
    public String[] mStringsArrayMedicineType;

    public AddNewMedicineFragment()
    {
        // Required empty public constructor
    }

    /**
     * Builds the view and configures the host activity header. Order matters: mCommonMethod must
     * exist before getWidgetRefrence, which uses it for the start date. setData needs the widgets
     * and sets mStringMemberId, which setMemberData and the doctor list then read. A profile
     * doctor is filled in only for a new medication, so an edited record keeps its stored doctor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_add_new_medicine, container, false);
        // The host must be a MyFragmentActivity. The header, back handler, member view, alert
        // dialogs, preferences and database all come from it.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_add_medicin);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.GONE);
        mActivity.setEnableMemberView(true);
        mCommonMethod = new CommonMethod(mActivity);

        mActivity.onBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With unsaved changes, leaving is blocked while either Next step button is still
                // showing, because the later fields have not been reached yet. Otherwise the user
                // is asked whether to save first. Without changes the fragment just goes back.
                if (isSave) {
                    if (mTextViewNext1.getVisibility() == View.VISIBLE || mTextViewNext2.getVisibility() == View.VISIBLE) {
                        mActivity.getAppAlertDialog().showIncompleteInfoExitAlert();
                    } else {
                        mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener()
                        {
                            @Override
                            public void onClick()
                            {
                                // This save path is the same as the one behind the floating save
                                // button in onClick, including the member choice in all-members
                                // mode.
                                if (checkValidation()) {
                                    if (isEdit) {
                                        insertData(isEdit);
                                    } else {
                                        // In all-members mode, a new record has no single owner
                                        // yet, so the member dialog is shown before anything is
                                        // inserted; the save goes on once a member is chosen.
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
                    }
                } else {
                    mActivity.onBackPressed();
                }
            }
        });
        // The database helper and both resource arrays must be ready before setData, which indexes
        // the arrays with stored values.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mArrayListWeekDays = new ArrayList<String>();
        mStringArrayListPicPath = new ArrayList<String>();
        mStringsArrayMedicineUnit = getResources().getStringArray(R.array.medicine_units);
        mStringsArrayMedicineType = getResources().getStringArray(R.array.units);
        getWidgetRefrence(rootView);
        registerOnClick();
        loadMedicineImages();
        setData();
        setMemberData();
        setDocoresData(mStringDrID);
        if (!isEdit)
            setDoctorFromProfile();
        // Logs the screen view once per view creation.
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_MEDICINE_FRAGMENT);
        return rootView;
    }

    private void setDoctorFromProfile()
    {
        // Scans every doctor of the current member and takes the one whose id equals the app's
        // profile doctor id; if several match, the last one wins. If none matches, the name field
        // keeps its prefix and mStringDrID stays "0".
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            if (mActivity.getMyApplication().getDoctorID().equalsIgnoreCase(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                mStringDrName = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                mStringDrID = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID);
            }
        }
    }

    private void setData() 
    {
        // Without arguments nothing is loaded: the fragment stays in add mode with an empty member
        // id. With arguments, the member starts as the app's primary member, and the prescription
        // id is kept so insertData can store it with the record.
        if (getArguments() != null) {
            mStringMedicineID = getArguments().getString(getString(R.string.bundle_medication_id));
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
            mStringPrescriptionID = getArguments().getString(getString(R.string.bundle_prescription_id));

            // Update Medicin ....
            if (!mStringMedicineID.isEmpty()) {
                // A non-empty medication id means edit mode. Every field is filled from row 0 of
                // the stored medication, and the stored member and doctor replace the defaults.
                mDataHolderMedication = mySQLiteHelper.getMedicationDetails(mStringMedicineID);
                // In edit mode the stored member overrides the primary member, so the header and
                // doctor suggestions show the record's owner.
                mStringMemberId = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                mStringDrID = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
                mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
                mDataHolderDoctors = mySQLiteHelper.getDoctorDetails(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID));
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);

                materialEditTextDiseaseName.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE));
                mStringDisease = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE);

                materialEditTextMedicineName.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                mStringMedincine = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME);

                materialEditTextContent.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));

                mStringMedicineType = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_TYPE);
                materialEditTextQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_TOTAL_QUANTITY));
                materialEditTextLeftQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY));
                materialEditTextPerTime.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY));
                mStringUnit = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT);

                // The stored unit is an index, so "2" shows the third entry of the units array.
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[Integer.parseInt(mStringUnit)]);
                materialEditTextDesc.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_USET_TO_DRUG));
                materialEditTextPrice.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PRICE));
                materialEditTextExpireDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EXPIRE_DATE));
                materialEditTextManufaturer.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MANUFACTURER));

                mStringRefillReminder = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER);
                mStringRefillReminderQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
                mStringRefillReminderTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);

                mStringColor = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE);

                // The stored type is an index into the icon table. It is also copied into
                // mIntTypePos so the color dialog opens on it.
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mStringMedicineType)]);
                mCommonMethod.setIconColor(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE), mImageViewMedicineType);
                mIntTypePos = Integer.parseInt(mStringMedicineType);

                // A missing or empty forever flag leaves the checkbox and end date as the layout
                // set them. Only "TRUE", in any case, checks the box and hides the end date.
                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER) != null && !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER).isEmpty()) {
                    if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE")) {
                        isForever = true;
                        mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
                        mTextViewEndCourseDate.setVisibility(View.GONE);
                    } else {
                        isForever = false;
                        mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
                        mTextViewEndCourseDate.setVisibility(View.VISIBLE);
                    }
                }

                // Each stored dose time is reformatted to the user's 12 or 24 hour setting. If
                // formatting throws, the stored text is shown unchanged.
                try {
                    mStringMorningTime = mCommonMethod.getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MORNING_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringMorningTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MORNING_TIME);
                }
                try {
                    mStringAfternoonTime = mCommonMethod.getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringAfternoonTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NOON_TIME);
                }
                try {
                    mStringEveningTime = mCommonMethod.getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EVENING_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringEveningTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EVENING_TIME);
                }
                try {
                    mStringNightTime = mCommonMethod.getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NIGHT_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringNightTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NIGHT_TIME);
                }

                // The before-food column holds "0" for before food; any other value counts as
                // after food and turns on the after-food radio icon.
                isAfterFood = !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0");
                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0")) {
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                } else {
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                }
                // An empty time shows the placeholder label, which insertData turns back into an
                // empty value, so no alarm is created for that slot.
                if (mStringMorningTime.equalsIgnoreCase("")) {
                    mTextViewMorningTime.setText(R.string.lbl_time);
                } else {
                    mTextViewMorningTime.setText(mStringMorningTime);
                }
                if (mStringAfternoonTime.equalsIgnoreCase("")) {
                    mTextViewNoonTime.setText(R.string.lbl_time);
                } else {
                    mTextViewNoonTime.setText(mStringAfternoonTime);
                }
                if (mStringEveningTime.equalsIgnoreCase("")) {
                    mTextViewEveningTime.setText(R.string.lbl_time);
                } else {
                    mTextViewEveningTime.setText(mStringEveningTime);
                }

                if (mStringNightTime.equalsIgnoreCase("")) {
                    mTextViewNightTime.setText(R.string.lbl_time);
                } else {
                    mTextViewNightTime.setText(mStringNightTime);
                }
                mTextViewStartCourseDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_START_DATE));
                mTextViewEndCourseDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_END_DATE));

                mStringShedual = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_FREQUENCY);
                // From here the fragment is in edit mode. The button reads update, the member
                // switcher is disabled until onDestroy re-enables it, and isEdit routes saves to
                // an update.
                materialButtonAdd.setText(R.string.lbl_update);
                mActivity.setHeaderTitle(R.string.title_medication_details);
                mActivity.setEnableMemberView(false);
                isEdit = true;
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                // Each stored schedule token is matched against day abbreviations of several
                // languages and mapped to the current locale's label, so a schedule saved in
                // another language still selects the right buttons. Order and exact case matter:
                // "Di" matches Sunday by exact equals before Tuesday's case-insensitive "di" test,
                // and "ma" is Monday while "Ma" is Tuesday. Tokens that match no day are ignored.
                mArrayListWeekDays.clear();
                ArrayList<String> liststingList = new ArrayList<String>(Arrays.asList(mStringShedual.split(",")));
                for (int i = 0; i < liststingList.size(); i++) {

                    if (liststingList.get(i).toString().equalsIgnoreCase("Su") || liststingList.get(i).toString().equalsIgnoreCase("zo") || liststingList.get(i).toString().equalsIgnoreCase("रवि") || liststingList.get(i).toString().equalsIgnoreCase("રવિ") || liststingList.get(i).toString().equalsIgnoreCase("周日") || liststingList.get(i).toString().equals("Di")) {
                        mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewSunday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_sunday));
                        isSunday = true;
                    } else if (liststingList.get(i).toString().equalsIgnoreCase("Mo") || liststingList.get(i).toString().equals("ma") || liststingList.get(i).toString().equalsIgnoreCase("सोम") || liststingList.get(i).toString().equalsIgnoreCase("સોમ") || liststingList.get(i).toString().equalsIgnoreCase("周一") || liststingList.get(i).toString().equalsIgnoreCase("Lu")) {
                        mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewMonday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_monday));
                        isMonday = true;
                    } else if (liststingList.get(i).toString().equalsIgnoreCase("Tu") || liststingList.get(i).toString().equalsIgnoreCase("di") || liststingList.get(i).toString().equalsIgnoreCase("मंग") || liststingList.get(i).toString().equalsIgnoreCase("મંગ") || liststingList.get(i).toString().equalsIgnoreCase("周二") || liststingList.get(i).toString().equals("Ma")) {
                        mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewTuesday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
                        isTuesday = true;
                    } else if (liststingList.get(i).toString().equalsIgnoreCase("We") || liststingList.get(i).toString().equalsIgnoreCase("wo") || liststingList.get(i).toString().equalsIgnoreCase("बुध") || liststingList.get(i).toString().equalsIgnoreCase("બુધ") || liststingList.get(i).toString().equalsIgnoreCase("周三") || liststingList.get(i).toString().equalsIgnoreCase("Me")) {
                        mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewWednesday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
                        isWednesday = true;
                    } else if (liststingList.get(i).toString().equalsIgnoreCase("Th") || liststingList.get(i).toString().equalsIgnoreCase("do") || liststingList.get(i).toString().equalsIgnoreCase("गुरू") || liststingList.get(i).toString().equalsIgnoreCase("ગુરુ") || liststingList.get(i).toString().equalsIgnoreCase("周四") || liststingList.get(i).toString().equalsIgnoreCase("Je")) {
                        mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewThurseday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_thursday));
                        isThursday = true;
                    } else if (liststingList.get(i).toString().equalsIgnoreCase("Fr") || liststingList.get(i).toString().equalsIgnoreCase("vr") || liststingList.get(i).toString().equalsIgnoreCase("शुक्र") || liststingList.get(i).toString().equalsIgnoreCase("શુક્ર") || liststingList.get(i).toString().equalsIgnoreCase("周五") || liststingList.get(i).toString().equalsIgnoreCase("Ve")) {
                        mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewFriday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_friday));
                        isFriday = true;
                    } else if (liststingList.get(i).toString().equalsIgnoreCase("Sa") || liststingList.get(i).toString().equalsIgnoreCase("za") || liststingList.get(i).toString().equalsIgnoreCase("शनि") || liststingList.get(i).toString().equalsIgnoreCase("શનિ") || liststingList.get(i).toString().equalsIgnoreCase("周六") || liststingList.get(i).toString().equalsIgnoreCase("Sa")) {
                        mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewSaturday.setTextColor((Color.WHITE));
                        mArrayListWeekDays.add(getString(R.string.lbl_saturday));
                        isSaturday = true;
                    }
                }
                // Stored image paths are appended in row order, so list positions line up with the
                // rows of mDataHolderReporImages.
                for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
                    mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
                }
                loadMedicineImages();
            }
        }
        // The watchers are added after the fields are filled, so loading a record does not mark
        // the form dirty. Each watcher then sets isSave only for non-empty text that differs,
        // ignoring case, from the loaded value.
        materialEditTextDiseaseName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable.toString().length() > 0) {
                    if (!editable.toString().equalsIgnoreCase(mStringDisease)) {
                        isSave = true;
                    }
                }
            }
        });
        materialEditTextMedicineName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable.toString().length() > 0) {
                    if (!editable.toString().equalsIgnoreCase(mStringMedincine)) {
                        isSave = true;
                    }
                }
            }
        });
        materialEditTextDrName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // If an edit removes the prefix, the text is reset to just the prefix with the
                // cursor at the end. The reset calls this watcher again, which now finds the
                // prefix and stops.
                if (!charSequence.toString().contains(getString(R.string.lbl_dr) + " ")) {
                    materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
                    Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
                }
                // A one-character edit unlinks the picked doctor, so a retyped name is saved as a
                // new doctor, as in the appointment and prescription forms.
                if (i2 == 1) {
                    mStringDrID = "0";
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable.toString().length() > 0) {
                    if (!editable.toString().equalsIgnoreCase(mStringDrName)) {
                        isSave = true;
                    }
                }
            }
        });
    }

    /**
     * Finds the current member in the family list and shows that member's initials, address and
     * picture in the activity header; tapping the header opens the member picker. With no members
     * at all, the header gets empty values, and tapping it opens the member profile form instead.
     */
    private void setMemberData()
    {
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                if (mStringMemberId.equalsIgnoreCase((mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID)))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    // Only the first letter of each name is passed. An empty first or last name
                    // would make substring(0, 1) throw.
                    String mStringFirstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String mStringLastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    String mStringAddress = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), mStringFirstName, mStringLastName, mStringAddress, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            showMembersDialog();
                        }
                    });
                }
            }
        } else {
            mActivity.setMemberImage("", "", "", "0", new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                }
            });
        }
    }

    /**
     * Opens the member picker over the family list that setMemberData loaded, so setMemberData
     * must have run first.
     */
    public void showMembersDialog()
    {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        // The pending-save request is copied and cleared at once. Only this opening of the dialog
        // can finish a save; a dialog opened later from the header just switches members.
        final boolean isSaving = isSaveAfterMember;
        isSaveAfterMember = false;
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();
        ListView listView = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        MemberListAdapter memberListAdapter = new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers);
        listView.setAdapter(memberListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // position indexes mDataHolderMemberList directly, because the adapter was built
                // over the same holder.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                // The choice is stored as the primary member, and all-members mode is turned off
                // in shared preferences. Both are committed synchronously before the list and
                // header are refreshed.
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                String mStringFirstName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String mStringLastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String mStringAddress = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                // Outside a save, clearing the doctor text fires the watcher above, which puts the
                // "Dr " prefix back. The suggestion list is then reloaded because doctors are
                // listed per member.
                if (!isSaving) {
                    materialEditTextDrName.setText("");
                }
                setDocoresData(mStringMemberId);
                // The header click handler is replaced, so later taps reopen the picker and reset
                // the doctor field and its suggestions for the chosen member.
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH), mStringFirstName, mStringLastName, mStringAddress, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showMembersDialog();
                        materialEditTextDrName.setText("");
                        setDocoresData(mStringMemberId);
                    }
                });
                // The dialog is closed before insertData runs, since insertData ends by leaving
                // the fragment.
                mDialogMembers.cancel();
                // The save that opened this dialog goes on, now that the all-members flag is off.
                if (isSaving) {
                    insertData(isEdit);
                }
            }
        });
    }

    /**
     * Rebuilds the doctor suggestions for the member held in the field mStringMemberId, turning
     * each doctor row into a SearchParser with its id, name, hospital and address, and sets the
     * pick handler.
     */
    private void setDocoresData(String mStringMemberId)
    {
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(this.mStringMemberId);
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
        // Suggestions appear from the first typed character.
        materialEditTextDrName.setThreshold(1);
        materialEditTextDrName.setAdapter(mDoctorListAdapter);
        // Picking a suggestion stores its row id, so insertData links that doctor instead of
        // adding a new one. It also hides the keyboard and marks the form dirty.
        materialEditTextDrName.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                SearchParser result = (SearchParser) adapterView.getItemAtPosition(i);
                mStringDrID = result.getRowid();
                mActivity.HideKeyboard(rootView);
                isSave = true;
            }
        });
    }

    /**
     * Finds every widget in the inflated layout. It then sets the start date to today, puts the
     * currency symbol in the price hint, and puts the prefix in the doctor field.
     */
    private void getWidgetRefrence(View view)
    {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_add_report_horozontallistview);
        materialEditTextDrName = (AutoCompleteTextView) view.findViewById(R.id.fragment_add_medicine_edittext_dr_name);
        materialEditTextDiseaseName = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_disease_name);
        materialEditTextMedicineName = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_medicine_name);
        materialEditTextContent = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_medicine_content);
        materialEditTextExpireDate = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_expire_date);
        materialEditTextManufaturer = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_manufacture);
        materialEditTextDesc = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_description);
        materialEditTextQty = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_quantity);
        materialEditTextLeftQty = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_left_quantity);
        materialEditTextPerTime = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_pet_qty);
        materialEditTextPrice = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_price);
        materialEditTextUnit = (MaterialEditText) view.findViewById(R.id.fragment_add_medicine_edittext_unit);
        mImageViewResetMorning = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_morning_time);
        mImageViewResetNoon = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_noon_time);
        mImageViewResetEvening = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_evening_time);
        mImageViewResetNight = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_night_time);
        mTextViewMorningTime = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_morning_time);
        mTextViewNoonTime = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_noon_time);
        mTextViewEveningTime = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_evening_time);
        mTextViewNightTime = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_night_time);
        mTextViewStartCourseDate = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_start_date);
        mTextViewEndCourseDate = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_end_date);
        mRadioButtonBeforeFood = (TextView) view.findViewById(R.id.fragment_add_medicine_radiobutton_morning_before);
        mRadioButtonAfterFood = (TextView) view.findViewById(R.id.fragment_add_medicine_radiobutton_morning_after);
        mTextViewSunday = (TextView) view.findViewById(R.id.view_week_textview_sunday);
        mTextViewMonday = (TextView) view.findViewById(R.id.view_week_textview_monday);
        mTextViewTuesday = (TextView) view.findViewById(R.id.view_week_textview_tuesday);
        mTextViewWednesday = (TextView) view.findViewById(R.id.view_week_textview_wednesday);
        mTextViewThurseday = (TextView) view.findViewById(R.id.view_week_textview_thursday);
        mTextViewFriday = (TextView) view.findViewById(R.id.view_week_textview_friday);
        mTextViewSaturday = (TextView) view.findViewById(R.id.view_week_textview_saturday);
        mImageViewMedicineType = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_medicine_type);
        materialButtonAdd = (TextView) view.findViewById(R.id.fragment_add_medicine_button_add);
        mTextViewForever = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_forever);
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fragment_add_medicine_floating_button);
        mLinearLayoutPhotos = (LinearLayout) view.findViewById(R.id.f_add_medicine_linear_photos);
        mImageViewPhotos = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_add_pic);
        mRelativeLayoutOption1 = (RelativeLayout) view.findViewById(R.id.f_add_medicine_relative_more_option_1);
        mRelativeLayoutOption2 = (RelativeLayout) view.findViewById(R.id.f_add_medicine_relative_more_option_2);
        mTextViewNext1 = (TextView) view.findViewById(R.id.f_add_medicine_textview_more_option_1);
        mTextViewNext2 = (TextView) view.findViewById(R.id.f_add_medicine_textview_more_option_2);

        // The start date defaults to today; in edit mode setData later overwrites it from the
        // stored row.
        mTextViewStartCourseDate.setText(mCommonMethod.getCurrentDate());
        // The currency setting is expected as a name followed by a symbol in parentheses. The
        // token before "(" is skipped and the last character of the second token is cut off, so
        // "Dollar ($)" gives "$)" and then "$". A value without "(" would make nextToken throw.
        StringTokenizer token = new StringTokenizer(mActivity.getMyApplication().getCurrency(), "(");
        token.nextToken();
        String s1 = token.nextToken();
        materialEditTextPrice.setHint(getString(R.string.hint_price) + " " + getString(R.string.lbl_in) + " " + s1.substring(0, s1.length() - 1));
        materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
        // Moves the cursor past the prefix so typing continues after it.
        Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
    }

    /**
     * Routes clicks on every interactive widget to onClick, which dispatches by comparing the view
     * reference.
     */
    private void registerOnClick()
    {
        materialEditTextExpireDate.setOnClickListener(this);
        mImageViewResetMorning.setOnClickListener(this);
        mImageViewResetNoon.setOnClickListener(this);
        mImageViewResetEvening.setOnClickListener(this);
        mImageViewResetNight.setOnClickListener(this);
        mTextViewMorningTime.setOnClickListener(this);
        mTextViewNoonTime.setOnClickListener(this);
        mTextViewEveningTime.setOnClickListener(this);
        mTextViewNightTime.setOnClickListener(this);
        mTextViewStartCourseDate.setOnClickListener(this);
        mTextViewEndCourseDate.setOnClickListener(this);
        mTextViewSunday.setOnClickListener(this);
        mTextViewMonday.setOnClickListener(this);
        mTextViewTuesday.setOnClickListener(this);
        mTextViewWednesday.setOnClickListener(this);
        mTextViewThurseday.setOnClickListener(this);
        mTextViewFriday.setOnClickListener(this);
        mTextViewSaturday.setOnClickListener(this);
        mImageViewMedicineType.setOnClickListener(this);
        materialButtonAdd.setOnClickListener(this);
        mFloatingActionButton.setOnClickListener(this);
        mRadioButtonBeforeFood.setOnClickListener(this);
        mRadioButtonAfterFood.setOnClickListener(this);
        mTextViewForever.setOnClickListener(this);
        mImageViewPhotos.setOnClickListener(this);
        mTextViewNext1.setOnClickListener(this);
        mTextViewNext2.setOnClickListener(this);
        materialEditTextUnit.setOnClickListener(this);
    }

    /**
     * Single click dispatcher; the keyboard is hidden first on every click. The branches compare
     * view identity, so only the first matching branch runs.
     */
    @Override
    public void onClick(View view)
    {
        mCommonMethod.HideKeyboard(mImageViewMedicineType);
        if (view == mImageViewMedicineType) {
            showDialogColorpicker();
        } else if (view == mTextViewMorningTime) {
            // Each picker is given the text view it updates; insertData later reads the chosen
            // times back from these views.
            new MedicineTimePickerFragment(mTextViewMorningTime, "M", mActivity);
        } else if (view == mTextViewNoonTime) {
            new MedicineTimePickerFragment(mTextViewNoonTime, "A", mActivity);
        } else if (view == mTextViewEveningTime) {
            new MedicineTimePickerFragment(mTextViewEveningTime, "E", mActivity);
        } else if (view == mTextViewNightTime) {
            new MedicineTimePickerFragment(mTextViewNightTime, "N", mActivity);
        } else if (view == mTextViewStartCourseDate) {
            // The date pickers also write into their text view, which checkValidation reads on
            // save.
            new CustomDatePickerFragment(mTextViewStartCourseDate, mActivity, false);
        } else if (view == mTextViewEndCourseDate) {
            new CustomDatePickerFragment(mTextViewEndCourseDate, mActivity, false);
        } else if (view == mTextViewStartCourseDate) {
            new CustomDatePickerFragment(mTextViewStartCourseDate, mActivity, false);
        } else if (view == mTextViewEndCourseDate) {
            new CustomDatePickerFragment(mTextViewEndCourseDate, mActivity, false);
        } else if (view == mRadioButtonBeforeFood) {
            // The two food options act as a radio pair: each click sets isAfterFood and swaps the
            // on and off icons.
            isAfterFood = false;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
        } else if (view == mRadioButtonAfterFood) {
            isAfterFood = true;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
        } else if (view == mTextViewSunday) {
            // Each weekday button toggles its flag. It then either highlights itself and adds its
            // label, or restores the plain style and removes the label. Example: tapping Monday
            // twice adds and then removes the Monday label, leaving the list as it was.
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
        } else if (view == mTextViewMonday) {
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
        } else if (view == mTextViewTuesday) {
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
        } else if (view == mTextViewWednesday) {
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
        } else if (view == mTextViewThurseday) {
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
        } else if (view == mTextViewFriday) {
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
        } else if (view == mTextViewSaturday) {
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
        } else if (view == mImageViewResetMorning) {
            // The reset icons put the placeholder label back. insertData treats that label as no
            // time, so no alarm is made for the slot.
            mTextViewMorningTime.setText(getString(R.string.lbl_time));
        } else if (view == mImageViewResetNoon) {
            mTextViewNoonTime.setText(getString(R.string.lbl_time));
        } else if (view == mImageViewResetEvening) {
            mTextViewEveningTime.setText(getString(R.string.lbl_time));
        } else if (view == mImageViewResetNight) {
            mTextViewNightTime.setText(getString(R.string.lbl_time));
        } else if (view == mFloatingActionButton) {
            // The floating save button becomes visible only after both Next steps pass. In
            // all-members mode a new record waits for a member choice first, as on the back-button
            // save.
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
        } else if (view == materialEditTextExpireDate) {
            new CustomDatePickerFragment(materialEditTextExpireDate, mActivity, true);
        } else if (view == mImageViewPhotos) {
            // Toggles the photo strip. When expanding with no pictures yet and checkPermission
            // returning true, the picker opens straight away.
            if (mLinearLayoutPhotos.getVisibility() == View.VISIBLE) {
                mCommonMethod.collapseView(mLinearLayoutPhotos);
            } else {
                mCommonMethod.expandView(mLinearLayoutPhotos);
                if (mStringArrayListPicPath.size() <= 0 && mCommonMethod.checkPermission(mActivity)) {
                    showImagePickerDialog();
                }
            }
        } else if (view == mTextViewForever) {
            // Checking forever hides the end date and resets its text to the placeholder.
            // Unchecking shows the end date again, and checkValidation then requires it.
            isForever = !isForever;
            if (isForever) {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
                mTextViewEndCourseDate.setVisibility(View.GONE);
                mTextViewEndCourseDate.setText(getString(R.string.lbl_end_date));
            } else {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
                mTextViewEndCourseDate.setVisibility(View.VISIBLE);
            }
        } else if (view == mTextViewNext1) {
            // First step: doctor and disease must be filled before the quantity section and the
            // second Next button appear.
            if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName, getString(R.string.validation_please_enter_doctor_name))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName, getString(R.string.validation_please_enter_disease_name))) {
                mTextViewNext1.setVisibility(View.GONE);
                mRelativeLayoutOption1.setVisibility(View.VISIBLE);
                mTextViewNext2.setVisibility(View.VISIBLE);
            }
        } else if (view == mTextViewNext2) {
            // Second step: the medicine name and the three quantities must be filled before the
            // remaining options and the save button appear.
            if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName, getString(R.string.validation_please_enter_medicine_name))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty, getString(R.string.validation_please_enter_quantity))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty, getString(R.string.validation_please_enter_left_quantity))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime, getString(R.string.validation_please_enter_quantity_per_time))) {
                mTextViewNext2.setVisibility(View.GONE);
                mRelativeLayoutOption2.setVisibility(View.VISIBLE);
                mFloatingActionButton.setVisibility(View.VISIBLE);
            }
        } else if (view == materialEditTextUnit) {
            setUnitDialog();
        }
    }

    /**
     * Copies dates and quantities from the widgets into fields, then checks the required fields in
     * order, stopping at the first one that fails and showing its message. Quantities are parsed
     * as floats: total must be at least left, and left at least one dose. Example: total 30, left
     * 20, per time 2 passes; left 40 with total 30 fails on left quantity; left 1 with per time 2
     * fails on the dose. Unless forever is set, an end date is required and must be on a later day
     * than the start.
     */
    private boolean checkValidation()
    {
        mStringStartDate = mTextViewStartCourseDate.getText().toString().trim();
        mStringEndDate = mTextViewEndCourseDate.getText().toString().trim();
        mStringTotalQuantity = materialEditTextQty.getText().toString().trim();
        mStringLeftQuantity = materialEditTextLeftQty.getText().toString().trim();
        mStringPerTime = materialEditTextPerTime.getText().toString().trim();

        if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName, getString(R.string.validation_please_enter_doctor_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName, getString(R.string.validation_please_enter_disease_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName, getString(R.string.validation_please_enter_medicine_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty, getString(R.string.validation_please_enter_quantity))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty, getString(R.string.validation_please_enter_left_quantity))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime, getString(R.string.validation_please_enter_quantity_per_time))
                && mActivity.getAppAlertDialog().validateSelectkField(mStringStartDate, getString(R.string.lbl_start_date), getString(R.string.validation_set_start_date))) {


            float flttotalquantity = Float.parseFloat(mStringTotalQuantity);
            float fltleftquantity = Float.parseFloat(mStringLeftQuantity);
            if (flttotalquantity >= fltleftquantity) {
                if (fltleftquantity >= Float.parseFloat(mStringPerTime)) {
                    if (isForever) {
                        return true;
                    } else {
                        if (mActivity.getAppAlertDialog().validateSelectkField(mStringEndDate, getString(R.string.lbl_end_date), getString(R.string.validation_set_end_date))) {

                            // Both dates are taken at the same 12:00 am, so only the day counts. A
                            // start and end on the same day give equal times and are rejected.
                            long fromTime = mCommonMethod.getCheeckMillisectonFromDate(mStringStartDate, "12:00 am");
                            long toTime = mCommonMethod.getCheeckMillisectonFromDate(mStringEndDate, "12:00 am");

                            if (fromTime < toTime) {
                                return true;
                            } else {
                                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_end_date_should_be_greater), false);
                            }
                        }
                    }
                } else {
                    mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_please_enter_quantity_should_be_lessthen), false);
                    materialEditTextLeftQty.setFocusable(true);
                }
            } else {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_please_enter_lseft_quantity_should_be_lessthen), false);
                materialEditTextLeftQty.setFocusable(true);
            }
        }
        return false;
    }

    /**
     * Writes the form to the database, schedules alarms and leaves. Steps: read the widgets, blank
     * out placeholder texts, build the schedule, add a doctor row if none is linked, compute
     * completion, write or update the medication, then add one alarm per set time. The update
     * branch removes the old alarms before new ones are added, so edited times replace the earlier
     * alarms instead of joining them.
     */
    public void insertData(boolean isUpdate)
    {
        mStringDrName = materialEditTextDrName.getText().toString().trim();
        mStringMedincine = materialEditTextMedicineName.getText().toString().trim();
        mStringMedincineContent = materialEditTextContent.getText().toString().trim();
        mStringExpireDate = materialEditTextExpireDate.getText().toString().trim();
        mStringManufaturer = materialEditTextManufaturer.getText().toString().trim();
        mStringDisease = materialEditTextDiseaseName.getText().toString().trim();
        mStringTotalQuantity = materialEditTextQty.getText().toString().trim();
        mStringLeftQuantity = materialEditTextLeftQty.getText().toString().trim();
        mStringPerTime = materialEditTextPerTime.getText().toString().trim();
        mStringUseDrug = materialEditTextDesc.getText().toString().trim();
        mStringPrice = materialEditTextPrice.getText().toString().trim();
        mStringMorningTime = mTextViewMorningTime.getText().toString().trim();
        mStringAfternoonTime = mTextViewNoonTime.getText().toString().trim();
        mStringEveningTime = mTextViewEveningTime.getText().toString().trim();
        mStringNightTime = mTextViewNightTime.getText().toString().trim();

        // A field still showing its placeholder label, in any of the supported languages, counts
        // as empty. The same rule applies to the four time slots below.
        if (mStringExpireDate.equalsIgnoreCase("Expire Date") || mStringExpireDate.equalsIgnoreCase("Vervaldatum") || mStringExpireDate.equalsIgnoreCase("समाप्ति तिथि") || mStringExpireDate.equalsIgnoreCase("અંતિમ તારીખ") || mStringExpireDate.equalsIgnoreCase("到期日期") || mStringExpireDate.equalsIgnoreCase("Date d'expiration")) {
            mStringExpireDate = "";
        }
        if (mStringMorningTime.equalsIgnoreCase("Time") || mStringMorningTime.equalsIgnoreCase("Tijd") || mStringMorningTime.equalsIgnoreCase("समय") || mStringMorningTime.equalsIgnoreCase("સમય") || mStringMorningTime.equalsIgnoreCase("時間") || mStringMorningTime.equalsIgnoreCase("Temps")) {
            mStringMorningTime = "";
        }
        if (mStringAfternoonTime.equalsIgnoreCase("Time") || mStringAfternoonTime.equalsIgnoreCase("Tijd") || mStringAfternoonTime.equalsIgnoreCase("समय") || mStringAfternoonTime.equalsIgnoreCase("સમય") || mStringAfternoonTime.equalsIgnoreCase("時間") || mStringAfternoonTime.equalsIgnoreCase("Temps")) {
            mStringAfternoonTime = "";
        }
        if (mStringEveningTime.equalsIgnoreCase("Time") || mStringEveningTime.equalsIgnoreCase("Tijd") || mStringEveningTime.equalsIgnoreCase("समय") || mStringEveningTime.equalsIgnoreCase("સમય") || mStringEveningTime.equalsIgnoreCase("時間") || mStringEveningTime.equalsIgnoreCase("Temps")) {
            mStringEveningTime = "";
        }
        if (mStringNightTime.equalsIgnoreCase("Time") || mStringNightTime.equalsIgnoreCase("Tijd") || mStringNightTime.equalsIgnoreCase("समय") || mStringNightTime.equalsIgnoreCase("સમય") || mStringNightTime.equalsIgnoreCase("時間") || mStringNightTime.equalsIgnoreCase("Temps")) {
            mStringNightTime = "";
        }

        // Joins the day labels with commas and drops the last comma: labels A and B give "A,B,"
        // and then "A,B". With no day selected the string is empty, substring(0, -1) throws, the
        // catch prints the trace, and the schedule stays empty.
        try {
            mStringShedual = "";
            for (int i = 0; i < mArrayListWeekDays.size(); i++) {
                mStringShedual = mStringShedual + mArrayListWeekDays.get(i) + ",";
                if (mStringShedual.length() == 1) {
                    mStringShedual.replace(",", "");
                }
            }
            mStringShedual = mStringShedual.substring(0, mStringShedual.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mStringMillisecond = String.valueOf(System.currentTimeMillis());
        // When no doctor is linked, a new doctor row is added for this member with only the typed
        // name and default values. Its row id replaces "0" so the medication points to it.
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
            mStringDrID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, contentValues));
        }
        // A dated course counts as completed once 11:59 pm on its end day has passed; a forever
        // course is never marked completed here. Example: an end date of yesterday gives TRUE,
        // while today gives FALSE until 11:59 pm.
        if (!isForever) {
            if (mCommonMethod.getCheeckMillisectonFromDate(mStringEndDate, "11:59 pm") > System.currentTimeMillis()) {
                isCompleted = "FALSE";
            } else {
                isCompleted = "TRUE";
            }
        } else {
            isCompleted = "FALSE";
        }

        // The medication row stores indexes for type and unit, the tint color, the joined
        // schedule, the owning member and prescription, and text flags for forever and completion.
        ContentValues contentValues = new ContentValues();
        contentValues.put(mySQLiteHelper.KEY_DOCTORE_ID, mStringDrID);
        contentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
        contentValues.put(mySQLiteHelper.KEY_DISEASE, mStringDisease);
        contentValues.put(mySQLiteHelper.KEY_MEDICINE_NAME, mStringMedincine);
        contentValues.put(mySQLiteHelper.KEY_MEDICINE_CONTENT, mStringMedincineContent);
        contentValues.put(mySQLiteHelper.KEY_EXPIRE_DATE, mStringExpireDate);
        contentValues.put(mySQLiteHelper.KEY_MANUFACTURER, mStringManufaturer);
        contentValues.put(mySQLiteHelper.KEY_MEDICINE_TYPE, mStringMedicineType);
        contentValues.put(mySQLiteHelper.KEY_QUANTITY, mStringLeftQuantity);
        contentValues.put(mySQLiteHelper.KEY_TOTAL_QUANTITY, mStringTotalQuantity);
        contentValues.put(mySQLiteHelper.KEY_PER_QTY, mStringPerTime);
        contentValues.put(mySQLiteHelper.KEY_UNIT, mStringUnit);
        contentValues.put(mySQLiteHelper.KEY_USET_TO_DRUG, mStringUseDrug);
        contentValues.put(mySQLiteHelper.KEY_PRICE, mStringPrice);
        contentValues.put(mySQLiteHelper.KEY_MORNING_TIME, mStringMorningTime);
        contentValues.put(mySQLiteHelper.KEY_NOON_TIME, mStringAfternoonTime);
        contentValues.put(mySQLiteHelper.KEY_EVENING_TIME, mStringEveningTime);
        contentValues.put(mySQLiteHelper.KEY_NIGHT_TIME, mStringNightTime);
        // Stores the after-food flag in the before-food column, which setData reads back with "0"
        // meaning before food.
        contentValues.put(mySQLiteHelper.KEY_BEFORE_FOOD, isAfterFood);
        contentValues.put(mySQLiteHelper.KEY_START_DATE, mStringStartDate);
        contentValues.put(mySQLiteHelper.KEY_END_DATE, mStringEndDate);
        contentValues.put(mySQLiteHelper.KEY_FREQUENCY, mStringShedual);
        contentValues.put(mySQLiteHelper.KEY_MILLISECONDS, mStringMillisecond);
        contentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
        contentValues.put(mySQLiteHelper.KEY_PRESCRIPTION_ID, mStringPrescriptionID);
        contentValues.put(mySQLiteHelper.KEY_COLOR_CODE, mStringColor);
        contentValues.put(mySQLiteHelper.KEY_REFILL_REMINDER, mStringRefillReminder);
        contentValues.put(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY, mStringRefillReminderQty);
        contentValues.put(mySQLiteHelper.KEY_REFILL_REMINDER_TIME, mStringRefillReminderTime);
        if (isForever) {
            contentValues.put(mySQLiteHelper.KEY_IS_FOREVER, "TRUE");
        } else {
            contentValues.put(mySQLiteHelper.KEY_IS_FOREVER, "FALSE");
        }

        contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, isCompleted);
        contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // Update writes by medication id, sets the status from isCompleted and drops the old
        // alarms. Insert keeps the new row id, which the image rows and alarms below need, so
        // insertImages must follow the insert.
        if (isUpdate) {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_MEDICATIONS, contentValues, mySQLiteHelper.KEY_MEDICINE_ID + " = ?", new String[]{String.valueOf(mStringMedicineID)});
            mySQLiteHelper.updateMedicineStatus(String.valueOf(mStringMedicineID), isCompleted);
            cancelAlarm("");
        } else {
            mStringMedicineID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS, contentValues));
            insertImages(false);
        }
        // Each dose slot with a real time gets an alarm. mStringAlarmType is set first because
        // setNotificationAlarm puts it into the broadcast extras. The time is combined with the
        // start date into milliseconds for insertAlarm.
        if (!mStringMorningTime.isEmpty() && !mStringMorningTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_morning);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringMorningTime, mStringStartDate, mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringMorningTime, mStringMillisecond, getString(R.string.lbl_morning));
        }
        if (!mStringAfternoonTime.isEmpty() && !mStringAfternoonTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_afternoon);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringAfternoonTime, mStringStartDate, mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringAfternoonTime, mStringMillisecond, getString(R.string.lbl_afternoon));
        }
        if (!mStringEveningTime.isEmpty() && !mStringEveningTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_evening);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringEveningTime, mStringStartDate, mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringEveningTime, mStringMillisecond, getString(R.string.lbl_evening));
        }
        if (!mStringNightTime.isEmpty() && !mStringNightTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_ninght);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringNightTime, mStringStartDate, mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringNightTime, mStringMillisecond, getString(R.string.lbl_ninght));
        }
        // Leaves the form once everything has been written.
        mActivity.onBackPressed();
    }

    /**
     * Picks the first firing time, at or after the start time, that falls on a scheduled weekday.
     * It stores that time as an alarm row and registers it with AlarmManager.
     */
    private void insertAlarm(String time, String milliseconds, String type)
    {
        // Starts from the dose time on the course start date, as computed by the caller.
        Calendar calendar = Calendar.getInstance();
        long selectedTimeInMills = Long.parseLong(milliseconds);
        calendar.setTimeInMillis(selectedTimeInMills);
        // The whole date (year, month and day) is replaced below with today's, so a start time in
        // the past moves to today at the same clock time. If that moment has also passed, it
        // moves one more day.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            Calendar today = Calendar.getInstance();
            calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DATE, 1);
            }
        }
        // Steps one day back, then forward up to seven days until a scheduled weekday is found, so
        // the adjusted day itself is tried first. Example: adjusted day Monday, schedule only
        // Wednesday: Sunday, then Monday no, Tuesday no, Wednesday yes. If no day matches, as with
        // an empty schedule, the loop ends six days after the adjusted day.
        calendar.add(Calendar.DATE, -1);
        for (int i = 1; i < 8; i++) {
            calendar.add(Calendar.DATE, 1);
            if (isCurrentDaySelected(calendar.get(Calendar.DAY_OF_WEEK), mStringShedual)) {
                break;
            }
        }
        // The alarm row stores the final firing time, which may be later than the start date saved
        // with it.
        ContentValues contentValues = new ContentValues();
        contentValues.put(mySQLiteHelper.KEY_MEDICINE_ID, mStringMedicineID);
        contentValues.put(mySQLiteHelper.KEY_TIME, time);
        contentValues.put(mySQLiteHelper.KEY_DATE, mStringStartDate);
        contentValues.put(mySQLiteHelper.KEY_MILLISECONDS, calendar.getTimeInMillis());
        contentValues.put(mySQLiteHelper.KEY_ALARM_TYPE, type);
        contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

        // The new alarm row id is kept in mStringAlarmID before the system alarm is set, because
        // it becomes the PendingIntent request code.
        mStringAlarmID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, contentValues));
        setNotificationAlarm(calendar.getTimeInMillis());
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value, and schedule is comma-separated. contains
     * compares whole tokens with exact case.
     */
    public boolean isCurrentDaySelected(int day, String schedule)
    {
        // The fixed alternates here are compared with exact case, unlike in setData, so "Zo" would
        // not match Sunday while "zo" does.
        boolean isValid = false;
        ArrayList<String> liststingList = new ArrayList<String>(Arrays.asList(schedule.split(",")));
        switch (day) {
            case Calendar.SUNDAY:
                if (liststingList.contains(getString(R.string.lbl_sunday)) || liststingList.contains("रवि") || liststingList.contains("રવિ") || liststingList.contains("周日") || liststingList.contains("zo")) {
                    isValid = true;
                }
                break;
            case Calendar.MONDAY:
                if (liststingList.contains(getString(R.string.lbl_monday)) || liststingList.contains("सोम") || liststingList.contains("સોમ") || liststingList.contains("周一") || liststingList.contains("ma")) {
                    isValid = true;
                }
                break;
            case Calendar.TUESDAY:
                if (liststingList.contains(getString(R.string.lbl_tuesday)) || liststingList.contains("मंग") || liststingList.contains("મંગ") || liststingList.contains("周二") || liststingList.contains("di")) {
                    isValid = true;
                }
                break;
            case Calendar.WEDNESDAY:
                if (liststingList.contains(getString(R.string.lbl_wednesday)) || liststingList.contains("बुध") || liststingList.contains("બુધ") || liststingList.contains("周三") || liststingList.contains("wo")) {
                    isValid = true;
                }
                break;
            case Calendar.THURSDAY:
                if (liststingList.contains(getString(R.string.lbl_thursday)) || liststingList.contains("गुरू") || liststingList.contains("ગુરુ") || liststingList.contains("周四") || liststingList.contains("do")) {
                    isValid = true;
                }
                break;
            case Calendar.FRIDAY:
                if (liststingList.contains(getString(R.string.lbl_friday)) || liststingList.contains("शुक्र") || liststingList.contains("શુક્ર") || liststingList.contains("周五") || liststingList.contains("vr")) {
                    isValid = true;
                }
                break;
            case Calendar.SATURDAY:
                if (liststingList.contains(getString(R.string.lbl_saturday)) || liststingList.contains("शनि") || liststingList.contains("શનિ") || liststingList.contains("周六") || liststingList.contains("za")) {
                    isValid = true;
                }
                break;
        }

        return isValid;
    }

    /**
     * Writes picture rows linked to the medication id and typed with the medications table name.
     * In edit mode one row is written with the path from the last crop. In add mode one row is
     * written per collected path, reusing the same values with only the path replaced. In add mode
     * it runs after the insert, so mStringMedicineID already holds the new id.
     */
    private void insertImages(boolean isUpdate)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(mySQLiteHelper.KEY_REPORT_ID, mStringMedicineID);
        contentValues.put(mySQLiteHelper.KEY_TYPE, mySQLiteHelper.TABLE_MEDICATIONS);
        contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "TRUE");
        contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        if (isEdit) {
            contentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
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
     * Registers a wake-up broadcast to MedicineAlarmBroadcastReceiver that carries the medication
     * id and alarm type. Because the alarm row id is the request code, each alarm keeps its own
     * pending intent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one. On API 23
     * and above setAndAllowWhileIdle lets the alarm fire in Doze. Failures are printed and
     * skipped.
     */
    private void setNotificationAlarm(long milisecond)
    {
        try {
            Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(mActivity.getString(R.string.bundle_medication_id), mStringMedicineID);
            intent.putExtra(mActivity.getString(R.string.bundle_alarm_type), mStringAlarmType);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringAlarmID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milisecond, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, milisecond, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every alarm of the current medication. Each system alarm is cancelled through a
     * PendingIntent with the same receiver class and request code, which matches because extras
     * are not compared. The row is then marked unsynced and deleted. If a cancel throws, the trace
     * is printed and the row is still deleted.
     */
    private void cancelAlarm(String value)
    {
        DataHolder mDataHolderAlarm;
        mDataHolderAlarm = mySQLiteHelper.getAlarmFromMedicine(mStringMedicineID);
        for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++) {
            try {
                Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), intent, 0);
                AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mySQLiteHelper.updateSyncStatus(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID), "FALSE");
            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
        }
    }

    /**
     * Shows the unit list. Picking an entry sets the unit and derives the type icon from it: units
     * 0 and 1 give types 0 and 1, and higher units add 6, so unit 2 gives type 8. The icon is then
     * re-tinted with the current color.
     */
    public void setUnitDialog()
    {
        @SuppressLint("InflateParams") View viewTitle = mActivity.getLayoutInflater().inflate(R.layout.title_set_unit, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCustomTitle(viewTitle);

        // The list uses the full units array; the initial selection of -1 leaves no item checked
        // when the dialog opens.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.row_units, getResources().getStringArray(R.array.medicine_units));
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[which]);
                mStringUnit = String.valueOf(which);
                if (which == 0) {
                    mIntTypePos = 0;
                } else if (which == 1) {
                    mIntTypePos = 1;
                } else {
                    mIntTypePos = which + 6;
                }
                mStringMedicineType = String.valueOf(mIntTypePos);
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        //Set the dialog divider color
        mCommonMethod.setDialogDividerColor(dialog);

    }

    /**
     * Offers gallery, camera or cancel. Both sources crop the image to a square with uCrop,
     * writing it to a new file in the pictures folder.
     */
    private void showImagePickerDialog()
    {
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);
        TextView galleryTextView = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView cameraTextView = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        TextView cancelTextView = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);
        galleryTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The crop target path is fixed before picking and named by the current time in
                // milliseconds. onActivityResult takes it from the crop output only when the crop
                // succeeds.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                // The picked URI is cropped at a 1:1 ratio using the app's colors, and uCrop is
                // started on the host activity.
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>()
                {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception
                    {
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath))).withAspectRatio(1, 1).withOptions(options).start(mActivity);
                    }
                });
                // The dialog closes right after subscribing; the crop starts later, when the
                // picker emits the chosen image.
                mDialogPickImage.cancel();
            }
        });
        cameraTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The camera path also lowers the compression quality to 80.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                options.setCompressionQuality(80);

                RxImagePicker.with(mActivity).requestImage(Sources.CAMERA).subscribe(new Consumer<Uri>()
                {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception
                    {
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath))).withAspectRatio(1, 1).withOptions(options).start(mActivity);
                    }
                });
                mDialogPickImage.cancel();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDialogPickImage.cancel();
            }
        });
        mDialogPickImage.show();
    }

    /**
     * Handles the crop result: on success it stores the output path and marks the form dirty, and
     * on a crop error it shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop or a crop error is handled; other results, such as a cancelled
        // crop, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            mStringMedicinePicturePath = UCrop.getOutput(data).getPath();
            isSave = true;
            // In edit mode the cropped image goes straight into the database. The in-memory list
            // is cleared first because every stored path is appended again. In add mode the
            // path is only kept in memory until insertImages runs on save.
            if (isEdit) {
                insertImages(true);
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                reloadMedicineImages();
            } else {
                mStringArrayListPicPath.add(mStringMedicinePicturePath);
                loadMedicineImages();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Refills the picture list from the medicine's stored image rows.
     */
    private void reloadMedicineImages() {
        mStringArrayListPicPath.clear();
        mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
        for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
            mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
        }
        loadMedicineImages();
    }

    /**
     * Rebuilds the horizontal picture strip with a new adapter over mStringArrayListPicPath, so it
     * must be called after the list changes.
     */
    public void loadMedicineImages()
    {
        // Each call sets a new horizontal layout manager and animator along with the adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new MedicineImageAdapter());
    }

    /**
     * Opens the combined type and color dialog, with the type gallery and color picker starting
     * from the stored type and color. Scrolling the gallery updates mIntTypePos, and moving the
     * picker updates mStringColor; both redraw the tinted icon. Set commits type, unit, color and
     * the dirty flag, while cancel just closes the dialog.
     */
    public void showDialogColorpicker()
    {
        mDialogColorPicker = new Dialog(mActivity, R.style.PauseDialog);
        mDialogColorPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogColorPicker.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogColorPicker.setContentView(R.layout.dialog_color_picker);
        mDialogColorPicker.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ColorPickerView colorPickerView = (ColorPickerView) mDialogColorPicker.findViewById(R.id.d_color_picker_view);
        TextView setTextView = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_set);
        TextView cancelTextView = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_cancel);
        Gallery gallery = (Gallery) mDialogColorPicker.findViewById(R.id.d_color_picker_gallerview);
        final TextView mTextViewUnit = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_unit);
        // The name under the gallery follows the selected type position.
        mTextViewUnit.setText(mStringsArrayMedicineType[mIntTypePos]);
        medicineTypeListAdapter = new MedicineTypeListAdapter(mActivity);
        gallery.setAdapter(medicineTypeListAdapter);

        colorPickerView.setColor(mCommonMethod.getHexaToIntColorCode(mStringColor));
        // mIntTypePos is reset from the saved type before that type is selected in the gallery.
        mIntTypePos = Integer.parseInt(mStringMedicineType);
        gallery.setSelection(mIntTypePos);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Selecting an item moves the tint to it by redrawing the whole gallery.
                mIntTypePos = position;
                medicineTypeListAdapter.notifyDataSetChanged();
                mTextViewUnit.setText(mStringsArrayMedicineType[mIntTypePos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int i)
            {
                // Keeps only the low 24 bits and prints six hex digits, so 0xFF00FF00 becomes
                // "#00FF00".
                mStringColor = String.format("#%06X", (0xFFFFFF & i));
                medicineTypeListAdapter.notifyDataSetChanged();
            }
        });
        setTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Maps the type back to a unit, the inverse of setUnitDialog: type 0 gives unit 0,
                // types 1 to 6 give unit 1, and higher types subtract 6. So type 8 gives unit 2,
                // and type 7 gives unit 1.
                if (mIntTypePos == 0) {
                    mStringUnit = String.valueOf(mIntTypePos);
                    materialEditTextUnit.setText(mStringsArrayMedicineUnit[mIntTypePos]);
                } else if (mIntTypePos < 7) {
                    mStringUnit = String.valueOf(1);
                    materialEditTextUnit.setText(mStringsArrayMedicineUnit[1]);
                } else {
                    mStringUnit = String.valueOf(mIntTypePos - 6);
                    materialEditTextUnit.setText(mStringsArrayMedicineUnit[mIntTypePos - 6]);
                }
                mStringMedicineType = String.valueOf(mIntTypePos);
                isSave = true;
                // The color and icon are applied to the form's type icon only when Set is pressed.
                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                mDialogColorPicker.cancel();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDialogColorPicker.cancel();
            }
        });
        mDialogColorPicker.show();
    }

    /**
     * Gallery adapter for the type icons. Each position is a StaticData.medicineTypeImage index,
     * and the icon at mIntTypePos is tinted with mStringColor.
     */
    public class MedicineTypeListAdapter extends BaseAdapter
    {
        private Context context;
        private int itemBackground;

        public MedicineTypeListAdapter(Context c)
        {
            context = c;
            // Reads the gallery item background from the MyGallery styleable, then recycles the
            // typed array.
            TypedArray a = mActivity.obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        /**
         * One item per icon in the type table.
         */
        public int getCount()
        {
            return StaticData.medicineTypeImage.length;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * A new ImageView is made on every call. Its size comes from dimension resources rounded
         * to whole pixels, so 59.6 becomes 60.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(StaticData.medicineTypeImage[position]);
            int width = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._60sdp))));
            int height = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._25sdp))));
            imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
            if (position == mIntTypePos) {
                mCommonMethod.setIconColor(mStringColor, imageView);
            }
            return imageView;
        }
    }

    /**
     * Picture strip adapter with one extra cell at the end for the add tile. Two paths give three
     * cells: positions 0 and 1 show pictures, and position 2 shows the add button.
     */
    public class MedicineImageAdapter extends RecyclerView.Adapter<MedicineImageAdapter.MyViewHolder>
    {
        @Override
        public MedicineImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_image, parent, false);
            return new MedicineImageAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MedicineImageAdapter.MyViewHolder holder, final int position)
        {
            // Positions past the end of the path list show the add tile.
            if (mStringArrayListPicPath.size() > position) {
                holder.mImageViewReport.setVisibility(View.VISIBLE);
                holder.mImageViewAddReport.setVisibility(View.GONE);
                String mPicPath = mStringArrayListPicPath.get(position);
                // Strips the pictures folder prefix if present and adds it back, so both a bare
                // file name and a full path load from that folder.
                if (mPicPath.length() > 0) {
                    String fileName = mPicPath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                    mPicPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + fileName;
                }
                // Loaded as a file URI and scaled to 500 by 500, with the placeholder shown while
                // loading and on error.
                Picasso.with(mActivity).load("file:///" + mPicPath).noFade().resize(500, 500).placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(holder.mImageViewReport);
            } else {
                holder.mImageViewAddReport.setVisibility(View.VISIBLE);
                holder.mImageViewReport.setVisibility(View.GONE);
            }
            // The add tile opens the picker only when checkPermission returns true.
            holder.mImageViewAddReport.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mCommonMethod.checkPermission(mActivity)) {
                        showImagePickerDialog();
                    }
                }
            });
            holder.mImageViewReport.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A tap shows the picture full screen; a long press opens the delete option
                    // for that position.
                    new FullScreenImageDialog(mActivity, mStringArrayListPicPath.get(position));
                }
            });
            holder.mImageViewReport.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // Passes the fragment's edit mode so the delete option knows whether to remove
                    // a stored row or only the in-memory path.
                    showOptionDialog(position, isEdit);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mStringArrayListPicPath.size() + 1;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            ImageView mImageViewReport, mImageViewAddReport;

            public MyViewHolder(View itemView)
            {
                super(itemView);
                mImageViewReport = (ImageView) itemView.findViewById(R.id.row_report_imageview_report);
                mImageViewAddReport = (ImageView) itemView.findViewById(R.id.row_report_imageview_add_report);
            }
        }
    }

    /**
     * Option dialog for one picture. The edit entry and its divider are hidden, so only delete and
     * cancel remain. Delete asks for confirmation, and the option dialog closes at once.
     */
    public void showOptionDialog(final int pos, final boolean isEdit)
    {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();
        TextView editTextView = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView deleteTextView = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView cancelTextView = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        View editView = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);
        editTextView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        deleteTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        // In edit mode, the list position matches the row order of
                        // mDataHolderReporImages, since the list was built from it in that order.
                        // That row is deleted and the list is reloaded. In add mode the path
                        // is removed from memory only.
                        if (isEdit) {
                            String imageID = mDataHolderReporImages.getRow().get(pos).get(mySQLiteHelper.KEY_IMAGE_ID);
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, imageID);
                            reloadMedicineImages();
                        } else {
                            mStringArrayListPicPath.remove(pos);
                            loadMedicineImages();
                        }
                    }
                });
                mDialogMoreOption.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialogMoreOption.dismiss();
            }
        });
    }

    /**
     * Re-enables the member switcher that edit mode turns off in setData.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mActivity.setEnableMemberView(true);
    }
}
