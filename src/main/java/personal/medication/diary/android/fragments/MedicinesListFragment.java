/*
 * Lists a member's medicines, or every member's, in one of three modes read from the fragment
 * arguments: current, previous or all. setData reads the mode and member, queries the matching
 * rows through the shared database helper, keeps the rows that fit the mode, copies each into a
 * SyncMedicineDataParser, sorts them by name and binds a fresh ListAdapter. It reruns on creation,
 * on resume, when the page becomes visible, through refershData, and after a medicine is completed
 * or deleted. A row tap opens the edit screen, the floating button opens an add screen, and each
 * row's option icon opens a dialog to complete, set a refill reminder, edit, delete or share that
 * medicine.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.SyncMedicineDataParser;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

/**
 * The suppression covers the row inflation in getView, which passes a null parent to the inflater.
 */
@SuppressLint("InflateParams")
public class MedicinesListFragment extends BaseFragment implements OnClickListener {
    public View rootView;
    public MyFragmentActivity mActivity;
    /**
     * A new adapter is created on every setData call, and it reads mMedicineDataParsers directly.
     */
    public ListAdapter mListAdapter;
    /**
     * Raw rows from the last query. setData rebinds the list only when this is non-null, so on a
     * first call whose mode matches none of the three keys the list is left untouched.
     */
    public DataHolder mDataHolderMedications;

    private ListView mListView;
    public CommonMethod mCommonMethod;
    private Dialog mDialogMoreOption;
    private TextView mTextViewDataNotFound;
    /**
     * mStringFrom decides the filtering, which add screen opens, and which dialog options show.
     * mStringMemberId is empty when all members are selected and holds the primary member's id
     * otherwise.
     */
    private String mStringFrom = "", mStringMemberId = "";
    /**
     * The filtered, name-sorted medicines on screen. The adapter, the row tap and the option
     * dialog all index this same list by position.
     */
    private ArrayList<SyncMedicineDataParser> mMedicineDataParsers;
    private MySQLiteHelper mySQLiteHelper;
    private FloatingActionButton mActionButtonAdd;

