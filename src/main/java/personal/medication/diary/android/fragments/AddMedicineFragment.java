/*
 * Creates or edits one medication record for a family member and stores it with its doctor,
 * pictures and dose alarms. setData leaves the form blank or fills it from the stored medication
 * and switches to edit mode; member and doctor suggestions load afterwards for the member it
 * chose. onClick, the text watchers and the dialogs update shared string and boolean fields.
 * checkValidation must run before insertData because it copies the start and end dates into
 * fields. insertData adds a doctor row when none is linked, inserts or updates the medication,
 * then adds one alarm row and broadcast per filled time slot.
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
import android.view.View.OnClickListener;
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
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomDatePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.MedicineTimePickerFragment;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.FullScreenImageDialog;

/**
 * The fragment is itself the click listener for every view that registerOnClick wires up, so
 * onClick tells the sources apart by comparing the clicked view against the stored view references
 * one by one.
 */
@SuppressLint("InflateParams")
public class AddMedicineFragment extends Fragment implements OnClickListener {

    /**
     * Set from getActivity() in onCreateView by a cast, so the host activity must be a
     * MyFragmentActivity. Every database, header, preference and dialog helper used by this screen
     * is reached through it.
     */
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    /**
     * Medicine type labels from R.array.units, indexed by the type position mIntTypePos. The color
     * dialog shows the entry for the selected icon, so the array is expected to have at least as
     * many entries as StaticData.medicineTypeImage.
     */
    public String[] mStringsArrayMedicineType;
    /**
     * Unit names from R.array.medicine_units. Both the stored unit index mStringUnit and the picks
     * in the unit dialog index into this array, so a stored unit value must be a valid position in
     * it.
     */
    public String[] mStringsArrayMedicineUnit;
    private MedicineTypeListAdapter medicineTypeListAdapter;
    private AutoCompleteTextView materialEditTextDrName;
    private MaterialEditText materialEditTextDiseaseName;
    private MaterialEditText materialEditTextMedicineName;
    private MaterialEditText materialEditTextContent;
    private MaterialEditText materialEditTextExpireDate;
    private MaterialEditText materialEditTextManufaturer;
    private MaterialEditText materialEditTextQty;
    private MaterialEditText materialEditTextLeftQty;
    private MaterialEditText materialEditTextPerTime;
    private MaterialEditText materialEditTextPrice;
    private MaterialEditText materialEditTextDesc;
    private MaterialEditText materialEditTextUnit;
    private ImageView mImageViewResetMorning;
    private ImageView mImageViewResetNoon;
    private ImageView mImageViewResetEvening;
    private ImageView mImageViewResetNight;
    private ImageView mImageViewMedicineType;
    private ImageView mImageViewPhotos;
    private TextView mTextViewForever;
    private TextView mTextViewStartCourseDate;
    private TextView mTextViewEndCourseDate;
    private TextView mRadioButtonBeforeFood;
    private TextView mRadioButtonAfterFood;
    private TextView mTextViewMorningTime;
    private TextView mTextViewNoonTime;
    private TextView mTextViewEveningTime;
    private TextView mTextViewNightTime;
    private TextView mTextViewSunday;
    private TextView mTextViewMonday;
    private TextView mTextViewTuesday;
    private TextView mTextViewWednesday;
    private TextView mTextViewThurseday;
    private TextView mTextViewFriday;
    private TextView mTextViewSaturday;
    private TextView materialButtonAdd;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mFloatingActionButton;
    private LinearLayout mLinearLayoutPhotos;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Image rows of the medication being edited. In edit mode showOptionDialog deletes by the
     * image ID at the adapter position, so this holder and mStringArrayListPicPath must list the
     * same images in the same order; reloadMedicineImages refills both together.
     */
    private DataHolder mDataHolderReporImages;
    private DataHolder mDataHolderMedication;
    private DataHolder mDataHolderDoctors;
    private DataHolder mDataHolderMemberList;
    private Dialog mDialogPickImage;
    private Dialog mDialogMoreOption;
    private Dialog mDialogColorPicker;
    private Dialog mDialogMembers;
    private DoctorListAdapter mDoctorListAdapter;
    public View rootView;
    /**
     * Day labels the user picked, in the order they were clicked. The is<Day> flags keep each
     * label in the list at most once, and insertData joins the entries with commas to build the
     * saved frequency string.
     */
    private ArrayList<String> mArrayListWeekDays;
    /**
     * Paths shown in the picture strip. For a new medicine these are pending pictures that
     * insertImages writes after the medication row exists; in edit mode the list mirrors the
     * stored image rows.
     */
    private ArrayList<String> mStringArrayListPicPath;
    private boolean isSunday = false;
    private boolean isMonday = false;
    private boolean isTuesday = false;
    private boolean isWednesday = false;
    private boolean isThursday = false;
    private boolean isFriday = false;
    private boolean isSaturday = false;
    private boolean isForever = false;
    /**
     * Becomes true only in setData, when a medication ID was passed and its row was loaded. It
     * selects update over insert in insertData, immediate image saving in onActivityResult, and
     * row deletion in showOptionDialog.
     */
    private boolean isEdit = false;
    /**
     * Dirty flag. The text watchers, the doctor suggestion pick, a cropped picture and the color
     * dialog's Set button raise it; while it is true the back button asks whether to save instead
     * of leaving at once.
     */
    private boolean isSave = false;
    /**
     * One-shot request that the next member pick should finish a save. showMembersDialog copies it
     * and clears it at once, so later dialog openings from the avatar never trigger a save.
     */
    private boolean isSaveAfterMember = false;
    /**
     * False means before food. setData sets it from the stored column, where "0" means before
     * food, and the two radio texts set it on click; insertData writes this boolean into
     * KEY_BEFORE_FOOD.
     */
    private boolean isAfterFood = false;
    private String isCompleted = "FALSE";
    private String mStringMedicinePicturePath = "";
    private String mStringMedicineID = "";
    private String mStringPrescriptionID = "";
    /**
     * ID of the linked doctor row. "0" means no existing doctor is linked: a one-character edit in
     * the doctor field resets it to "0", and insertData then creates a new doctor row from the
     * typed name and stores the new row ID here.
     */
    private String mStringDrID = "0";
    /**
     * Row ID of the most recently inserted alarm row. setNotificationAlarm parses it as the
     * PendingIntent request code, which gives every time slot its own broadcast.
     */
    private String mStringAlarmID = "0";
    private String mStringDisease = "";
    private String mStringMedincine = "";
    private String mStringMedincineContent = "";
    private String mStringExpireDate = "";
    private String mStringManufaturer = "";
    /**
     * Position of the medicine type, kept as a string. It indexes StaticData.medicineTypeImage for
     * the icon and mStringsArrayMedicineType for the label, and it is parsed back into mIntTypePos
     * whenever the color dialog opens.
     */
    private String mStringMedicineType = "0";
    private String mStringTotalQuantity = "0";
    private String mStringLeftQuantity = "0";
    private String mStringPerTime = "1";
    /**
     * Index into mStringsArrayMedicineUnit, kept as a string. The unit dialog and the color
     * dialog's Set button both change it, and each derives the other value (type or unit) from the
     * one it sets.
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
     * Comma-joined list of the selected day labels. setData splits it to restore the day toggles;
     * insertData rebuilds it before adding alarms, and insertAlarm reads it through
     * isCurrentDaySelected.
     */
    private String mStringShedual = "";
    /**
     * Reused for two values: insertData first stores the current time for the medication row's
     * KEY_MILLISECONDS, then overwrites it with each time slot's start-date moment before calling
     * insertAlarm.
     */
    private String mStringMillisecond = "";
    /**
     * Slot label added to the alarm broadcast intent by setNotificationAlarm. insertData assigns
     * it just before each insertAlarm call, because the alarm method reads the field rather than
     * taking it as a parameter.
     */
    private String mStringAlarmType = "";
    private String mStringMemberId = "";
    /**
     * Icon tint in "#RRGGBB" form. The color picker writes it with the alpha stripped, and
     * setIconColor and the type icon adapter read it.
     */
    private String mStringColor = "#0000FF";
    /**
     * The three refill reminder values are set only from a loaded medication row; nothing on this
     * screen edits them. insertData writes them back as they are, and setRefillNotification uses
     * them after an update.
     */
    private String mStringRefillReminder = "FALSE";
    private String mStringRefillReminderQty = "0";
    private String mStringRefillReminderTime = "";
    /**
     * Selected position in the medicine type strip. The unit dialog and the color dialog's gallery
     * change it, and MedicineTypeListAdapter tints the icon at this position.
     */
    private int mIntTypePos = 0;
    private ArrayList<SearchParser> mSearchParsers;

