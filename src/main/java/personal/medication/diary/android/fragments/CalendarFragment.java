/*
 * Shows a calendar above a list of medical appointments for one member or for all members, and
 * lets the user open, edit, delete or mark an appointment attended. setData loads the member's
 * appointments into mArrayListFilter, and the inner ListAdapter reads that list by position. The
 * calendar listener replaces the list with the appointments of one day or one month.
 * refreshAppointmentData marks the calendar dates taken from the current list. The chosen day and
 * month are kept in fields, so onResume can rerun the same filter after setData reloads the list.
 */
package personal.medication.diary.android.fragments;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.calendarview.CalendarListener;
import personal.medication.diary.android.views.calendarview.CustomCalendarView;

public class CalendarFragment extends Fragment implements View.OnClickListener {

    public View mView;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    /**
     * Database helper taken from the application in setData; it must be set before the adapter,
     * the calendar listener or refreshAppointmentData run a query.
     */
    private MySQLiteHelper mySQLiteHelper;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private TextView mTextViewNoDataFound;
    private ListView mListView;
    private FloatingActionButton mActionButtonAdd;
    private CustomCalendarView calendarView;

    /**
     * Rows currently listed, each a column-name to value map; the adapter, the item click and the
     * option dialog all index this list by row position, so it must be replaced and the adapter
     * rebuilt together.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    private DataHolder mDataHolderAppointments;
    private ListAdapter mListAdapter;
    /**
     * The member id is an empty string when all members are set, and otherwise the primary
     * member's id; every query here passes it on. The date string is the last day picked, in
     * DATE_FORMAT_1.
     */
    private String mStringMemberId = "", mStringDate = "";
    private Dialog mDialogMoreOption;
    /**
     * Appointment dates handed to the calendar to be marked; rebuilt from scratch on each
     * refreshAppointmentData.
     */
    private ArrayList<String> mListEvent;
    private Date mDateSelected, mDateMonthSelected;
    /**
     * Kept so onResume can replay the same day or month selection without a user tap.
     */
    private CalendarListener mCalendarListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_calendar, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setBackButtonVisible(View.GONE);
        mCommonMethod = new CommonMethod(mActivity);

        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // Preferences are used only to pass the picked day to AddAppointmentFragment through the
        // sp_date key.
        mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), 0);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        // Views must be found before setData, which writes to the list and the empty-state text.
        // setData must run before refreshAppointmentData, which reads mArrayListFilter.
        getWidgetRefrence(mView);
        registerOnClick();
        setData();
        refreshAppointmentData();

        return mView;
    }

    /**
     * Loads the full appointment list for the chosen member, sorts it, binds a fresh adapter and
     * toggles the empty-state text. This also drops any day or month filter that was applied.
     */
    private void setData() {
        if (mActivity.getMyApplication().isSetAllMember())
            mStringMemberId = "";
        else
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();

        mActivity.setAddVisible(View.GONE);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderAppointments = mySQLiteHelper.getAppointmentListFromId(mStringMemberId);
        mArrayListFilter = mDataHolderAppointments.getRow();
        sortAppointmentData();
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);
        // An empty result shows the "no appointments this month" message instead of the list.
        if (mArrayListFilter.size() > 0)
            mTextViewNoDataFound.setVisibility(View.GONE);
        else {
            mTextViewNoDataFound.setVisibility(View.VISIBLE);
            mTextViewNoDataFound.setText(R.string.alt_msg_no_appointments_month);
        }

    }

    /**
     * Reloads the list whenever the fragment becomes menu-visible. Any exception is printed and
     * swallowed, so a visibility change never fails.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the date of every listed row and passes them to the calendar, then redraws the
     * month currently shown so the markers appear. With an empty list, no day is marked.
     */
    public void refreshAppointmentData() {
        mListEvent = new ArrayList<>();
        for (int i = 0; i < mArrayListFilter.size(); i++) {
            String mStringEmenetDate = mArrayListFilter.get(i).get(mySQLiteHelper.KEY_DATE);
            // Each date is reparsed through CommonMethod with DATE_FORMAT_1 as both input and
            // output format before it is handed to the calendar.
            mStringEmenetDate = mCommonMethod.getDateInFormate(mStringEmenetDate, StaticData.DATE_FORMAT_1, StaticData.DATE_FORMAT_1);
            mListEvent.add(mStringEmenetDate);
        }
        calendarView.setEvent(mListEvent);
        calendarView.refreshCalendar(calendarView.getCurrentCalendar());

    }

    private void getWidgetRefrence(View mView) {
        mTextViewNoDataFound = (TextView) mView.findViewById(R.id.fragment_appointment_list_textview_data_not_found);
        mListView = (ListView) mView.findViewById(R.id.fragment_appointment_list_listview);
        mActionButtonAdd = (FloatingActionButton) mView.findViewById(R.id.fragment_appointment_list_floating_button);
        mActionButtonAdd.attachToListView(mListView);
        calendarView = (CustomCalendarView) mView.findViewById(R.id.calendar_view);

        // mDateMonthSelected and mDateSelected outlive the view. When the fragment comes back from
        // the back stack, the calendar reopens on the same month, and on the day if one was picked
        // after the last month change.
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (mDateMonthSelected != null) {
            calendar.setTime(mDateMonthSelected);
        }
        // Weeks start on Monday, and days of the next and previous months are drawn in the grid.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(true);

        CalendarListener calendarListener = new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // Picking a day narrows the list to that day's appointments and shows the add
                // button, which onMonthChanged hides again.
                mDateSelected = date;
                // The date is formatted with DATE_FORMAT_1 because that string is both the query
                // key and the value stored for a new appointment.
                SimpleDateFormat sdf = new SimpleDateFormat(StaticData.DATE_FORMAT_1);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                mStringDate = sdf.format(calendar.getTime());
                mDataHolderAppointments = mySQLiteHelper.getAppointmentsFromDate(mStringDate, mStringMemberId);
                mArrayListFilter = mDataHolderAppointments.getRow();
                sortAppointmentData();
                mListAdapter = new ListAdapter();
                mListView.setAdapter(mListAdapter);
                if (mArrayListFilter.size() > 0)
                    mTextViewNoDataFound.setVisibility(View.GONE);
                else {
                    mTextViewNoDataFound.setVisibility(View.VISIBLE);
                    mTextViewNoDataFound.setText(R.string.alt_msg_no_appointments_date);
                }
                mActionButtonAdd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMonthChanged(Date date) {
                // Paging to another month lists that month's appointments; the query gets the
                // month date as epoch milliseconds.
                mActionButtonAdd.setVisibility(View.GONE);
                mDateMonthSelected = date;
                // A month change replaces the day filter, so onResume restores the month instead.
                mDateSelected = null;
                mDataHolderAppointments = mySQLiteHelper.getAppointmentsFromDocor(date.getTime(), mStringMemberId);
                mArrayListFilter = mDataHolderAppointments.getRow();
                sortAppointmentData();
                mListAdapter = new ListAdapter();
                mListView.setAdapter(mListAdapter);
                if (mArrayListFilter.size() > 0)
                    mTextViewNoDataFound.setVisibility(View.GONE);
                else {
                    mTextViewNoDataFound.setVisibility(View.VISIBLE);
                    mTextViewNoDataFound.setText(R.string.alt_msg_no_appointments_month);
                }
            }
        };

        calendarView.setCalendarListener(calendarListener);
        mCalendarListener = calendarListener;
        // Draws the restored month, or the current month when none was kept. The saved day is
        // marked only after the grid has been drawn.
        calendarView.refreshCalendar(calendar);
        if (mDateSelected != null)
            calendarView.markDayAsSelectedDay(mDateSelected);
        calendarView.setShowOverflowDate(true);
    }

    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);

        // A row tap opens AddAppointmentFragment in view mode for that row's appointment id; the
        // position indexes mArrayListFilter directly, since getItem returns null.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAppointmentFragment addAppointmentFragment = new AddAppointmentFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_appointment_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_APPOINTMENT_ID));
                bundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_view));
                addAppointmentFragment.setArguments(bundle);
                mActivity.replaceFragment(addAppointmentFragment, true);
            }
        });
    }


    /**
     * The add button saves the picked day to preferences with commit, so the value is written
     * before the add screen opens and reads it.
     */
    @Override
    public void onClick(View v) {

        if (v == mActionButtonAdd) {
            mEditor.putString(getString(R.string.sp_date), mStringDate);
            mEditor.commit();
            AddAppointmentFragment addAppointmentFragment = new AddAppointmentFragment();
            mActivity.replaceFragment(addAppointmentFragment, true);

        }
    }

    /**
     * setData first reloads the unfiltered list, then replays the last selection. A picked day
     * wins over the month, because onMonthChanged clears mDateSelected.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
        if (mDateSelected != null)
            mCalendarListener.onDateSelected(mDateSelected);
        else if (mDateMonthSelected != null)
            mCalendarListener.onMonthChanged(mDateMonthSelected);
    }

    /**
     * Caches row subviews on the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView mTextViewDisease;
        TextView mTextViewDrName;
        TextView mTextViewDate;
        TextView mTextViewAttended;
        TextView mTextViewNotAttended;
        ImageView mImageViewOptions;
    }

    /**
     * Every method reads the enclosing fragment's current mArrayListFilter, so a new adapter is
     * created each time that list is replaced.
     */
    public class ListAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its holder built only when there is no recycled view to
            // reuse.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_appointment_list, null);
                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_disease);
                mViewHolder.mTextViewDrName = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_dr_name);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_date);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_appointmet_list_textview_options);
                mViewHolder.mTextViewAttended = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_attended);
                mViewHolder.mTextViewNotAttended = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_not_attended);

                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();

            mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PURPOSE));
            try {
                // The doctor lookup runs for every row bound. If no doctor row matches, get(0)
                // throws and the name is cleared.
                DataHolder dataHolder = mySQLiteHelper.getDoctorDetails(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID));
                mViewHolder.mTextViewDrName.setText(dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            } catch (Exception e) {
                mViewHolder.mTextViewDrName.setText("");
                e.printStackTrace();
            }

            // Time is formatted to the 12- or 24-hour setting. If that fails, the raw stored time
            // is shown with the formatted date.
            String mStringTime = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME);
            String mStringDate = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE);
            try {
                mViewHolder.mTextViewDate.setText(mCommonMethod.getTimeFormat(mStringTime, mActivity.getMyApplication().is24HourTimeFormat()) + ", "
                        + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                mViewHolder.mTextViewDate.setText(mStringTime + ", "
                        + mCommonMethod.getDateInFormateReverse(mStringDate, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }

            // Row state: a completed row shows "attended" in the normal color. Otherwise, a row
            // whose stored millis lie before now shows the date in red with "not attended", e.g.
            // millis 1000 is past. A future row, or one with unparsable millis, keeps the normal
            // color with both labels hidden.
            if(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("TRUE")){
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
                    mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
                    mViewHolder.mTextViewNotAttended.setVisibility(View.GONE);
                }
            }
            // A new listener is set on each bind because recycled rows would otherwise keep the
            // position of an earlier row.
            mViewHolder.mImageViewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionDialog(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Builds a fresh titleless dialog with a transparent background for the row at pos, then wires
     * the edit, delete, attend and cancel options.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView mTextViewComplete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_complete);

        View mViewComplete = mDialogMoreOption.findViewById(R.id.dialog_option_view_complete);
        View mViewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);
        // For a row already attended, edit and attend are hidden along with their views, leaving
        // only delete and cancel.
        if (mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("TRUE")) {
            mTextViewComplete.setText(R.string.lbl_appointment_attend);
            mTextViewEdit.setVisibility(View.GONE);
            mTextViewComplete.setVisibility(View.GONE);
            mViewComplete.setVisibility(View.GONE);
            mViewEdit.setVisibility(View.GONE);
        } else {
            mTextViewComplete.setText(R.string.lbl_appointment_attend);
            mTextViewComplete.setVisibility(View.VISIBLE);
            mTextViewEdit.setVisibility(View.VISIBLE);
            mViewComplete.setVisibility(View.VISIBLE);
            mViewEdit.setVisibility(View.VISIBLE);
        }

        // Opens the same add screen as a row tap, but with the edit source flag so the appointment
        // can be changed.
        mTextViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAppointmentFragment addAppointmentFragment = new AddAppointmentFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_appointment_id), mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_APPOINTMENT_ID));
                bundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_edit));
                addAppointmentFragment.setArguments(bundle);
                mActivity.replaceFragment(addAppointmentFragment, true);
                mDialogMoreOption.dismiss();
            }
        });
        mTextViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed only once the delete is confirmed. The list is then reloaded
                // unfiltered and the calendar markers are rebuilt, since a date may no longer have
                // any appointment.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {

                        String stringReferenceID = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.KEY_APPOINTMENT_ID, stringReferenceID);
                        setData();
                        refreshAppointmentData();
                    }
                });
                mDialogMoreOption.dismiss();
            }
        });
        mTextViewComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The pending broadcast is looked up by the appointment id as request code
                    // with a bare receiver intent, and then cancelled. The lookup only matches an
                    // alarm registered with that same code and intent.
                    Intent alarmIntent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
                    PendingIntent pendingIntent;
                    // A non-numeric id throws here, so the catch also skips the status update on
                    // the next line.
                    pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_APPOINTMENT_ID)), alarmIntent, 0);
                    pendingIntent.cancel();
                    mySQLiteHelper.updateAppointmentStatus(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_APPOINTMENT_ID), "TRUE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is reloaded to redraw the row as attended. Calendar markers are not
                // rebuilt, since the date still holds the appointment.
                setData();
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
     * Sorts mArrayListFilter in place by comparing each row's stored millisecond strings with
     * String.compareTo. Callers must sort before building the adapter, because the adapter and the
     * click handlers use these positions.
     */
    public void sortAppointmentData() {
        //Sort data
        Collections.sort(mArrayListFilter, new Comparator<LinkedHashMap<String, String>>() {
            @Override
            public int compare(LinkedHashMap<String, String> first, LinkedHashMap<String, String> second) {
                return (first.get(mySQLiteHelper.KEY_MILLISECONDS).compareTo(second.get(mySQLiteHelper.KEY_MILLISECONDS)));
            }
        });
    }
}
