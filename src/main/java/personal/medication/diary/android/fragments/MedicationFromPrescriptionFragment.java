/*
 * Shows the medications that belong to one prescription id, taken from the fragment arguments, and
 * lets the user add, edit, complete or delete them. setData reads the rows through MySQLiteHelper
 * into mArrayListFilter, sorts them with sortAppointmentData and binds them through ListAdapter.
 * Row clicks and the option dialog look rows up by adapter position in that same list. setData
 * runs from onCreateView, onResume and setMenuVisibility(true), and relies on getWidgetRefrence
 * having bound the views first. Completing or deleting a medication cancels its alarm broadcasts
 * and removes their rows before the list is reloaded.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class MedicationFromPrescriptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity cast in onCreateView; it supplies the header controls, the database, fragment
     * navigation and alert dialogs used throughout.
     */
    public MyFragmentActivity mActivity;
    private MySQLiteHelper mySQLiteHelper;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public CommonMethod mCommonMethod;
    private FloatingActionButton mActionButtonAdd;
    /**
     * Result of the last query; only its row list is used, as mArrayListFilter.
     */
    private DataHolder mDataHolderMedications;
    /**
     * Rows shown by the adapter, sorted in place; every click handler indexes this list by list
     * position, so it must stay in the order the adapter displays.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    public View rootView;
    private TextView mTextViewDataNotFound;
    private ListView mListView;
    /**
     * Kept in a field so the nested confirmation callbacks can dismiss the dialog after their
     * database work; each showOptionDialog call replaces it.
     */
    private Dialog mDialogMoreOption;
    public ListAdapter mListAdapter;

    /**
     * Read again from the arguments on every setData call; also compared with the current,
     * previous and all bundle strings to decide whether the complete option is shown.
     */
    private String mStringPrescriptionId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_medicine_list, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_my_medications);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setAddVisible(View.VISIBLE);
        // The header back button simply delegates to the activity's normal back handling.
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        // Views must be bound and listeners set before setData, because setData writes to the add
        // button, list view and empty-state text.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.MY_MEDICINES_FRAGMENT);
        return rootView;
    }

    /**
     * Reloads the list whenever this fragment becomes the visible page; the catch absorbs failures
     * when this runs before onCreateView has set up the helper and views.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the medications for the argument prescription id, sorts them and installs a fresh
     * adapter. If the query returns null, the previous adapter and empty-message visibility are
     * left unchanged.
     */
    private void setData() {

        mStringPrescriptionId = getArguments().getString(getString(R.string.bundle_prescription_id));

        mDataHolderMedications = mySQLiteHelper.getCurrentMedicationListFromPrescriptoins(mStringPrescriptionId);
        mActionButtonAdd.setVisibility(View.VISIBLE);
        mTextViewDataNotFound.setText(R.string.alt_msg_no_medications);
        if (mDataHolderMedications != null) {
            mArrayListFilter = mDataHolderMedications.getRow();


            // Sorting happens before the adapter is created so that adapter positions and later
            // lookups by position refer to the same order.
            sortAppointmentData();
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);

            // An empty result still gets an adapter (zero rows), and the "no medications" text is
            // shown instead.
            if (mArrayListFilter.size() > 0) {
                mTextViewDataNotFound.setVisibility(View.GONE);
            } else {
                mTextViewDataNotFound.setVisibility(View.VISIBLE);
            }

        }

    }


    private void getWidgetRefrence(View view) {

        mListView = (ListView) view.findViewById(R.id.fragment_medicine_list_listview);
        mTextViewDataNotFound = (TextView) view.findViewById(R.id.fragment_report_list_textview_data_not_found);
        mActionButtonAdd = (FloatingActionButton) view.findViewById(R.id.fragment_medicine_list_floating_button);
        // Links the floating button to the list's scrolling, as the fab library provides.
        mActionButtonAdd.attachToListView(mListView);

    }

    private void registerOnClick() {

        mActionButtonAdd.setOnClickListener(this);

        // The list has no header rows, so the click position indexes mArrayListFilter directly;
        // the edit screen gets the medicine id plus the current prescription id.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AddMedicineFragment addMedicineFragment = new AddMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_ID));
                bundle.putString(getString(R.string.bundle_prescription_id), mStringPrescriptionId);
                addMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(addMedicineFragment, true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener, so this is the sole case handled.
        if (v == mActionButtonAdd) {
            // commit is synchronous, so the blank doctor id is already stored when the add
            // fragment is created.
            mEditor.putString(getString(R.string.sp_doctor_id), "");
            mEditor.commit();
            AddMedicineFromPrescriptionFragment addMedicineFromPrescriptionFragment = new AddMedicineFromPrescriptionFragment();
            Bundle bundle = new Bundle();
            // An empty medication id is passed to the add screen, whereas row clicks and edit pass
            // a real id.
            bundle.putString(getString(R.string.bundle_medication_id), "");
            bundle.putString(getString(R.string.bundle_prescription_id), mStringPrescriptionId);
            addMedicineFromPrescriptionFragment.setArguments(bundle);
            mActivity.replaceFragment(addMedicineFromPrescriptionFragment, true);
        }
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        TextView mTextViewTitle, mTextViewPower, mTextViewDisease, mTextViewRemaining, mTextViewDateTime;
        ImageView mImageView, mImageViewOption;
    }

    /**
     * Reads mArrayListFilter directly; setData builds a new adapter after every reload, so
     * getCount always reflects the current list.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, either from a new inflate or from the recycled view's
         * tag.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayListFilter.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return mArrayListFilter.size();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            // A null view means the list has no recycled row to reuse, so one is inflated and its
            // holder is built.
            if (v == null) {
                v = mActivity.getLayoutInflater().inflate(R.layout.row_medicine_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewTitle = (TextView) v.findViewById(R.id.row_medicine_list_textview_title);
                mViewHolder.mTextViewPower = (TextView) v.findViewById(R.id.row_medicine_list_textview_power_type);
                mViewHolder.mTextViewRemaining = (TextView) v.findViewById(R.id.row_medicine_list_textview_remaining);
                mViewHolder.mTextViewDisease = (TextView) v.findViewById(R.id.row_medicine_list_textview_disease);
                mViewHolder.mTextViewDateTime = (TextView) v.findViewById(R.id.row_medicine_list_textview_date_time);
                mViewHolder.mImageView = (ImageView) v.findViewById(R.id.row_medicine_list_imageview_medicin);
                mViewHolder.mImageViewOption = (ImageView) v.findViewById(R.id.row_medicine_list_imageivew_option);
                v.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) v.getTag();
            }

            // KEY_UNIT is an index into the medicine_units string array; a non-numeric value
            // throws NumberFormatException here.
            int unit = Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_UNIT));

            mViewHolder.mTextViewTitle.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_NAME));
            mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DISEASE));
            mViewHolder.mTextViewPower.setSelected(true);
            // Combines the per-dose quantity with the unit name from the array, using unit as
            // computed above.
            mViewHolder.mTextViewPower.setText(getString(R.string.lbl_take_medicine_and_left, mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY), getResources().getStringArray(R.array.medicine_units)[unit]));

            // Collects up to four dose times in morning, noon, evening and night order, skipping
            // empty slots; if formatting a time throws, the raw stored value is shown instead.
            ArrayList<String> mArrayTime = new ArrayList<>();
            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME).isEmpty()) {

                try {
                    mArrayTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME));
                }
            }
            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME).isEmpty()) {

                try {
                    mArrayTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME));
                }
            }
            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME).isEmpty()) {

                try {
                    mArrayTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME));
                }
            }
            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME).isEmpty()) {

                try {
                    mArrayTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME));
                }
            }


            // Each time is appended with a trailing ", " and the last two characters are cut off,
            // e.g. "8:00 AM" and "9:00 PM" become "8:00 AM, 9:00 PM". With no times, substring(0,
            // -2) throws, the catch leaves mString empty, and the time view is hidden further down
            // anyway.
            String mString = "";

            try {

                for (int i = 0; i < mArrayTime.size(); i++) {
                    mString += mArrayTime.get(i) + ", ";
                    if (mString.length() == 1) {
                        mString.replace(", ", "");
                    }
                }

                mString = mString.substring(0, mString.length() - 2);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stock left after one more dose. For example, quantity 10 and per-dose 2 give 8,
            // which is not below 2, so the normal colour is used. Quantity 3 and per-dose 2 give
            // 1, which is below 2, so the text turns red. This means red appears whenever quantity
            // is less than twice the dose.
            float left = Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_QUANTITY)) - Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY));

            if (left < Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY))) {
                mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.red_translucent));
            } else {
                mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
            }

            if (mArrayTime.size() > 0) {
                // Drop localized "Time" labels from the joined list
                String mStringTempTime = mString.replace(", Time", "")
                        .replace(", समय", "")
                        .replace(", સમય", "")
                        .replace(", 時間", "")
                        .replace(", Temps", "");
                mViewHolder.mTextViewDateTime.setText(mStringTempTime);
                mViewHolder.mTextViewDateTime.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mTextViewDateTime.setVisibility(View.GONE);
            }

            // The label shows the stored quantity itself, not the computed left value, which only
            // picks the colour.
            mViewHolder.mTextViewRemaining.setText(getString(R.string.lbl_left_qty_, mArrayListFilter.get(position).get(mySQLiteHelper.KEY_QUANTITY)));

            // KEY_MEDICINE_TYPE indexes StaticData.medicineTypeImage, so it must be a numeric
            // index within that array.
            mViewHolder.mImageView.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_TYPE))]);

            mCommonMethod.setIconColor(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_COLOR_CODE), mViewHolder.mImageView);

            mActivity.setRippleEffect(mViewHolder.mImageViewOption);
            // The listener is set on every bind so a recycled row captures its current position
            // rather than the one it was first created for.
            mViewHolder.mImageViewOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showOptionDialog(position);
                }
            });
            return v;
        }

    }

    /**
     * Builds a new borderless dialog each time, offering complete, edit, delete and cancel for the
     * row at position.
     */
    private void showOptionDialog(final int position) {

        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextViewComplete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_complete);
        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        View mViewComplete = mDialogMoreOption.findViewById(R.id.dialog_option_view_complete);

        // Complete is shown only for the current-medications id and hidden for previous and all.
        // Any other prescription id leaves the layout's default visibility untouched.
        if (mStringPrescriptionId.equalsIgnoreCase(getString(R.string.bundle_from_current))) {
            mTextViewComplete.setVisibility(View.VISIBLE);
            mViewComplete.setVisibility(View.VISIBLE);
        } else if (mStringPrescriptionId.equalsIgnoreCase(getString(R.string.bundle_from_previous))) {
            mTextViewComplete.setVisibility(View.GONE);
            mViewComplete.setVisibility(View.GONE);
        } else if (mStringPrescriptionId.equalsIgnoreCase(getString(R.string.bundle_from_all))) {
            mTextViewComplete.setVisibility(View.GONE);
            mViewComplete.setVisibility(View.GONE);
        }

        mTextViewComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reuses the delete-style confirmation with the completion message; the database
                // work runs only if the user confirms.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_complete_dose), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {

                        // position was captured when the dialog opened, and the list is not
                        // reloaded until setData below, so it still points at the chosen row.
                        String mDeleteID = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_ID);
                        mCommonMethod.deleteReminderNotification(mDeleteID);
                        // Completion keeps the medication record and marks its status TRUE, while
                        // delete removes the row.
                        mySQLiteHelper.updateMedicineStatus(String.valueOf(mDeleteID), "TRUE");
                        DataHolder mDataHolder = mySQLiteHelper.getAlarmFromMedicine(mDeleteID);

                        // For each alarm of this medicine, a PendingIntent is rebuilt with the
                        // alarm id as request code and the same receiver intent, cancelled, and
                        // its alarm row deleted.
                        for (int i = 0; i < mDataHolder.getRow().size(); i++) {
                            Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), intent, 0);
                            pendingIntent.cancel();
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
                        }
                        // Reloads from the database so the list reflects the changed status, then
                        // closes the option dialog.
                        setData();
                        mDialogMoreOption.dismiss();
                    }
                });
            }
        });

        // Opens the same edit screen as a row click, with the medicine and prescription ids, and
        // closes the dialog.
        mTextViewEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddMedicineFragment addMedicineFragment = new AddMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_ID));
                bundle.putString(getString(R.string.bundle_prescription_id), mStringPrescriptionId);
                addMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(addMedicineFragment, true);
                mDialogMoreOption.dismiss();
            }
        });

        // Delete removes the medicine row, its alarm broadcasts and rows, its picture path on
        // disk, and its image rows, then reloads.
        mTextViewDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {

                        String mDeleteID = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_ID);
                        mCommonMethod.deleteReminderNotification(mDeleteID);
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID, mDeleteID);
                        DataHolder mDataHolder = mySQLiteHelper.getAlarmFromMedicine(mDeleteID);

                        for (int i = 0; i < mDataHolder.getRow().size(); i++) {
                            Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), intent, 0);
                            pendingIntent.cancel();

                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, mDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));

                        }

                        // The picture path is read from mArrayListFilter before setData replaces
                        // that list; moving this after the reload would read a different row.
                        mCommonMethod.deleteRecursive(new File(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PIC_PATH)));
                        // Image rows are looked up by medicine id together with the medications
                        // table name, then deleted one by one by image id.
                        DataHolder mDataHolderImage = mySQLiteHelper.getReportImages(mDeleteID, mySQLiteHelper.TABLE_MEDICATIONS);
                        for (int i = 0; i < mDataHolderImage.getRow().size(); i++) {

                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mDataHolderImage.getRow().get(i).get(mySQLiteHelper.KEY_IMAGE_ID));

                        }
                        setData();
                        mDialogMoreOption.dismiss();
                    }
                });


            }
        });
        // Cancel only closes the dialog and makes no database change.
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    /**
     * Reloads on return from the add or edit screens, so changes made there appear in the list.
     */
    @Override
    public void onResume() {
        super.onResume();

        setData();

    }

    /**
     * Sorts mArrayListFilter in place, ascending by the integer that getDayDiff returns for each
     * row's start date. The value is recomputed on every comparison, and a non-numeric result
     * throws NumberFormatException during the sort.
     */
    public void sortAppointmentData() {

        Collections.sort(mArrayListFilter, new Comparator<LinkedHashMap<String, String>>() {

            @SuppressLint("NewApi")
            @Override
            public int compare(LinkedHashMap<String, String> lhs, LinkedHashMap<String, String> rhs) {

                String mDate1 = lhs.get(mySQLiteHelper.KEY_START_DATE);
                String mDayDiff1 = mCommonMethod.getDayDiff(mDate1);

                String mDate2 = rhs.get(mySQLiteHelper.KEY_START_DATE);
                String mDayDiff2 = mCommonMethod.getDayDiff(mDate2);

                return Integer.compare(Integer.parseInt(mDayDiff1), Integer.parseInt(mDayDiff2));
            }
        });
    }

}