    /**
     * Inflates the layout without attaching it, because the fragment manager attaches the returned
     * view. It then sets up the activity header, the custom back behavior, the shared database and
     * resource arrays, and the data loading described below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_medicine,
                container, false);
        // The cast requires the host to be a MyFragmentActivity; any other host throws a
        // ClassCastException here, before any view is set up.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_add_medicin);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.GONE);
        mActivity.setEnableMemberView(true);
        mCommonMethod = new CommonMethod(mActivity);
        // Replaces the activity back action. With unsaved changes it shows the save-or-exit
        // prompt, whose confirm action follows the same path as the floating save button; without
        // changes it simply goes back.
        mActivity.onBackButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSave) {
                    mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {

                        @Override
                        public void onClick() {
                            // When validation fails, this listener neither saves nor navigates,
                            // and the checks inside checkValidation show their own messages.
                            // insertData itself calls onBackPressed once the data is written.
                            if (checkValidation()) {
                                if (isEdit) {
                                    insertData(isEdit);
                                } else {
                                    // In all-members mode, a new entry needs a member first.
                                    // Picking one switches the member, turns that mode off and
                                    // then saves.
                                    if (mActivity.getMyApplication().isSetAllMember()) {
                                        isSaveAfterMember = true;
                                        showMembersDialog();
                                    } else
                                        insertData(isEdit);
                                }
                            }
                        }
                    });
                } else
                    mActivity.onBackPressed();
            }
        });
        // Database helper shared through the application object. setMemberData fetches it again,
        // and that returns the same helper.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mArrayListWeekDays = new ArrayList<String>();
        mStringArrayListPicPath = new ArrayList<>();
        // Both arrays are loaded before setData runs, because setData indexes the unit names with
        // the stored unit value.
        mStringsArrayMedicineUnit = getResources().getStringArray(R.array.medicine_units);
        mStringsArrayMedicineType = getResources().getStringArray(R.array.units);
        // Views must be found before setData fills them. In its argument branch setData sets
        // mStringMemberId, which setMemberData and the doctor lookups then use.
        // setDoctorFromProfile runs last and only for a new entry, so an edited medication keeps
        // its loaded doctor.
        getWidgetRefrence(rootView);
        registerOnClick();
        loadMedicineImages();
        setData();
        setMemberData();
        setDocoresData(mStringDrID);
        if (!isEdit)
            setDoctorFromProfile();
        // Logs a screen event through the activity's analytics hook, tagged with this screen's
        // event type.
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_MEDICINE_FRAGMENT);
        return rootView;
    }

    /**
     * Looks through the current member's doctors for the doctor ID stored on the application and
     * copies that doctor's name and ID into the form. If several rows match, the last one wins. If
     * none match, the field keeps only its prefix and mStringDrID stays "0". The name is stored
     * before setText so the watcher sees no change, and the ID is stored after it so the watcher's
     * reset cannot undo it.
     */
    private void setDoctorFromProfile() {
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            if (mActivity.getMyApplication().getDoctorID().equalsIgnoreCase(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                mStringDrName = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                mStringDrID = mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID);
            }
        }
    }

    /**
     * Without fragment arguments the form stays blank. With arguments the member defaults to the
     * primary member and the prescription ID comes from the bundle. When a medication ID is also
     * present, row 0 of its details fills every field and the screen turns into the edit view.
     * This branch expects the lookups for the medication and its doctor to return at least one
     * row.
     */
    private void setData() {
        if (getArguments() != null) {
            mStringMedicineID = getArguments().getString(getString(R.string.bundle_medication_id));
            // Default member for a new entry. The edit branch below replaces it with the member
            // stored on the medication row.
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
            mStringPrescriptionID = getArguments().getString(getString(R.string.bundle_prescription_id));
            if (mStringMedicineID != null && !mStringMedicineID.isEmpty()) {
                mDataHolderMedication = mySQLiteHelper.getMedicationDetails(mStringMedicineID);
                // The stored member and doctor IDs override the defaults, so setMemberData and the
                // suggestion lookup run for the medication's own member.
                mStringMemberId = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                mStringDrID = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
                mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
                mDataHolderDoctors = mySQLiteHelper.getDoctorDetails(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID));
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                // The doctor field is disabled in edit mode, so neither typing nor the
                // one-character reset can change which doctor the edited medication points to.
                materialEditTextDrName.setEnabled(false);
                mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                materialEditTextDiseaseName.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE));
                mStringDisease = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE);
                materialEditTextMedicineName.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                mStringMedincine = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME);
                materialEditTextContent.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                mStringMedicineType = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_TYPE);
                // An empty unit column becomes "0" so the parseInt on the unit name lookup
                // succeeds. For example, "" gives "0", and the field shows the first unit name,
                // mStringsArrayMedicineUnit[0].
                mStringUnit = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT).equalsIgnoreCase("") ? "0" : mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT);
                materialEditTextQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_TOTAL_QUANTITY));
                materialEditTextLeftQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY));
                materialEditTextPerTime.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY));
                // The unit value must parse to an integer that is a valid position in the unit
                // name array.
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[Integer.parseInt(mStringUnit)]);
                mStringPrescriptionID = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PRESCRIPTION_ID);
                materialEditTextDesc.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_USET_TO_DRUG));
                materialEditTextPrice.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PRICE));
                materialEditTextExpireDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EXPIRE_DATE));
                materialEditTextManufaturer.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MANUFACTURER));
                mStringRefillReminder = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER);
                mStringRefillReminderQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
                mStringRefillReminderTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);
                mStringColor = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE);
                // The stored type string is used as an index into the icon array, then the stored
                // color is applied to the icon. mIntTypePos is synced to the same value so the
                // color dialog opens on this type.
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mStringMedicineType)]);
                mCommonMethod.setIconColor(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE), mImageViewMedicineType);
                mIntTypePos = Integer.parseInt(mStringMedicineType);
                // When the stored forever flag is null or empty, neither branch runs, and the
                // checkbox and end-date visibility keep their layout state.
                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER) != null
                        && !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_IS_FOREVER).isEmpty()) {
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
                // getTimeFormat rewrites the stored time in the user's 12- or 24-hour setting. If
                // it throws, the stored string is used as it is. The same fallback repeats for the
                // noon, evening and night slots.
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
                // Only "0" in the before-food column means before food; any other value selects
                // after food. Both the flag and the two radio icons follow this rule.
                isAfterFood = !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0");
                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0")) {
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                } else {
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                }
                // An empty slot shows the placeholder label. insertData later turns that label
                // back into an empty string, so the slot gets no alarm.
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
                materialButtonAdd.setText(R.string.lbl_update);
                mActivity.setHeaderTitle(R.string.title_medication_details);
                // The member switcher is turned off while a stored medication is open. onDestroy
                // turns it back on when the fragment goes away.
                mActivity.setEnableMemberView(false);
                isEdit = true;
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);

                mArrayListWeekDays.clear();
                // The frequency string is split on commas, and each token is tested against Sunday
                // spellings first, then Monday and so on, so the first matching group wins. For
                // example, "Mo,We" lights Monday and Wednesday and adds the current locale's day
                // labels to mArrayListWeekDays, so a later save writes labels in the current
                // language.
                ArrayList<String> items = new ArrayList<String>(Arrays.asList(mStringShedual.split(",")));
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).toString().equalsIgnoreCase("Su")
                            && !items.get(i).toString().equalsIgnoreCase("zo")
                            && !items.get(i).toString().equalsIgnoreCase("रवि")
                            && !items.get(i).toString().equalsIgnoreCase("રવિ")
                            && !items.get(i).toString().equalsIgnoreCase("周日")
                            && !items.get(i).toString().equals("Di")) {
                        // Most spellings compare ignoring case, but "Di" above, "ma" here and "Ma" in
                        // the next group use equals. "Di" therefore counts as Sunday and "di" as
                        // Tuesday, "ma" as Monday and "Ma" as Tuesday.
                        if (!items.get(i).toString().equalsIgnoreCase("Mo")
                                && !items.get(i).toString().equals("ma")
                                && !items.get(i).toString().equalsIgnoreCase("सोम")
                                && !items.get(i).toString().equalsIgnoreCase("સોમ")
                                && !items.get(i).toString().equalsIgnoreCase("周一")
                                && !items.get(i).toString().equalsIgnoreCase("Lu")) {
                            if (!items.get(i).toString().equalsIgnoreCase("Tu")
                                    && !items.get(i).toString().equalsIgnoreCase("di")
                                    && !items.get(i).toString().equalsIgnoreCase("मंग")
                                    && !items.get(i).toString().equalsIgnoreCase("મંગ")
                                    && !items.get(i).toString().equalsIgnoreCase("周二")
                                    && !items.get(i).toString().equals("Ma")) {
                                if (!items.get(i).toString().equalsIgnoreCase("We")
                                        && !items.get(i).toString().equalsIgnoreCase("wo")
                                        && !items.get(i).toString().equalsIgnoreCase("बुध")
                                        && !items.get(i).toString().equalsIgnoreCase("બુધ")
                                        && !items.get(i).toString().equalsIgnoreCase("周三")
                                        && !items.get(i).toString().equalsIgnoreCase("Me")) {
                                    if (!items.get(i).toString().equalsIgnoreCase("Th")
                                            && !items.get(i).toString().equalsIgnoreCase("do")
                                            && !items.get(i).toString().equalsIgnoreCase("गुरू")
                                            && !items.get(i).toString().equalsIgnoreCase("ગુરુ")
                                            && !items.get(i).toString().equalsIgnoreCase("周四")
                                            && !items.get(i).toString().equalsIgnoreCase("Je")) {
                                        if (!items.get(i).toString().equalsIgnoreCase("Fr")
                                                && !items.get(i).toString().equalsIgnoreCase("vr")
                                                && !items.get(i).toString().equalsIgnoreCase("शुक्र")
                                                && !items.get(i).toString().equalsIgnoreCase("શુક્ર")
                                                && !items.get(i).toString().equalsIgnoreCase("周五")
                                                && !items.get(i).toString().equalsIgnoreCase("Ve")) {
                                            // Saturday is the last group, so a token that matches
                                            // no spelling in any group is dropped without a toggle
                                            // or list entry.
                                            if (items.get(i).toString().equalsIgnoreCase("Sa")
                                                    || items.get(i).toString().equalsIgnoreCase("za")
                                                    || items.get(i).toString().equalsIgnoreCase("शनि")
                                                    || items.get(i).toString().equalsIgnoreCase("શનિ")
                                                    || items.get(i).toString().equalsIgnoreCase("周六")
                                                    || items.get(i).toString().equalsIgnoreCase("Sa")) {
                                                // The selected look set here matches the one onClick
                                                // uses, so a restored day can be toggled off like
                                                // one picked by hand.
                                                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                                                mTextViewSaturday.setTextColor(Color.WHITE);
                                                mArrayListWeekDays.add(getString(R.string.lbl_saturday));
                                                isSaturday = true;
                                            }
                                        } else {
                                            mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                                            mTextViewFriday.setTextColor(Color.WHITE);
                                            mArrayListWeekDays.add(getString(R.string.lbl_friday));
                                            isFriday = true;
                                        }
                                    } else {
                                        mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                                        mTextViewThurseday.setTextColor(Color.WHITE);
                                        mArrayListWeekDays.add(getString(R.string.lbl_thursday));
                                        isThursday = true;
                                    }
                                } else {
                                    mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                                    mTextViewWednesday.setTextColor(Color.WHITE);
                                    mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
                                    isWednesday = true;
                                }
                            } else {
                                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                                mTextViewTuesday.setTextColor(Color.WHITE);
                                mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
                                isTuesday = true;
                            }
                        } else {
                            mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                            mTextViewMonday.setTextColor(Color.WHITE);
                            mArrayListWeekDays.add(getString(R.string.lbl_monday));
                            isMonday = true;
                        }
                    } else {
                        mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewSunday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_sunday));
                        isSunday = true;
                    }
                }
                // Paths are copied in stored row order, which keeps list positions aligned with
                // mDataHolderReporImages for deletion.
                for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
                    mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
                }
                // Rebuilds the picture strip now that the list holds the stored paths; the call
                // made in onCreateView ran while the list was still empty.
                loadMedicineImages();
            }
        }
        // The watchers are added after the stored values are loaded, so loading does not mark the
        // form dirty. A change counts only when the text is non-empty and differs from the loaded
        // value ignoring case; for example, changing a loaded "Flu" to "flu" leaves isSave false.
        materialEditTextDiseaseName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0 && !s.toString().equalsIgnoreCase(mStringDisease)) {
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
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0 && !s.toString().equalsIgnoreCase(mStringMedincine)) {
                    isSave = true;
                }
            }
        });
        materialEditTextDrName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep the doctor prefix in front of the typed name
                if (!s.toString().contains(getString(R.string.lbl_dr) + " ")) {
                    // Setting the text inside onTextChanged runs the watcher again, and that
                    // second pass finds the prefix and stops. For example, deleting everything
                    // leaves just the prefix and a space, with the cursor placed after them.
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
            public void afterTextChanged(Editable s) {
                // The typed text is compared with mStringDrName, which holds the loaded name in
                // edit mode or the name of the preselected doctor for a new entry.
                if (s.toString().length() > 0 && !s.toString().equalsIgnoreCase(mStringDrName)) {
                    isSave = true;
                }
            }
        });
    }

    /**
     * Shows the avatar of the member whose ID matches mStringMemberId, built from the first letter
     * of the first and last names, and makes a tap on it open the member dialog. Both names must
     * be non-empty for substring(0, 1). The value passed as gender is read from the KEY_ADDRESS
     * column.
     */
    private void setMemberData() {
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        // With no members at all, a blank avatar is shown, and tapping it opens the member profile
        // screen instead of the member dialog.
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    String mStringFirst = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String mStringLast = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    String mStringGender = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), mStringFirst, mStringLast, mStringGender, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMembersDialog();
                        }
                    });
                }
            }
        } else {
            mActivity.setMemberImage("", "", "", "0", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                }
            });
        }
    }

    /**
     * Opens a member list dialog. Picking a member makes that member primary in the stored
     * preferences, leaves all-members mode, updates the avatar and reloads doctor suggestions, and
     * continues a pending save if the dialog was opened by one.
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        // The flag is copied into a final local and cleared before the dialog shows, so only this
        // opening can finish a save, and the item click listener reads the copy.
        final boolean isSaving = isSaveAfterMember;
        isSaveAfterMember = false;
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();
        ListView mListView = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        // The adapter receives the dialog as well as the member data and database helper.
        MemberListAdapter mMemberListAdapter = new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers);
        mListView.setAdapter(mMemberListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is written to the shared preferences and committed synchronously, so
                // the application's member settings read the new value right away; this is what
                // makes isSetAllMember return false when the save continues.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                String mStringFirst = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String mStringLast = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String mStringGender = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                // Outside a save, clearing the doctor field makes the watcher put the prefix back.
                // The suggestions are then rebuilt for the new member.
                if (!isSaving)
                    materialEditTextDrName.setText("");
                setDocoresData(mStringMemberId);
                // The avatar listener is replaced so later taps reopen this dialog and also clear
                // the doctor field and reload suggestions. The reload reads mStringMemberId at tap
                // time.
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH), mStringFirst, mStringLast, mStringGender, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMembersDialog();
                        materialEditTextDrName.setText("");
                        setDocoresData(mStringMemberId);
                    }
                });
                mDialogMembers.cancel();
                // The save that opened this dialog goes on, now that the all-members flag is off.
                if (isSaving)
                    insertData(isEdit);
            }
        });
    }

    /**
     * Rebuilds the doctor suggestion list from the doctor rows of a member, keeping ID, name,
     * hospital and clinic address for each row, and attaches a new adapter and item listener to
     * the doctor field.
     */
    private void setDocoresData(String mStringMemberId) {
        // The query is given this.mStringMemberId, the field, so the doctors come from the member
        // held in the field when the method is called.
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
        // Suggestions appear after one typed character. Choosing one sets mStringDrID. A typed
        // character resets it to "0", and insertData creates a doctor when the ID is "0".
        materialEditTextDrName.setThreshold(1);
        materialEditTextDrName.setAdapter(mDoctorListAdapter);
        materialEditTextDrName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // AutoCompleteTextView replaces the text with the choice before it calls this
                // listener, so the ID stored here is set after the watcher's reset for that edit.
                SearchParser searchParser = (SearchParser) parent.getItemAtPosition(position);
                mStringDrID = searchParser.getRowid();
                mActivity.HideKeyboard(rootView);
                isSave = true;
            }
        });
    }

    /**
     * Finds every view of the layout and prepares two texts: the price hint, which gets the
     * currency symbol, and the doctor field, which starts with its prefix. Both are set before
     * setData adds the text watchers, so neither marks the form dirty.
     */
    private void getWidgetRefrence(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_add_report_horozontallistview);
        materialEditTextDrName = (AutoCompleteTextView) rootView.findViewById(R.id.fragment_add_medicine_edittext_dr_name);
        materialEditTextDiseaseName = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_disease_name);
        materialEditTextMedicineName = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_medicine_name);
        materialEditTextContent = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_medicine_content);
        materialEditTextExpireDate = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_expire_date);
        materialEditTextManufaturer = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_manufacture);
        materialEditTextDesc = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_description);
        materialEditTextQty = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_quantity);
        materialEditTextLeftQty = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_left_quantity);
        materialEditTextPerTime = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_pet_qty);
        materialEditTextUnit = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_unit);
        materialEditTextPrice = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_price);
        mImageViewResetMorning = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_morning_time);
        mImageViewResetNoon = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_noon_time);
        mImageViewResetEvening = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_evening_time);
        mImageViewResetNight = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_night_time);
        mTextViewMorningTime = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_morning_time);
        mTextViewNoonTime = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_noon_time);
        mTextViewEveningTime = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_evening_time);
        mTextViewNightTime = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_night_time);
        mTextViewStartCourseDate = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_start_date);
        mTextViewEndCourseDate = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_end_date);
        mRadioButtonBeforeFood = (TextView) rootView.findViewById(R.id.fragment_add_medicine_radiobutton_morning_before);
        mRadioButtonAfterFood = (TextView) rootView.findViewById(R.id.fragment_add_medicine_radiobutton_morning_after);
        mTextViewSunday = (TextView) rootView.findViewById(R.id.view_week_textview_sunday);
        mTextViewMonday = (TextView) rootView.findViewById(R.id.view_week_textview_monday);
        mTextViewTuesday = (TextView) rootView.findViewById(R.id.view_week_textview_tuesday);
        mTextViewWednesday = (TextView) rootView.findViewById(R.id.view_week_textview_wednesday);
        mTextViewThurseday = (TextView) rootView.findViewById(R.id.view_week_textview_thursday);
        mTextViewFriday = (TextView) rootView.findViewById(R.id.view_week_textview_friday);
        mTextViewSaturday = (TextView) rootView.findViewById(R.id.view_week_textview_saturday);
        mImageViewMedicineType = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_medicine_type);
        materialButtonAdd = (TextView) rootView.findViewById(R.id.fragment_add_medicine_button_add);
        mTextViewForever = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_forever);
        mFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fragment_add_medicine_floating_button);
        mLinearLayoutPhotos = (LinearLayout) rootView.findViewById(R.id.f_add_medicine_linear_photos);
        mImageViewPhotos = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_add_pic);


        // The currency setting is split on "(": the first token is skipped, and the second, minus
        // its last character, becomes the symbol. For example, "Dollar ($)" gives the tokens
        // "Dollar " and "$)", so the hint ends with "$". A value without "(" makes the second
        // nextToken throw NoSuchElementException.
        StringTokenizer token = new StringTokenizer(mActivity.getMyApplication().getCurrency(), "(");
        token.nextToken();
        String s = token.nextToken();
        materialEditTextPrice.setHint(getString(R.string.hint_price) + " " + getString(R.string.lbl_in) + " " + s.substring(0, s.length() - 1));
        // The cursor is moved after the prefix so typing starts right after it.
        materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
        Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
    }

    /**
     * Every listener here is this fragment, so adding a new interactive view means registering it
     * here and adding a branch in onClick.
     */
    private void registerOnClick() {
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
        materialEditTextUnit.setOnClickListener(this);
    }

    /**
     * Dispatches every registered click by comparing the view against the stored references:
     * pickers for times and dates, toggles for food timing, days and forever, slot resets, the
     * save button, the photo panel and the type and unit dialogs.
     */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, so pickers and dialogs do not open behind
        // it.
        mCommonMethod.HideKeyboard(mImageViewMedicineType);
        if (v == mImageViewMedicineType) {
            showDialogColorpicker();
        } else if (v == mTextViewMorningTime) {
            // The picker is created for its side effect and is given the time view to fill, plus a
            // slot code: M, A, E or N. insertData reads the chosen time back from that view.
            new MedicineTimePickerFragment(mTextViewMorningTime, "M", mActivity);
        } else if (v == mTextViewNoonTime) {
            new MedicineTimePickerFragment(mTextViewNoonTime, "A", mActivity);
        } else if (v == mTextViewEveningTime) {
            new MedicineTimePickerFragment(mTextViewEveningTime, "E", mActivity);
        } else if (v == mTextViewNightTime) {
            new MedicineTimePickerFragment(mTextViewNightTime, "N", mActivity);
        } else if (v == mTextViewStartCourseDate) {
            // The course date pickers write into their text views, and checkValidation reads them
            // from there. The expire date picker further down passes true as its last argument,
            // while these two pass false.
            new CustomDatePickerFragment(mTextViewStartCourseDate, mActivity, false);
        } else if (v == mTextViewEndCourseDate) {
            new CustomDatePickerFragment(mTextViewEndCourseDate, mActivity, false);
        } else if (v == mRadioButtonBeforeFood) {
            // The two texts act as a radio pair: each click sets the flag and swaps both icons, so
            // exactly one of them appears selected.
            isAfterFood = false;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
        } else if (v == mRadioButtonAfterFood) {
            isAfterFood = true;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
        } else if (v == mTextViewSunday) {
            // Each day toggle flips its flag and then adds or removes the day label. Because the
            // flag guards the list, a label is never present twice. The order of the list is the
            // click order, so clicking Wednesday and then Monday saves Wednesday first.
            isSunday = !isSunday;
            if (isSunday) {
                mTextViewSunday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));

                mArrayListWeekDays.add(getString(R.string.lbl_sunday));
            } else {
                mTextViewSunday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_sunday));
            }
        } else if (v == mTextViewMonday) {
            isMonday = !isMonday;
            if (isMonday) {
                mTextViewMonday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_monday));
            } else {
                mTextViewMonday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_monday));
            }
        } else if (v == mTextViewTuesday) {
            isTuesday = !isTuesday;
            if (isTuesday) {
                mTextViewTuesday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_tuesday));

            } else {
                mTextViewTuesday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_tuesday));
            }
        } else if (v == mTextViewWednesday) {
            isWednesday = !isWednesday;
            if (isWednesday) {
                mTextViewWednesday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
            } else {
                mTextViewWednesday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_wednesday));
            }
        } else if (v == mTextViewThurseday) {
            isThursday = !isThursday;
            if (isThursday) {
                mTextViewThurseday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_thursday));
            } else {
                mTextViewThurseday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_thursday));
            }
        } else if (v == mTextViewFriday) {
            isFriday = !isFriday;
            if (isFriday) {
                mTextViewFriday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_friday));
            } else {
                mTextViewFriday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_friday));
            }
        } else if (v == mTextViewSaturday) {
            isSaturday = !isSaturday;
            if (isSaturday) {
                mTextViewSaturday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_week_normal));
                mArrayListWeekDays.add(getString(R.string.lbl_saturday));
            } else {
                mTextViewSaturday.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity,
                        R.drawable.bg_comman_dialog));
                mArrayListWeekDays.remove(getString(R.string.lbl_saturday));
            }
        } else if (v == mImageViewResetMorning) {
            // A reset puts back the placeholder label. insertData maps that label to an empty
            // string, so the slot is saved without a time and gets no alarm.
            mTextViewMorningTime.setText(getString(R.string.lbl_time));
        } else if (v == mImageViewResetNoon) {
            mTextViewNoonTime.setText(getString(R.string.lbl_time));
        } else if (v == mImageViewResetEvening) {
            mTextViewEveningTime.setText(getString(R.string.lbl_time));
        } else if (v == mImageViewResetNight) {
            mTextViewNightTime.setText(getString(R.string.lbl_time));
        } else if (v == mFloatingActionButton) {
            // The same save path as the back-button prompt: validate, update when editing, and for
            // a new entry in all-members mode ask for a member first, letting the member dialog
            // finish the save.
            if (checkValidation()) {
                if (isEdit) {
                    insertData(isEdit);
                } else {
                    if (mActivity.getMyApplication().isSetAllMember()) {
                        isSaveAfterMember = true;
                        showMembersDialog();
                    } else
                        insertData(isEdit);
                }
            }
        } else if (v == materialEditTextExpireDate) {
            new CustomDatePickerFragment(materialEditTextExpireDate, mActivity, true);
        } else if (v == mImageViewPhotos) {
            // Collapses or expands the photo panel. Expanding an empty panel also opens the image
            // source dialog right away, provided the permission check passes; with pictures
            // already present it only expands.
            if (mLinearLayoutPhotos.getVisibility() == View.VISIBLE) {
                mCommonMethod.collapseView(mLinearLayoutPhotos);
            } else {
                mCommonMethod.expandView(mLinearLayoutPhotos);
                if (mStringArrayListPicPath.size() > 0) {
                } else {
                    if (mCommonMethod.checkPermission(mActivity))
                        showImagePickerDialog();
                }
            }
        } else if (v == mTextViewForever) {
            // Turning forever on hides the end date and puts its placeholder label back, and
            // checkValidation then skips the end date check. Turning it off shows the field again,
            // so a new end date must be picked.
            isForever = !isForever;
            if (isForever) {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
                mTextViewEndCourseDate.setVisibility(View.GONE);
                mTextViewEndCourseDate.setText(getString(R.string.lbl_end_date));
            } else {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
                mTextViewEndCourseDate.setVisibility(View.VISIBLE);
            }
        } else if (v == materialEditTextUnit) {
            setUnitDialog();
        }
    }

    /**
     * Shows the unit names as a single choice list. A pick sets the unit and derives the matching
     * medicine type and icon, in the mapping that the color dialog's Set button reverses.
     */
    public void setUnitDialog() {
        View titleView = mActivity.getLayoutInflater().inflate(R.layout.title_set_unit, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        alert.setCustomTitle(titleView);
        alert.setSingleChoiceItems(new ArrayAdapter<String>(mActivity, R.layout.row_units, getResources().getStringArray(R.array.medicine_units))
                , -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[which]);
                mStringUnit = String.valueOf(which);
                // Units 0 and 1 map to types 0 and 1, and every later unit maps to its index plus
                // 6. For example, unit 3 becomes type 9; the color dialog turns type 9 back into
                // unit 3, since 9 - 6 = 3.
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
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
        mCommonMethod.setDialogDividerColor(dialog);
    }

    /**
     * Checks the form in a fixed order and shows the first failure. It also copies the course
     * dates and the three quantities into fields that insertData uses, and insertData does not
     * read the date views itself, so it must run before each save.
     */
    private boolean checkValidation() {
        // The dates still read as placeholder labels when nothing was picked; the select-field
        // check below receives the label with them.
        mStringStartDate = mTextViewStartCourseDate.getText().toString().trim();
        mStringEndDate = mTextViewEndCourseDate.getText().toString().trim();
        mStringTotalQuantity = materialEditTextQty.getText().toString().trim();
        mStringLeftQuantity = materialEditTextLeftQty.getText().toString().trim();
        mStringPerTime = materialEditTextPerTime.getText().toString().trim();
        // The && chain stops at the first failed check, so only the first missing value is
        // reported: doctor, disease, medicine name, the three quantities, then the start date.
        if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName, getString(R.string.validation_please_enter_doctor_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName, getString(R.string.validation_please_enter_disease_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName, getString(R.string.validation_please_enter_medicine_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty, getString(R.string.validation_please_enter_quantity))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty, getString(R.string.validation_please_enter_left_quantity))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime, getString(R.string.validation_please_enter_quantity_per_time))
                && mActivity.getAppAlertDialog().validateSelectkField(mStringStartDate, getString(R.string.lbl_start_date), getString(R.string.validation_set_start_date))) {
            // The quantities must parse as floats and satisfy total >= left >= per-dose. For
            // example, total 30, left 10 and per-dose 2 pass, while left 1 with per-dose 2 fails
            // with the less-than message.
            if ((Float.parseFloat(mStringTotalQuantity)) >= (Float.parseFloat(mStringLeftQuantity))) {
                if ((Float.parseFloat(mStringLeftQuantity)) >= (Float.parseFloat(mStringPerTime))) {

                } else {
                    mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_please_enter_quantity_should_be_lessthen), false);
                    materialEditTextLeftQty.setFocusable(true);
                    return false;
                }
            } else {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_please_enter_lseft_quantity_should_be_lessthen), false);
                materialEditTextLeftQty.setFocusable(true);
                return false;
            }

            // A forever course needs no end date, so it passes without the end date checks.
            if (isForever)
                return true;
            else {
                if (mActivity.getAppAlertDialog().validateSelectkField(mStringEndDate, getString(R.string.lbl_end_date),
                        getString(R.string.validation_set_end_date))) {
                    // Both dates are compared at midnight, and the end must be strictly later. A
                    // course that ends on its start date fails.
                    if (mCommonMethod.getCheeckMillisectonFromDate(mStringStartDate, "12:00 am") < mCommonMethod.getCheeckMillisectonFromDate(mStringEndDate, "12:00 am"))
                        return true;
                    else {
                        mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_end_date_should_be_greater), false);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads every view into the fields, maps placeholder texts to empty strings, builds the
     * schedule, creates a doctor if needed, then inserts or updates the medication, adds alarms
     * and leaves the screen. isUpdate selects update over insert; the image and refill steps
     * follow from that choice.
     */
    public void insertData(boolean isUpdate) {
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
        // The expire date field shows a localized placeholder until a date is picked. Any of these
        // placeholder texts, compared ignoring case, is stored as an empty string.
        if (mStringExpireDate.equalsIgnoreCase("Expire Date") || mStringExpireDate.equalsIgnoreCase("Vervaldatum") || mStringExpireDate.equalsIgnoreCase("समाप्ति तिथि") || mStringExpireDate.equalsIgnoreCase("અંતિમ તારીખ") || mStringExpireDate.equalsIgnoreCase("到期日期") || mStringExpireDate.equalsIgnoreCase("Date d'expiration")) {
            mStringExpireDate = "";
        }
        // The same localized placeholder mapping applies to each of the four time slots. An
        // emptied slot fails the isEmpty check further down and gets no alarm.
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
        // Joins the day labels with a trailing comma and then cuts the last character. For
        // example, Mo and We give "Mo,We," and then "Mo,We". With no days, substring(0, -1)
        // throws, the catch prints the error, and the schedule stays "".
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
        // This first value of mStringMillisecond is the creation time stored on the medication
        // row; the slot handling below overwrites it.
        mStringMillisecond = String.valueOf(System.currentTimeMillis());
        // With no linked doctor, the typed text, prefix included, is saved as a new doctor for the
        // current member with empty details, and the inserted row ID links the medication to it.
        if (mStringDrID.equalsIgnoreCase("0")) {
            ContentValues values = new ContentValues();
            values.put(mySQLiteHelper.KEY_PIC_PATH, "");
            values.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
            values.put(mySQLiteHelper.KEY_HOSPITAL, "");
            values.put(mySQLiteHelper.KEY_CONTACT, "");
            values.put(mySQLiteHelper.KEY_CLININC_ADDRESS, "");
            values.put(mySQLiteHelper.KEY_SPECIALIZATION, "0");
            values.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, "");
            values.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, "");
            values.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
            values.put(mySQLiteHelper.KEY_TO_TIME, getString(R.string.lbl_to));
            values.put(mySQLiteHelper.KEY_FROM_TIME, getString(R.string.lbl_from));
            values.put(mySQLiteHelper.KEY_AVAILABILITY, "");
            values.put(mySQLiteHelper.KEY_CONSULTATION, "");
            values.put(mySQLiteHelper.KEY_SUGGESTION, "");
            values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
            values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
            values.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
            values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
            values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
            values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
            mStringDrID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS,
                    values));
        }
        // A course whose end date at 11:59 pm is already past is saved as completed; forever
        // courses and courses that end later are saved as not completed.
        if (!isForever) {
            if (mCommonMethod.getCheeckMillisectonFromDate(mStringEndDate, "11:59 pm") > System.currentTimeMillis()) {
                isCompleted = "FALSE";
            } else {
                isCompleted = "TRUE";
            }
        } else {
            isCompleted = "FALSE";
        }
        ContentValues values = new ContentValues();
        values.put(mySQLiteHelper.KEY_DOCTORE_ID, mStringDrID);
        values.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
        values.put(mySQLiteHelper.KEY_DISEASE, mStringDisease);
        values.put(mySQLiteHelper.KEY_MEDICINE_NAME, mStringMedincine);
        values.put(mySQLiteHelper.KEY_MEDICINE_CONTENT, mStringMedincineContent);
        values.put(mySQLiteHelper.KEY_EXPIRE_DATE, mStringExpireDate);
        values.put(mySQLiteHelper.KEY_MANUFACTURER, mStringManufaturer);
        values.put(mySQLiteHelper.KEY_MEDICINE_TYPE, mStringMedicineType);
        values.put(mySQLiteHelper.KEY_QUANTITY, mStringLeftQuantity);
        values.put(mySQLiteHelper.KEY_TOTAL_QUANTITY, mStringTotalQuantity);
        values.put(mySQLiteHelper.KEY_PER_QTY, mStringPerTime);
        values.put(mySQLiteHelper.KEY_UNIT, mStringUnit);
        values.put(mySQLiteHelper.KEY_USET_TO_DRUG, mStringUseDrug);
        values.put(mySQLiteHelper.KEY_PRICE, mStringPrice);
        values.put(mySQLiteHelper.KEY_MORNING_TIME, mStringMorningTime);
        values.put(mySQLiteHelper.KEY_NOON_TIME, mStringAfternoonTime);
        values.put(mySQLiteHelper.KEY_EVENING_TIME, mStringEveningTime);
        values.put(mySQLiteHelper.KEY_NIGHT_TIME, mStringNightTime);
        // The boolean food flag is stored in the before-food column; setData reads "0" from that
        // column as before food.
        values.put(mySQLiteHelper.KEY_BEFORE_FOOD, isAfterFood);
        values.put(mySQLiteHelper.KEY_START_DATE, mStringStartDate);
        values.put(mySQLiteHelper.KEY_END_DATE, mStringEndDate);
        values.put(mySQLiteHelper.KEY_FREQUENCY, mStringShedual);
        values.put(mySQLiteHelper.KEY_MILLISECONDS, mStringMillisecond);
        values.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
        values.put(mySQLiteHelper.KEY_PRESCRIPTION_ID, mStringPrescriptionID);
        values.put(mySQLiteHelper.KEY_COLOR_CODE, mStringColor);
        values.put(mySQLiteHelper.KEY_REFILL_REMINDER, mStringRefillReminder);
        values.put(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY, mStringRefillReminderQty);
        values.put(mySQLiteHelper.KEY_REFILL_REMINDER_TIME, mStringRefillReminderTime);
        if (isForever) {
            values.put(mySQLiteHelper.KEY_IS_FOREVER, "TRUE");
        } else {
            values.put(mySQLiteHelper.KEY_IS_FOREVER, "FALSE");
        }
        values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_COMPLETED, isCompleted);
        values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // An update rewrites the row that matches the medicine ID, passes the completion state to
        // updateMedicineStatus, cancels and deletes the old alarms so the new ones below replace
        // them, and reschedules the refill reminder.
        if (isUpdate) {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_MEDICATIONS, values, mySQLiteHelper.KEY_MEDICINE_ID + " = ?",
                    new String[]{String.valueOf(mStringMedicineID)});
            mySQLiteHelper.updateMedicineStatus(String.valueOf(mStringMedicineID), isCompleted);
            cancelAlarm("");
            setRefillNotification();
        } else {
            // A new row's ID becomes the medicine ID before insertImages and insertAlarm run,
            // because both store it in their rows.
            mStringMedicineID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS,
                    values));
            insertImages(false);
        }
        // Each slot with a time gets one alarm. The slot label is assigned first because
        // setNotificationAlarm reads mStringAlarmType, and the time is turned into milliseconds on
        // the start date using the user's hour format.
        if (!mStringMorningTime.isEmpty() && !mStringMorningTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            mStringAlarmType = getString(R.string.lbl_morning);
            mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringMorningTime, mStringStartDate, mActivity.getMyApplication().is24HourTimeFormat());
            insertAlarm(mStringMorningTime, mStringMillisecond, getString(R.string.lbl_morning));
        }
        if (!mStringAfternoonTime.isEmpty()
                && !mStringAfternoonTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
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
        // Leaves the screen after saving, whether the save came from the floating button, the back
        // prompt or the member dialog.
        mActivity.onBackPressed();
    }

    /**
     * Stores one alarm row for a slot and schedules its broadcast. For example, with a start date
     * of March 1 at 08:00 and the current time March 10 at 09:00, the date moves to March 10 at
     * 08:00, which is still past, so it becomes March 11 at 08:00, and the day search then starts
     * there.
     */
    private void insertAlarm(String time, String millisecond, String type) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(Long.parseLong(millisecond));
        // The base moment is the chosen time on the start date. When that moment has already
        // passed, the date (year, month and day) is moved to today's. If today's time has also
        // passed, the alarm moves to tomorrow.
        if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            Calendar today = Calendar.getInstance();
            mCalendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            if (mCalendar.getTimeInMillis() < System.currentTimeMillis())
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // move forward to the next weekday that is part of the schedule
        mCalendar.add(Calendar.DAY_OF_MONTH, -1);
        // The loop checks the candidate day and up to six following days, stopping at the first
        // scheduled weekday. If none of the seven days matches, which includes an empty schedule,
        // the alarm lands six days after the candidate.
        for (int i = 1; i < 8; i++) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            if (isCurrentDaySelected(mCalendar.get(Calendar.DAY_OF_WEEK), mStringShedual)) {
                break;
            }
        }

        // Debug output of the chosen fire time and schedule to standard output.
        System.out.println("=====Fire Notification===" + mCalendar.getTimeInMillis() + "===" + mStringShedual);
        ContentValues values = new ContentValues();
        values.put(mySQLiteHelper.KEY_MEDICINE_ID, mStringMedicineID);
        values.put(mySQLiteHelper.KEY_TIME, time);
        // The date column keeps the course start date, not the computed fire day, which is stored
        // in the milliseconds column.
        values.put(mySQLiteHelper.KEY_DATE, mStringStartDate);
        values.put(mySQLiteHelper.KEY_MILLISECONDS, mCalendar.getTimeInMillis());
        values.put(mySQLiteHelper.KEY_ALARM_TYPE, type);
        values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // The new row ID becomes the request code, so each slot gets a distinct PendingIntent, and
        // cancelAlarm can rebuild it from the stored rows.
        mStringAlarmID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, values));
        setNotificationAlarm(mCalendar.getTimeInMillis());
    }

    /**
     * Runs only after an update. When the remaining quantity is at or below the refill threshold
     * and the reminder is on, it schedules a refill broadcast for today at the refill time, or
     * tomorrow if that time has passed. Any exception, such as a quantity that does not parse, is
     * printed, and no reminder is set.
     */
    private void setRefillNotification() {
        try {
            // For example, 5 left with a threshold of 10 schedules a reminder; 12 left does not.
            if (Float.parseFloat(mStringLeftQuantity) <= Float.parseFloat(mStringRefillReminderQty)) {
                long remainingTime = mCommonMethod.getMillisectonFromDate(mCommonMethod.getCurrentDate(), mStringRefillReminderTime, true);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(remainingTime);
                if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                Intent myIntent = new Intent(mActivity, RefillAlarmBroadcastReceiver.class);
                myIntent.putExtra(mActivity.getString(R.string.bundle_medication_id), mStringMedicineID);
                // The medicine ID is the request code, and FLAG_UPDATE_CURRENT reuses a matching
                // PendingIntent, so each medication holds at most one refill reminder. The
                // receiver class is part of the intent match, so dose alarms with the same number
                // do not collide with it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringMedicineID), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                // The PendingIntent is built before this check, but the alarm is set only when the
                // stored reminder value is "TRUE", compared ignoring case.
                if (mStringRefillReminder.equalsIgnoreCase("TRUE")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a Calendar day constant is in the comma-separated schedule. Each day matches
     * the current locale's label or one of several fixed localized spellings. contains compares
     * exactly, so case matters here, unlike most of the parsing in setData.
     */
    public boolean isCurrentDaySelected(int currentDay, String daysSelected) {
        ArrayList<String> items = new ArrayList<String>(Arrays.asList(daysSelected.split(",")));
        System.out.println("=====currentDay ===" + currentDay + "===");
        // A day that matches none of its spellings, or a value outside SUNDAY to SATURDAY, falls
        // through to false.
        switch (currentDay) {
            case Calendar.SUNDAY:
                if (items.contains(getString(R.string.lbl_sunday)) || items.contains("रवि") || items.contains("રવિ") || items.contains("周日") || items.contains("zo")) {
                    return true;
                }
                break;
            case Calendar.MONDAY:
                if (items.contains(getString(R.string.lbl_monday)) || items.contains("सोम") || items.contains("સોમ") || items.contains("周一") || items.contains("ma")) {
                    return true;
                }
                break;
            case Calendar.TUESDAY:
                if (items.contains(getString(R.string.lbl_tuesday)) || items.contains("मंग") || items.contains("મંગ") || items.contains("周二") || items.contains("di")) {
                    return true;
                }
                break;
            case Calendar.WEDNESDAY:
                if (items.contains(getString(R.string.lbl_wednesday)) || items.contains("बुध") || items.contains("બુધ") || items.contains("周三") || items.contains("wo")) {
                    return true;
                }
                break;
            case Calendar.THURSDAY:
                if (items.contains(getString(R.string.lbl_thursday)) || items.contains("गुरू") || items.contains("ગુરુ") || items.contains("周四") || items.contains("do")) {
                    return true;
                }
                break;
            case Calendar.FRIDAY:
                if (items.contains(getString(R.string.lbl_friday)) || items.contains("शुक्र") || items.contains("શુક્ર") || items.contains("周五") || items.contains("vr")) {
                    return true;
                }
                break;
            case Calendar.SATURDAY:
                if (items.contains(getString(R.string.lbl_saturday)) || items.contains("शनि") || items.contains("શનિ") || items.contains("周六") || items.contains("za")) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Writes image rows that point at the medication through the report ID column, with the
     * medications table name as the type, which is how getReportImages finds them later.
     */
    private void insertImages(boolean isEdit) {
        ContentValues reportvalues = new ContentValues();
        reportvalues.put(mySQLiteHelper.KEY_REPORT_ID, mStringMedicineID);
        reportvalues.put(mySQLiteHelper.KEY_TYPE, mySQLiteHelper.TABLE_MEDICATIONS);
        reportvalues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        reportvalues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        reportvalues.put(mySQLiteHelper.KEY_IS_COMPLETED, "TRUE");
        reportvalues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        reportvalues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        reportvalues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // The branch reads the field this.isEdit, not the parameter. In edit mode it stores the
        // single freshly cropped path; for a new medicine it stores one row for each pending path
        // in the list.
        if (this.isEdit) {
            reportvalues.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
            mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, reportvalues);
        } else {
            if (mStringArrayListPicPath.size() > 0) {
                // The same ContentValues object is reused, and only the path changes on each pass,
                // so every row shares the same flags and creation time.
                for (int i = 0; i < mStringArrayListPicPath.size(); i++) {
                    reportvalues.put(mySQLiteHelper.KEY_PIC_PATH, mStringArrayListPicPath.get(i));
                    mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, reportvalues);
                }
            }
        }
    }

    /**
     * Schedules the dose broadcast for one slot at the given time. The intent carries the medicine
     * ID and the current mStringAlarmType. Failures such as an unparsable alarm ID are printed and
     * skipped.
     */
    @SuppressLint("NewApi")
    private void setNotificationAlarm(long time) {
        try {
            Intent myIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            myIntent.putExtra(mActivity.getString(R.string.bundle_medication_id), mStringMedicineID);
            myIntent.putExtra(mActivity.getString(R.string.bundle_alarm_type), mStringAlarmType);
            // The alarm row ID is the request code; cancelAlarm builds the same receiver and code
            // to find this PendingIntent again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringAlarmID), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each stored alarm row of this medication, it cancels the matching broadcast, sets the
     * row's sync status to "FALSE" and deletes the row. The id argument is not read.
     */
    private void cancelAlarm(String id) {
        DataHolder alarmDataHolder = mySQLiteHelper.getAlarmFromMedicine(mStringMedicineID);
        for (int al = 0; al < alarmDataHolder.getRow().size(); al++) {
            try {
                int requestCode = Integer.parseInt(alarmDataHolder.getRow().get(al).get(mySQLiteHelper.KEY_ALARM_ID));
                Intent intent1 = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                // Extras are not part of PendingIntent matching, so an intent without them still
                // finds the alarm that was set with the same receiver and request code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, requestCode, intent1, 0);
                AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row is updated and deleted even when the cancel step threw, so no stored alarm
            // rows remain for this medication afterwards.
            mySQLiteHelper.updateSyncStatus(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, alarmDataHolder.getRow().get(al).get(mySQLiteHelper.KEY_ALARM_ID), "FALSE");
            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, alarmDataHolder.getRow().get(al).get(mySQLiteHelper.KEY_ALARM_ID));
        }
    }

    /**
     * Offers gallery, camera or cancel. Both sources send the picked image to UCrop with a square
     * aspect ratio, writing a PNG named by the current milliseconds into the image directory.
     */
    private void showImagePickerDialog() {
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);
        TextView mTextViewCamera = (TextView) mDialogPickImage
                .findViewById(R.id.dialog_pick_image_textview_camera);
        TextView mTextViewGallery = (TextView) mDialogPickImage
                .findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView mTextViewCancel = (TextView) mDialogPickImage
                .findViewById(R.id.dialog_pick_image_textview_cancel);
        mTextViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The output path is fixed before picking, because the crop writes there;
                // onActivityResult takes it from the crop output only when the crop succeeds. The
                // millisecond timestamp keeps file names apart.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/"
                        + String.valueOf(System.currentTimeMillis()) + ".png";
                // The subscription delivers the picked image's Uri, and the crop is then started
                // from the activity.
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath)))
                                .withAspectRatio(1, 1).withOptions(options).start(mActivity);
                    }
                });
                // The dialog closes right after the request starts; the picker and crop continue
                // without it.
                mDialogPickImage.cancel();
            }
        });
        mTextViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/"
                        + String.valueOf(System.currentTimeMillis()) + ".png";
                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                // Only the camera path sets compression quality 80; the gallery path keeps UCrop's
                // default.
                options.setCompressionQuality(80);
                RxImagePicker.with(mActivity).requestImage(Sources.CAMERA).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath)))
                                .withAspectRatio(1, 1).withOptions(options).start(mActivity);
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
     * Handles the crop result. A success takes the output path and marks the form dirty; a crop
     * error shows its message in a toast. Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // In edit mode the new image row is written at once and the list is reloaded from the
        // database, so it is cleared first to avoid duplicates. For a new medicine, the path stays only in
        // the list until insertData saves it.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            mStringMedicinePicturePath = UCrop.getOutput(resultIntent).getPath();
            isSave = true;
            if (isEdit) {
                insertImages(true);
                // insertData writes mStringMedicinePicturePath into the medication row, so after
                // the new image row is saved the field goes back to the loaded row's stored path.
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                reloadMedicineImages();
            } else {
                mStringArrayListPicPath.add(mStringMedicinePicturePath);
                loadMedicineImages();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(resultIntent);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }


    /**
     * Refills the picture list from the medicine's stored image rows.
     */
    private void reloadMedicineImages() {
        mStringArrayListPicPath.clear();
        // The holder is fetched again together with the list, so the positions used for delete
        // keep pointing at the right image IDs.
        mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
        for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
            mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
        }
        loadMedicineImages();
    }

    /**
     * Sets a new horizontal layout manager and a new adapter on each call instead of notifying the
     * existing one. The adapter reads mStringArrayListPicPath directly, so this call is what shows
     * list changes.
     */
    public void loadMedicineImages() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        MedicineImageAdapter medicineImageAdapter = new MedicineImageAdapter();
        mRecyclerView.setAdapter(medicineImageAdapter);
    }


    /**
     * Full-screen dialog for the type icon and color. The gallery and picker change mIntTypePos
     * and mStringColor while the dialog is open, and only Set writes the type, unit and icon back
     * to the form.
     */
    public void showDialogColorpicker() {
        mDialogColorPicker = new Dialog(mActivity, R.style.PauseDialog);
        mDialogColorPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogColorPicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogColorPicker.setContentView(R.layout.dialog_color_picker);
        mDialogColorPicker.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ColorPickerView colorPickerView = (ColorPickerView) mDialogColorPicker.findViewById(R.id.d_color_picker_view);
        TextView mTextViewSet = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_set);
        TextView mTextViewCancel = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_cancel);
        Gallery mGallery = (Gallery) mDialogColorPicker.findViewById(R.id.d_color_picker_gallerview);
        final TextView mTextViewUnit = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_unit);
        medicineTypeListAdapter = new MedicineTypeListAdapter(mActivity);
        mGallery.setAdapter(medicineTypeListAdapter);
        colorPickerView.setColor(mCommonMethod.getHexaToIntColorCode(mStringColor));
        // mIntTypePos is reset from the saved type each time the dialog opens, so a gallery move
        // that ended in Cancel does not carry over. mStringColor keeps changes made before Cancel.
        mIntTypePos = Integer.parseInt(mStringMedicineType);
        mGallery.setSelection(mIntTypePos);
        mTextViewUnit.setText(mStringsArrayMedicineType[mIntTypePos]);

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mIntTypePos = i;
                medicineTypeListAdapter.notifyDataSetChanged();
                mTextViewUnit.setText(mStringsArrayMedicineType[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                // The mask drops the alpha byte. For example, 0xFF3366CC becomes "#3366CC".
                mStringColor = String.format("#%06X", 0xFFFFFF & color);
                medicineTypeListAdapter.notifyDataSetChanged();
            }
        });
        mTextViewSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the type back to a unit: type 0 gives unit 0, types 1 to 6 all give unit 1,
                // and type 7 or higher gives type minus 6. For example, type 4 gives unit 1, and
                // type 9 gives unit 3.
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
                // The form icon is redrawn from the committed type and tinted with the current
                // color.
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                mDialogColorPicker.cancel();
            }
        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogColorPicker.cancel();
            }
        });
        mDialogColorPicker.show();
    }

    /**
     * Shows the option dialog with Edit hidden, so only delete and cancel remain. Delete asks for
     * confirmation first; pos is the adapter position of the long-pressed picture.
     */
    public void showOptionDialog(final int pos, final boolean isEdit) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();
        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        View view = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);
        mTextViewEdit.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        mTextViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {

                    @Override
                    public void onClick() {
                        // In edit mode the image row at the same position in
                        // mDataHolderReporImages is deleted and the list is reloaded; otherwise
                        // the pending path is removed from the list and the strip is rebuilt.
                        if (isEdit) {
                            String reportID = mDataHolderReporImages.getRow().get(pos).get(mySQLiteHelper.KEY_IMAGE_ID);
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES,
                                    mySQLiteHelper.KEY_IMAGE_ID, reportID);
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
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    /**
     * Turns the member switcher back on, since setData turns it off while a stored medication is
     * open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.setEnableMemberView(true);
    }

    /**
     * Gallery adapter with one ImageView for each entry in StaticData.medicineTypeImage. Only the
     * item at mIntTypePos is tinted, and notifyDataSetChanged after a selection or color change
     * moves or recolors that tint.
     */
    public class MedicineTypeListAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public MedicineTypeListAdapter(Context c) {
            mContext = c;
            // Reads the first attribute of the MyGallery styleable and recycles the TypedArray
            // right away, as TypedArray requires.
            TypedArray mtypedArray = mActivity
                    .obtainStyledAttributes(R.styleable.MyGallery);
            mGalleryItemBackground = mtypedArray.getResourceId(0, 0);
            mtypedArray.recycle();
        }

        public int getCount() {
            return StaticData.medicineTypeImage.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(mContext);

            imageView.setImageResource(StaticData.medicineTypeImage[position]);
            // Each dimension is converted to a string, parsed back to a float and rounded to whole
            // pixels. For example, 90.4 becomes 90.
            int width = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._60sdp))));
            int height = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._25sdp))));
            imageView.setLayoutParams(new Gallery.LayoutParams(width,
                    height));
            // The selected position is compared on every getView, so the tint follows mIntTypePos
            // whenever the gallery redraws.
            if (position == mIntTypePos) {
                mCommonMethod.setIconColor(mStringColor, imageView);
            }
            return imageView;
        }
    }

    /**
     * Lists the picture paths and then one extra cell. Positions below the list size show a
     * picture, and the last position shows the add button.
     */
    public class MedicineImageAdapter extends RecyclerView.Adapter<MedicineImageAdapter.MyViewHolder> {

        @Override
        public MedicineImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_image,
                    parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(MedicineImageAdapter.MyViewHolder holder, final int position) {

            // A cell beyond the list shows only the add button. The click listeners below are set
            // on both images whichever one is visible.
            if (mStringArrayListPicPath.size() > position) {
                holder.mImageViewReport.setVisibility(View.VISIBLE);
                holder.mImageViewAddReport.setVisibility(View.GONE);
                String imagePath = mStringArrayListPicPath.get(position);
                if (imagePath.length() > 0) {
                    // The path is cut to its file name relative to the image directory and then
                    // rebuilt from it. For example, "<dir>/123.png" becomes "123.png" and then
                    // "<dir>/123.png" again.
                    String fileName = imagePath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                    imagePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + fileName;
                }
                // Picasso loads the file, resized to 500 by 500, with the placeholder image shown
                // while loading and on error.
                Picasso.with(mActivity).load("file:///" + imagePath).noFade().resize(500, 500).placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(holder.mImageViewReport);
            } else {
                holder.mImageViewAddReport.setVisibility(View.VISIBLE);
                holder.mImageViewReport.setVisibility(View.GONE);
            }
            holder.mImageViewAddReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommonMethod.checkPermission(mActivity))
                        showImagePickerDialog();
                }
            });
            holder.mImageViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the picture at this position in a full-screen dialog, reading
                    // the path from the list when tapped.
                    new FullScreenImageDialog(mActivity, mStringArrayListPicPath.get(position));
                }
            });
            holder.mImageViewReport.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOptionDialog(position, isEdit);
                    // Returning true consumes the long press, so the tap handler does not also run
                    // on release.
                    return true;
                }
            });
        }

        // one extra item for the "add image" button
        @Override
        public int getItemCount() {
            return mStringArrayListPicPath.size() + 1;
        }

        /**
         * Holds the two images of a row: the picture and the add button, only one of which is
         * visible.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageViewReport;
            ImageView mImageViewAddReport;

            public MyViewHolder(View itemView) {
                super(itemView);
                mImageViewReport = (ImageView) itemView.findViewById(R.id.row_report_imageview_report);
                mImageViewAddReport = (ImageView) itemView.findViewById(R.id.row_report_imageview_add_report);
            }
        }

    }
}
