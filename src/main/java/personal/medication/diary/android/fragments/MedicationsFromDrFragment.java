/*
 * Lists the medicines linked to one doctor for the app's primary member and lets the user open,
 * add, delete or share them. onCreateView sets up the host activity's header, binds the views,
 * registers listeners, then calls setData, which loads the doctor's medicines into
 * mArrayListFilter and its name from the database. ListAdapter draws each row from
 * mArrayListFilter. A row tap, the Edit option and the add button each open AddMedicineFragment
 * through the activity. Delete removes a medicine's reminder, alarms and rows, then calls setData
 * again to reload the list.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Suppresses the lint warning caused by inflating row layouts with a null parent in
 * ListAdapter.getView.
 */
@SuppressLint("InflateParams")
public class MedicationsFromDrFragment extends Fragment implements OnClickListener {
    //region :: Variables

    public View rootView;
    public MyFragmentActivity mActivity;
    /**
     * Holds the rows from the last setData call, one column-name-to-value map per medicine; the
     * adapter, the click handlers and the option dialog all index into it by list position.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    /**
     * A new adapter is created on each setData call, so the list is redrawn against the freshly
     * loaded rows.
     */
    private ListAdapter mListAdapter;
    private ListView mListView;
    private TextView mTextViewNoData, mTextViewDrName;
    private FloatingActionButton mActionButtonAdd;
    private Dialog mDialogMoreOption;
    /**
     * mDataHolderImage is only read, in the delete handler, and is skipped there while it is null.
     */
    public DataHolder mDataHolderImage, mDataHolderReportList, mDataHolderDrDetail;
    private CommonMethod mCommonMethod;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * The doctor id stays "-1" until setData reads it from the fragment arguments; the add button
     * saves whatever value it holds at that moment.
     */
    private String mStringDrID = "-1", mStringMemberId = "";
    //endregion

