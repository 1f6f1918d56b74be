/*
 * Shows the primary member's vaccination schedule: a header with the member's name, initials or
 * photo and birth date, above a list of vaccines with due dates and status icons. onCreateView
 * wires the views and calls setData, which loads parallel resource arrays and the member row,
 * computes the birth time at 09:00 and starts BackProcessSave. That task cancels the member's
 * pending vaccine alarms, then inserts the schedule if none exists, re-dates it if the first
 * stored date still equals the birth date, or deletes and rebuilds it otherwise, setting alarms
 * only for future due dates. onPostExecute reloads the rows into mArrayListFilter, which backs
 * both ListAdapter and the item click that opens the details screen, and scrolls to the first
 * upcoming vaccine.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.VaccineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.StaticData;

/**
 * InflateParams is suppressed because getView inflates each row with a null parent; the fragment
 * is its own click listener, used only for the floating add button.
 */
@SuppressLint("InflateParams")
public class VaccineListFragment extends Fragment implements View.OnClickListener {

    public MyFragmentActivity mActivity;
    public View rootView;
    private TextView mTextViewUserDp, mTextViewName,
            mTextViewDob;
    public String mStringFname = "", mStringLname = "", mStringDate = "";
    private ListView mListView;
    private FloatingActionButton mActionButtonAdd;
    private MySQLiteHelper mySQLiteHelper;
    public CommonMethod mCommonMethod;
    public String mStringOldDob = "";

    private Calendar mCalendar;
    /**
     * Birth date at 09:00 in epoch millis; every due date is this value plus a day offset, so
     * alarms fire at 09:00 local time on the due day.
     */
    private long mALongBday;
    /**
     * Day offsets from birth, indexed in step with the four string arrays below, so entry i of
     * each array describes the same vaccine.
     */
    private int[] mIntDates;
    private DataHolder mDataHolderMemberDetails;
    private DataHolder mDataHolderMyVaccines;
    /**
     * Rows for the member as last loaded; the adapter draws them and the item click reads the
     * vaccine id from them by list position, so both must see the same list.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    private CircleImageView mCircleImageView;
    private ListAdapter mListAdapter;
    /**
     * Position of the first row dated after now, chosen in onPostExecute; isSelectedPos turns
     * false once a row is chosen, so later future rows do not overwrite it.
     */
    private int mIntSelectedPos = 0;
    private boolean isSelectedPos = true;

