/*
 * Lets the user add a medication for a family member or, when a medication ID arrives in the
 * fragment arguments, view and update a stored one. onCreateView finds the widgets and registers
 * one shared click handler. It then runs setData to fill the form in edit mode, setMemberData to
 * show the member badge, and setDocoresData to load doctor suggestions, in that order. The form
 * opens in two steps behind the "next" buttons. The floating button, or the save prompt on back,
 * runs checkValidation and then insertData. insertData may create a doctor row, writes the
 * medication row and its pictures, and adds one alarm row and one AlarmManager broadcast for each
 * filled dose time. Fields such as the member ID, doctor ID, weekday list, color, type index and
 * the isSave flag carry state between the dialogs, text watchers and the save.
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
import personal.medication.diary.android.utilities.CustomTimePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.FullScreenImageDialog;

/**
 * Form fragment for one medication. It holds the whole form state in fields, and insertData turns
 * that state into database rows and scheduled broadcasts. The inner adapters read the fragment's
 * fields directly, so they are only valid while this fragment instance is alive.
 */
@SuppressLint("InflateParams")
public class AddPreviousMedicineFragment extends Fragment implements View.OnClickListener {

    /**
     * The seven day flags mirror the highlighted weekday buttons. isForever starts true, which
     * hides the end date. setData sets isEdit when a stored record is loaded. The watchers,
     * pickers and dialogs set isSave, and the back handler reads it. isSaveAfterMember tells the
     * next member dialog to go on with the save. isAfterFood is what insertData writes to
     * KEY_BEFORE_FOOD.
     */
    private boolean isSunday = false,
            isMonday = false,
            isTuesday = false,
            isWednesday = false,
            isThursday = false,
            isFriday = false,
            isSaturday = false,
            isForever = true,
            isEdit = false,
            isSave = false,
            isSaveAfterMember = false,
            isAfterFood = false;
    /**
     * Passed to updateMedicineStatus on every update save. No code in this class reassigns it, so
     * it stays "FALSE".
     */
    private String isCompleted = "FALSE";

