/*
 * A form fragment that adds or edits one medication linked to a prescription, saves it to the
 * SQLite database and schedules a wake-up alarm for each chosen dose time. onCreateView looks up
 * the widgets and registers this fragment as their shared click handler. It then fills the form
 * from the arguments (setData), the member header (setMemberData), the prescription's disease and
 * doctor (setDocoresData) and, when adding, the profile doctor. The form opens in stages through
 * the Next buttons. The floating button or the back-button confirmation then runs checkValidation
 * followed by insertData, which writes doctor, medication, image and alarm rows, sets AlarmManager
 * alarms and pops the fragment. Many mString fields mirror widget text, and insertData reads them.
 * mStringArrayListPicPath backs the image RecyclerView, and mIntTypePos, mStringColor and
 * mStringMedicineType are shared by the type and color dialog, the unit dialog and the type
 * gallery adapter.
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
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomDatePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.MedicineTimePickerFragment;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.FullScreenImageDialog;

/**
 * The InflateParams suppression covers the null parent passed when the unit dialog's custom title
 * is inflated in setUnitDialog.
 */
@SuppressLint("InflateParams")
public class AddMedicineFromPrescriptionFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated form layout. It is created in onCreateView and returned to the framework as this
     * fragment's view.
     */
    public View rootView;
    /**
     * Host activity, cast in onCreateView. Header control, dialogs, the database helper,
     * preferences and analytics are all reached through it, so no method here works before
     * onCreateView has run.
     */
    public MyFragmentActivity mActivity;

    private RecyclerView mRecyclerView;
    private FloatingActionButton mFloatingActionButton;
    /**
     * The second and third stages of the form. mTextViewNext1 and mTextViewNext2 reveal them once
     * their stage validates.
     */
    private RelativeLayout mRelativeLayoutOption2, mRelativeLayoutOption1;
    /**
     * Collapsible photo section, expanded and collapsed by taps on mImageViewPhotos.
     */
    private LinearLayout mLinearLayoutPhotos;
    /**
     * The before-food and after-food "radio buttons" are plain TextViews whose left drawable shows
     * which one is on. The weekday TextViews act as toggles whose background and text color show
     * their state. materialButtonAdd only gets its label changed to the update label in edit mode.
     */
    private TextView materialButtonAdd, mTextViewForever, mTextViewNext1, mTextViewNext2, mRadioButtonAfterFood, mRadioButtonBeforeFood, mTextViewMonday, mTextViewTuesday, mTextViewWednesday, mTextViewThurseday, mTextViewFriday, mTextViewSaturday, mTextViewSunday;
    /**
     * Each dose-time TextView holds either a picked time or the lbl_time placeholder. insertData
     * treats the placeholder as "no alarm for this slot".
     */
    private TextView mTextViewStartCourseDate, mTextViewEveningTime, mTextViewNightTime, mTextViewNoonTime, mTextViewMorningTime, mTextViewEndCourseDate;
    /**
     * The four reset images put the lbl_time placeholder back into their time slot, which removes
     * that slot's alarm at the next save.
     */
    private ImageView mImageViewResetNight, mImageViewResetEvening, mImageViewResetNoon, mImageViewResetMorning, mImageViewMedicineType, mImageViewPhotos;
    public CommonMethod mCommonMethod;

    private Dialog mDialogMembers;
    /**
     * Query results from MySQLiteHelper. Each one's getRow() is a list of column-to-value maps
     * keyed by the helper's KEY_ constants, and several methods overwrite mDataHolderDoctors in
     * turn.
     */
    private DataHolder mDataHolderPrescriptions, mDataHolderDoctors, mDataHolderMedication, mDataHolderReporImages, mDataHolderMemberList;
    private MySQLiteHelper mySQLiteHelper;
    private MedicineTypeListAdapter medicineTypeListAdapter;
    /**
     * Text inputs for the medication. Their trimmed text is copied into the matching mString
     * fields by checkValidation and insertData just before saving.
     */
    private MaterialEditText materialEditTextExpireDate, materialEditTextMedicineName, materialEditTextContent, materialEditTextDiseaseName, materialEditTextDesc, materialEditTextManufaturer, materialEditTextQty, materialEditTextLeftQty, materialEditTextPerTime, materialEditTextPrice, materialEditTextUnit;
    private AutoCompleteTextView materialEditTextDrName;
    /**
     * Each weekday flag mirrors whether that day's label is in mArrayListWeekDays. isForever hides
     * the end date and skips its validation. isAfterFood is written to KEY_BEFORE_FOOD.
     */
    private boolean isSunday = false, isMonday = false, isTuesday = false, isWednesday = false, isThursday = false, isFriday = false, isSaturday = false, isForever = false, isAfterFood = false;
    /**
     * isEdit turns true in setData when a medication ID arrives. isSave is set by the text
     * watchers, the crop result and the color dialog, and decides whether back asks to save.
     * isSaveAfterMember hands a pending save over to showMembersDialog.
     */
    private boolean isEdit = false, isSave = false, isSaveAfterMember = false;
    /**
     * Path of the last cropped image. In edit mode it is reset after each crop to the medication
     * row's own KEY_PIC_PATH, which insertData writes back.
     */
    private String mStringMedicinePicturePath = "";
    private Dialog mDialogPickImage, mDialogColorPicker, mDialogMoreOption;
    /**
     * mArrayListWeekDays holds localized day labels in the order they were selected, and
     * insertData joins them into mStringShedual. mStringArrayListPicPath holds the image paths
     * shown by MedicineImageAdapter.
     */
    private ArrayList<String> mArrayListWeekDays, mStringArrayListPicPath;
    /**
     * Labels from R.array.medicine_units. mStringUnit stores an index into this array as a string.
     */
    private String[] mStringsArrayMedicineUnit;
    /**
     * Labels from R.array.units, indexed by the medicine-type position mIntTypePos and shown under
     * the type gallery.
     */
    private String[] mStringsArrayMedicineType;
    /**
     * mStringDrID "0" means no doctor row yet, and insertData then creates one. mStringAlarmID is
     * the row ID of the last inserted alarm, used as the PendingIntent request code. isCompleted
     * is the string "TRUE" or "FALSE".
     */
    private String isCompleted = "FALSE", mStringMedicineID = "", mStringPrescriptionID = "", mStringDrID = "0", mStringAlarmID = "0";
    /**
     * Defaults used when adding. mStringMedicineType "0" and mStringUnit "1" are array indices,
     * not counts.
     */
    private String mStringDisease = "", mStringMedincine = "", mStringMedincineContent = "", mStringExpireDate = "", mStringManufaturer = "", mStringMedicineType = "0", mStringTotalQuantity = "0", mStringLeftQuantity = "0", mStringPerTime = "1", mStringUnit = "1", mStringUseDrug = "", mStringPrice = "";
    private String mStringMorningTime = "", mStringAfternoonTime = "", mStringEveningTime = "", mStringNightTime = "", mStringStartDate = "", mStringEndDate = "", mStringDrName = "", mStringShedual = "";
    /**
     * The default color is stored as "#RRGGBB" text. The refill-reminder values are only carried
     * through: adding stores these defaults, and editing writes back what setData loaded.
     */
    private String mStringMillisecond = "", mStringAlarmType = "", mStringMemberId = "", mStringColor = "#0000FF", mStringRefillReminder = "FALSE", mStringRefillReminderQty = "0", mStringRefillReminderTime = "";
    /**
     * Current index into StaticData.medicineTypeImage and mStringsArrayMedicineType. The type
     * gallery and the unit dialog change it, and it is stored through mStringMedicineType.
     */
    private int mIntTypePos = 0;

    /**
     * Public no-argument constructor, which the Android fragment framework needs to recreate the
     * fragment.
     */
    public AddMedicineFromPrescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_new_medicine, container, false);
        // The host must be a MyFragmentActivity or this cast throws. The header is set to add mode
        // here, and setData retitles it when editing.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_add_medicin);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.GONE);
        mActivity.setEnableMemberView(false);
        mCommonMethod = new CommonMethod(mActivity);

        // With no change recorded (isSave false), back just pops the fragment. With changes, a
        // save-and-exit prompt appears once the form is fully revealed; otherwise an
        // incomplete-information alert is shown.
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSave) {
                    // setDocoresData already hides Next1 during onCreateView, so in practice this
                    // test turns on whether Next2 has been passed, which reveals the last stage.
                    if (mTextViewNext1.getVisibility() != View.VISIBLE && mTextViewNext2.getVisibility() != View.VISIBLE) {
                        mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {
                            @Override
                            public void onClick() {
                                // Runs the same validate-then-save path as the floating button, so
                                // the two entry points save the same way.
                                if (checkValidation()) {
                                    if (isEdit) {
                                        insertData(isEdit);
                                    } else {
                                        // In all-members mode a single member must be chosen
                                        // first, so the member dialog is shown before inserting.
                                        // Picking a member there clears the all-members
                                        // preference, and the save goes on.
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
                        mActivity.getAppAlertDialog().showIncompleteInfoExitAlert();
                    }
                } else {
                    mActivity.onBackPressed();
                }
            }
        });

        // The helper comes from the application object, so this fragment shares the single
        // database instance with the rest of the app.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mArrayListWeekDays = new ArrayList<>();
        mStringArrayListPicPath = new ArrayList<>();
        // Both label arrays must load before setData, which indexes mStringsArrayMedicineUnit with
        // the stored unit.
        mStringsArrayMedicineUnit = getResources().getStringArray(R.array.medicine_units);
        mStringsArrayMedicineType = getResources().getStringArray(R.array.units);

        // Order matters. Widgets must be looked up before listeners are set and data is filled in.
        // setData sets mStringMemberId and mStringPrescriptionID, which setMemberData and
        // setDocoresData read. setDoctorFromProfile runs last, and only when adding, so that a
        // matching profile doctor overrides the prescription's doctor.
        getWidgetRefrence(rootView);
        registerOnClick();
        // Attaching the adapter now shows just the add tile while the list is empty. setData calls
        // loadMedicineImages again after filling in stored images when editing.
        loadMedicineImages();
        setData();
        setMemberData();
        setDocoresData(mStringDrID);
        if (!isEdit)
            setDoctorFromProfile();

        // Logs this screen under ADD_MEDICINE_FRAGMENT through the activity's analytics helper.
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_MEDICINE_FRAGMENT);
        return rootView;
    }

    /**
     * Looks through the current member's doctors for the doctor ID held by the application and, on
     * a match, uses that doctor's name and ID. If several rows match, the last one wins, and with
     * no match the prescription's doctor from setDocoresData stays. The name text passes through
     * the doctor-prefix watcher, so it must contain the lbl_dr label followed by a space, or the
     * field is reset to that prefix alone.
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

    // load medicine details when editing an existing medicine
    private void setData() {
        // Without arguments nothing is loaded, and the member, prescription and medication IDs
        // keep their empty defaults. The arguments carry the medication ID, which is empty when
        // adding, and the owning prescription ID.
        if (getArguments() != null) {
            mStringMedicineID = getArguments().getString(getString(R.string.bundle_medication_id));
            // The member starts as the application's primary member. When editing, it is replaced
            // just below by the member stored on the medication row.
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
            mStringPrescriptionID = getArguments().getString(getString(R.string.bundle_prescription_id));

            // A non-empty medication ID selects edit mode. Everything below reads row 0 of the
            // medication and doctor queries, so both rows must exist.
            if (!mStringMedicineID.isEmpty()) {
                mDataHolderMedication = mySQLiteHelper.getMedicationDetails(mStringMedicineID);
                mStringMemberId = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
                mStringDrID = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
                mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
                // The doctor is looked up by the stored doctor ID so that its current name is
                // shown rather than a copy.
                mDataHolderDoctors = mySQLiteHelper.getDoctorDetails(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID));

                // No text watcher is attached yet, so this setText neither sets isSave nor
                // triggers the doctor-prefix check. The watchers are added at the end of setData.
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
                mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                mStringDisease = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE);

                materialEditTextMedicineName.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                mStringMedincine = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME);
                materialEditTextContent.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                mStringMedicineType = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_TYPE);
                materialEditTextQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_TOTAL_QUANTITY));
                materialEditTextLeftQty.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY));
                materialEditTextPerTime.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY));
                mStringUnit = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT);
                // The stored unit is an index string. For example "1" shows
                // mStringsArrayMedicineUnit[1], and a non-numeric value makes parseInt throw.
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[Integer.parseInt(mStringUnit)]);
                materialEditTextDesc.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_USET_TO_DRUG));
                materialEditTextPrice.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PRICE));
                materialEditTextExpireDate.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EXPIRE_DATE));
                materialEditTextManufaturer.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MANUFACTURER));

                mStringRefillReminder = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER);
                mStringRefillReminderQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
                mStringRefillReminderTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);

                mStringColor = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE);
                // The type string indexes both the icon table and the type labels. It also seeds
                // mIntTypePos so the color dialog and unit dialog start on the stored type.
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mStringMedicineType)]);
                mCommonMethod.setIconColor(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE), mImageViewMedicineType);
                mIntTypePos = Integer.parseInt(mStringMedicineType);

                // A null or empty forever value leaves isForever false and the end-date view as it
                // is in the layout.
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

                // Stored times are reformatted to the current 12-hour or 24-hour preference. If
                // the stored text cannot be converted, the raw stored text is shown instead.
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

                // Only "0" counts as before food, and any other stored value means after food.
                // insertData writes the boolean isAfterFood into this column.
                isAfterFood = !mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0");
                if (mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_BEFORE_FOOD).equalsIgnoreCase("0")) {
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                } else {
                    mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                    mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                }

                // An empty stored time shows the lbl_time placeholder, so the slot reads as unset
                // and creates no alarm on save.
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

                // The frequency is the comma-separated list of day labels written by insertData.
                // It is parsed below into the day flags and mArrayListWeekDays.
                mStringShedual = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_FREQUENCY);
                materialButtonAdd.setText(R.string.lbl_update);
                mActivity.setHeaderTitle(R.string.title_medication_details);
                // Setting isEdit here makes onCreateView skip setDoctorFromProfile, and it routes
                // later saves and image deletions to the database paths.
                isEdit = true;

                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                mArrayListWeekDays.clear();
                // Each token is compared with several fixed spellings per day, and the first
                // branch that matches wins, starting with Sunday. Some comparisons are
                // case-sensitive (equals) and others are not, which decides which branch a token
                // reaches. A matched day is highlighted, its flag is set and its label is added in
                // the current language, so saving rewrites the schedule in that language. Tokens
                // that match no day are dropped.
                ArrayList myList = new ArrayList<>(Arrays.asList(mStringShedual.split(",")));

                for (int j = 0; j < myList.size(); j++) {
                    if (myList.get(j).toString().equalsIgnoreCase("Su") || myList.get(j).toString().equalsIgnoreCase("zo") || myList.get(j).toString().equalsIgnoreCase("रवि") || myList.get(j).toString().equalsIgnoreCase("રવિ") || myList.get(j).toString().equalsIgnoreCase("周日") || myList.get(j).toString().equals("Di")) {
                        mTextViewSunday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewSunday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_sunday));
                        isSunday = true;
                    } else if (myList.get(j).toString().equalsIgnoreCase("Mo") || myList.get(j).toString().equals("ma") || myList.get(j).toString().equalsIgnoreCase("सोम") || myList.get(j).toString().equalsIgnoreCase("સોમ") || myList.get(j).toString().equalsIgnoreCase("周一") || myList.get(j).toString().equalsIgnoreCase("Lu")) {
                        mTextViewMonday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewMonday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_monday));
                        isMonday = true;
                    } else if (myList.get(j).toString().equalsIgnoreCase("Tu") || myList.get(j).toString().equalsIgnoreCase("di") || myList.get(j).toString().equalsIgnoreCase("मंग") || myList.get(j).toString().equalsIgnoreCase("મંગ") || myList.get(j).toString().equalsIgnoreCase("周二") || myList.get(j).toString().equals("Ma")) {
                        mTextViewTuesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewTuesday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_tuesday));
                        isTuesday = true;
                    } else if (myList.get(j).toString().equalsIgnoreCase("We") || myList.get(j).toString().equalsIgnoreCase("wo") || myList.get(j).toString().equalsIgnoreCase("बुध") || myList.get(j).toString().equalsIgnoreCase("બુધ") || myList.get(j).toString().equalsIgnoreCase("周三") || myList.get(j).toString().equalsIgnoreCase("Me")) {
                        mTextViewWednesday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewWednesday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_wednesday));
                        isWednesday = true;
                    } else if (myList.get(j).toString().equalsIgnoreCase("Th") || myList.get(j).toString().equalsIgnoreCase("do") || myList.get(j).toString().equalsIgnoreCase("गुरू") || myList.get(j).toString().equalsIgnoreCase("ગુરુ") || myList.get(j).toString().equalsIgnoreCase("周四") || myList.get(j).toString().equalsIgnoreCase("Je")) {
                        mTextViewThurseday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewThurseday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_thursday));
                        isThursday = true;
                    } else if (myList.get(j).toString().equalsIgnoreCase("Fr") || myList.get(j).toString().equalsIgnoreCase("vr") || myList.get(j).toString().equalsIgnoreCase("शुक्र") || myList.get(j).toString().equalsIgnoreCase("શુક્ર") || myList.get(j).toString().equalsIgnoreCase("周五") || myList.get(j).toString().equalsIgnoreCase("Ve")) {
                        mTextViewFriday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewFriday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_friday));
                        isFriday = true;
                    } else if (myList.get(j).toString().equalsIgnoreCase("Sa") || myList.get(j).toString().equalsIgnoreCase("za") || myList.get(j).toString().equalsIgnoreCase("शनि") || myList.get(j).toString().equalsIgnoreCase("શનિ") || myList.get(j).toString().equalsIgnoreCase("周六") || myList.get(j).toString().equalsIgnoreCase("Sa")) {
                        mTextViewSaturday.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_week_normal));
                        mTextViewSaturday.setTextColor(Color.WHITE);
                        mArrayListWeekDays.add(getString(R.string.lbl_saturday));
                        isSaturday = true;
                    }
                }

                // Image paths are copied in query order. showOptionDialog relies on this list and
                // mDataHolderReporImages sharing one order when it deletes by position.
                for (int j = 0; j < mDataHolderReporImages.getRow().size(); j++) {
                    mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(j).get(mySQLiteHelper.KEY_PIC_PATH));
                }
                loadMedicineImages();
            }
        }

        // Marks the form dirty only when the text is non-empty and differs, ignoring case, from
        // the loaded disease. When adding, mStringDisease is "", so the prescription disease set
        // right after by setDocoresData already sets isSave.
        materialEditTextDiseaseName.addTextChangedListener(new TextWatcher() {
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

        // Attached after setData has filled in the name, so loading a stored medication does not
        // count as a change. Only later edits that differ from the loaded name set isSave.
        materialEditTextMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    if (!s.toString().equalsIgnoreCase(mStringMedincine)) {
                        isSave = true;
                    }
                }
            }
        });

        // Keeps the lbl_dr prefix in the field. If the text no longer contains the prefix plus a
        // space anywhere, the field is reset to just that prefix with the cursor at the end. That
        // reset re-enters this watcher with text that now passes, so it stops after one round.
        materialEditTextDrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().contains(getString(R.string.lbl_dr) + " ")) {
                    materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
                    Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compared with mStringDrName, the name loaded or taken from the profile. Clearing
                // the field back to the prefix alone also counts as a change.
                if (s.toString().length() > 0) {
                    if (!s.toString().equalsIgnoreCase(mStringDrName)) {
                        isSave = true;
                    }
                }
            }
        });
    }

    // set member data and select primary member id;
    private void setMemberData() {
        // Finds the member whose ID equals mStringMemberId and shows its picture and first-letter
        // initials in the activity header. Tapping the header opens the member picker. If nothing
        // matches, the header is left alone, and with no members at all the header opens
        // MemberProfileFragment instead. substring(0, 1) needs non-empty first and last names.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    String mFirstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String mLastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    // The relation shown in the header is read from the KEY_ADDRESS column of the
                    // member row.
                    String mRelation = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), mFirstName, mLastName, mRelation, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMembersDialog();
                        }
                    });
                }
            }
        } else {
            mActivity.setMemberImage("", "", "", "0", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                }
            });
        }
    }

    // set members list for select member name
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        // The flag is captured and cleared at once, so a later opening from the header does not
        // trigger a save. Only the opening started by a save carries it.
        final boolean isSaving = isSaveAfterMember;
        isSaveAfterMember = false;
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();

        ListView mListViewMembers = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        // The adapter also receives the dialog, so it can act on the dialog as well as on the row
        // picked here.
        mListViewMembers.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers));
        mListViewMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The pick is stored as the primary member, and the all-members preference is
                // turned off. commit writes synchronously, so the next isSetAllMember check sees
                // false.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();

                String mFirstName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String mLastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String mRelation = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                // Outside a save, clearing the doctor field fires the prefix watcher, which puts
                // "Dr " back. The doctor and disease are then taken again from the prescription. A
                // save keeps the form as it was validated.
                if (!isSaving) {
                    materialEditTextDrName.setText("");
                    setDocoresData(mStringMemberId);
                }

                // The header's new click handler reopens the picker, then clears the doctor field
                // and reloads the prescription's doctor and disease for the chosen member.
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH), mFirstName, mLastName, mRelation, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMembersDialog();
                        materialEditTextDrName.setText("");
                        setDocoresData(mStringMemberId);
                    }
                });

                mDialogMembers.cancel();
                // The save that opened this dialog goes on, now that the all-members flag is off.
                if (isSaving) {
                    insertData(isEdit);
                }
            }
        });
    }

    // set prescription disease and the member's prescribing doctor
    private void setDocoresData(String memberId) {
        // Reads row 0 of the prescription, so mStringPrescriptionID must name an existing
        // prescription. The prescription's doctor ID replaces mStringDrID, and its disease fills
        // the disease field.
        mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionDetails(mStringPrescriptionID);
        mStringDrID = mDataHolderPrescriptions.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
        materialEditTextDiseaseName.setText(mDataHolderPrescriptions.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE));
        // The name is filled in only when the prescription's doctor belongs to the current member.
        // Otherwise the field keeps its current text, for example the bare prefix after the member
        // dialog has cleared it.
        mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
            if (mStringDrID.equalsIgnoreCase(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID))) {
                materialEditTextDrName.setText(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            }
        }
        // The doctor field is disabled so the prescribing doctor cannot be retyped. Code can still
        // change it, as setDoctorFromProfile does.
        materialEditTextDrName.setEnabled(false);
        // The first stage (doctor and disease) is skipped because the prescription supplies both.
        // This reveals the medicine stage and its Next2 button.
        mTextViewNext1.setVisibility(View.GONE);
        mRelativeLayoutOption1.setVisibility(View.VISIBLE);
        mTextViewNext2.setVisibility(View.VISIBLE);
    }

    // get all widget refrences for layout
    private void getWidgetRefrence(View rootView) {
        // RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_add_report_horozontallistview);

        // Add Medicine Info EditText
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
        materialEditTextPrice = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_price);
        materialEditTextUnit = (MaterialEditText) rootView.findViewById(R.id.fragment_add_medicine_edittext_unit);

        // Add Alarm ImageView and TextView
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

        // radioButton
        mRadioButtonBeforeFood = (TextView) rootView.findViewById(R.id.fragment_add_medicine_radiobutton_morning_before);
        mRadioButtonAfterFood = (TextView) rootView.findViewById(R.id.fragment_add_medicine_radiobutton_morning_after);

        // Add Weeks TextView
        mTextViewSunday = (TextView) rootView.findViewById(R.id.view_week_textview_sunday);
        mTextViewMonday = (TextView) rootView.findViewById(R.id.view_week_textview_monday);
        mTextViewTuesday = (TextView) rootView.findViewById(R.id.view_week_textview_tuesday);
        mTextViewWednesday = (TextView) rootView.findViewById(R.id.view_week_textview_wednesday);
        mTextViewThurseday = (TextView) rootView.findViewById(R.id.view_week_textview_thursday);
        mTextViewFriday = (TextView) rootView.findViewById(R.id.view_week_textview_friday);
        mTextViewSaturday = (TextView) rootView.findViewById(R.id.view_week_textview_saturday);

        // image choser
        mImageViewMedicineType = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_medicine_type);

        // Button
        materialButtonAdd = (TextView) rootView.findViewById(R.id.fragment_add_medicine_button_add);
        mTextViewForever = (TextView) rootView.findViewById(R.id.fragment_add_medicine_textview_forever);

        // Floating button
        mFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fragment_add_medicine_floating_button);

        // Medicine Photos
        mLinearLayoutPhotos = (LinearLayout) rootView.findViewById(R.id.f_add_medicine_linear_photos);
        mImageViewPhotos = (ImageView) rootView.findViewById(R.id.fragment_add_medicine_imageview_add_pic);

        // Relative Layout Option
        mRelativeLayoutOption1 = (RelativeLayout) rootView.findViewById(R.id.f_add_medicine_relative_more_option_1);
        mRelativeLayoutOption2 = (RelativeLayout) rootView.findViewById(R.id.f_add_medicine_relative_more_option_2);
        mTextViewNext1 = (TextView) rootView.findViewById(R.id.f_add_medicine_textview_more_option_1);
        mTextViewNext2 = (TextView) rootView.findViewById(R.id.f_add_medicine_textview_more_option_2);

        // get cuurent date
        mTextViewStartCourseDate.setText(mCommonMethod.getCurrentDate());

        // The currency text must contain "(", or nextToken throws. The hint uses the text after
        // the first "(" minus its last character; for example, "Euro (EUR)" gives the tokens "Euro
        // " and "EUR)", and the hint ends in "EUR".
        StringTokenizer stringTokenizer = new StringTokenizer(mActivity.getMyApplication().getCurrency(), "(");
        stringTokenizer.nextToken();
        String s = stringTokenizer.nextToken();
        materialEditTextPrice.setHint(getString(R.string.hint_price) + " " + getString(R.string.lbl_in) + " " + s.substring(0, s.length() - 1));

        //Auto Complete Text View
        materialEditTextDrName.setText(getString(R.string.lbl_dr) + " ");
        Selection.setSelection(materialEditTextDrName.getText(), materialEditTextDrName.getText().length());
    }

    // set onClick for widgets
    private void registerOnClick() {
        // Every control shares this fragment as its listener, and onClick tells them apart by
        // identity. This must run after getWidgetRefrence, or the fields are still null.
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

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch, so pickers and dialogs do not open under it.
        mCommonMethod.HideKeyboard(mImageViewMedicineType);
        if (v == mImageViewMedicineType) {
            showDialogColorpicker();

        } else if (v == mTextViewMorningTime) {
            // Each time picker gets its target TextView and a one-letter slot code. insertData
            // later reads the slot time back from that TextView's text.
            new MedicineTimePickerFragment(mTextViewMorningTime, "M", mActivity);

        } else if (v == mTextViewNoonTime) {
            new MedicineTimePickerFragment(mTextViewNoonTime, "A", mActivity);

        } else if (v == mTextViewEveningTime) {
            new MedicineTimePickerFragment(mTextViewEveningTime, "E", mActivity);

        } else if (v == mTextViewNightTime) {
            new MedicineTimePickerFragment(mTextViewNightTime, "N", mActivity);

        } else if (v == mTextViewStartCourseDate) {
            // The course date pickers pass false, while the expiry date picker below passes true.
            new CustomDatePickerFragment(mTextViewStartCourseDate, mActivity, false);

        } else if (v == mTextViewEndCourseDate) {
            new CustomDatePickerFragment(mTextViewEndCourseDate, mActivity, false);

        } else if (v == mTextViewStartCourseDate) {
            new CustomDatePickerFragment(mTextViewStartCourseDate, mActivity, false);

        } else if (v == mTextViewEndCourseDate) {
            new CustomDatePickerFragment(mTextViewEndCourseDate, mActivity, false);

        } else if (v == mRadioButtonBeforeFood) {
            isAfterFood = false;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);

        } else if (v == mRadioButtonAfterFood) {
            isAfterFood = true;
            mRadioButtonAfterFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
            mRadioButtonBeforeFood.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);

        } else if (v == mTextViewSunday) {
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

        } else if (v == mImageViewResetMorning) {
            // Resetting to the placeholder means insertData clears this slot and sets no alarm for
            // it.
            mTextViewMorningTime.setText(getString(R.string.lbl_time));

        } else if (v == mImageViewResetNoon) {
            mTextViewNoonTime.setText(getString(R.string.lbl_time));

        } else if (v == mImageViewResetEvening) {
            mTextViewEveningTime.setText(getString(R.string.lbl_time));

        } else if (v == mImageViewResetNight) {
            mTextViewNightTime.setText(getString(R.string.lbl_time));

        } else if (v == mFloatingActionButton) {
            // When adding in all-members mode, the member picker opens first and its item click
            // finishes the save. When editing, the medication already belongs to a member.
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

        } else if (v == materialEditTextExpireDate) {
            new CustomDatePickerFragment(materialEditTextExpireDate, mActivity, true);

        } else if (v == mImageViewPhotos) {
            // Toggles the photo section. Expanding it with no photos yet goes straight to the
            // picker, but only if the permission check passes.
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

        } else if (v == mTextViewForever) {
            // Checking forever hides the end date and puts the end-date label back as its text.
            // Unchecking shows it again with that label until a date is picked, and
            // checkValidation then requires a real date.
            isForever = !isForever;
            if (isForever) {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_check), null);
                mTextViewEndCourseDate.setVisibility(View.GONE);
                mTextViewEndCourseDate.setText(getString(R.string.lbl_end_date));
            } else {
                mTextViewForever.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_checkbox_uncheck), null);
                mTextViewEndCourseDate.setVisibility(View.VISIBLE);
            }

        } else if (v == mTextViewNext1) {
            // Stage one needs a doctor name (checked with the validateEditTextFieldS variant) and
            // a disease before it reveals the medicine stage.
            if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName, getString(R.string.validation_please_enter_doctor_name))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName, getString(R.string.validation_please_enter_disease_name))) {
                mTextViewNext1.setVisibility(View.GONE);
                mRelativeLayoutOption1.setVisibility(View.VISIBLE);
                mTextViewNext2.setVisibility(View.VISIBLE);

            }

        } else if (v == mTextViewNext2) {
            // The medicine name and the three quantity fields must be filled in before the
            // schedule stage and the floating save button are shown.
            if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName, getString(R.string.validation_please_enter_medicine_name))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty, getString(R.string.validation_please_enter_quantity))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty, getString(R.string.validation_please_enter_left_quantity))
                    && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime, getString(R.string.validation_please_enter_quantity_per_time))) {
                mTextViewNext2.setVisibility(View.GONE);
                mRelativeLayoutOption2.setVisibility(View.VISIBLE);
                mFloatingActionButton.setVisibility(View.VISIBLE);

            }

        } else if (v == materialEditTextUnit) {
            setUnitDialog();

        }
    }

    // validate the form fields before saving
    private boolean checkValidation() {
        // These reads must happen here: insertData does not read the dates again and uses
        // mStringStartDate and mStringEndDate as set by this method.
        mStringStartDate = mTextViewStartCourseDate.getText().toString().trim();
        mStringEndDate = mTextViewEndCourseDate.getText().toString().trim();
        mStringTotalQuantity = materialEditTextQty.getText().toString().trim();
        mStringLeftQuantity = materialEditTextLeftQty.getText().toString().trim();
        mStringPerTime = materialEditTextPerTime.getText().toString().trim();

        // The checks run in order and stop at the first failure, which shows its own message.
        if (mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDrName, getString(R.string.validation_please_enter_doctor_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextDiseaseName, getString(R.string.validation_please_enter_disease_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextMedicineName, getString(R.string.validation_please_enter_medicine_name))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextQty, getString(R.string.validation_please_enter_quantity))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLeftQty, getString(R.string.validation_please_enter_left_quantity))
                && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPerTime, getString(R.string.validation_please_enter_quantity_per_time))
                && mActivity.getAppAlertDialog().validateSelectkField(mStringStartDate, getString(R.string.lbl_start_date), getString(R.string.validation_set_start_date))) {

            // Quantities must satisfy total ≥ left ≥ per dose. For example, 30, 10 and 2 pass,
            // while left 1 with per dose 2 fails. The fields are only checked for non-empty text,
            // so non-numeric text makes parseFloat throw.
            if (Float.parseFloat(mStringTotalQuantity) >= Float.parseFloat(mStringLeftQuantity)) {
                if (Float.parseFloat(mStringLeftQuantity) >= Float.parseFloat(mStringPerTime)) {
                    if (isForever) {
                        return true;
                    } else {
                        if (mActivity.getAppAlertDialog().validateSelectkField(mStringEndDate, getString(R.string.lbl_end_date), getString(R.string.validation_set_end_date))) {
                            // Both dates are taken at midnight, and the end must be strictly later
                            // than the start. An end date equal to the start date is rejected.
                            if (mCommonMethod.getCheeckMillisectonFromDate(mStringStartDate, "12:00 am") < mCommonMethod.getCheeckMillisectonFromDate(mStringEndDate, "12:00 am")) {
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

    // insert or update the medicine and its alarms in the database
    public void insertData(boolean isUpdate) {
        // Copies the remaining field text. Dates, quantities and schedule come from
        // checkValidation and the day toggles, so a save must go through checkValidation first.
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

        // Placeholder texts in the listed spellings count as "not set" and become "". The later
        // checks against the current lbl_time string catch the placeholder in the active language
        // too.
        if (mStringExpireDate.equalsIgnoreCase("Expire Date") || mStringExpireDate.equalsIgnoreCase("Vervaldatum") || mStringExpireDate.equalsIgnoreCase("समाप्ति तिथि")
                || mStringExpireDate.equalsIgnoreCase("અંતિમ તારીખ") || mStringExpireDate.equalsIgnoreCase("到期日期") || mStringExpireDate.equalsIgnoreCase("Date d'expiration")) {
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

        // Joins the day labels with commas and drops the trailing comma. For example, two labels A
        // and B give "A,B," and then "A,B". With no day selected, substring(0, -1) throws, the
        // exception is caught and the schedule stays "".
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
        // This timestamp goes into the medication row's KEY_MILLISECONDS. The field is overwritten
        // below with each alarm's computed time.
        mStringMillisecond = String.valueOf(System.currentTimeMillis());

        // A doctor ID of "0" means no doctor row exists, so a minimal row is created for this
        // member with the typed name and empty details. Its returned row ID becomes mStringDrID.
        if (mStringDrID.equalsIgnoreCase("0")) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
            mContentValues.put(mySQLiteHelper.KEY_DOCTORE_NAME, mStringDrName);
            mContentValues.put(mySQLiteHelper.KEY_HOSPITAL, "");
            mContentValues.put(mySQLiteHelper.KEY_CONTACT, "");
            mContentValues.put(mySQLiteHelper.KEY_CLININC_ADDRESS, "");
            mContentValues.put(mySQLiteHelper.KEY_SPECIALIZATION, "0");
            mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, "");
            mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, "");

            mContentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
            mContentValues.put(mySQLiteHelper.KEY_TO_TIME, getString(R.string.lbl_to));
            mContentValues.put(mySQLiteHelper.KEY_FROM_TIME, getString(R.string.lbl_from));
            mContentValues.put(mySQLiteHelper.KEY_AVAILABILITY, "");
            mContentValues.put(mySQLiteHelper.KEY_CONSULTATION, "");
            mContentValues.put(mySQLiteHelper.KEY_SUGGESTION, "");
            mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
            mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
            mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
            mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
            mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
            mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
            mStringDrID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, mContentValues));
        }

        // A forever course is never completed. Otherwise the course is completed once 11:59 pm on
        // the end date is no longer in the future; for example, an end date of yesterday gives
        // "TRUE".
        if (isForever) {
            isCompleted = "FALSE";
        } else {
            if (mCommonMethod.getCheeckMillisectonFromDate(mStringEndDate, "11:59 pm") > System.currentTimeMillis()) {
                isCompleted = "FALSE";
            } else {
                isCompleted = "TRUE";
            }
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
        values.put(mySQLiteHelper.KEY_BEFORE_FOOD, isAfterFood);
        values.put(mySQLiteHelper.KEY_START_DATE, mStringStartDate);
        values.put(mySQLiteHelper.KEY_END_DATE, mStringEndDate);
        values.put(mySQLiteHelper.KEY_FREQUENCY, mStringShedual);
        values.put(mySQLiteHelper.KEY_MILLISECONDS, mStringMillisecond);
        values.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
        // Links the medication to the prescription this form was opened for.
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

        // An update rewrites the row keyed by the medication ID, updates its status and deletes
        // every existing alarm, so the alarms inserted below replace them. Images are not inserted
        // here because edit-mode crops were saved at once in onActivityResult.
        if (isUpdate) {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_MEDICATIONS, values, mySQLiteHelper.KEY_MEDICINE_ID + " = ?", new String[]{String.valueOf(mStringMedicineID)});
            mySQLiteHelper.updateMedicineStatus(String.valueOf(mStringMedicineID), isCompleted);
            cancelAlarm("");
        } else {
            // On insert, the new row ID becomes mStringMedicineID. The image rows and alarm rows
            // below reference it, so this insert must come first.
            mStringMedicineID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS, values));
            insertImages(false);
        }

        if (!mStringMorningTime.isEmpty() && !mStringMorningTime.equalsIgnoreCase(getString(R.string.lbl_time))) {
            // mStringAlarmType is set before insertAlarm because setNotificationAlarm reads the
            // field for the intent extra. Each slot's time is converted to milliseconds on the
            // start date.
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

        // Leaves the form after every save, whether the slots produced alarms or not.
        mActivity.onBackPressed();
    }

    // insert alarm for specific medication on the next scheduled day
    private void insertAlarm(String time, String millisecond, String type) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(Long.parseLong(millisecond));

        if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            Calendar today = Calendar.getInstance();
            // set(year, month, day) keeps the hour and minute already in the calendar, so only the
            // date moves to today.
            mCalendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
            if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                mCalendar.add(Calendar.DATE, 1);
            }
        }

        mCalendar.add(Calendar.DATE, -1);

        // With an empty schedule no day matches, so the loop runs all seven steps and the alarm
        // lands six days after the date picked above.
        for (int i = 1; i < 8; i++) {
            mCalendar.add(Calendar.DATE, 1);
            if (isCurrentDaySelected(mCalendar.get(Calendar.DAY_OF_WEEK), mStringShedual)) {
                break;
            }
        }

        ContentValues values = new ContentValues();
        values.put(mySQLiteHelper.KEY_MEDICINE_ID, mStringMedicineID);
        values.put(mySQLiteHelper.KEY_TIME, time);
        values.put(mySQLiteHelper.KEY_DATE, mStringStartDate);
        values.put(mySQLiteHelper.KEY_MILLISECONDS, mCalendar.getTimeInMillis());
        values.put(mySQLiteHelper.KEY_ALARM_TYPE, type);
        values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        // The alarm row's ID becomes the PendingIntent request code in setNotificationAlarm, so
        // each stored alarm has its own system alarm.
        mStringAlarmID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, values));
        setNotificationAlarm(mCalendar.getTimeInMillis());
    }

    // check whether the given week day is in the schedule
    public boolean isCurrentDaySelected(int mDay, String mStringWeeks) {
        // Splits the schedule on commas and tests whether the given Calendar weekday is present,
        // either as the current-language label or as one of the fixed alternative spellings.
        // contains matches whole tokens exactly, including case. A value outside the seven weekday
        // constants returns false.
        ArrayList myList = new ArrayList<>(Arrays.asList(mStringWeeks.split(",")));
        switch (mDay) {
            case Calendar.MONDAY:
                if (myList.contains(getString(R.string.lbl_monday)) || myList.contains("सोम") || myList.contains("સોમ") || myList.contains("周一") || myList.contains("ma")) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.TUESDAY:
                if (myList.contains(getString(R.string.lbl_tuesday)) || myList.contains("मंग") || myList.contains("મંગ") || myList.contains("周二") || myList.contains("di")) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.WEDNESDAY:
                if (myList.contains(getString(R.string.lbl_wednesday)) || myList.contains("बुध") || myList.contains("બુધ") || myList.contains("周三") || myList.contains("wo")) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.THURSDAY:
                if (myList.contains(getString(R.string.lbl_thursday)) || myList.contains("गुरू") || myList.contains("ગુરુ") || myList.contains("周四") || myList.contains("do")) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.FRIDAY:
                if (myList.contains(getString(R.string.lbl_friday)) || myList.contains("शुक्र") || myList.contains("શુક્ર") || myList.contains("周五") || myList.contains("vr")) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.SATURDAY:
                if (myList.contains(getString(R.string.lbl_saturday)) || myList.contains("शनि") || myList.contains("શનિ") || myList.contains("周六") || myList.contains("za")) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.SUNDAY:
                if (myList.contains(getString(R.string.lbl_sunday)) || myList.contains("रवि") || myList.contains("રવિ") || myList.contains("周日") || myList.contains("zo")) {
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    // insert all medicine images in the database for medication
    private void insertImages(boolean isEdit) {
        // One ContentValues is reused for every image row, owned by the medication ID and typed
        // with the medications table name. Only KEY_PIC_PATH changes between inserts.
        ContentValues mContentValuesImages = new ContentValues();
        mContentValuesImages.put(mySQLiteHelper.KEY_REPORT_ID, mStringMedicineID);
        mContentValuesImages.put(mySQLiteHelper.KEY_TYPE, mySQLiteHelper.TABLE_MEDICATIONS);
        mContentValuesImages.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        mContentValuesImages.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        mContentValuesImages.put(mySQLiteHelper.KEY_IS_COMPLETED, "TRUE");
        mContentValuesImages.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        mContentValuesImages.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        mContentValuesImages.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

        // Edit mode adds one row for the just-cropped image. Add mode adds one row per path
        // collected in memory, and an empty list adds none.
        if (isEdit) {
            mContentValuesImages.put(mySQLiteHelper.KEY_PIC_PATH, mStringMedicinePicturePath);
            mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mContentValuesImages);
        } else {
            if (mStringArrayListPicPath.size() > 0) {
                for (int i = 0; i < mStringArrayListPicPath.size(); i++) {
                    mContentValuesImages.put(mySQLiteHelper.KEY_PIC_PATH, mStringArrayListPicPath.get(i));
                    mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mContentValuesImages);
                }
            }
        }
    }

    // schedule the notification alarm for the medicine
    private void setNotificationAlarm(long millisecond) {
        try {
            Intent alarmIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            alarmIntent.putExtra(mActivity.getString(R.string.bundle_medication_id), mStringMedicineID);
            alarmIntent.putExtra(mActivity.getString(R.string.bundle_alarm_type), mStringAlarmType);
            // The request code is the alarm row ID, so alarms for different slots do not replace
            // each other. FLAG_UPDATE_CURRENT swaps in the new extras when that code is already in
            // use.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringAlarmID), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            // From Android M, setAndAllowWhileIdle lets the RTC_WAKEUP alarm fire during Doze.
            // Older versions use set. Any exception, such as a non-numeric alarm ID, is printed
            // and the alarm is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millisecond, pendingIntent1);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, millisecond, pendingIntent1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // cancel and delete all alarms of the medicine
    private void cancelAlarm(String name) {
        // For each stored alarm, rebuilds a PendingIntent with the same receiver and request code,
        // which is enough to match, since PendingIntent matching ignores extras. It then cancels
        // the alarm and deletes its row. If cancelling fails, the row is still deleted.
        DataHolder dataHolder = mySQLiteHelper.getAlarmFromMedicine(mStringMedicineID);
        for (int i = 0; i < dataHolder.getRow().size(); i++) {
            try {
                Intent alarmIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(mActivity, Integer.parseInt(dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), alarmIntent, 0);
                AlarmManager alarmManager2 = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                alarmManager2.cancel(pendingIntent2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mySQLiteHelper.updateSyncStatus(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID), "FALSE");
            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
        }
    }

    /*------------------------------------------------- Select quntity unit --------------------------------------------------*/

    // set unit dialog for selecting unit of medicine
    public void setUnitDialog() {
        // Single-choice list with nothing preselected (-1). The chosen unit index also picks a
        // type: 0 maps to 0, 1 maps to 1, and any higher index i maps to i + 6. For example, unit
        // 3 picks type 9, which the color dialog's Set maps back to unit 3.
        LayoutInflater mLayoutInflater = mActivity.getLayoutInflater();
        View mDialogLayout = mLayoutInflater.inflate(R.layout.title_set_unit, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCustomTitle(mDialogLayout);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.row_units, getResources().getStringArray(R.array.medicine_units));
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                materialEditTextUnit.setText(mStringsArrayMedicineUnit[item]);
                mStringUnit = String.valueOf(item);

                if (item == 0) {
                    mIntTypePos = 0;
                } else if (item == 1) {
                    mIntTypePos = 1;
                } else {
                    mIntTypePos = item + 6;
                }
                mStringMedicineType = String.valueOf(mIntTypePos);
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                // Changing the icon image drops the tint, so the current color is applied again
                // afterwards.
                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        mCommonMethod.setDialogDividerColor(dialog);
    }

    /*--------------------------------------------------- Select image --------------------------------------------------*/

    // select image from gallery and camera and set in the image imageview
    private void showImagePickerDialog() {
        // Lets the user take a photo or choose one from the gallery. The chosen image is cropped
        // to a square by UCrop, and the result is handled in onActivityResult.
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);

        TextView mGallery = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView mCamera = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        TextView mCancel = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);

        mGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop output path is chosen before picking, with a timestamp file name.
                // onActivityResult takes it from the crop output only when the crop succeeds.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {

                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                        UCrop.of(uri, Uri.fromFile(new File(mStringCropPath))).withAspectRatio(1, 1).withOptions(options).start(mActivity);
                    }
                });
                // The chooser closes right after subscribing. The picker and the crop go on
                // without it.
                mDialogPickImage.cancel();
            }
        });

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop path is fixed when Camera is tapped. The camera crop also sets
                // JPEG-style compression quality 80, which the gallery path does not set.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";

                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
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

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogPickImage.cancel();
            }
        });

        mDialogPickImage.show();
    }

    // on activity result for update and take all images
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful crop, edit mode saves the image row at once and reloads the image list
        // from the database. Add mode keeps the path in memory until insertData stores it.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            mStringMedicinePicturePath = UCrop.getOutput(data).getPath();
            isSave = true;
            if (isEdit) {
                insertImages(true);
                // Resetting the path to the medication row's own KEY_PIC_PATH keeps the next
                // update from overwriting that column with the path of the image just added.
                mStringMedicinePicturePath = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                reloadMedicineImages();
            } else {
                // In add mode the path only lives in this list until insertData's insertImages
                // writes one row per path.
                mStringArrayListPicPath.add(mStringMedicinePicturePath);
                loadMedicineImages();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop reports a failed crop with RESULT_ERROR, and its error text is shown in a
            // toast.
            final Throwable cropError = UCrop.getError(data);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Refills the picture list from the medicine's stored image rows.
     */
    private void reloadMedicineImages() {
        // Clearing first avoids duplicates. The list is then rebuilt in the order of the new
        // query, which keeps it aligned with mDataHolderReporImages for deletion by position.
        mStringArrayListPicPath.clear();
        mDataHolderReporImages = mySQLiteHelper.getReportImages(mStringMedicineID, mySQLiteHelper.TABLE_MEDICATIONS);
        for (int i = 0; i < mDataHolderReporImages.getRow().size(); i++) {
            mStringArrayListPicPath.add(mDataHolderReporImages.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));
        }
        loadMedicineImages();
    }

    // Load All Medicines Images
    public void loadMedicineImages() {
        // A new layout manager and adapter are attached on every call instead of notifying the old
        // adapter. The adapter reads mStringArrayListPicPath directly, so the list just has to be
        // up to date before this call.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        MedicineImageAdapter mMedicineImageAdapter = new MedicineImageAdapter();
        mRecyclerView.setAdapter(mMedicineImageAdapter);
    }

    // select medicine type and color
    public void showDialogColorpicker() {
        // Full-screen dialog pairing a gallery of type icons with a color wheel. Only Set copies
        // the type into mStringMedicineType and the unit. A color change is written to
        // mStringColor straight away and stays after Cancel.
        mDialogColorPicker = new Dialog(mActivity, R.style.PauseDialog);
        mDialogColorPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogColorPicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogColorPicker.setContentView(R.layout.dialog_color_picker);
        mDialogColorPicker.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ColorPickerView colorPickerView = (ColorPickerView) mDialogColorPicker.findViewById(R.id.d_color_picker_view);
        TextView mSet = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_set);
        TextView mCancel = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_cancel);
        Gallery mGallerView = (Gallery) mDialogColorPicker.findViewById(R.id.d_color_picker_gallerview);
        final TextView mTextViewUnit = (TextView) mDialogColorPicker.findViewById(R.id.d_color_picker_textview_unit);
        mTextViewUnit.setText(mStringsArrayMedicineType[mIntTypePos]);

        medicineTypeListAdapter = new MedicineTypeListAdapter(mActivity);
        mGallerView.setAdapter(medicineTypeListAdapter);
        colorPickerView.setColor(mCommonMethod.getHexaToIntColorCode(mStringColor));
        // Each opening starts from the saved type, so browsing the gallery without pressing Set is
        // dropped the next time the dialog opens.
        mIntTypePos = Integer.parseInt(mStringMedicineType);
        mGallerView.setSelection(mIntTypePos);
        mGallerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mIntTypePos = i;
                // Redrawing makes the adapter tint only the newly selected icon with the current
                // color.
                medicineTypeListAdapter.notifyDataSetChanged();
                mTextViewUnit.setText(mStringsArrayMedicineType[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                // Drop the alpha byte and store the color as "#RRGGBB". For example, 0xFF3366CC
                // becomes "#3366CC".
                mStringColor = String.format("#%06X", 0xFFFFFF & i);
                medicineTypeListAdapter.notifyDataSetChanged();
            }
        });

        mSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maps the type back to a unit, the reverse of setUnitDialog: type 0 gives unit 0,
                // types 1 to 6 give unit 1, and type 7 or higher gives type − 6. For example, type
                // 8 gives unit 2.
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

                mCommonMethod.setIconColor(mStringColor, mImageViewMedicineType);
                mImageViewMedicineType.setImageResource(StaticData.medicineTypeImage[mIntTypePos]);
                mDialogColorPicker.cancel();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogColorPicker.cancel();
            }
        });

        mDialogColorPicker.show();
    }

    // option menu for deleting the selected medicine image
    public void showOptionDialog(final int pos, final boolean isEdit) {
        // The option dialog's edit entry and its divider are hidden, leaving only delete and
        // cancel. Delete asks for confirmation before it removes anything.
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextviewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextviewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextviewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        View mViewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);

        mTextviewEdit.setVisibility(View.GONE);
        mViewEdit.setVisibility(View.GONE);

        mTextviewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // In edit mode, pos indexes mDataHolderReporImages, which relies on the
                        // list and the holder sharing one order. The database row is deleted, and
                        // the list is rebuilt from the database. In add mode only the
                        // in-memory path is removed.
                        if (isEdit) {
                            // The image row is deleted by its image ID, and the list is rebuilt
                            // from the database. In add mode only the in-memory path is removed,
                            // and the adapter is rebuilt.
                            String imageId = mDataHolderReporImages.getRow().get(pos).get(mySQLiteHelper.KEY_IMAGE_ID);
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, imageId);
                            reloadMedicineImages();
                        } else {
                            mStringArrayListPicPath.remove(pos);
                            loadMedicineImages();
                        }
                    }
                });
                // The option dialog closes as soon as the confirmation opens. The deletion runs
                // only if the user confirms.
                mDialogMoreOption.dismiss();
            }
        });

        mTextviewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // adapter for the medicine images
    public class MedicineImageAdapter extends RecyclerView.Adapter<MedicineImageAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_image, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            if (mStringArrayListPicPath.size() > position) {
                holder.mImageViewReport.setVisibility(View.VISIBLE);
                holder.mImageViewAddReport.setVisibility(View.GONE);

                String picPath = mStringArrayListPicPath.get(position);
                // Removes the image directory prefix and adds it back, so a bare file name gets
                // the directory in front and a path already under that directory comes out
                // unchanged.
                if (picPath.length() > 0) {
                    String fileName = picPath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                    picPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + fileName;
                }

                // Loads the file through Picasso scaled to 500x500. The placeholder shows while
                // loading and if the file cannot be read.
                Picasso.with(mActivity)
                        .load("file:///" + picPath).noFade()
                        .resize(500, 500)
                        .placeholder(R.drawable.icon_place_holder)
                        .error(R.drawable.icon_place_holder)
                        .into(holder.mImageViewReport);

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
                    // The full-screen view gets the path as stored in the list, not the normalized
                    // path used for the thumbnail.
                    String mStringImagePath = mStringArrayListPicPath.get(position);
                    new FullScreenImageDialog(mActivity, mStringImagePath);
                }
            });

            holder.mImageViewReport.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The isEdit flag passed on decides whether deletion goes to the database or
                    // only to the in-memory list.
                    showOptionDialog(position, isEdit);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra one is the add tile, so the list shows one item even when there are no
            // images.
            return mStringArrayListPicPath.size() + 1;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageViewReport, mImageViewAddReport;

            public MyViewHolder(View itemView) {
                super(itemView);
                mImageViewReport = (ImageView) itemView.findViewById(R.id.row_report_imageview_report);
                mImageViewAddReport = (ImageView) itemView.findViewById(R.id.row_report_imageview_add_report);
            }
        }
    }

    // medicine type icons for the gallery
    public class MedicineTypeListAdapter extends BaseAdapter {
        /**
         * Supplies one ImageView per entry in StaticData.medicineTypeImage for the type gallery.
         * Only the selected position is tinted with the current color.
         */
        private Context context;
        private int itemBackground;

        public MedicineTypeListAdapter(Context c) {
            context = c;
            // Reads the resource ID of the first attribute of the MyGallery styleable, falling
            // back to 0. The TypedArray is recycled at once, as the platform requires.
            TypedArray a = mActivity.obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public int getCount() {
            return StaticData.medicineTypeImage.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call, ignoring convertView, so each redraw from
            // notifyDataSetChanged re-tints from mIntTypePos and mStringColor.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(StaticData.medicineTypeImage[position]);
            // getDimension returns pixels as a float, and these are rounded to whole pixels for
            // the item size.
            int width = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._60sdp))));
            int height = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._25sdp))));
            imageView.setLayoutParams(new Gallery.LayoutParams(width, height));

            if (position == mIntTypePos) {
                mCommonMethod.setIconColor(mStringColor, imageView);
            }
            return imageView;
        }
    }
}