    /**
     * Mandatory Constructor
     */
    public MedicationsFromDrFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared fragment_reports layout is reused, and getWidgetRefrence changes its
        // empty-state text to suit medications.
        rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_my_medications);
        mActivity.setRightButton(View.GONE, 0);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        mCommonMethod = new CommonMethod(mActivity);
        // The views must be bound before registerOnClick and setData, because both use the list,
        // the add button and the text views.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.MY_MEDICINES_FRAGMENT);
        return rootView;
    }

    private void setData() {
        try {

            // Without arguments nothing is loaded, no adapter is set and mArrayListFilter stays
            // null.
            if (this.getArguments() != null) {

                mStringDrID = this.getArguments().getString(this.getString(R.string.bundle_doctor_id));
                // Medicines are filtered by both the doctor id and the primary member id, so each
                // member sees only their own list for this doctor.
                mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();

                mySQLiteHelper = mActivity.getMyApplication().getDataBase();
                mDataHolderReportList = mySQLiteHelper.getMedicationFromDocor(mStringDrID, mStringMemberId);
                // mArrayListFilter points at the DataHolder's row list, and the adapter and every
                // handler read from it by position.
                mArrayListFilter = mDataHolderReportList.getRow();

                mListAdapter = new ListAdapter();
                mListView.setAdapter(mListAdapter);

                mDataHolderDrDetail = mySQLiteHelper.getDoctorDetails(mStringDrID);
                // Reads the name from the first row of the doctor query. If that query returns no
                // rows, the exception is caught below and the rest of this block is skipped.
                mTextViewDrName.setText(mDataHolderDrDetail.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));

                // The "no medications" text is shown only when the doctor has no medicine rows for
                // this member.
                if (mArrayListFilter.size() > 0) {

                    mTextViewNoData.setVisibility(View.GONE);
                } else {
                    mTextViewNoData.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void getWidgetRefrence(View view) {

        mTextViewNoData = (TextView) view.findViewById(R.id.fragment_report_list_textview_data_not_found);
        mListView = (ListView) view.findViewById(R.id.fragment_reports_listview);
        mActionButtonAdd = (FloatingActionButton) view.findViewById(R.id.fragment_reports_floating_button);
        mTextViewDrName = (TextView) view.findViewById(R.id.fragment_reports_textview_dr_name);
        // Links the floating button to the list's scrolling, using the FloatingActionButton
        // library's attachToListView.
        mActionButtonAdd.attachToListView(mListView);
        mTextViewNoData.setText(R.string.alt_msg_no_medications);
    }

    private void registerOnClick() {

        mActionButtonAdd.setOnClickListener(this);
        // A row tap opens the same editor as the Edit option in the dialog, passing that row's
        // medicine id and an empty prescription id.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AddMedicineFragment mAddMedicineFragment = new AddMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_ID));
                bundle.putString(getString(R.string.bundle_prescription_id), "");
                mAddMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(mAddMedicineFragment, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mActionButtonAdd) {
            // Saves the current doctor id to shared preferences with a synchronous commit, so it
            // is already stored when AddMedicineFragment starts.
            mActivity.mEditor.putString(getString(R.string.sp_doctor_id), mStringDrID);
            mActivity.mEditor.commit();
            AddMedicineFragment mAddMedicineFragment = new AddMedicineFragment();
            Bundle bundle = new Bundle();
            // Unlike a row tap, the add path passes an empty medication id.
            bundle.putString(getString(R.string.bundle_medication_id), "");
            bundle.putString(getString(R.string.bundle_prescription_id), "");
            mAddMedicineFragment.setArguments(bundle);
            mActivity.replaceFragment(mAddMedicineFragment, true);
        }
    }

    /**
     * Builds a fresh dialog on each call and keeps it in mDialogMoreOption so every button handler
     * can dismiss it. pos is the list position captured when the row's option icon was tapped.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();
        TextView textViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView textViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView textViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView textViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View mView = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);
        // Share and its separator view are made visible here, so this screen shows all four
        // options.
        textViewShare.setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);
        textViewEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AddMedicineFragment mAddMedicineFragment = new AddMedicineFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_medication_id), mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_ID));
                bundle.putString(getString(R.string.bundle_prescription_id), "");
                mAddMedicineFragment.setArguments(bundle);
                mActivity.replaceFragment(mAddMedicineFragment, true);
                mDialogMoreOption.dismiss();
            }
        });

        textViewDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deletion runs only if the user confirms the alert. The options dialog is
                // dismissed at once, whether or not the user confirms.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {

                    @Override
                    public void onClick() {

                        // Reads the id before any row is removed. The medicine row is deleted
                        // before its alarms are looked up, and the alarm query uses only this id
                        // string, not the deleted medicine row.
                        String mStringMedicineId = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_ID);
                        mCommonMethod.deleteReminderNotification(mStringMedicineId);
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID, mStringMedicineId);

                        DataHolder mDataHolderAlarm = mySQLiteHelper.getAlarmFromMedicine(mStringMedicineId);
                        for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++) {

                            String mStringAlarmId = mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
                            Intent intent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                            // The alarm id is the PendingIntent request code. Android matches a
                            // PendingIntent by its request code and intent component, not its
                            // extras, so this retrieves the scheduled broadcast for that alarm and
                            // cancels it. A non-numeric alarm id would throw NumberFormatException
                            // here.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringAlarmId), intent, 0);
                            pendingIntent.cancel();
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, mStringAlarmId);
                        }

                        // Removes each image row held in mDataHolderImage, using that holder's
                        // image ids.
                        if (mDataHolderImage != null) {
                            for (int i = 0; i < mDataHolderImage.getRow().size(); i++) {

                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, mDataHolderImage.getRow().get(i).get(mySQLiteHelper.KEY_IMAGE_ID));
                            }
                        }
                        // Reloads the rows and sets a new adapter, so the deleted medicine
                        // disappears and the empty-state text updates.
                        setData();
                    }
                });

                mDialogMoreOption.dismiss();
            }
        });

        textViewShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Splits the currency setting on "(" and takes the second token as the symbol.
                    // For example, "Dollar ($)" gives "$)". If the setting has no "(", nextToken
                    // throws, the catch logs it and nothing is shared.
                    StringTokenizer st = new StringTokenizer(mActivity.getMyApplication().getCurrency(), "(");
                    st.nextToken();
                    String currencySymbol = st.nextToken();
                    String mStringExpPrice = "";
                    String mStringMedicineName = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_NAME);
                    String mStringDiseaseName = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_DISEASE);
                    // Drops the last character (the closing bracket) before adding the price, so
                    // "$)" and price 12 give "$12". A one-character token gives the price alone,
                    // without a symbol.
                    if (currencySymbol.length() > 1) {
                        mStringExpPrice = currencySymbol.substring(0, currencySymbol.length() - 1) + mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRICE);
                    } else {
                        mStringExpPrice = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRICE);
                    }
                    String mStringCompositionName = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_CONTENT);
                    // A missing manufacturer becomes an empty string, so shareImage does not
                    // receive null for it.
                    String mStringManufacturer = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MANUFACTURER) != null ? mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MANUFACTURER) : "";
                    // Converts the stored expiry date from StaticData.DATE_FORMAT_1 into the date
                    // format set in the application.
                    String mStringExpDate = mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_EXPIRE_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
                    // The stored medicine type is a number used as an index into
                    // StaticData.medicineTypeImage. The row list uses the same lookup for its
                    // icon.
                    int mResourceDrawable = StaticData.medicineTypeImage[Integer.parseInt(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEDICINE_TYPE))];
                    // Uses "#053B79" when the row's colour code is null or empty.
                    String mstringColorCode = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_COLOR_CODE) != null && !mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_COLOR_CODE).isEmpty() ? mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_COLOR_CODE) : "#053B79";
                    mCommonMethod.shareImage(mStringMedicineName, mStringDiseaseName, mStringCompositionName, mStringExpPrice, mStringManufacturer, mStringExpDate, mResourceDrawable, mstringColorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialogMoreOption.dismiss();
            }
        });

        textViewCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    //region :: Internal Class
    public class ListAdapter extends BaseAdapter {
        /**
         * One holder reference is shared across getView calls and is reassigned on every call,
         * either to a new holder or to the one tagged on the recycled view.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            // Row count comes straight from mArrayListFilter, so it changes only when setData
            // loads new rows and sets a new adapter.
            return mArrayListFilter.size();
        }

        @Override
        public Object getItem(int position) {
            // Click handlers read rows from mArrayListFilter by position, so they do not call
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates and caches child views only for a new row view. A recycled view returns its
            // holder through getTag.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_medicine_list, null);
                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_title);
                mViewHolder.mTextViewPower = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_power_type);
                mViewHolder.mTextViewRemaining = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_remaining);
                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_disease);
                mViewHolder.mTextViewDateTime = (TextView) convertView.findViewById(R.id.row_medicine_list_textview_date_time);
                mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.row_medicine_list_imageview_medicin);
                mViewHolder.mImageViewOption = (ImageView) convertView.findViewById(R.id.row_medicine_list_imageivew_option);

                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            int mPer_qty = 0;
            // The unit column is a number used as an index into the medicine_units string array.
            // That unit label and the per-dose quantity fill the "take" text.
            mPer_qty = Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_UNIT));
            mViewHolder.mTextViewTitle.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_NAME));
            mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DISEASE));
            mViewHolder.mTextViewPower.setSelected(true);
            // setSelected(true) on the power text lets a marquee scroll it, if the layout enables
            // marquee.
            mViewHolder.mTextViewPower.setText(getString(R.string.lbl_take_medicine_and_left, mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY), getResources().getStringArray(R.array.medicine_units)[mPer_qty]));


            // Adds each non-empty dose time in morning, noon, evening, night order. If formatting
            // a time fails, the raw stored value is added instead.
            ArrayList<String> mArrayListTime = new ArrayList<>();
            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME).isEmpty()) {

                try {
                    mArrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MORNING_TIME));
                }
            }

            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME).isEmpty()) {

                try {
                    mArrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NOON_TIME));
                }
            }

            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME).isEmpty()) {

                try {
                    mArrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_EVENING_TIME));
                }
            }

            if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME).isEmpty()) {

                try {
                    mArrayListTime.add(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME), mActivity.getMyApplication().is24HourTimeFormat()));
                } catch (Exception e) {
                    mArrayListTime.add(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_NIGHT_TIME));
                }
            }

            // Adds ", " after each time, then cuts the last two characters. For example, "8:00 AM"
            // and "9:00 PM" become "8:00 AM, 9:00 PM". With no times, the cut throws and is
            // caught, but the time view is hidden below anyway.
            String timeFormat = "";
            try {
                for (int i = 0; i < mArrayListTime.size(); i++) {

                    timeFormat = timeFormat + mArrayListTime.get(i) + ", ";
                    if (timeFormat.length() == 1) {
                        timeFormat.replace(", ", "");
                    }
                }
                timeFormat = timeFormat.substring(0, timeFormat.length() - 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            float mFloatQuentity = Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_QUANTITY));
            float mFloatPerQuentity = Float.parseFloat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PER_QTY));
            // The remaining text turns red when what is left after one more dose is less than one
            // dose, which means the quantity is under twice the dose. For example, 5 and 3 give 2
            // < 3, so red; 10 and 4 give 6 < 4 is false, so the normal colour.
            if ((mFloatQuentity - mFloatPerQuentity) < mFloatPerQuentity) {
                mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.red_translucent));
            } else {
                mViewHolder.mTextViewRemaining.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
            }

            if (mArrayListTime.size() > 0) {
                // Removes any ", " followed by one of these literal words from the joined times
                // before showing them.
                String replace = timeFormat.replace(", Time", "").replace(", समय", "").replace(", સમય", "").replace(", 時間", "").replace(", Temps", "");
                mViewHolder.mTextViewDateTime.setText(replace);
                mViewHolder.mTextViewDateTime.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mTextViewDateTime.setVisibility(View.GONE);
            }
            // The remaining text shows the stored quantity as-is, while the colour above compares
            // it against the per-dose amount.
            mViewHolder.mTextViewRemaining.setText(getString(R.string.lbl_left_qty_, mArrayListFilter.get(position).get(mySQLiteHelper.KEY_QUANTITY)));
            mViewHolder.mImageView.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEDICINE_TYPE))]);

            // Tints the type icon using the row's stored colour code.
            mCommonMethod.setIconColor(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_COLOR_CODE), mViewHolder.mImageView);

            mActivity.setRippleEffect(mViewHolder.mImageViewOption);
            mViewHolder.mImageViewOption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's position, so each recycled row view opens
                    // the dialog for the row it currently shows.
                    showOptionDialog(position);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        // Only calls the superclass, so the fragment's fields and any open dialog are not released
        // here.
        super.onDestroy();
    }

    /**
     * Caches a row's child views on the row view via setTag, so a recycled view skips the
     * findViewById lookups.
     */
    public class ViewHolder {

        TextView mTextViewTitle, mTextViewPower, mTextViewRemaining, mTextViewDisease, mTextViewDateTime;
        ImageView mImageView, mImageViewOption;
    }

    //endregion
}