    /**
     * Root of the inflated layout. It is also handed to HideKeyboard when a doctor suggestion is
     * picked.
     */
    public View rootView;
    private DoctorListAdapter doctorListAdapter;
    /**
     * The doctor field is an AutoCompleteTextView, not a MaterialEditText, because it shows
     * suggestions from DoctorListAdapter.
     */
    private AutoCompleteTextView materialEditTextDrName;
    private MaterialEditText materialEditTextDiseaseName;
    private MaterialEditText materialEditTextMedicineName;
    private MaterialEditText materialEditTextContent;
    private MaterialEditText materialEditTextExpireDate;
    private MaterialEditText materialEditTextManufaturer;
    private MaterialEditText materialEditTextDesc;
    private MaterialEditText materialEditTextQty;
    private MaterialEditText materialEditTextLeftQty;
    private MaterialEditText materialEditTextPerTime;
    private MaterialEditText materialEditTextPrice;
    private MaterialEditText materialEditTextUnit;
    private FloatingActionButton mFloatingActionButton;
    private ImageView mImageViewResetMorning, mImageViewResetNoon, mImageViewResetEvening, mImageViewResetNight;
    private TextView mTextViewMorningTime, mTextViewNoonTime, mTextViewEveningTime, mTextViewNightTime;
    private TextView mTextViewStartCourseDate, mTextViewEndCourseDate, mTextViewNext1, mTextViewNext2;
    private TextView mRadioButtonBeforeFood, mRadioButtonAfterFood;
    private TextView mTextViewSunday, mTextViewMonday, mTextViewTuesday,
            mTextViewWednesday, mTextViewThurseday, mTextViewFriday, mTextViewSaturday;
    private TextView mTextViewForever;
    private MedicineTypeListAdapter medicineTypeListAdapter;
    /**
     * mStringsArrayMedicineUnit comes from R.array.medicine_units and is indexed by mStringUnit.
     * mStringsArrayMedicineType comes from R.array.units and is indexed by the type position
     * mIntTypePos in the color dialog. The two arrays use different index spaces, which
     * setUnitDialog and the color dialog's apply button convert between.
     */
    public String[] mStringsArrayMedicineUnit, mStringsArrayMedicineType;
    private ImageView mImageViewMedicineType;
    private TextView materialButtonAdd;
    private ImageView mImageViewPhotos;
    private LinearLayout mLinearLayoutPhotos, mLinearLayoutPrevious;
    private RelativeLayout mRelativeLayoutOption1, mRelativeLayoutOption2;
    /**
     * Labels of the selected weekdays in the current language, in the order they were picked.
     * insertData joins them with commas into KEY_FREQUENCY, and insertAlarm matches against that
     * joined string.
     */
    private ArrayList<String> mArrayListWeekDays;
    private RecyclerView mRecyclerView;
    private MySQLiteHelper mySQLiteHelper;
    private DataHolder mDataHolderMedication, mDataHolderDoctors, mDataHolderReporImages, mDataHolderMemberList;
    /**
     * Picture paths shown in the horizontal list. In add mode it collects cropped pictures that
     * are saved only with the record. In edit mode reloadReportImages refills it from the database
     * rows.
     */
    private ArrayList<String> mStringArrayListPicPath;
    private ArrayList<SearchParser> mSearchParsers;
    private Dialog mDialogPickImage, mDialogMembers, mDialogColorPicker, mDialogMoreOption;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    /**
     * Path stored in the medication row's KEY_PIC_PATH. In add mode the last successful crop sets
     * it. In edit mode setData loads it and onActivityResult puts it back after saving a new
     * picture.
     */
    private String mStringMedicinePicturePath = "";
    private String mStringMedicineID = "";
    private String mStringPrescriptionID = "";
    /**
     * "0" means no stored doctor is linked. In that case insertData first inserts a doctor row
     * with the typed name and uses the new row ID.
     */
    private String mStringDrID = "0";
    /**
     * Row ID of the last alarm inserted by insertAlarm. setNotificationAlarm parses it as the
     * PendingIntent request code.
     */
    private String mStringAlarmID = "0";
    private String mStringDisease = "";
    private String mStringMedincine = "";
    private String mStringMedincineContent = "";
    private String mStringExpireDate = "";
    private String mStringManufaturer = "";
    /**
     * mStringMedicineType indexes StaticData.medicineTypeImage and the type labels. mStringUnit
     * indexes the unit labels. Both are stored as strings and parsed with Integer.parseInt when
     * used.
     */
    private String mStringMedicineType = "0";
    private String mStringTotalQuantity = "0";
    private String mStringLeftQuantity = "0";
    /**
     * Default dose per intake. checkValidation and insertData overwrite it with the field's text.
     */
    private String mStringPerTime = "1";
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
     * Comma-joined weekday labels. setData reads it from KEY_FREQUENCY, and insertData rebuilds it
     * from mArrayListWeekDays before it is stored.
     */
    private String mStringShedual = "";
    /**
     * insertData first sets this to the save time for the medication row. For each dose time it
     * then holds the start-date time in milliseconds that insertAlarm gets.
     */
    private String mStringMillisecond = "";
    /**
     * Label of the dose slot being scheduled. It must be set before insertAlarm, because
     * setNotificationAlarm puts it into the broadcast extras.
     */
    private String mStringAlarmType = "";
    private String mStringMemberId = "";
    /**
     * Icon tint as "#RRGGBB". The color picker writes it, and setIconColor and the medication row
     * read it.
     */
    private String mStringColor = "#0000FF";
    private String mStringRefillReminder = "FALSE";
    private String mStringRefillReminderQty = "0";
    private String mStringRefillReminderTime = "";
    /**
     * Position in the type gallery. It picks the icon from StaticData.medicineTypeImage and the
     * label from mStringsArrayMedicineType.
     */
    private int mIntTypePos = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, as the Fragment API requires. The
        // activity's header is then set up for adding.
        rootView = inflater.inflate(R.layout.fragment_add_new_medicine, container,
                false);

        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_add_medicin);
        mActivity.setBackButtonVisible(0);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.GONE);
        mActivity.setEnableMemberView(true);
        mCommonMethod = new CommonMethod(mActivity);
        // Back handling. With no unsaved change the activity simply goes back. If either "next"
        // button is still visible, the form was not fully opened, so only the incomplete-info
        // alert is shown. Otherwise the user is asked whether to save, and a confirmed save takes
        // the same validation and member steps as the floating button.
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSave) {
                    if (mTextViewNext1.getVisibility() == View.VISIBLE || mTextViewNext2.getVisibility() == View.VISIBLE) {
                        mActivity.getAppAlertDialog().
                                showIncompleteInfoExitAlert();
                    } else {
                        mActivity.getAppAlertDialog().
                                showSaveExitAlert(new InterfaceDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        if (checkValidation()) {
                                            if (isEdit) {
                                                insertData(isEdit);
                                            } else {
                                                // In all-members mode a new record has no single
                                                // owner yet, so the member picker opens first and
                                                // the save goes on once a member is chosen.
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
                    // No edit flagged through isSave, so nothing is prompted.
                    mActivity.onBackPressed();
                }
            }
        });
        // Initilisations
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // These lists and arrays must exist before setData, which fills the weekday list and the
        // picture list and indexes the unit array.
        mArrayListWeekDays = new ArrayList<String>();
        mStringArrayListPicPath = new ArrayList<String>();
        // Unit labels come from the medicine_units array and type labels from the units array. The
        // names are crossed, and the index mapping in setUnitDialog and the color dialog depends
        // on these arrays keeping their order.
        mStringsArrayMedicineUnit = getResources().getStringArray(R.array.medicine_units);
        mStringsArrayMedicineType = getResources().getStringArray(R.array.units);

        // Get and initilise from xml
        getWidgetRefrence(rootView);

        // Register click event
        registerOnClick();

        //Set Photo
        loadMedicineImages();

        // Set Medican data for update
        setData();

        // Runs after setData, which sets mStringMemberId to the primary member or to the stored
        // record's member. With no arguments the ID is still empty, no member row matches, and the
        // badge is not set here while members exist.
        setMemberData();

        // Builds the doctor suggestions for mStringMemberId. The argument passed here is not read.
        setDocoresData(mStringDrID);

        // Runs last, and only when adding. When the app's stored doctor ID matches one of this
        // member's doctors, that doctor's name and ID fill the field; if several rows match, the
        // last one wins.
        if (!isEdit) {
            setDoctorFromProfile();
        }

        // Logs this screen to the analytics event helper on the activity.
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_MEDICINE_FRAGMENT);

        return rootView;
    }

    private void setDoctorFromProfile() {
        // Replaces mDataHolderDoctors with this member's doctor list. If no row matches the stored
        // doctor ID, the field keeps its "Dr " prefix and mStringDrID stays "0".
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            if (mActivity.getMyApplication().getDoctorID()
                    .equalsIgnoreCase(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                mStringDrName = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                mStringDrID = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID);
            }
        }
    }

    /**
     * Update Medicine UI
     */
    private void setData() {

        // Without arguments the form stays in add mode with the defaults set in the fields. With
        // arguments, the member starts as the primary member and the prescription ID comes from
        // the bundle, so a medication added under a prescription is linked to it.
        if (getArguments() != null) {
            mStringMedicineID = getArguments().getString(getString(R.string.bundle_medication_id));
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
            mStringPrescriptionID = getArguments().getString(getString(R.string.bundle_prescription_id));

            // An empty medication ID means adding under the given prescription. A non-empty one
            // loads the record, and every get(0) below expects at least one row.
            if (!mStringMedicineID.isEmpty()) {

                // Member, doctor ID and report images come from the stored record, so editing
                // keeps the original owner even if another member is now primary.
                mDataHolderMedication = mySQLiteHelper.getMedicationDetails(mStringMedicineID);
                mStringMemberId = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);

                mStringDrID = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);

                // Pictures saved for this medication. Row order here is the order used later for
                // deletion by list position.
                mDataHolderReporImages = mySQLiteHelper
                        .getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);

                // Doctor Name
                mDataHolderDoctors = mySQLiteHelper
                        .getDoctorDetails(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID));

                // The doctor is shown but locked in edit mode, so mStringDrID keeps the stored
                // link and insertData does not create a doctor row.
                materialEditTextDrName
                        .setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                materialEditTextDrName.setEnabled(false);
                mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);

                // Disease Name
                materialEditTextDiseaseName
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE));
                mStringDisease = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE);

                //Medicine Name
                materialEditTextMedicineName
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                mStringMedincine = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME);

                // Medicine content
                materialEditTextContent
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));

                mStringMedicineType = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_TYPE);
                // An empty stored unit becomes "0", so that parseInt on the next use does not
                // fail. Example: a stored unit of "" shows mStringsArrayMedicineUnit[0], and "2"
                // shows the third label.
                mStringUnit = (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT)).equalsIgnoreCase("") ? "0" :
                        mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT);

                // Medicine quantity
                materialEditTextQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_TOTAL_QUANTITY));
                // Medicine Left quantity
                materialEditTextLeftQty
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY));

                materialEditTextPerTime
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY));
                // The stored unit index must be within the unit array, or this indexing throws.
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[Integer.parseInt(mStringUnit)]);

                // Medicine prescription ID
                mStringPrescriptionID = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PRESCRIPTION_ID);

                //Use to drug
                materialEditTextDesc
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_USET_TO_DRUG));
                //Price
                materialEditTextPrice
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PRICE));

                materialEditTextExpireDate
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EXPIRE_DATE));

                materialEditTextManufaturer
                        .setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MANUFACTURER));

                // Medicine is refill or not?
                mStringRefillReminder = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER);
                // Refill settings are only carried through. No control in this fragment changes
                // them, so an update writes back the loaded values and a new record gets "FALSE",
                // "0" and "".
                mStringRefillReminderQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
                mStringRefillReminderTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);

                // set color code
                mStringColor = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE);
                // The stored type index picks the icon, and the stored color tints it. mIntTypePos
                // is synced so the color dialog opens on this type.
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mStringMedicineType)]);
                mCommonMethod.setIconColor(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE), mImageViewMedicineType);
                mIntTypePos = Integer.parseInt(mStringMedicineType);

                // is forever
                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER) != null &&
                        !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER).isEmpty()) {
                    if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER)
                            .equalsIgnoreCase("TRUE")) {
                        isForever = true;
                        mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
                        mTextViewEndCourseDate.setVisibility(View.GONE);
                    } else {
                        isForever = false;
                        mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
                        mTextViewEndCourseDate.setVisibility(View.VISIBLE);
                    }
                }

                // set morning time
                try {
                    // Each dose time is reformatted to the app's 12- or 24-hour preference. If
                    // formatting throws, the raw stored text is shown as is.
                    mStringMorningTime = mCommonMethod
                            .getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MORNING_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringMorningTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MORNING_TIME);
                }
                // set afternoon time
                try {
                    mStringAfternoonTime = mCommonMethod
                            .getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringAfternoonTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NOON_TIME);
                }
                // set evening time
                try {
                    mStringEveningTime = mCommonMethod
                            .getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EVENING_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringEveningTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EVENING_TIME);
                }
                // set night time
                try {
                    mStringNightTime = mCommonMethod
                            .getTimeFormat(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NIGHT_TIME), mActivity.getMyApplication().is24HourTimeFormat());
                } catch (Exception e) {
                    mStringNightTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_NIGHT_TIME);
                }
                // In KEY_BEFORE_FOOD, "0" means before food and any other value means after food.
                // The radio drawables below follow the same test.
                isAfterFood = !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0");

                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD)
                        .equalsIgnoreCase("0")) {
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                } else {
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                }

                // An empty slot shows the placeholder label. insertData maps that placeholder back
                // to empty, so the slot gets no alarm.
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
                // Dates are shown exactly as stored. checkValidation later reads this text back
                // and turns it into milliseconds.
                mTextViewStartCourseDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_START_DATE));
                mTextViewEndCourseDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_END_DATE));
                mStringShedual = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_FREQUENCY);

                // The screen switches to update mode. The member badge is disabled so the owner
                // can't change, and onDestroy enables it again.
                materialButtonAdd.setText(R.string.lbl_update);
                mActivity.setHeaderTitle(R.string.title_medication_details);
                mActivity.setEnableMemberView(false);

                isEdit = true;

                // Keeps the record's own picture path, which insertData writes back unchanged
                // unless a crop replaces it.
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0)
                        .get(mySQLiteHelper.KEY_PIC_PATH);

                // The stored frequency is split on commas. Example: "Mo,We" gives two tokens,
                // highlights Monday and Wednesday, and puts their current-language labels in the
                // list. An unrecognized token is dropped, so it disappears from the frequency on
                // the next save.
                mArrayListWeekDays.clear();
                ArrayList<String> shedualList = new ArrayList<String>(
                        Arrays.asList(mStringShedual.split(",")));

                for (int i = 0; i < shedualList.size(); i++) {

                    // Each token is compared, ignoring case (but "Di", "ma" and "Ma" exactly), with
                    // the day abbreviations in the app's languages. A recognized day is highlighted
                    // and added back to the list under the current language's label.
                    if (shedualList.get(i).toString().equalsIgnoreCase("Su")
                            || shedualList.get(i).toString().equalsIgnoreCase("zo")
                            || shedualList.get(i).toString().equalsIgnoreCase("रवि")
                            || shedualList.get(i).toString().equalsIgnoreCase("રવિ")
                            || shedualList.get(i).toString().equalsIgnoreCase("周日")
                            || shedualList.get(i).toString().equals("Di")) {
                        mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        // -1 is the ARGB int for opaque white, the selected-day text color.
                        mTextViewSunday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_sunday));
                        isSunday = true;
                    } else if (shedualList.get(i).toString().equalsIgnoreCase("Mo")
                            || shedualList.get(i).toString().equals("ma")
                            || shedualList.get(i).toString().equalsIgnoreCase("सोम")
                            || shedualList.get(i).toString().equalsIgnoreCase("સોમ")
                            || shedualList.get(i).toString().equalsIgnoreCase("周一")
                            || shedualList.get(i).toString().equalsIgnoreCase("Lu")) {
                        mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        mTextViewMonday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_monday));
                        isMonday = true;
                    } else if (shedualList.get(i).toString().equalsIgnoreCase("Tu")
                            || shedualList.get(i).toString().equalsIgnoreCase("di")
                            || shedualList.get(i).toString().equalsIgnoreCase("मंग")
                            || shedualList.get(i).toString().equalsIgnoreCase("મંગ")
                            || shedualList.get(i).toString().equalsIgnoreCase("周二")
                            || shedualList.get(i).toString().equals("Ma")) {
                        mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        mTextViewTuesday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
                        isTuesday = true;
                    } else if (shedualList.get(i).toString().equalsIgnoreCase("We")
                            || shedualList.get(i).toString().equalsIgnoreCase("wo")
                            || shedualList.get(i).toString().equalsIgnoreCase("बुध")
                            || shedualList.get(i).toString().equalsIgnoreCase("બુધ")
                            || shedualList.get(i).toString().equalsIgnoreCase("周三")
                            || shedualList.get(i).toString().equalsIgnoreCase("Me")) {
                        mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        mTextViewWednesday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
                        isWednesday = true;
                    } else if (shedualList.get(i).toString().equalsIgnoreCase("Th")
                            || shedualList.get(i).toString().equalsIgnoreCase("do")
                            || shedualList.get(i).toString().equalsIgnoreCase("गुरू")
                            || shedualList.get(i).toString().equalsIgnoreCase("ગુરુ")
                            || shedualList.get(i).toString().equalsIgnoreCase("周四")
                            || shedualList.get(i).toString().equalsIgnoreCase("Je")) {
                        mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        mTextViewThurseday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_thursday));
                        isThursday = true;
                    } else if (shedualList.get(i).toString().equalsIgnoreCase("Fr")
                            || shedualList.get(i).toString().equalsIgnoreCase("vr")
                            || shedualList.get(i).toString().equalsIgnoreCase("शुक्र")
                            || shedualList.get(i).toString().equalsIgnoreCase("શુક્ર")
                            || shedualList.get(i).toString().equalsIgnoreCase("周五")
                            || shedualList.get(i).toString().equalsIgnoreCase("Ve")) {
                        mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        mTextViewFriday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_friday));
                        isFriday = true;
                    } else if (shedualList.get(i).toString().equalsIgnoreCase("Sa")
                            || shedualList.get(i).toString().equalsIgnoreCase("za")
                            || shedualList.get(i).toString().equalsIgnoreCase("शनि")
                            || shedualList.get(i).toString().equalsIgnoreCase("શનિ")
                            || shedualList.get(i).toString().equalsIgnoreCase("周六")
                            || shedualList.get(i).toString().equalsIgnoreCase("Sa")) {
                        mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity,
                                R.drawable.bg_week_normal));
                        mTextViewSaturday.setTextColor(-1);
                        mArrayListWeekDays.add(getString(R.string.lbl_saturday));
                        isSaturday = true;
                    }

                }

                // Fills the picture list from the stored report images in row order. This order is
                // what showOptionDialog relies on when it deletes by position.
                for (int j = 0; j < mDataHolderReporImages.getRow().size(); j++) {
                    mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(j)
                            .get(mySQLiteHelper.KEY_PIC_PATH));
                }

                // Rebuilds the recycler so the loaded pictures appear.
                loadMedicineImages();
            }
        }

        // The watchers are attached after the fields are filled, so loading a record does not mark
        // the form as changed. A change counts only when the text is non-empty and differs,
        // ignoring case, from the loaded disease name.
        materialEditTextDiseaseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0 && !editable.toString().equalsIgnoreCase(mStringDisease)) {
                    isSave = true;
                }
            }
        });

        materialEditTextMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule for the medicine name: a non-empty text that differs from the loaded
                // name sets isSave.
                if (editable.toString().length() > 0 && !editable.toString().equalsIgnoreCase(mStringMedincine)) {
                    isSave = true;
                }
            }
        });

        materialEditTextDrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the "Dr " prefix. If an edit removes it, the text is reset to the prefix
                // and the cursor moves to the end. The nested setText runs this watcher again, but
                // the new text has the prefix, so it stops there.
                if (!s.toString().contains(getString(R.string.lbl_dr) + " ")) {
                    materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
                    Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
                }
                // A one-character edit unlinks the picked doctor, so a retyped name is saved as a
                // new doctor, as in the appointment and prescription forms.
                if (count == 1) {
                    mStringDrID = "0";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Marks a change only when the doctor text differs, ignoring case, from the name
                // loaded or picked from the profile.
                if (editable.toString().length() > 0 && !editable.toString().equalsIgnoreCase(mStringDrName)) {
                    isSave = true;
                }
            }
        });
    }


    /**
     * add multiple members data
     */
    private void setMemberData() {
        // Looks for the family member whose ID equals mStringMemberId and shows that member's
        // picture, initials and address in the activity's badge. substring(0, 1) needs at least
        // one character in both names. Tapping the badge opens the member picker.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        // Display Only One Member Image
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i)
                        .get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    String mStringFirstName = mDataHolderMemberList.getRow().get(i)
                            .get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String mStringLastName = mDataHolderMemberList.getRow().get(i)
                            .get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    String mStringAddress = mDataHolderMemberList.getRow().get(i)
                            .get(mySQLiteHelper.KEY_ADDRESS);
                    String imgPath = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH);
                    mActivity.setMemberImage(imgPath, mStringFirstName, mStringLastName, mStringAddress,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showMembersDialog();
                                }
                            });

                }
            }
        } else {
            // With no members the badge is empty and leads to the member profile screen, where a
            // member can be created.
            mActivity.setMemberImage("", "", "", "0", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                }
            });
        }
    }

    /**
     * show members dialog
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        // Reads and clears the save request at once, so only this dialog instance goes on with a
        // save. Later dialogs opened from the badge only switch the member.
        final boolean isSaving = isSaveAfterMember;
        isSaveAfterMember = false;
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();
        ListView mListView = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        MemberListAdapter memberListAdapter = new MemberListAdapter(mActivity, mDataHolderMemberList,
                mySQLiteHelper, mDialogMembers);
        mListView.setAdapter(memberListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The chosen member becomes the stored primary member and the all-members mode is
                // turned off. Later saves therefore skip this picker, and insertData writes this
                // member ID.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();

                String mStringFirstName = mDataHolderMemberList.getRow().get(position)
                        .get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String mStringLastName = mDataHolderMemberList.getRow().get(position)
                        .get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String mStringAddress = mDataHolderMemberList.getRow().get(position)
                        .get(mySQLiteHelper.KEY_ADDRESS);
                // Doctors belong to a member, so outside a save the field is cleared, and the
                // suggestions are reloaded for the new member. Clearing the field puts the "Dr "
                // prefix back through the watcher.
                if (!isSaving) {
                    materialEditTextDrName.setText("");
                }
                // Doctor suggestions belong to the new member.
                setDocoresData(mStringMemberId);

                // The badge now reopens the picker for the chosen member. It also clears the
                // doctor field and reloads the suggestions right away, before the user picks.
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position)
                        .get(mySQLiteHelper.KEY_PIC_PATH), mStringFirstName, mStringLastName,
                        mStringAddress, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showMembersDialog();
                                materialEditTextDrName.setText("");
                                setDocoresData(mStringMemberId);
                            }
                        });
                // The dialog closes before the save, because insertData ends by leaving the screen
                // through onBackPressed.
                mDialogMembers.cancel();
                // The save that opened this dialog goes on, now that the all-members flag is off.
                if (isSaving) {
                    insertData(isEdit);
                }
            }
        });
    }

    /**
     * add doctors of the current member; the argument is not used
     *
     * @param memberId
     */
    private void setDocoresData(String memberId) {
        // Turns the member's doctor rows into SearchParser items with ID, name, hospital and
        // clinic address for the suggestion adapter. An empty list gives an adapter with nothing
        // to suggest.
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        mSearchParsers = new ArrayList<SearchParser>();
        for (int j = 0; j < mDataHolderDoctors.getRow().size(); j++) {
            SearchParser mSearchParser = new SearchParser();
            mSearchParser.setRowid(mDataHolderDoctors.getRow().get(j)
                    .get(mySQLiteHelper.KEY_DOCTORE_ID));
            mSearchParser.setDoctors_name(mDataHolderDoctors
                    .getRow().get(j).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            mSearchParser.setHospital_name(mDataHolderDoctors
                    .getRow().get(j).get(mySQLiteHelper.KEY_HOSPITAL));
            mSearchParser.setClinic_address(mDataHolderDoctors
                    .getRow().get(j).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
            mSearchParsers.add(mSearchParser);
        }
        doctorListAdapter = new DoctorListAdapter(mActivity,
                R.layout.row_spinner_text, mSearchParsers);
        // Suggestions appear from the first typed character.
        materialEditTextDrName.setThreshold(1);
        materialEditTextDrName.setAdapter(doctorListAdapter);
        materialEditTextDrName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchParser mSearchParser = (SearchParser) adapterView.getItemAtPosition(position);
                // Picking a suggestion links the doctor by its row ID, so insertData reuses that
                // doctor instead of inserting a new one.
                mStringDrID = mSearchParser.getRowid();
                mActivity.HideKeyboard(rootView);
                isSave = true;
            }
        });

    }

    /**
     * Get and initialize from xml
     *
     * @param view
     */
    private void getWidgetRefrence(View view) {
        // All casts follow the layout, so a widget with a different type in the layout fails here
        // with ClassCastException.
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.fragment_add_report_horozontallistview);
        materialEditTextDrName = (AutoCompleteTextView) view
                .findViewById(R.id.fragment_add_medicine_edittext_dr_name);
        materialEditTextDiseaseName = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_disease_name);
        materialEditTextMedicineName = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_medicine_name);
        materialEditTextContent = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_medicine_content);
        materialEditTextExpireDate = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_expire_date);
        materialEditTextManufaturer = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_manufacture);
        materialEditTextDesc = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_description);
        materialEditTextQty = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_quantity);
        materialEditTextLeftQty = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_left_quantity);
        materialEditTextPerTime = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_pet_qty);
        materialEditTextPrice = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_price);
        materialEditTextUnit = (MaterialEditText) view
                .findViewById(R.id.fragment_add_medicine_edittext_unit);
        mImageViewResetMorning = (ImageView) view
                .findViewById(R.id.fragment_add_medicine_imageview_morning_time);
        mImageViewResetNoon = (ImageView) view
                .findViewById(R.id.fragment_add_medicine_imageview_noon_time);
        mImageViewResetEvening = (ImageView) view
                .findViewById(R.id.fragment_add_medicine_imageview_evening_time);
        mImageViewResetNight = (ImageView) view
                .findViewById(R.id.fragment_add_medicine_imageview_night_time);
        mTextViewMorningTime = (TextView) view
                .findViewById(R.id.fragment_add_medicine_textview_morning_time);
        mTextViewNoonTime = (TextView) view
                .findViewById(R.id.fragment_add_medicine_textview_noon_time);
        mTextViewEveningTime = (TextView) view
                .findViewById(R.id.fragment_add_medicine_textview_evening_time);
        mTextViewNightTime = (TextView) view
                .findViewById(R.id.fragment_add_medicine_textview_night_time);
        mTextViewStartCourseDate = (TextView) view
                .findViewById(R.id.fragment_add_medicine_textview_start_date);
        mTextViewEndCourseDate = (TextView) view
                .findViewById(R.id.fragment_add_medicine_textview_end_date);
        mRadioButtonBeforeFood = (TextView) view
                .findViewById(R.id.fragment_add_medicine_radiobutton_morning_before);
        mRadioButtonAfterFood = (TextView) view
                .findViewById(R.id.fragment_add_medicine_radiobutton_morning_after);
        mTextViewSunday = (TextView) view.findViewById(R.id.view_week_textview_sunday);
        mTextViewMonday = (TextView) view.findViewById(R.id.view_week_textview_monday);
        mTextViewTuesday = (TextView) view.findViewById(R.id.view_week_textview_tuesday);
        mTextViewWednesday = (TextView) view.findViewById(R.id.view_week_textview_wednesday);
        mTextViewThurseday = (TextView) view.findViewById(R.id.view_week_textview_thursday);
        mTextViewFriday = (TextView) view.findViewById(R.id.view_week_textview_friday);
        mTextViewSaturday = (TextView) view.findViewById(R.id.view_week_textview_saturday);
        mImageViewMedicineType = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_medicine_type);
        materialButtonAdd = (TextView) view
                .findViewById(R.id.fragment_add_medicine_button_add);
        mTextViewForever = (TextView) view.findViewById(R.id.fragment_add_medicine_textview_forever);
        mFloatingActionButton = (FloatingActionButton) view
                .findViewById(R.id.fragment_add_medicine_floating_button);
        mLinearLayoutPhotos = (LinearLayout) view.findViewById(R.id.f_add_medicine_linear_photos);
        mImageViewPhotos = (ImageView) view.findViewById(R.id.fragment_add_medicine_imageview_add_pic);

        mRelativeLayoutOption1 = (RelativeLayout) view.findViewById(R.id.f_add_medicine_relative_more_option_1);
        mRelativeLayoutOption2 = (RelativeLayout) view.findViewById(R.id.f_add_medicine_relative_more_option_2);
        mLinearLayoutPrevious = (LinearLayout) view.findViewById(R.id.f_add_medicine_linear_sheduale);

        mTextViewNext1 = (TextView) view.findViewById(R.id.f_add_medicine_textview_more_option_1);
        mTextViewNext2 = (TextView) view.findViewById(R.id.f_add_medicine_textview_more_option_2);

        // This section stays hidden in this fragment.
        mLinearLayoutPrevious.setVisibility(View.GONE);

        // set dynamic currency
        StringTokenizer currencyToken = new StringTokenizer(mActivity.getMyApplication().getCurrency(), "(");
        // The currency setting must contain "(" followed by a symbol and a closing character. The
        // first token, before "(", is thrown away, and the last character of the second is cut.
        // Example: "Dollar ($)" gives tokens "Dollar " and "$)", so the hint ends in "$". Without
        // "(", nextToken throws NoSuchElementException.
        currencyToken.nextToken();
        String currency = currencyToken.nextToken();
        materialEditTextPrice.setHint(getString(R.string.hint_price) + " " + getString(R.string.lbl_in)
                + " " + currency.substring(0, currency.length() - 1));
        // Sets the "Dr " prefix before the doctor watcher is attached in setData, so this does not
        // flag a change. The cursor goes after the prefix.
        materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
        Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
    }


    /**
     * Register click event
     */
    private void registerOnClick() {
        // Every control is sent to onClick, which tells them apart by comparing references.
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
     * Click event
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // Hides the keyboard for any click before handling it. mImageViewMedicineType is just a
        // view from this window used to reach it.
        mCommonMethod.HideKeyboard(mImageViewMedicineType);

        if (view == mImageViewMedicineType) {
            showDialogColorpicker();

        } else if (view == mTextViewMorningTime) {
            // Each picker gets the TextView it belongs to. insertData later reads the chosen time
            // back from that TextView's text.
            new CustomTimePickerFragment(mTextViewMorningTime, mActivity);
        } else if (view == mTextViewNoonTime) {
            new CustomTimePickerFragment(mTextViewNoonTime, mActivity);
        } else if (view == mTextViewEveningTime) {
            new CustomTimePickerFragment(mTextViewEveningTime, mActivity);
        } else if (view == mTextViewNightTime) {
            new CustomTimePickerFragment(mTextViewNightTime, mActivity);
        } else if (view == mTextViewStartCourseDate) {
            // The start date shown here is both the course start and the day insertData uses to
            // compute the first alarm time.
            new CustomDatePickerFragment(mTextViewStartCourseDate, mActivity, false);
        } else if (view == mTextViewEndCourseDate) {
            new CustomDatePickerFragment(mTextViewEndCourseDate, mActivity, false);
        } else if (view == mRadioButtonBeforeFood) {
            // Only the flag and the radio drawables change. The flag is written to KEY_BEFORE_FOOD
            // at save.
            isAfterFood = false;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);

        } else if (view == mRadioButtonAfterFood) {
            isAfterFood = true;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);

        } else if (view == mTextViewSunday) {
            // Each day button flips its flag, restyles itself, and adds or removes its
            // current-language label. The list keeps the order of picking, which becomes the order
            // in the saved frequency. remove drops only the first equal label.
            isSunday = !isSunday;
            if (isSunday) {
                mTextViewSunday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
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
                mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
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
                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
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
                mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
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
                mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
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
                mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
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
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_saturday));
            } else {
                mTextViewSaturday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_saturday));
            }
        } else if (view == mImageViewResetMorning) {
            // Reset shows the placeholder again. insertData maps the placeholder to empty, so that
            // slot gets no alarm.
            mTextViewMorningTime.setText(getString(R.string.lbl_time));
        } else if (view == mImageViewResetNoon) {
            mTextViewNoonTime.setText(getString(R.string.lbl_time));
        } else if (view == mImageViewResetEvening) {
            mTextViewEveningTime.setText(getString(R.string.lbl_time));
        } else if (view == mImageViewResetNight) {
            mTextViewNightTime.setText(getString(R.string.lbl_time));
        } else if (view == mFloatingActionButton) {
            // Same path as the save prompt on back. An update saves at once. A new record in
            // all-members mode first asks for a member, and showMembersDialog then calls
            // insertData.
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
            // The expiry field opens a date picker instead of taking typed text.
            new CustomDatePickerFragment(materialEditTextExpireDate, mActivity, false);
        } else if (view == mImageViewPhotos) {
            // Opens or closes the photo panel. The image picker opens by itself only on expanding
            // with no pictures yet, and only if the permission check passes.
            if (mLinearLayoutPhotos.getVisibility() == View.VISIBLE) {
                mCommonMethod.collapseView(mLinearLayoutPhotos);
            } else {
                mCommonMethod.expandView(mLinearLayoutPhotos);
                if (mStringArrayListPicPath.size() <= 0) {
                    if (mCommonMethod.checkPermission(mActivity)) {
                        showImagePickerDialog();
                    }
                }
            }
        } else if (view == mTextViewForever) {
            // Turning forever on hides the end date and puts its label back. checkValidation skips
            // the end-date checks in this case, but it still reads that label text into
            // mStringEndDate, which is then saved.
            isForever = !isForever;
            if (isForever) {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
                mTextViewEndCourseDate.setVisibility(View.GONE);
                mTextViewEndCourseDate.setText(getString(R.string.lbl_end_date));

            } else {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
                mTextViewEndCourseDate.setVisibility(View.VISIBLE);
            }
        } else if (view == mTextViewNext1) {

            // The first step opens only after the doctor and disease fields pass. The second
            // step's button then appears, and the back handler treats the form as complete only
            // when both "next" buttons are gone.
            if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName,
                    getString(R.string.validation_please_enter_doctor_name))) {
                if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName,
                        getString(R.string.validation_please_enter_disease_name))) {
                    mTextViewNext1.setVisibility(View.GONE);
                    mRelativeLayoutOption1.setVisibility(View.VISIBLE);
                    mTextViewNext2.setVisibility(View.VISIBLE);
                }
            }
        } else if (view == mTextViewNext2) {

            // The second step needs the name, quantity, left quantity and per-time fields. It then
            // shows the last section and the save button.
            if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName,
                    getString(R.string.validation_please_enter_medicine_name))) {
                if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty,
                        getString(R.string.validation_please_enter_quantity))) {
                    if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty,
                            getString(R.string.validation_please_enter_left_quantity))) {
                        if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime,
                                getString(R.string.validation_please_enter_quantity_per_time))) {
                            mTextViewNext2.setVisibility(View.GONE);
                            mRelativeLayoutOption2.setVisibility(View.VISIBLE);
                            mFloatingActionButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (view == materialEditTextUnit) {
            // Lets the user pick a unit, which also changes the medicine type and icon.
            setUnitDialog();
        }
    }

    /**
     * Copies the dates and quantities into fields first, because insertData uses mStringStartDate
     * and mStringEndDate without reading them again. The field checks run one after another, and
     * the first failure shows its own message and returns false.
     */
    private boolean checkValidation() {
        // Date
        mStringStartDate = mTextViewStartCourseDate.getText().toString().trim();
        mStringEndDate = mTextViewEndCourseDate.getText().toString().trim();

        // Quantities
        mStringTotalQuantity = materialEditTextQty.getText().toString().trim();
        mStringLeftQuantity = materialEditTextLeftQty.getText().toString().trim();
        mStringPerTime = materialEditTextPerTime.getText().toString().trim();

        if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName,
                getString(R.string.validation_please_enter_doctor_name))) {
            if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName,
                    getString(R.string.validation_please_enter_disease_name))) {
                if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName,
                        getString(R.string.validation_please_enter_medicine_name))) {
                    if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty,
                            getString(R.string.validation_please_enter_quantity))) {
                        if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty,
                                getString(R.string.validation_please_enter_left_quantity))) {
                            if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime,
                                    getString(R.string.validation_please_enter_quantity_per_time))) {

                                // Quantities must parse as floats, and parseFloat throws on other
                                // text. The rule is total >= left >= per time. Example: total 30,
                                // left 10, per time 2 passes. Left 40 with total 30 fails the
                                // first test, and left 1 with per time 2 fails the second.
                                if (Float.parseFloat(mStringTotalQuantity) >= Float.parseFloat(mStringLeftQuantity)) {
                                    if (Float.parseFloat(mStringLeftQuantity) >= Float.parseFloat(mStringPerTime)) {

                                        if (isForever) {
                                            return true;
                                        } else {

                                            if (mActivity.getAppAlertDialog().validateSelectkField(
                                                    mStringEndDate, getString(R.string.lbl_end_date),
                                                    getString(R.string.validation_set_end_date))) {
                                                // Both dates are turned into milliseconds at "12:00
                                                // am", so only the day counts. The end must be
                                                // strictly later, so an end on the start day is
                                                // rejected.
                                                if (mCommonMethod
                                                        .getCheeckMillisectonFromDate(mStringStartDate, "12:00 am") < mCommonMethod
                                                        .getCheeckMillisectonFromDate(mStringEndDate, "12:00 am")) {
                                                    return true;
                                                } else {
                                                    mActivity.getAppAlertDialog().showDialog(
                                                            getString(R.string.validation_end_date_should_be_greater),
                                                            false);
                                                }
                                            }

                                        }

                                    } else {
                                        mActivity.getAppAlertDialog()
                                                .showDialog(
                                                        getString(R.string.validation_please_enter_quantity_should_be_lessthen),
                                                        false);
                                        // On either quantity error the left-quantity field is made
                                        // focusable for the user to correct it.
                                        materialEditTextLeftQty.setFocusable(true);
                                    }
                                } else {
                                    mActivity
                                            .getAppAlertDialog()
                                            .showDialog(
                                                    getString(R.string.validation_please_enter_lseft_quantity_should_be_lessthen),
                                                    false);
                                    materialEditTextLeftQty.setFocusable(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a validation step failed and has already shown its message.
        return false;
    }

    /**
     * method for saving and updating medication into database
     *
     * @param isEdit
     */
    public void insertData(boolean isEdit) {

        // Reads every field again, since the user may have edited it after validation. Dates and
        // quantities keep the values checkValidation just read.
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


        // The expiry field shows its placeholder, listed here in each supported language, when no
        // date was picked. The placeholder is stored as an empty expiry date.
        if (mStringExpireDate.equalsIgnoreCase("Expire Date") || mStringExpireDate.equalsIgnoreCase("Vervaldatum")
                || mStringExpireDate.equalsIgnoreCase("समाप्ति तिथि") || mStringExpireDate.equalsIgnoreCase("અંતિમ તારીખ")
                || mStringExpireDate.equalsIgnoreCase("到期日期")
                || mStringExpireDate.equalsIgnoreCase("Date d'expiration")) {
            mStringExpireDate = "";
        }

        // A slot still showing the "time" placeholder in any listed language counts as unset. It
        // becomes empty, which both stores no time and skips the alarm below.
        if (mStringMorningTime.equalsIgnoreCase("Time") || mStringMorningTime.equalsIgnoreCase("Tijd")
                || mStringMorningTime.equalsIgnoreCase("समय")
                || mStringMorningTime.equalsIgnoreCase("સમય")
                || mStringMorningTime.equalsIgnoreCase("時間") || mStringMorningTime.equalsIgnoreCase("Temps")) {
            mStringMorningTime = "";
        }

        if (mStringAfternoonTime.equalsIgnoreCase("Time") || mStringAfternoonTime.equalsIgnoreCase("Tijd")
                || mStringAfternoonTime.equalsIgnoreCase("समय")
                || mStringAfternoonTime.equalsIgnoreCase("સમય")
                || mStringAfternoonTime.equalsIgnoreCase("時間") || mStringAfternoonTime.equalsIgnoreCase("Temps")) {
            mStringAfternoonTime = "";
        }

        if (mStringEveningTime.equalsIgnoreCase("Time") || mStringEveningTime.equalsIgnoreCase("Tijd")
                || mStringEveningTime.equalsIgnoreCase("समय")
                || mStringEveningTime.equalsIgnoreCase("સમય")
                || mStringEveningTime.equalsIgnoreCase("時間") || mStringEveningTime.equalsIgnoreCase("Temps")) {
            mStringEveningTime = "";
        }

        if (mStringNightTime.equalsIgnoreCase("Time") || mStringNightTime.equalsIgnoreCase("Tijd")
                || mStringNightTime.equalsIgnoreCase("समय")
                || mStringNightTime.equalsIgnoreCase("સમય")
                || mStringNightTime.equalsIgnoreCase("時間") || mStringNightTime.equalsIgnoreCase("Temps")) {
            mStringNightTime = "";
        }

        // Joins the weekday labels with a trailing comma and then cuts the last character.
        // Example: ["Mo","We"] becomes "Mo,We," and then "Mo,We". With no days, substring(0, -1)
        // throws, the catch logs it, and the schedule is stored as "".
        try {
            mStringShedual = "";
            for (int i = 0; i < mArrayListWeekDays.size(); i++) {
                mStringShedual += mArrayListWeekDays.get(i) + ",";
                if (mStringShedual.length() == 1) {
                    mStringShedual.replace(",", "");
                }
            }
            mStringShedual = mStringShedual.substring(0, mStringShedual.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Save time in milliseconds, written to the medication row's KEY_MILLISECONDS.
        mStringMillisecond = String.valueOf(System.currentTimeMillis());

        // No linked doctor, because none was picked or the name was retyped. A minimal doctor row
        // is created for this member with the typed name and placeholder fields, and its new row
        // ID becomes the medication's doctor link.
        if (mStringDrID.equalsIgnoreCase("0")) {
            ContentValues cntVal = new ContentValues();
            cntVal.put(mySQLiteHelper.KEY_PIC_PATH, "");
            cntVal.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
            cntVal.put(mySQLiteHelper.KEY_HOSPITAL, "");
            cntVal.put(mySQLiteHelper.KEY_CONTACT, "");
            cntVal.put(mySQLiteHelper.KEY_CLININC_ADDRESS, "");
            cntVal.put(mySQLiteHelper.KEY_SPECIALIZATION, "0");
            cntVal.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, "");
            cntVal.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, "");
            cntVal.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
            cntVal.put(mySQLiteHelper.KEY_TO_TIME, getString(R.string.lbl_to));
            cntVal.put(mySQLiteHelper.KEY_FROM_TIME, getString(R.string.lbl_from));
            cntVal.put(mySQLiteHelper.KEY_AVAILABILITY, "");
            cntVal.put(mySQLiteHelper.KEY_CONSULTATION, "");
            cntVal.put(mySQLiteHelper.KEY_SUGGESTION, "");
            cntVal.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
            cntVal.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
            cntVal.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
            cntVal.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
            cntVal.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
            cntVal.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
            mStringDrID = String.valueOf(mySQLiteHelper
                    .addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, cntVal));
        }

        // The medication row reuses the same column keys as the doctor row. It is a separate
        // ContentValues, so the doctor values do not carry over.
        ContentValues cntVal = new ContentValues();

        cntVal.put(mySQLiteHelper.KEY_DOCTORE_ID, mStringDrID);
        cntVal.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
        cntVal.put(mySQLiteHelper.KEY_DISEASE, mStringDisease);
        cntVal.put(mySQLiteHelper.KEY_MEDICINE_NAME, mStringMedincine);
        cntVal.put(mySQLiteHelper.KEY_MEDICINE_CONTENT, mStringMedincineContent);
        cntVal.put(mySQLiteHelper.KEY_EXPIRE_DATE, mStringExpireDate);
        cntVal.put(mySQLiteHelper.KEY_MANUFACTURER, mStringManufaturer);
        cntVal.put(mySQLiteHelper.KEY_MEDICINE_TYPE, mStringMedicineType);
        cntVal.put(mySQLiteHelper.KEY_QUANTITY, mStringLeftQuantity);
        cntVal.put(mySQLiteHelper.KEY_TOTAL_QUANTITY, mStringTotalQuantity);
        cntVal.put(mySQLiteHelper.KEY_PER_QTY, mStringPerTime);
        cntVal.put(mySQLiteHelper.KEY_UNIT, mStringUnit);
        cntVal.put(mySQLiteHelper.KEY_USET_TO_DRUG, mStringUseDrug);
        cntVal.put(mySQLiteHelper.KEY_PRICE, mStringPrice);
        cntVal.put(mySQLiteHelper.KEY_MORNING_TIME, mStringMorningTime);
        cntVal.put(mySQLiteHelper.KEY_NOON_TIME, mStringAfternoonTime);
        cntVal.put(mySQLiteHelper.KEY_EVENING_TIME, mStringEveningTime);
        cntVal.put(mySQLiteHelper.KEY_NIGHT_TIME, mStringNightTime);
        // Written as a boolean: true for after food. setData reads it back by comparing the stored
        // value with "0".
        cntVal.put(mySQLiteHelper.KEY_BEFORE_FOOD, isAfterFood);
        cntVal.put(mySQLiteHelper.KEY_START_DATE, mStringStartDate);
        cntVal.put(mySQLiteHelper.KEY_END_DATE, mStringEndDate);
        cntVal.put(mySQLiteHelper.KEY_FREQUENCY, mStringShedual);
        cntVal.put(mySQLiteHelper.KEY_MILLISECONDS, mStringMillisecond);
        cntVal.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
        cntVal.put(mySQLiteHelper.KEY_PRESCRIPTION_ID, mStringPrescriptionID);
        cntVal.put(mySQLiteHelper.KEY_COLOR_CODE, mStringColor);
        cntVal.put(mySQLiteHelper.KEY_REFILL_REMINDER, mStringRefillReminder);
        cntVal.put(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY, mStringRefillReminderQty);
        cntVal.put(mySQLiteHelper.KEY_REFILL_REMINDER_TIME, mStringRefillReminderTime);
        // Forever is stored as the text "TRUE" or "FALSE", which setData reads back ignoring case.
        if (isForever) {
            cntVal.put(mySQLiteHelper.KEY_IS_FOREVER, "TRUE");
        } else {
            cntVal.put(mySQLiteHelper.KEY_IS_FOREVER, "FALSE");
        }

        cntVal.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_COMPLETED, "TRUE");
        cntVal.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

        // An update rewrites the row by medicine ID, sets its status, and removes every old alarm,
        // because new alarms are added below for the current times. A new record is inserted
        // first, because its returned ID is needed by insertImages and by each alarm row and
        // broadcast.
        if (isEdit) {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_MEDICATIONS, cntVal,
                    mySQLiteHelper.KEY_MEDICINE_ID + " = ?",
                    new String[]{String.valueOf(mStringMedicineID)});
            mySQLiteHelper.updateMedicineStatus(String.valueOf(mStringMedicineID), isCompleted);
            // Cancels and deletes all alarms stored for mStringMedicineID. The argument is not
            // read.
            cancelAlarm("");
        } else {
            mStringMedicineID = String
                    .valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS, cntVal));
            insertImages(false);
        }

        // Check morning time
        if (!mStringMorningTime.isEmpty() && !mStringMorningTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            // Each filled slot sets mStringAlarmType before insertAlarm, since the broadcast takes
            // the type from that field. The first trigger time comes from this dose time on the
            // start date, in the user's 12- or 24-hour format.
            mStringAlarmType = getString(R.string.lbl_morning);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringMorningTime, mStringStartDate,
                    mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringMorningTime, mStringMillisecond, getString(R.string.lbl_morning));
        }

        // Check after noon time
        if (!mStringAfternoonTime.isEmpty() && !mStringAfternoonTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_afternoon);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringAfternoonTime, mStringStartDate,
                    mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringAfternoonTime, mStringMillisecond, getString(R.string.lbl_afternoon));
        }

        // Check evening time
        if (!mStringEveningTime.isEmpty() && !mStringEveningTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_evening);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringEveningTime, mStringStartDate,
                    mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringEveningTime, mStringMillisecond, getString(R.string.lbl_evening));
        }

        // Check night time
        if (!mStringNightTime.isEmpty() && !mStringNightTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_ninght);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringNightTime, mStringStartDate,
                    mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringNightTime, mStringMillisecond, getString(R.string.lbl_ninght));
        }

        // Leaves the form after the rows and alarms are written. Both save paths end here.
        mActivity.onBackPressed();
    }

    /**
     * method for inserting alarms
     *
     * @param mStringMedicineTime
     * @param mStringMillisecond
     * @param alarmType
     */
    private void insertAlarm(String mStringMedicineTime, String mStringMillisecond, String alarmType) {

        Calendar calendar = Calendar.getInstance();
        // mStringMillisecond must hold a parseable long. It comes from convertInMilliseconds for
        // this dose time and start date.
        calendar.setTimeInMillis(Long.parseLong(mStringMillisecond));

        // Set calendar date as today's date
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // If the trigger time has passed, the date (year, month and day) is replaced with
            // today's. If that is still in the past, one day is added. Example: trigger on day 10
            // at 08:00, now day 15 at 09:00. Day 15 at 08:00 is still earlier, so the trigger
            // becomes day 16 at 08:00.
            Calendar today = Calendar.getInstance();
            calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DATE,
                        1); // Move to tomorrow
            }
        }

        // Move forward to the first selected day of the week
        calendar.add(Calendar.DATE, -1);
        // Steps back one day, then moves forward one day at a time for up to seven days, stopping
        // at the first scheduled weekday. Example: a Wednesday trigger with "Mo,Fr" moves to
        // Tuesday, then tests Wednesday, Thursday and Friday, and stops on Friday. If no day
        // matches, as with an empty schedule, the trigger ends six days after the start date.
        for (int i = 1; i < 8; i++) {
            calendar.add(Calendar.DATE, 1);
            if (isCurrentDaySelected(calendar.get(Calendar.DAY_OF_WEEK), mStringShedual)) {
                break;
            }
        }

        // One alarm row per dose slot. It keeps the displayed time, the start date and the
        // computed trigger time, and cancelAlarm later finds it by medicine ID.
        ContentValues cntVal = new ContentValues();
        cntVal.put(mySQLiteHelper.KEY_MEDICINE_ID, mStringMedicineID);
        cntVal.put(mySQLiteHelper.KEY_TIME, mStringMedicineTime);
        cntVal.put(mySQLiteHelper.KEY_DATE, mStringStartDate);
        cntVal.put(mySQLiteHelper.KEY_MILLISECONDS, calendar.getTimeInMillis());
        cntVal.put(mySQLiteHelper.KEY_ALARM_TYPE, alarmType);
        cntVal.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        cntVal.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // The new row ID is kept so setNotificationAlarm can use it as a request code unique to
        // this alarm.
        mStringAlarmID = String.valueOf(mySQLiteHelper
                .addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, cntVal));

        // Schedules the broadcast at the time computed above, after the weekday adjustment.
        setNotificationAlarm(calendar.getTimeInMillis());

    }

    /**
     * method for checking days on which user want alarm
     *
     * @param dayOfWeek
     * @return
     */
    public boolean isCurrentDaySelected(int dayOfWeek, String shedual) {
        // Splits the schedule on commas and tests exact, case-sensitive membership. For each
        // weekday it accepts the label in the current language plus the listed fixed
        // abbreviations, so a schedule saved under another language still matches when one of them
        // is listed. dayOfWeek uses the Calendar constants SUNDAY to SATURDAY.
        boolean isItemFound;

        ArrayList<String> sheduleList = new ArrayList<String>(
                Arrays.asList(shedual.split(",")));

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                if (sheduleList.contains(getString(R.string.lbl_sunday)) || sheduleList.contains("रवि")
                        || sheduleList.contains("રવિ") || sheduleList.contains("周日") || sheduleList.contains("zo")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;
            case Calendar.MONDAY:
                if (sheduleList.contains(getString(R.string.lbl_monday)) || sheduleList.contains("सोम")
                        || sheduleList.contains("સોમ") || sheduleList.contains("周一") || sheduleList.contains("ma")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;

            case Calendar.TUESDAY:
                if (sheduleList.contains(getString(R.string.lbl_tuesday)) || sheduleList.contains("मंग")
                        || sheduleList.contains("મંગ") || sheduleList.contains("周二") || sheduleList.contains("di")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;
            case Calendar.WEDNESDAY:
                if (sheduleList.contains(getString(R.string.lbl_wednesday)) || sheduleList.contains("बुध")
                        || sheduleList.contains("બુધ") || sheduleList.contains("周三") || sheduleList.contains("wo")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;
            case Calendar.THURSDAY:
                if (sheduleList.contains(getString(R.string.lbl_thursday)) || sheduleList.contains("गुरू")
                        || sheduleList.contains("ગુરુ") || sheduleList.contains("周四") || sheduleList.contains("do")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;
            case Calendar.FRIDAY:
                if (sheduleList.contains(getString(R.string.lbl_friday)) || sheduleList.contains("शुक्र")
                        || sheduleList.contains("શુક્ર") || sheduleList.contains("周五") || sheduleList.contains("vr")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;
            case Calendar.SATURDAY:
                if (sheduleList.contains(getString(R.string.lbl_saturday)) || sheduleList.contains("शनि")
                        || sheduleList.contains("શનિ") || sheduleList.contains("周六") || sheduleList.contains("za")) {
                    isItemFound = true;
                } else {
                    isItemFound = false;
                }
                break;

            // Calendar.DAY_OF_WEEK only gives the seven cases above, so this branch just returns
            // false.
            default:
                isItemFound = false;
                break;
        }
        return isItemFound;
    }

    /**
     * method for inserting report images; the edit state is taken from the fragment
     *
     * @param isEditImage
     */
    private void insertImages(boolean isEditImage) {
        // One ContentValues is reused. Only KEY_PIC_PATH changes per insert, and the other columns
        // link each row to this medicine as a medications image. The branch depends on the
        // fragment's isEdit, not on the parameter.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(mySQLiteHelper.KEY_REPORT_ID, mStringMedicineID);
        mContentValues.put(mySQLiteHelper.KEY_TYPE, mySQLiteHelper.TABLE_MEDICATIONS);
        mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "TRUE");
        mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // In edit mode a single row is added with the newly cropped path. onActivityResult sets
        // that path just before calling here.
        if (isEdit) {
            mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
            mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mContentValues);
        } else {
            // In add mode each collected picture becomes a row. An empty list adds nothing.
            if(mStringArrayListPicPath.size()>0){
                for (int i = 0; i < mStringArrayListPicPath.size(); i++) {
                    mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, mStringArrayListPicPath.get(i));
                    mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mContentValues);
                }
            }

        }
    }

    /**
     * method for setting alarm in background
     *
     * @param millisecond
     */
    private void setNotificationAlarm(long millisecond) {
        // The broadcast carries the medicine ID and the slot label. The request code is the alarm
        // row ID, so each dose slot gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces the
        // extras if a PendingIntent with that code already exists. Any failure, such as an
        // unparseable ID, is logged and that alarm is not set.
        PendingIntent pendingIntent = null;
        AlarmManager alarmManager = null;

        try {
            Intent alarmIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            alarmIntent.setFlags(Intent.FLAG_RECEIVER_NO_ABORT);
            alarmIntent.putExtra(mActivity.getString(R.string.bundle_medication_id), mStringMedicineID);
            alarmIntent.putExtra(mActivity.getString(R.string.bundle_alarm_type), mStringAlarmType);
            pendingIntent = PendingIntent.getBroadcast(mActivity,
                    Integer.parseInt(mStringAlarmID), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

            // From API 23 on, setAndAllowWhileIdle lets the broadcast fire while the device is
            // idle in Doze. Older versions use the plain set.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millisecond, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, millisecond, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method for cancel old alarm
     *
     * @param millisecond
     */
    private void cancelAlarm(String millisecond) {
        // For each stored alarm of this medicine, a PendingIntent is rebuilt with the same
        // receiver class and request code and cancelled. PendingIntent matching ignores extras, so
        // the intent needs none. The row's sync status is then set to "FALSE" and the row deleted,
        // even if the cancel threw.
        PendingIntent pendingIntent = null;
        AlarmManager alarmManager = null;
        DataHolder mDataHolderAlarm = mySQLiteHelper.getAlarmFromMedicine(mStringMedicineID);
        for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++) {
            try {
                Intent alarmIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(mActivity,
                        Integer.parseInt(mDataHolderAlarm.getRow().get(i)
                                .get(mySQLiteHelper.KEY_ALARM_ID)), alarmIntent, 0);
                alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mySQLiteHelper.updateSyncStatus(mySQLiteHelper.TABLE_MEDICATIONS_ALARM,
                    mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID), "FALSE");
            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM,
                    mySQLiteHelper.KEY_ALARM_ID,
                    mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
        }
    }

    /**
     * Unit positions map to type positions as 0 to 0, 1 to 1, and any other to pos + 6. Example:
     * unit 3 gives type 9, which picks icon StaticData.medicineTypeImage[9]. The color dialog's
     * apply button maps back the other way.
     */
    public void setUnitDialog() {
        View titleView = mActivity.getLayoutInflater().inflate(R.layout.title_set_unit, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCustomTitle(titleView);
        // -1 means no item is pre-checked. Tapping an item applies it and closes the dialog, so no
        // OK button is needed.
        builder.setSingleChoiceItems(new ArrayAdapter(mActivity, R.layout.row_units, getResources().getStringArray(R.array.medicine_units)), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[pos]);
                mStringUnit = String.valueOf(pos);
                if(pos==0){
                    mIntTypePos = 0;
                }else if(pos==1){
                    mIntTypePos = 1;
                }else{
                    mIntTypePos=pos+6;
                }
                mStringMedicineType = String.valueOf(mIntTypePos);
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Restyles the divider after show, once the dialog's views exist.
        mCommonMethod.setDialogDividerColor(alert);
    }

    /**
     * method for showing dialog from pick image
     */
    private void showImagePickerDialog() {
        // A plain dialog with gallery, camera and cancel choices. Each source picks an image, then
        // opens a square crop. The result comes back through onActivityResult with
        // UCrop.REQUEST_CROP.
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);
        TextView mTextViewGallery = (TextView) mDialogPickImage
                .findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView mTextViewCamera = (TextView) mDialogPickImage
                .findViewById(R.id.dialog_pick_image_textview_camera);
        TextView mTextViewCancel = (TextView) mDialogPickImage
                .findViewById(R.id.dialog_pick_image_textview_cancel);
        mTextViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The target file path is fixed before the pick starts and named after the current
                // time. onActivityResult takes it from the crop output only when the crop succeeds.
                final String mStringCropPath = mCommonMethod
                        .getImageDirectory(getString(R.string.folder_profile_pic))
                        + "/" + String.valueOf(System.currentTimeMillis()) + ".png";

                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {

                                UCrop.Options options = new UCrop.Options();

                                // Active widgets color for toolbar, status bar and cancel/ok buttons
                                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));

                                // Toolbar color
                                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));

                                // Status bar color
                                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));

                                UCrop.of(uri, Uri.fromFile(new File(mStringCropPath)))
                                        .withAspectRatio(1, 1).withOptions(options)
                                        .start(mActivity);
                            }
                        });

                // Closes the choice dialog right after subscribing, because picking and cropping
                // run in other screens.
                mDialogPickImage.cancel();

            }
        });

        mTextViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same target scheme as the gallery path. The file name is the current time in
                // milliseconds with ".png" in the profile-picture folder.
                final String mStringCropPath = mCommonMethod
                        .getImageDirectory(getString(R.string.folder_profile_pic))
                        + "/" + String.valueOf(System.currentTimeMillis()) + ".png";

                final UCrop.Options options = new UCrop.Options();

                // Active widgets color for toolbar, status bar and cancel/ok buttons
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));

                // Toolbar color
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));

                // Status bar color
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                // Only the camera path sets 80 as crop compression quality. The gallery path keeps
                // the library default.
                options.setCompressionQuality(80);

                RxImagePicker.with(mActivity).requestImage(Sources.CAMERA)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {
                                UCrop.of(uri, Uri.fromFile(new File(mStringCropPath)))
                                        .withAspectRatio(1, 1)
                                        .withOptions(options)
                                        .start(mActivity);

                            }
                        });

                mDialogPickImage.cancel();

            }
        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogPickImage.cancel();
            }
        });
        mDialogPickImage.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful crops are handled. A new picture marks the form changed. In edit mode it
        // is saved to the database at once. In add mode it is kept in the list until insertData.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            mStringMedicinePicturePath = UCrop.getOutput(data).getPath();
            isSave = true;
            if (isEdit) {
                // In edit mode the cropped picture is written to the database at once. The list is
                // cleared and refilled from the stored rows.
                mStringArrayListPicPath.clear();
                insertImages(true);
                // After the picture row is saved, the medication row's own path is restored, so a
                // later update does not replace KEY_PIC_PATH with the cropped file.
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0)
                        .get(mySQLiteHelper.KEY_PIC_PATH);
                reloadReportImages();
            } else {
                // In add mode the last cropped path also stays in mStringMedicinePicturePath, and
                // insertData saves it as the medication's picture.
                mStringArrayListPicPath.add(mStringMedicinePicturePath);
                loadMedicineImages();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop shows the error text as a toast.
            final Throwable cropError = UCrop.getError(data);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }


    /**
     * Rebuilds the list from fresh database rows. This keeps list positions equal to
     * mDataHolderReporImages rows, which delete-by-position in showOptionDialog needs.
     */
    private void reloadReportImages() {
        mStringArrayListPicPath.clear();
        mDataHolderReporImages = mySQLiteHelper
                .getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
        for (int j = 0; j < mDataHolderReporImages.getRow().size(); j++) {
            mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(j)
                    .get(mySQLiteHelper.KEY_PIC_PATH));
        }
        loadMedicineImages();
    }

    /**
     * load medicine images multiple
     */
    public void loadMedicineImages() {
        // Makes a new horizontal layout manager and adapter on every call instead of notifying the
        // old adapter, so the list always reflects mStringArrayListPicPath.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        MedicineImageAdapter medicineImageAdapter = new MedicineImageAdapter();
        mRecyclerView.setAdapter(medicineImageAdapter);
    }


    /**
     * add multiple medicince images
     */
    public class MedicineImageAdapter extends RecyclerView.Adapter<MedicineImageAdapter.MyViewHolder> {

        /**
         * Adapter over mStringArrayListPicPath, with one extra trailing tile for adding a picture.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_medicine_image, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Positions inside the list show a picture. The extra last position shows the add
            // tile. Example: with two paths there are three items, and position 2 is the add tile.
            if (mStringArrayListPicPath.size() > position) {
                holder.mImageViewReport.setVisibility(View.VISIBLE);
                holder.mImageViewAddReport.setVisibility(View.GONE);

                String picname = mStringArrayListPicPath.get(position);

                // A full path in the picture folder loses its folder prefix, and the folder is
                // then added in front again. So both bare file names and full paths load from that
                // folder. Example: "x.png" becomes "<folder>/x.png".
                if (picname.length() > 0) {
                    picname = picname.replace(mCommonMethod
                            .getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                    picname = mCommonMethod
                            .getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + picname;
                }

                // Loads the file scaled to 500 by 500, with the placeholder shown while loading
                // and on error.
                Picasso.with(mActivity).load("file:///" + picname).noFade()
                        .resize(500, 500).placeholder(R.drawable.icon_place_holder)
                        .error(R.drawable.icon_place_holder).into(holder.mImageViewReport);
            } else {
                holder.mImageViewAddReport.setVisibility(View.VISIBLE);
                holder.mImageViewReport.setVisibility(View.GONE);
            }

            holder.mImageViewAddReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mCommonMethod.checkPermission(mActivity)) {
                        showImagePickerDialog();
                    }
                }
            });

            holder.mImageViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a picture opens it full screen.
                    new FullScreenImageDialog(mActivity, mStringArrayListPicPath.get(position));
                }
            });

            holder.mImageViewReport.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers deletion. The position is passed so the option dialog
                    // can find the matching list entry or database row.
                    showOptionDialog(position, isEdit);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The trailing add tile makes the count one more than the number of pictures, so an
            // empty list still shows the add tile.
            return mStringArrayListPicPath.size() + 1;
        }

        /**
         * Each row holds both a picture view and an add view, and onBindViewHolder shows one and
         * hides the other.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageViewReport, mImageViewAddReport;

            public MyViewHolder(View view) {
                super(view);
                mImageViewReport = (ImageView) view.findViewById(R.id.row_report_imageview_report);
                mImageViewAddReport = (ImageView) view.findViewById(R.id.row_report_imageview_add_report);
            }
        }
    }

    /**
     * show pick color dialog
     */
    public void showDialogColorpicker() {

        // Full-screen dialog that sets the icon color and medicine type together. Changes stay in
        // mStringColor and mIntTypePos until Apply copies them into the type, unit and icon.
        mDialogColorPicker = new Dialog(mActivity, R.style.PauseDialog);
        mDialogColorPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogColorPicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogColorPicker.setContentView(R.layout.dialog_color_picker);
        // -1 is MATCH_PARENT for width and height, so the dialog fills the screen.
        mDialogColorPicker.getWindow().setLayout(-1, -1);

        ColorPickerView cpv = (ColorPickerView) mDialogColorPicker.findViewById(R.id.d_color_picker_view);
        TextView mTextViewApply = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_set);
        TextView mTextViewCancel = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_cancel);

        Gallery mGallery = (Gallery) mDialogColorPicker.findViewById(R.id.d_color_picker_gallerview);

        final TextView mTextViewUnit = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_unit);
        // The label is set from mIntTypePos as it was when the dialog opened. The gallery listener
        // updates it when the selection changes.
        mTextViewUnit.setText(mStringsArrayMedicineType[mIntTypePos]);
        medicineTypeListAdapter = new MedicineTypeListAdapter(mActivity);

        mGallery.setAdapter(medicineTypeListAdapter);

        // The stored hex color is turned into an int to preset the picker.
        cpv.setColor(mCommonMethod.getHexaToIntColorCode(mStringColor));
        mIntTypePos = Integer.parseInt(mStringMedicineType);
        // Preselects the stored type. mIntTypePos is first reset from mStringMedicineType, which
        // drops any type left over from a cancelled dialog.
        mGallery.setSelection(mIntTypePos);

        mGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position becomes the tinted item in the gallery when the adapter
                // redraws.
                mIntTypePos = position;
                medicineTypeListAdapter.notifyDataSetChanged();
                mTextViewUnit.setText(mStringsArrayMedicineType[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cpv.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Keeps the low 24 bits as "#RRGGBB" and drops alpha. Example: 0xFF3366CC becomes
                // "#3366CC". The gallery redraws to show the new tint.
                mStringColor = String.format("#%06X", 0xFFFFFF & color);
                medicineTypeListAdapter.notifyDataSetChanged();
            }
        });

        mTextViewApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Maps the type back to a unit. Type 0 gives unit 0, types 1 to 6 give unit 1, and
                // any type of 7 or more gives type - 6. Example: type 9 gives unit 3, matching
                // setUnitDialog's pos + 6.
                if(mIntTypePos==0){
                    mStringUnit = String.valueOf(mIntTypePos);
                    materialEditTextUnit.setText(mStringsArrayMedicineUnit[mIntTypePos]);
                }else if(mIntTypePos<7){
                    mStringUnit = String.valueOf(1);
                    materialEditTextUnit.setText(mStringsArrayMedicineUnit[1]);
                }else{
                    mStringUnit = String.valueOf(mIntTypePos-6);
                    materialEditTextUnit.setText(mStringsArrayMedicineUnit[mIntTypePos-6]);
                }
                mStringMedicineType = String.valueOf(mIntTypePos);
                isSave = true;
                // The icon gets the new color and type image. isSave is set above so the back
                // prompt offers to save.
                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                mDialogColorPicker.cancel();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogColorPicker.cancel();
            }
        });

        mDialogColorPicker.show();
    }

    /**
     * show edit delete more options
     *
     * @param pos
     * @param isEdit
     */
    public void showOptionDialog(final int pos, final boolean isEdit) {
        // Reuses the option dialog layout but hides the edit entry and its divider, so only delete
        // and cancel remain.
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption
                .findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption
                .findViewById(R.id.dialog_option_textview_cancel);
        View viewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);

        mTextViewEdit.setVisibility(View.GONE);
        viewEdit.setVisibility(View.GONE);

        mTextViewDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Deletion asks for confirmation first. The option dialog closes right away, while
                // the alert stays open.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete),
                        new InterfaceDialogClickListener() {
                            @Override
                            public void onClick() {
                                // In edit mode the position indexes mDataHolderReporImages. It
                                // matches only because the list was built or reloaded from those
                                // rows in the same order. In add mode the path is just removed
                                // from the unsaved list.
                                if (isEdit) {
                                    mStringArrayListPicPath.clear();
                                    String image_id = mDataHolderReporImages.getRow().get(pos).get(mySQLiteHelper.KEY_IMAGE_ID);
                                    mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, image_id);
                                    // Refills the picture list from the database.
                                    reloadReportImages();
                                } else {
                                    mStringArrayListPicPath.remove(pos);
                                    loadMedicineImages();
                                }
                            }
                        });
                mDialogMoreOption.dismiss();
            }

        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMoreOption.dismiss();
            }
        });

    }

    /***
     * adapter for medicine type gallery
     */
    public class MedicineTypeListAdapter extends BaseAdapter {
        /**
         * Gallery adapter with one item per entry in StaticData.medicineTypeImage. itemBackground
         * is read from the MyGallery style attribute, and the typed array is recycled at once as
         * Android requires.
         */
        private int itemBackground;
        private Context context;

        public MedicineTypeListAdapter(Context context) {
            this.context = context;
            TypedArray a = mActivity.obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public int getCount() {
            return StaticData.medicineTypeImage.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Items are plain positions. The gallery only needs the index, which becomes
            // mIntTypePos.
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A new ImageView is built for every call, and the recycled view argument is ignored.
            // Only the selected position is tinted with mStringColor, and the rest keep their
            // drawable colors.
            ImageView image = new ImageView(context);

            image.setImageResource(StaticData.medicineTypeImage[position]);

            // getDimension gives pixels as a float, which is rounded to whole pixels for the
            // item's width and height.
            int width = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._60sdp))));
            int height = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._25sdp))));

            image.setLayoutParams(new Gallery.LayoutParams(width, height));

            if (position == mIntTypePos) {
                mCommonMethod.setIconColor(mStringColor, image);
            }

            return image;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Enables the member badge again, which setData disabled in edit mode, so other screens
        // can switch members.
        mActivity.setEnableMemberView(true);
    }
}