    private String[] mStringsVaccineName, mStringsVaccineDescription,
            mStringsVaccineDose, mStringsVaccineAge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vaccine_list, container,
                false);
        // The host must be a MyFragmentActivity, otherwise this cast throws before any view is set
        // up.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_my_vaccination);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        mActivity.setAddVisible(View.GONE);
        mActivity.setEnableMemberView(true);
        mActivity.onBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mActivity.setFirebaseScreenLogEvent(EventType.MY_VACCINATIONS);
        // The database handle must be set before setData, since both setData and the background
        // task query it.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mCommonMethod = new CommonMethod(mActivity);
        // Views are looked up first because registerOnClick attaches listeners to them and setData
        // writes text into them.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        return rootView;
    }

    private void setData() {
        // Any exception in this block is printed and the remaining steps are skipped, including
        // starting the background task, so the list then stays empty.
        try {
            mStringOldDob = getArguments().getString("OldDob");
            // These arrays are read by index in insertData and in the re-dating loop, so they must
            // have at least as many entries as there are vaccine names.
            mStringsVaccineName = getResources().getStringArray(
                    R.array.vaccine_name);
            mStringsVaccineDescription = getResources().getStringArray(
                    R.array.vaccine_description);
            mStringsVaccineDose = getResources().getStringArray(
                    R.array.vaccine_dose);
            mStringsVaccineAge = getResources()
                    .getStringArray(R.array.vaccine_period);
            mIntDates = getResources().getIntArray(R.array.vaccine_date);
            mCalendar = Calendar.getInstance();
            // Only row 0 of the member query is used; if the query returns no rows, get(0) throws
            // and the outer catch ends setData.
            mDataHolderMemberDetails = mySQLiteHelper.getMemberDetails(mActivity.getMyApplication().getPrimaryMembeId());
            mStringDate = mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_DOB);
            // An empty first or last name gives an empty initial, so the rest of setData,
            // including loading the list, still runs.
            mStringFname = getInitial(mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME));
            mStringLname = getInitial(mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME));
            mTextViewUserDp.setText(mStringFname + mStringLname);
            mTextViewName.setText(mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME) + " "
                    + mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME));

            mTextViewDob.setText(getString(
                    R.string.pdf_dob,
                    mCommonMethod.getDateInFormateReverse(mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_DOB),
                            StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat())));

            // The stored birth date is converted from DATE_FORMAT_3 to DATE_FORMAT_1 and then to
            // millis at 09:00; the same computation is repeated in the background task before a
            // rebuild.
            mALongBday = mCommonMethod
                    .getMillisectonFromDate(
                            mCommonMethod.getDateInFormate(mStringDate,
                                    StaticData.DATE_FORMAT_3,
                                    StaticData.DATE_FORMAT_1), "09:00 AM",
                            false);
            // The colour index is parsed from the KEY_ADDRESS column; a non-numeric value or an
            // index outside memberColor falls back to the first colour.
            try {
                mTextViewUserDp.setBackgroundResource(StaticData.memberColor[Integer.parseInt(mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_ADDRESS))]);
            } catch (Exception e) {
                mTextViewUserDp.setBackgroundResource(StaticData.memberColor[0]);
            }

            String picPath = mDataHolderMemberDetails.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
            if (!picPath.isEmpty()) {
                mCircleImageView.setVisibility(View.VISIBLE);
                // The profile folder prefix is stripped and then added back, so a bare file name
                // and a full path both end up as the same path, e.g. "a.jpg" and "<folder>/a.jpg"
                // both become "<folder>/a.jpg".
                picPath = picPath.replace(
                        mCommonMethod
                                .getImageDirectory(getString(R.string.folder_profile_pic))
                                + "/", "");
                picPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic))
                        + "/" + picPath;

                // The same drawable is used while loading and on failure, so a missing file shows
                // the default background instead of an empty circle.
                Picasso.with(mActivity).load("file:///" + picPath).noFade()
                        .placeholder(R.drawable.bg_user_profile)
                        .error(R.drawable.bg_user_profile)
                        .into(mCircleImageView);
            } else {
                mCircleImageView.setVisibility(View.GONE);
                mTextViewUserDp.setVisibility(View.VISIBLE);
            }
            // Started last, after mALongBday, mStringDate and the resource arrays are set, because
            // the task reads all of them.
            new BackProcessSave().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getInitial(String name) {
        return name.isEmpty() ? "" : name.substring(0, 1);
    }

    private void getWidgetRefrence(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.f_vaccine_list_listview);
        mTextViewUserDp = (TextView) rootView.findViewById(R.id.f_vaccine_textview_photo);
        mTextViewName = (TextView) rootView.findViewById(R.id.r_family_textview_name);
        mTextViewDob = (TextView) rootView.findViewById(R.id.r_family_textview_dob);
        mCircleImageView = (CircleImageView) rootView.findViewById(R.id.f_vaccine_imageview_photo);
        mActionButtonAdd = (FloatingActionButton) rootView.findViewById(R.id.f_vaccine_list_floating_button);
        // Ties the button to the list's scrolling.
        mActionButtonAdd.attachToListView(mListView);
    }

    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VaccineDetailsFragment vaccineDetailsFragment = new VaccineDetailsFragment();
                Bundle bundle = new Bundle();
                // The list position indexes mArrayListFilter directly because getItem returns null
                // and getItemId returns 0.
                bundle.putString(getString(R.string.bundle_vaccine_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_VACCINE_ID));
                vaccineDetailsFragment.setArguments(bundle);
                mActivity.replaceFragment(vaccineDetailsFragment, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The add button does not add a vaccine; it opens the member profile screen.
        if (view == mActionButtonAdd) {
            MemberProfileFragment memberProfileFragment = new MemberProfileFragment();
            mActivity.replaceFragment(memberProfileFragment, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void insertData() {
        // Inserts one row per vaccine name; a shorter mIntDates or text array throws here, inside
        // the calling task's catch, and stops the loop at that index.
        for (int i = 0; i < mStringsVaccineName.length; i++) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(mALongBday);
            // Adding to DAY_OF_WEEK moves the date by whole days, e.g. an offset of 42 puts the
            // dose six weeks after birth, still at 09:00.
            mCalendar.add(Calendar.DAY_OF_WEEK, mIntDates[i]);
            ContentValues values = new ContentValues();
            values.put(mySQLiteHelper.KEY_VACCINE_NAME, mStringsVaccineName[i]);
            values.put(mySQLiteHelper.KEY_VACCINE_DESCRIPTION, mStringsVaccineDescription[i]);
            values.put(mySQLiteHelper.KEY_VACCINE_RECOMMENDATION, mStringsVaccineAge[i]);
            values.put(mySQLiteHelper.KEY_VACCINE_DOSE, mStringsVaccineDose[i]);
            values.put(mySQLiteHelper.KEY_DATE, mCalendar.getTimeInMillis());
            values.put(mySQLiteHelper.KEY_VACCINE_CHARGES, "");
            values.put(mySQLiteHelper.KEY_HOSPITAL, "");
            values.put(mySQLiteHelper.KEY_NOTE, "");
            values.put(mySQLiteHelper.KEY_MEMBER_ID, mActivity.getMyApplication().getPrimaryMembeId());
            //Sync value
            values.put(mySQLiteHelper.KEY_LOCAL_ID, "");
            values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
            values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
            values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");

            // Status "1" marks a due date already passed and "2" one still ahead; the adapter maps
            // these to different circle icons.
            if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                values.put(mySQLiteHelper.KEY_IS_COMPLETED, "1");
            } else {
                values.put(mySQLiteHelper.KEY_IS_COMPLETED, "2");
            }
            values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
            values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
            // The row id returned by the insert becomes the vaccine id and the alarm's request
            // code.
            long tag = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_VACCINE, values);
            // The test is strict, so a due time exactly equal to now is stored as "2" but gets no
            // alarm.
            if (mCalendar.getTimeInMillis() > System.currentTimeMillis()) {
                setReminders(String.valueOf(tag), mCalendar.getTimeInMillis());
            }
        }
    }

    /**
     * Schedules a single broadcast to VaccineAlarmBroadcastReceiver at the given time, carrying
     * the vaccine id as an extra.
     */
    private void setReminders(String key, long time) {
        // The member's earlier vaccine alarms were cancelled once, before the schedule was built.
        try {
            Intent intent = new Intent(mActivity,
                    VaccineAlarmBroadcastReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(mActivity.getString(R.string.bundle_vaccine_id), key);
            // Using the vaccine id as request code gives each vaccine its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extra when that id is scheduled again, and a
            // non-numeric key throws and sets no alarm.
            int uniqueCode = Integer.parseInt(key);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                    uniqueCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mActivity
                    .getSystemService(Context.ALARM_SERVICE);
            // From API 23 setAndAllowWhileIdle lets the alarm fire while the device is in Doze;
            // older versions use plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the schedule work off the UI thread; insertData and setReminders are called from
     * doInBackground, so they also run on the worker thread.
     */
    public class BackProcessSave extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                mDataHolderMyVaccines = mySQLiteHelper.getMyVaccineList(mActivity.getMyApplication().getPrimaryMembeId());
                mArrayListFilter = mDataHolderMyVaccines.getRow();
                // Cancels the pending broadcast of every vaccine listed for the member, with the
                // vaccine id as request code, before any alarm of the schedule is set.
                for (int i = 0; i < mArrayListFilter.size(); i++) {
                    Intent intent = new Intent(mActivity, VaccineAlarmBroadcastReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                            Integer.parseInt(mArrayListFilter.get(i).get(mySQLiteHelper.KEY_VACCINE_ID)),
                            intent, 0);
                    pendingIntent.cancel();
                }
                // No rows for the member means a first visit, so the full schedule is created from
                // the birth date.
                if (mArrayListFilter.size() == 0) {
                    insertData();
                } else {
                    mDataHolderMyVaccines = mySQLiteHelper.getMyVaccineList(mActivity.getMyApplication().getPrimaryMembeId());
                    mArrayListFilter = mDataHolderMyVaccines.getRow();
                    // This replaces the value read from the arguments. It is compared with
                    // mStringDate converted to the same string form, and matches when the first
                    // listed row falls on the stored birth date.
                    mStringOldDob = mCommonMethod.getDate(Long.parseLong(mDataHolderMyVaccines.getRow().get(0).get(mySQLiteHelper.KEY_DATE)));
                    if (mStringOldDob.equalsIgnoreCase(mCommonMethod.getDateInFormate(mStringDate,
                            StaticData.DATE_FORMAT_3, StaticData.DATE_FORMAT_1))) {
                        // Row i is paired with offset mIntDates[i], so this relies on the rows
                        // coming back in the order they were inserted and on there being no more
                        // rows than offsets.
                        for (int i = 0; i < mArrayListFilter.size(); i++) {
                            mCalendar = Calendar.getInstance();
                            mCalendar.setTimeInMillis(mALongBday);
                            mCalendar.add(Calendar.DAY_OF_WEEK, mIntDates[i]);
                            mySQLiteHelper.updateVaccinDetail(mArrayListFilter.get(i).get(mySQLiteHelper.KEY_VACCINE_ID), String.valueOf(mCalendar.getTimeInMillis()));
                            if (mCalendar.getTimeInMillis() > System.currentTimeMillis()) {
                                setReminders(mArrayListFilter.get(i).get(mySQLiteHelper.KEY_VACCINE_ID), mCalendar.getTimeInMillis());
                            }
                        }
                    } else {
                        // When the first stored date no longer matches the birth date, all of the
                        // member's vaccine rows are removed and the schedule is built again from
                        // scratch.
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_VACCINE,
                                mySQLiteHelper.KEY_MEMBER_ID, mActivity.getMyApplication().getPrimaryMembeId());
                        mCalendar = Calendar.getInstance();
                        // Recomputed from mStringDate the same way setData does, so the rebuilt
                        // rows use the current birth date.
                        mALongBday = mCommonMethod
                                .getMillisectonFromDate(
                                        mCommonMethod.getDateInFormate(mStringDate,
                                                StaticData.DATE_FORMAT_3,
                                                StaticData.DATE_FORMAT_1), "09:00 AM",
                                        false);
                        insertData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reloads on the UI thread after the task, so the adapter sees inserted or re-dated
            // rows even when doInBackground stopped early.
            mDataHolderMyVaccines = mySQLiteHelper.getMyVaccineList(mActivity.getMyApplication().getPrimaryMembeId());
            mArrayListFilter = mDataHolderMyVaccines.getRow();
            // Picks the first row dated after now, e.g. rows with dates [past, past, future,
            // future] select position 2; with no future row the selection keeps its previous
            // value, 0 on the first load.
            for (int i = 0; i < mArrayListFilter.size(); i++) {
                if (Long.parseLong(mArrayListFilter.get(i).get(mySQLiteHelper.KEY_DATE)) > System.currentTimeMillis() && isSelectedPos) {
                    mIntSelectedPos = i;
                    isSelectedPos = false;
                }
            }
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);
            mListView.setSelection(mIntSelectedPos);
            super.onPostExecute(result);
        }
    }


    /**
     * Draws mArrayListFilter, one row_vaccine view per entry, reusing recycled views through
     * ViewHolder.
     */
    public class ListAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayListFilter.size();
        }

        /**
         * getItem and getItemId return placeholders; callers read rows from mArrayListFilter
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and its children cached only when no recycled view is
            // offered; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_vaccine, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewPeriod = (TextView) convertView.findViewById(R.id.r_voccine_textview_time_period);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.r_voccine_textview_date);
                mViewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.r_voccine_textview_vaccine_name);
                mViewHolder.mTextViewDesc = (TextView) convertView.findViewById(R.id.r_voccine_textview_vaccine_desc);
                mViewHolder.mTextViewDose = (TextView) convertView.findViewById(R.id.r_voccine_textview_vaccine_dose);
                mViewHolder.mImageViewDose = (ImageView) convertView.findViewById(R.id.r_voccine_imageview_dose);
                mViewHolder.mRelativeLayoutDate = (RelativeLayout) convertView.findViewById(R.id.r_voccine_relative_time_period);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.mTextViewName.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_VACCINE_NAME));
            mViewHolder.mTextViewDesc.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_VACCINE_DESCRIPTION));
            mViewHolder.mTextViewDose.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_VACCINE_DOSE));
            mViewHolder.mTextViewPeriod.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_VACCINE_RECOMMENDATION));
            // The stored millis are turned into a date string by getDate and then converted from
            // DATE_FORMAT_1 to DATE_FORMAT_3 for display.
            mViewHolder.mTextViewDate.setText(mCommonMethod.getDateInFormate(mCommonMethod.getDate(Long.parseLong(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE)))
                    , StaticData.DATE_FORMAT_1, StaticData.DATE_FORMAT_3));

            // "1" (past) and "2" (upcoming) each have an icon; any other status value, including
            // one set elsewhere, shows circle_7.
            if (mArrayListFilter.get(position).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("1")) {
                mViewHolder.mImageViewDose.setImageResource(R.drawable.circle_10);
            } else if (mArrayListFilter.get(position).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("2")) {
                mViewHolder.mImageViewDose.setImageResource(R.drawable.circle_9);
            } else {
                mViewHolder.mImageViewDose.setImageResource(R.drawable.circle_7);
            }
            // The date header is shown on the first row and wherever the stored millis differ from
            // the previous row, so consecutive rows due at the same moment share one header; both
            // branches set visibility because recycled views keep their last state.
            if (position == 0) {
                mViewHolder.mRelativeLayoutDate.setVisibility(View.VISIBLE);
            } else {
                String strDatePre = mArrayListFilter.get(position - 1).get(mySQLiteHelper.KEY_DATE);
                if (!mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE).equalsIgnoreCase(strDatePre)) {
                    mViewHolder.mRelativeLayoutDate.setVisibility(View.VISIBLE);

                } else {
                    mViewHolder.mRelativeLayoutDate.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }


    /**
     * Holds the child views of one row_vaccine view so getView does not look them up again when
     * the view is recycled.
     */
    public class ViewHolder {
        TextView mTextViewPeriod, mTextViewDate, mTextViewName;
        TextView mTextViewDesc, mTextViewDose;
        ImageView mImageViewDose;
        RelativeLayout mRelativeLayoutDate;

    }
}