    /**
     * Sets up the host activity's header and back button. It then binds the widgets and listeners
     * before setData, because setData writes to the add button, the not-found text and the list
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_medicine_list, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_my_medications);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        // The header back button simply delegates to the activity's own back handling.
        mActivity.onBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);
        // The one helper used for every query and delete in this fragment.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();

        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.MY_MEDICINES_FRAGMENT);
        return rootView;
    }

    /**
     * Reloads the list each time the page becomes visible to the user. If this runs before
     * onCreateView has set mActivity and the views, setData throws and the catch only logs it.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds mMedicineDataParsers from scratch on each call, so edits, completions and deletions
     * made elsewhere show up after any reload.
     */
    private void setData() {
        mStringFrom = getArguments().getString(getString(R.string.bundle_from));
        // Passing an empty member id to the queries stands for "all members".
        if (mActivity.getMyApplication().isSetAllMember()) {
            mStringMemberId = "";
        } else {
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
        }

        // The three branches differ only in the query, the filter and the not-found message. Each
        // one copies the same set of fields, so a new column has to be copied in all three.
        if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_current))) {
            mDataHolderMedications = mySQLiteHelper.getCurrentMedicationListFromMemberId(mStringMemberId);

            mMedicineDataParsers = new ArrayList<SyncMedicineDataParser>();
            for (int i = 0; i < mDataHolderMedications.getRow().size(); i++) {
                try {
                    // A row counts as current when its forever flag is TRUE, or when it is FALSE
                    // and now is earlier than the time CommonMethod computes from its end date
                    // with "11:59 pm". For example, a computed end 1,000 ms ahead of now keeps the
                    // row, and once now passes it the row moves to previous mode. A flag that is
                    // neither TRUE nor FALSE keeps nothing. A row whose checks throw is logged and
                    // skipped by the per-row catch.
                    if ((mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("TRUE")
                            || (mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("FALSE")
                            && System.currentTimeMillis() < (mCommonMethod.getCheeckMillisectonFromDate(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_END_DATE), "11:59 pm"))))) {

                        // Each field is copied by column key from the row map into a new parser
                        // object, which is what the adapter and the dialog read.
                        SyncMedicineDataParser medicineDataParser = new SyncMedicineDataParser();
                        medicineDataParser.setMedications_id(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                        medicineDataParser.setMedicine_name(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                        medicineDataParser.setUnit(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_UNIT));
                        medicineDataParser.setDisease(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));
                        medicineDataParser.setPer_qty(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PER_QTY));
                        medicineDataParser.setQuantity(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_QUANTITY));

                        medicineDataParser.setMornig_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MORNING_TIME));
                        medicineDataParser.setAfternoon_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_NOON_TIME));
                        medicineDataParser.setEvening_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_EVENING_TIME));
                        medicineDataParser.setNight_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_NIGHT_TIME));

                        medicineDataParser.setMedicine_type(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_TYPE));
                        medicineDataParser.setColor_code(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_COLOR_CODE));
                        medicineDataParser.setPic_path(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));

                        medicineDataParser.setMedicine_content(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                        medicineDataParser.setExpire_date(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_EXPIRE_DATE));
                        medicineDataParser.setPrice(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PRICE));
                        medicineDataParser.setManufacturer(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MANUFACTURER));
                        medicineDataParser.setIs_completed(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_COMPLETED));
                        mMedicineDataParsers.add(medicineDataParser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The add button is shown in every mode. Only the empty-list message changes with the
            // mode.
            mActionButtonAdd.setVisibility(View.VISIBLE);
            mTextViewDataNotFound.setText(R.string.alt_msg_no_medications);
        } else if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_previous))) {
            mActionButtonAdd.setVisibility(View.VISIBLE);
            mDataHolderMedications = mySQLiteHelper.getPreviousMedicationListFromMemberId(mStringMemberId);
            mTextViewDataNotFound.setText(R.string.alt_msg_no_medications_previous);
            mMedicineDataParsers = new ArrayList<SyncMedicineDataParser>();
            for (int i = 0; i < mDataHolderMedications.getRow().size(); i++) {
                // Previous means a FALSE forever flag whose computed end time has passed, or any
                // row whose completed flag is TRUE, whatever its forever flag. For example, a
                // forever row marked completed is listed here. This loop has no per-row catch, so
                // an exception from one row leaves setData.
                if ((mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_FOREVER).equalsIgnoreCase("FALSE")
                        && System.currentTimeMillis() > (mCommonMethod.getCheeckMillisectonFromDate(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_END_DATE), "11:59 pm")))
                        || (mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("TRUE"))) {

                    SyncMedicineDataParser medicineDataParser = new SyncMedicineDataParser();
                    medicineDataParser.setMedications_id(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                    medicineDataParser.setMedicine_name(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                    medicineDataParser.setUnit(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_UNIT));
                    medicineDataParser.setDisease(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));
                    medicineDataParser.setPer_qty(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PER_QTY));
                    medicineDataParser.setQuantity(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_QUANTITY));

                    medicineDataParser.setMornig_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MORNING_TIME));
                    medicineDataParser.setAfternoon_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_NOON_TIME));
                    medicineDataParser.setEvening_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_EVENING_TIME));
                    medicineDataParser.setNight_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_NIGHT_TIME));

                    medicineDataParser.setMedicine_type(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_TYPE));
                    medicineDataParser.setColor_code(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_COLOR_CODE));
                    medicineDataParser.setPic_path(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));

                    medicineDataParser.setMedicine_content(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                    medicineDataParser.setExpire_date(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_EXPIRE_DATE));
                    medicineDataParser.setPrice(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PRICE));
                    medicineDataParser.setManufacturer(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MANUFACTURER));
                    medicineDataParser.setIs_completed(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_COMPLETED));

                    mMedicineDataParsers.add(medicineDataParser);
                }
            }
        } else if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_all))) {
            mActionButtonAdd.setVisibility(View.VISIBLE);
            mDataHolderMedications = mySQLiteHelper.getAllMedicationListFromMemberId(mStringMemberId);
            mTextViewDataNotFound.setText(R.string.alt_msg_no_medications_all);
            mMedicineDataParsers = new ArrayList<SyncMedicineDataParser>();
            for (int i = 0; i < mDataHolderMedications.getRow().size(); i++) {

                SyncMedicineDataParser medicineDataParser = new SyncMedicineDataParser();
                medicineDataParser.setMedications_id(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                medicineDataParser.setMedicine_name(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_NAME));
                medicineDataParser.setUnit(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_UNIT));
                medicineDataParser.setDisease(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_DISEASE));
                medicineDataParser.setPer_qty(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PER_QTY));
                medicineDataParser.setQuantity(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_QUANTITY));

                medicineDataParser.setMornig_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MORNING_TIME));
                medicineDataParser.setAfternoon_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_NOON_TIME));
                medicineDataParser.setEvening_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_EVENING_TIME));
                medicineDataParser.setNight_time(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_NIGHT_TIME));

                medicineDataParser.setMedicine_type(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_TYPE));
                medicineDataParser.setColor_code(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_COLOR_CODE));
                medicineDataParser.setPic_path(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH));

                medicineDataParser.setMedicine_content(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_CONTENT));
                medicineDataParser.setExpire_date(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_EXPIRE_DATE));
                medicineDataParser.setPrice(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_PRICE));
                medicineDataParser.setManufacturer(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MANUFACTURER));
                medicineDataParser.setIs_completed(mDataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_IS_COMPLETED));

                mMedicineDataParsers.add(medicineDataParser);

            }
        }

        if (mDataHolderMedications != null) {
            // Sorting happens before the adapter is built, so the positions used by clicks and by
            // the dialog match the order on screen.
            sortMedicationListData();
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);
            // The not-found text shows only when the filtered list is empty, even if the query
            // returned rows.
            if (mMedicineDataParsers.size() > 0) {
                mTextViewDataNotFound.setVisibility(View.GONE);
            } else {
                mTextViewDataNotFound.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This has to run before registerOnClick and setData, which both dereference these views.
     */
    private void getWidgetRefrence(View view) {
        mListView = (ListView) view.findViewById(R.id.fragment_medicine_list_listview);
        mTextViewDataNotFound = (TextView) view.findViewById(R.id.fragment_report_list_textview_data_not_found);
        mActionButtonAdd = (com.melnykov.fab.FloatingActionButton) view.findViewById(R.id.fragment_medicine_list_floating_button);
        // Links the floating button to the list's scroll events through the fab library.
        mActionButtonAdd.attachToListView(mListView);
    }

    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A row tap opens AddMedicineFragment for that medicine's id with an empty
                // prescription id, the same as the dialog's edit option.
                AddMedicineFragment addMedicineFragment = new AddMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), mMedicineDataParsers.get(position).getMedications_id());
                bundle.putString(getString(R.string.bundle_prescription_id), "");
                addMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(addMedicineFragment, true);
            }
        });
    }

    /**
     * Only the add button is handled here. The stored doctor id is cleared and committed
     * synchronously, so the preference is empty before the next fragment is created. Previous mode
     * opens AddPreviousMedicineFragment, and current and all modes open AddNewMedicineFragment.
     * Both receive empty medication and prescription ids.
     */
    @Override
    public void onClick(View view) {
        if (view == mActionButtonAdd) {
            mActivity.mEditor.putString(getString(R.string.sp_doctor_id), "");
            mActivity.mEditor.commit();
            if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_previous))) {
                AddPreviousMedicineFragment addMedicineFragment = new AddPreviousMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), "");
                bundle.putString(getString(R.string.bundle_prescription_id), "");
                addMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(addMedicineFragment, true);
            } else {
                AddNewMedicineFragment addMedicineFragment = new AddNewMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), "");
                bundle.putString(getString(R.string.bundle_prescription_id), "");
                addMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(addMedicineFragment, true);
            }
        }
    }

    /**
     * A base-class hook that reloads the list the same way onResume does.
     */
    @Override
    public void refershData() {
        setData();
    }

    /**
     * Caches a row's views on the recycled view's tag, so rebinding a row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView mTextViewTitle, mTextViewPower, mTextViewRemaining, mTextViewDateTime, mTextViewDisease, mTextViewComplete;
        ImageView mImageView, mImageViewOption;
    }

    public class ListAdapter extends BaseAdapter {
        /**
         * The holder of the row currently being bound. It is reassigned on every getView call, so
         * it is only meaningful during that call.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {

            return mMedicineDataParsers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return mMedicineDataParsers.size();
        }

        /**
         * Binds one medicine: name, disease, dose text with its unit label, the joined dose times,
         * the remaining quantity and its colour, the tinted type icon, a completed badge that
         * depends on the mode, and the option icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            // A new row is inflated and its holder built only when no recycled view is passed in.
            // Otherwise the holder is taken from the tag.
            if (v == null) {
                v = mActivity.getLayoutInflater().inflate(R.layout.row_medicine_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewTitle = (TextView) v.findViewById(R.id.row_medicine_list_textview_title);
                mViewHolder.mTextViewPower = (TextView) v.findViewById(R.id.row_medicine_list_textview_power_type);
                mViewHolder.mTextViewRemaining = (TextView) v.findViewById(R.id.row_medicine_list_textview_remaining);
                mViewHolder.mTextViewDisease = (TextView) v.findViewById(R.id.row_medicine_list_textview_disease);
                mViewHolder.mTextViewDateTime = (TextView) v.findViewById(R.id.row_medicine_list_textview_date_time);
                mViewHolder.mTextViewComplete = (TextView) v.findViewById(R.id.row_medicine_list_textview_completed);
                mViewHolder.mImageView = (ImageView) v.findViewById(R.id.row_medicine_list_imageview_medicin);
                mViewHolder.mImageViewOption = (ImageView) v.findViewById(R.id.row_medicine_list_imageivew_option);
                v.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) v.getTag();
            }
            // The unit is an index into the medicine_units array, and an empty unit falls back to
            // index 0. For example, unit "2" picks the third label. A non-numeric unit throws
            // NumberFormatException out of getView.
            int unit = Integer.parseInt(mMedicineDataParsers.get(position).getUnit().isEmpty() ? "0" : mMedicineDataParsers.get(position).getUnit());
            mViewHolder.mTextViewTitle.setText(mMedicineDataParsers.get(position).getMedicine_name());
            mViewHolder.mTextViewDisease.setText(mMedicineDataParsers.get(position).getDisease());
            // Selecting the view lets a marquee ellipsize, if the layout sets one, scroll the
            // text.
            mViewHolder.mTextViewPower.setSelected(true);
            mViewHolder.mTextViewPower.setText(getString(R.string.lbl_take_medicine_and_left, mMedicineDataParsers.get(position).getPer_qty(), getResources().getStringArray(R.array.medicine_units)[unit]));
            // Collects the non-empty dose times in morning, afternoon, evening, night order, each
            // formatted per the app's 12/24-hour setting. A time that fails to format is shown
            // exactly as stored.
            ArrayList<String> timeFormatArray = new ArrayList<String>();
            if (!mMedicineDataParsers.get(position).getMornig_time().isEmpty()) {
                try {
                    timeFormatArray.add(mCommonMethod.getTimeFormat(mMedicineDataParsers.get(position).getMornig_time(), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    timeFormatArray.add(mMedicineDataParsers.get(position).getMornig_time());
                }
            }
            if (!mMedicineDataParsers.get(position).getAfternoon_time().isEmpty()) {
                try {
                    timeFormatArray.add(mCommonMethod.getTimeFormat(mMedicineDataParsers.get(position).getAfternoon_time(), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    timeFormatArray.add(mMedicineDataParsers.get(position).getAfternoon_time());
                }
            }
            if (!mMedicineDataParsers.get(position).getEvening_time().isEmpty()) {
                try {
                    timeFormatArray.add(mCommonMethod.getTimeFormat(mMedicineDataParsers.get(position).getEvening_time(), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    timeFormatArray.add(mMedicineDataParsers.get(position).getEvening_time());
                }
            }
            if (!mMedicineDataParsers.get(position).getNight_time().isEmpty()) {
                try {
                    timeFormatArray.add(mCommonMethod.getTimeFormat(mMedicineDataParsers.get(position).getNight_time(), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    timeFormatArray.add(mMedicineDataParsers.get(position).getNight_time());
                }
            }
            String timeFormat = "";
            try {
                // Each entry is followed by ", ", and the last two characters are then cut off.
                // For example, "8:00 AM" and "9:00 PM" give "8:00 AM, 9:00 PM, " and then "8:00
                // AM, 9:00 PM". With no times, substring(0, -2) throws and is logged, and the
                // date-time view is hidden further down anyway.
                for (int i = 0; i < timeFormatArray.size(); i++) {
                    timeFormat += timeFormatArray.get(i) + ", ";
                    if(timeFormat.length() ==1){
                        timeFormat.replace(", ","");
                    }
                }
                timeFormat = timeFormat.substring(0, timeFormat.length() - 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both quantities must parse as floats, or the exception leaves getView. The text
            // turns red when what is left after one more dose is below one dose, that is when the
            // total is under twice per_qty. For example, 5 and 3 give 2, which is below 3, so red.
            // 6 and 3 give 3, which is not below 3, so the normal colour.
            float totalQuantity = Float.parseFloat(mMedicineDataParsers.get(position).getQuantity());
            float perDayQuantity = Float.parseFloat(mMedicineDataParsers.get(position).getPer_qty());
            if (((totalQuantity) - perDayQuantity) < perDayQuantity) {
                mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.red_translucent));
            } else {
                mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
            }
            if (timeFormatArray.size() > 0) {
                // Removes each of the listed ", <word>" fragments from the joined text before
                // showing it.
                mViewHolder.mTextViewDateTime.setText((timeFormat.replace(", Time", "").replace(", समय", "").replace(", સમય", "").replace(", 時間", "").replace(", Temps", "")));
                mViewHolder.mTextViewDateTime.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mTextViewDateTime.setVisibility(View.GONE);
            }
            mViewHolder.mTextViewRemaining.setText(getString(R.string.lbl_left_qty_, mMedicineDataParsers.get(position).getQuantity()));
            // The medicine type is an index into StaticData.medicineTypeImage, and the share
            // option uses the same lookup. The icon is then tinted with the row's colour code.
            mViewHolder.mImageView.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mMedicineDataParsers.get(position).getMedicine_type())]);
            mCommonMethod.setIconColor(mMedicineDataParsers.get(position).getColor_code(), mViewHolder.mImageView);
            mActivity.setRippleEffect(mViewHolder.mImageViewOption);

            // The completed badge follows the row's completed flag in all mode, is always shown in
            // previous mode, and is always hidden in current mode. Every branch sets the
            // visibility, because a recycled row keeps whatever state it had before.
            if(mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_all))){
                if (mMedicineDataParsers.get(position).getIs_completed().equalsIgnoreCase("TRUE")) {
                    mViewHolder.mTextViewComplete.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.mTextViewComplete.setVisibility(View.GONE);
                }
            }else if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_previous))) {
                    mViewHolder.mTextViewComplete.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.mTextViewComplete.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, so it captures this row's position.
            mViewHolder.mImageViewOption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionDialog(position);
                }
            });
            return v;
        }
    }

    /**
     * ShowOption Dailog
     **/
    private void showOptionDialog(final int pos) {
        // Builds a fresh dialog on each call and keeps it in mDialogMoreOption, which the handlers
        // use to dismiss it. The handlers read mMedicineDataParsers.get(pos) at click time.
        // Complete and delete call setData before dismissing.
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        // Window features must be requested before setContentView. Having no title and a
        // transparent background leaves only the layout's own background visible.
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();
        TextView textViewComplete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_complete);
        TextView textViewRefillReminder = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_refil_reminder);
        TextView textViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView textViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView textViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView textViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View viewComplete = mDialogMoreOption.findViewById(R.id.dialog_option_view_complete);
        View viewRefillReminder = mDialogMoreOption.findViewById(R.id.dialog_option_view_refil_reminder);
        View viewShare = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);
        // Share is shown in every mode.
        textViewShare.setVisibility(View.VISIBLE);
        viewShare.setVisibility(View.VISIBLE);
        // Current mode shows complete and refill reminder. Previous and all modes hide complete
        // and leave the refill reminder as the layout sets it.
        if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_current))) {
            viewRefillReminder.setVisibility(View.VISIBLE);
            textViewRefillReminder.setVisibility(View.VISIBLE);
            textViewComplete.setVisibility(View.VISIBLE);
            viewComplete.setVisibility(View.VISIBLE);
        } else if (mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_previous))) {
            textViewComplete.setVisibility(View.GONE);
            viewComplete.setVisibility(View.GONE);
        }else if(mStringFrom.equalsIgnoreCase(getString(R.string.bundle_from_all))){
            textViewComplete.setVisibility(View.GONE);
            viewComplete.setVisibility(View.GONE);
        }


        textViewComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing changes until the user confirms in the app's alert, which reuses the
                // delete-style dialog with the completion message.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_complete_dose), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Marks the medicine completed, then cancels and deletes each of its
                        // alarms, then reloads, so the row's current-mode membership is evaluated
                        // again.
                        String logId = mMedicineDataParsers.get(pos).getMedications_id();
                        mySQLiteHelper.updateMedicineStatus(String.valueOf(logId), "TRUE");
                        DataHolder dataHolder = mySQLiteHelper.getAlarmFromMedicine(logId);
                        for (int i = 0; i < dataHolder.getRow().size(); i++) {

                            Intent myIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);

                            // The PendingIntent is matched by receiver class and by request code,
                            // which is the alarm id parsed as an int. With flags 0, getBroadcast
                            // returns the existing one or creates an equal one, and cancel() then
                            // keeps any alarm holding an equal PendingIntent from delivering it. A
                            // non-numeric alarm id throws NumberFormatException.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), myIntent, 0);
                            pendingIntent.cancel();
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
                        }
                        setData();
                        mDialogMoreOption.dismiss();
                    }
                });
            }
        });
        textViewRefillReminder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the refill reminder screen for this medicine. Only the medication id is
                // passed.
                RefillReminderFragment refillReminderFragment = new RefillReminderFragment();
                Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.bundle_medication_id), mMedicineDataParsers.get(pos).getMedications_id());
                refillReminderFragment.setArguments(bundle);
                mActivity.replaceFragment(refillReminderFragment, true);
                mDialogMoreOption.dismiss();
            }
        });
        textViewEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the same edit screen as a row tap. Any exception is logged, and the
                    // dialog then stays open.
                    AddMedicineFragment addMedicineFragment = new AddMedicineFragment();
                    Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.bundle_medication_id), mMedicineDataParsers.get(pos).getMedications_id());
                    bundle.putString(getString(R.string.bundle_prescription_id), "");
                    addMedicineFragment.setArguments(bundle);
                    mActivity.replaceFragment(addMedicineFragment, true);
                    mDialogMoreOption.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        textViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with complete, the removal runs only inside the confirmation callback.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Deleting removes, in order: the reminder notification, the medicine row,
                        // its picture, its alarms (cancelled, then their rows) and its report-image
                        // rows. The list is then reloaded.
                        String medId = mMedicineDataParsers.get(pos).getMedications_id();
                        mCommonMethod.deleteReminderNotification(medId);
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID, medId);
                        mCommonMethod.deleteRecursive(new File(mMedicineDataParsers.get(pos).getPic_path()));

                        DataHolder dataHolder = mySQLiteHelper.getAlarmFromMedicine(medId);
                        for (int i = 0; i < dataHolder.getRow().size(); i++) {
                            Intent myIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), myIntent, 0);
                            pendingIntent.cancel();
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, dataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
                        }

                        // Report images are looked up by the medicine id together with the
                        // medications table name, and each match is deleted by its image id.
                        DataHolder datagetReportImages = mySQLiteHelper.getReportImages(medId, mySQLiteHelper.TABLE_MEDICATIONS);
                        for (int i = 0; i < datagetReportImages.getRow().size(); i++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, datagetReportImages.getRow().get(i).get(mySQLiteHelper.KEY_IMAGE_ID));
                        }
                        setData();
                        mDialogMoreOption.dismiss();
                    }
                });
            }
        });
        textViewShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // For example, a currency setting of "Dollar ($)" splits into "Dollar " and
                    // "$)". Dropping the last character gives "$", so a price of 10 is shared as
                    // "$10". A setting with no "(" makes the second nextToken throw
                    // NoSuchElementException, and the catch logs it.
                    StringTokenizer st = new StringTokenizer(mActivity.getMyApplication().getCurrency(), "(");
                    // skip the part before "(", the symbol follows it
                    st.nextToken();

                    String second = st.nextToken();

                    String title = mMedicineDataParsers.get(pos).getMedicine_name();
                    String disease = mMedicineDataParsers.get(pos).getDisease();
                    String pricetext = second.substring(0, second.length() - 1)+mMedicineDataParsers.get(pos).getPrice();
                    String medicineType = mMedicineDataParsers.get(pos).getMedicine_content();
                    // A null manufacturer is shared as an empty string rather than passed on.
                    String manufacturer = mMedicineDataParsers.get(pos).getManufacturer() != null ? mMedicineDataParsers.get(pos).getManufacturer() : "";
                    // Converts the stored expiry date from DATE_FORMAT_1 into the date format
                    // chosen in the app.
                    String expiryDate = mCommonMethod.getDateInFormateReverse(mMedicineDataParsers.get(pos).getExpire_date(), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
                    int medicineTypeImage = StaticData.medicineTypeImage[Integer.parseInt(mMedicineDataParsers.get(pos).getMedicine_type())];
                    // A null or empty colour code falls back to the fixed colour given here.
                    String colorCodeString = mMedicineDataParsers.get(pos).getColor_code() != null && !mMedicineDataParsers.get(pos).getColor_code().isEmpty() ? mMedicineDataParsers.get(pos).getColor_code() : "#053B79";
                    mCommonMethod.shareImage(title, disease, medicineType, pricetext, manufacturer, expiryDate, medicineTypeImage, colorCodeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This dismissal is outside the try block, so the dialog closes whether or not
                // sharing failed.
                mDialogMoreOption.dismiss();
            }
        });
        textViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    /**
     * Reloads on every resume, so after returning from an add, edit or refill screen the list
     * reflects the changes. On the first showing, setData runs both in onCreateView and here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Orders the list by medicine name using String.compareTo, which is case-sensitive: uppercase
     * sorts before lowercase, so "Zinc" comes before "aspirin". A null name throws
     * NullPointerException. Collections.sort is stable, so rows with equal names keep their query
     * order.
     */
    public void sortMedicationListData() {
        Collections.sort(mMedicineDataParsers, new Comparator<SyncMedicineDataParser>() {
            public int compare(SyncMedicineDataParser lhs, SyncMedicineDataParser rhs) {
                return lhs.getMedicine_name().compareTo(rhs.getMedicine_name());
            }
        });
    }
}
