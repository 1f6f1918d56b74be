/*
 * Shows a member's appointments, or every member's, as a sorted list read from the app's SQLite
 * helper, and lets the user add, open, edit, delete or mark an appointment as attended. setData is
 * the single refresh path: it picks a query from the "from" argument, sorts the rows, rebuilds the
 * adapter and toggles the empty-list text. onCreateView, onResume, setMenuVisibility and the
 * delete and attend actions all call it. The adapter, the row click handler and the options dialog
 * all read the shared mArrayListFilter list by position, so they must see the list that setData
 * last produced.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class MyAppointmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout, kept so onCreateView can return it after the widgets are looked up.
     */
    public View rootView;
    public CommonMethod mCommonMethod;
    public ListAdapter mListAdapter;
    public MyFragmentActivity mActivity;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private MySQLiteHelper mySQLiteHelper;
    private DataHolder mDataHolderAppointments;
    /**
     * Empty string stands for all members when the app's all-members setting is on; otherwise it
     * holds the primary member's id.
     */
    private String mStringMemberId = "";
    /**
     * Read from the fragment arguments; it decides which of the three appointment queries setData
     * runs.
     */
    private String mStringFrom = "";
    /**
     * Rows for the current query, sorted by setData. The adapter, the row click, the options
     * dialog and its delete and attend callbacks all index into it by position.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    private Dialog mDialogMoreOption;
    private TextView mTextViewNoData;
    private ListView mListView;
    private FloatingActionButton mActionButtonAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_appointment_list, container, false);

        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_appointments);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);

        // The arguments must exist and carry the bundle_from key. A null bundle throws here, and a
        // missing key leaves mStringFrom null, which then throws in setData.
        Bundle bundle = this.getArguments();
        mStringFrom = bundle.getString(getString(R.string.bundle_from));

        mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        // The editor is created once and reused by the add button to store the date placeholder.
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        // Widgets must be found before registerOnClick and setData, since both use mListView and
        // the add button.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();

        mActivity.setFirebaseScreenLogEvent(EventType.MY_APPOINTMENTS_FRAGMENT);
        return rootView;
    }


    /**
     * Picks the member filter, runs one of three queries (attended with "TRUE", upcoming, or all),
     * sorts the result, and installs a new adapter over it. For example, a "from" of the attended
     * label with all members selected runs the attended query with an empty member id.
     */
    public void setData() {
        if (mActivity.getMyApplication().isSetAllMember()) {
            mStringMemberId = "";
        } else {
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
        }
        mActivity.setAddVisible(View.VISIBLE);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        if (mStringFrom.equalsIgnoreCase(getString(R.string.lbl_appointment_attended))) {
            mDataHolderAppointments = mySQLiteHelper.getAttendedAppointmentListFromId(mStringMemberId, "TRUE");
        } else if (mStringFrom.equalsIgnoreCase(getString(R.string.lbl_upcoming))) {
            mDataHolderAppointments = mySQLiteHelper.getUpcomingAppointments(mStringMemberId);
        } else {
            mDataHolderAppointments = mySQLiteHelper.getAppointmentListFromId(mStringMemberId);
        }
        // The adapter reads this list directly, so it must be assigned and sorted before the
        // adapter below is set.
        mArrayListFilter = mDataHolderAppointments.getRow();
        sortAppointmentData();
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        // The no-data text shows only when the query returned zero rows.
        if (mArrayListFilter.size() > 0) {
            mTextViewNoData.setVisibility(View.GONE);
        } else {
            mTextViewNoData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // This can run before onCreateView, when mActivity and the widgets are still null. setData
        // then throws, and the catch keeps that from crashing the fragment.
        if (menuVisible) {
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getWidgetRefrence(View view) {
        mTextViewNoData = (TextView) view.findViewById(R.id.fragment_appointment_list_textview_data_not_found);
        mListView = (ListView) view.findViewById(R.id.fragment_appointment_list_listview);
        mActionButtonAdd = (FloatingActionButton) view.findViewById(R.id.fragment_appointment_list_floating_button);
        // Links the floating button to list scrolling so the library can show or hide it as the
        // list moves.
        mActionButtonAdd.attachToListView(mListView);
    }

    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);
        // Tapping a row opens the appointment in view mode, passing the id of the row at that
        // position in the current sorted list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAppointmentFragment addAppointmentFragment = new AddAppointmentFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_appointment_id), mArrayListFilter.get(position)
                        .get(mySQLiteHelper.KEY_APPOINTMENT_ID));
                bundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_view));
                addAppointmentFragment.setArguments(bundle);
                mActivity.replaceFragment(addAppointmentFragment, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mActionButtonAdd) {
            // Writes the date-label placeholder to preferences with commit, which saves
            // synchronously, so the value is stored before the add screen opens.
            mEditor.putString(getString(R.string.sp_date), getString(R.string.lbl_date));
            mEditor.commit();
            AddAppointmentFragment addAppointmentFragment = new AddAppointmentFragment();
            Bundle bundle = new Bundle();
            // An empty appointment id tells the add screen there is no existing record to load.
            bundle.putString(getString(R.string.bundle_appointment_id), "");
            bundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_view));
            addAppointmentFragment.setArguments(bundle);
            mActivity.replaceFragment(addAppointmentFragment, true);
        }
    }

    /**
     * Builds a borderless, cancelable options dialog for the row at pos. Because pos is an index,
     * every action reads mArrayListFilter at the moment it is tapped.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView textViewEdit = (TextView) mDialogMoreOption
                .findViewById(R.id.dialog_option_textview_edit);
        TextView textViewDeleteMedication = (TextView) mDialogMoreOption
                .findViewById(R.id.dialog_option_textview_delete);
        TextView textViewMore = (TextView) mDialogMoreOption
                .findViewById(R.id.dialog_option_textview_cancel);
        TextView textViewAttend = (TextView) mDialogMoreOption
                .findViewById(R.id.dialog_option_textview_complete);
        View viewAttend = mDialogMoreOption.findViewById(R.id.dialog_option_view_complete);
        View viewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);


        // A completed appointment hides the edit and attend actions and their dividers, leaving
        // only delete and cancel. Either branch sets the same attend label.
        if (mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("TRUE")) {
            textViewAttend.setText(R.string.lbl_appointment_attend);
            textViewEdit.setVisibility(View.GONE);
            textViewAttend.setVisibility(View.GONE);
            viewAttend.setVisibility(View.GONE);
            viewEdit.setVisibility(View.GONE);
        } else {
            textViewAttend.setText(R.string.lbl_appointment_attend);
            textViewAttend.setVisibility(View.VISIBLE);
            textViewEdit.setVisibility(View.VISIBLE);
            viewAttend.setVisibility(View.VISIBLE);
            viewEdit.setVisibility(View.VISIBLE);
        }

        textViewEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AddAppointmentFragment addAppointmentFragment = new AddAppointmentFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_appointment_id), mArrayListFilter.get(pos)
                        .get(mySQLiteHelper.KEY_APPOINTMENT_ID));
                bundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_edit));
                addAppointmentFragment.setArguments(bundle);
                mActivity.replaceFragment(addAppointmentFragment, true);
                mDialogMoreOption.dismiss();
            }
        });

        textViewDeleteMedication.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Deletion waits for confirmation. The options dialog is dismissed right away,
                // while the row is removed and the list refreshed only if the user confirms.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete),
                        new InterfaceDialogClickListener() {
                            @Override
                            public void onClick() {
                                String appointmentId = mArrayListFilter.get(pos)
                                        .get(mySQLiteHelper.KEY_APPOINTMENT_ID);
                                mySQLiteHelper.deleteRowFromTable(
                                        mySQLiteHelper.TABLE_APPOINTMENTS,
                                        mySQLiteHelper.KEY_APPOINTMENT_ID, appointmentId);
                                setData();
                            }
                        });
                mDialogMoreOption.dismiss();
            }
        });

        textViewAttend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Rebuilds a broadcast intent for the alarm receiver, using the appointment id as
                // request code. With flags 0 this returns the matching pending intent or creates
                // one, and cancel() makes it unusable, so a reminder using it will not fire. The
                // id must parse as an int, or Integer.parseInt throws.
                Intent notificationIntent = new Intent(mActivity,
                        AppointmentAlarmBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                        Integer.parseInt(mArrayListFilter.get(pos).
                                get(mySQLiteHelper.KEY_APPOINTMENT_ID)), notificationIntent, 0);
                pendingIntent.cancel();
                // Marks the row completed in the database, then setData reloads, so the row now
                // shows as attended.
                mySQLiteHelper.updateAppointmentStatus(mArrayListFilter.get(pos).
                        get(mySQLiteHelper.KEY_APPOINTMENT_ID), "TRUE");
                setData();
                mDialogMoreOption.dismiss();
            }
        });


        textViewMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Sorts the rows in place in ascending order of the millisecond field. The values are compared
     * as strings, not numbers; for example "1700000000000" sorts before "1800000000000". A row
     * with a null millisecond value throws a NullPointerException here.
     */
    public void sortAppointmentData() {
        Collections.sort(mArrayListFilter,
                new Comparator<LinkedHashMap<String, String>>() {
                    public int compare(LinkedHashMap<String, String> mapFirst,
                                       LinkedHashMap<String, String> mapSecond) {
                        return mapFirst.get(mySQLiteHelper.KEY_MILLISECONDS).compareTo(mapSecond.
                                get(mySQLiteHelper.KEY_MILLISECONDS));
                    }
                });
    }


    /**
     * Adapter over mArrayListFilter. It reads the list live, so the row count follows whatever
     * list setData last assigned.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * One holder field is shared across calls; each getView call points it at the holder of
         * the row being bound.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayListFilter.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or stable id is provided; callers use the position to index
            // mArrayListFilter instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their views cached in a holder stored as the tag. Recycled
            // rows reuse that tag, which avoids repeated view lookups.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_appointment_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_disease);
                mViewHolder.mTextViewDrName = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_dr_name);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_date);
                mViewHolder.mTextViewAttended = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_attended);
                mViewHolder.mTextViewNotAttended = (TextView) convertView
                        .findViewById(R.id.row_appointmet_list_textview_not_attended);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_appointmet_list_textview_options);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position)
                    .get(mySQLiteHelper.KEY_PURPOSE));
            // When a row has no doctor record, get(0) throws and the name view is cleared.
            try {
                // Runs one doctor query per row each time the row is bound.
                DataHolder mDataHolder = mySQLiteHelper.getDoctorDetails(mArrayListFilter.get(position)
                        .get(mySQLiteHelper.KEY_DOCTORE_ID));
                mViewHolder.mTextViewDrName.setText(mDataHolder.getRow().get(0)
                        .get(mySQLiteHelper.KEY_DOCTORE_NAME));
            } catch (Exception e) {
                e.printStackTrace();
                mViewHolder.mTextViewDrName.setText("");
            }
            String time = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME);
            String date = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE);
            // Shows the time in 12- or 24-hour form plus the reformatted date. If time formatting
            // throws, the raw stored time is shown with the formatted date instead.
            try {
                mViewHolder.mTextViewDate.setText(
                        mCommonMethod.getTimeFormat(time, mActivity.getMyApplication().is24HourTimeFormat()) + ", " +
                                mCommonMethod.getDateInFormateReverse(date, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().
                                        setDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                mViewHolder.mTextViewDate.setText(time + ", " +
                        mCommonMethod.getDateInFormateReverse(date, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().
                                setDateFormat()));
            }

            // Completed rows show the attended label in the normal colour. Otherwise, a time
            // earlier than now turns the date red and shows the not-attended label. For example, a
            // stored value of 1000 is past, because the current time is far larger.
            if (mArrayListFilter.get(position).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("TRUE")) {
                mViewHolder.mTextViewAttended.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewNotAttended.setVisibility(View.GONE);
                mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
            } else {
                mViewHolder.mTextViewAttended.setVisibility(View.GONE);
                try {
                    if (Long.parseLong(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MILLISECONDS)) < System.currentTimeMillis()) {
                        mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                        mViewHolder.mTextViewNotAttended.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
                        mViewHolder.mTextViewNotAttended.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    mViewHolder.mTextViewNotAttended.setVisibility(View.GONE);
                    mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
                }
            }

            // The listener is replaced on every bind, so a recycled row opens the dialog for its
            // current position.
            mViewHolder.mImageViewOptions.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOptionDialog(position);
                }
            });
            return convertView;
        }
    }


    /**
     * Cached child views of one appointment row, stored as the row view's tag.
     */
    public class ViewHolder {
        TextView mTextViewDisease;
        TextView mTextViewDrName;
        TextView mTextViewDate;
        TextView mTextViewAttended;
        TextView mTextViewNotAttended;
        ImageView mImageViewOptions;
    }

}
