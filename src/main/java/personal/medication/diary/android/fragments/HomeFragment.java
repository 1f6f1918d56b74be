/*
 * Builds the home screen: today's date, a random health tip, a sorted list of upcoming
 * appointments and a set of tiles that each open another screen, plus a one-time guided tour drawn
 * over those views. onCreateView finds the views, which also fills the tip and date, then wires
 * the clicks, then loads appointments through setData, and then may start the tour. setData
 * rebuilds the shared appointment list that the sorter, the list adapter and the row click handler
 * all read by position. onResume reloads that list and registers a broadcast receiver that reloads
 * it again on each matching broadcast; onPause unregisters the receiver.
 */
package personal.medication.diary.android.fragments;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.views.customcoachmarks.CoachBackgroundView;
import personal.medication.diary.android.views.customcoachmarks.CoachMark;
import personal.medication.diary.android.views.customcoachmarks.CoachMarkSequenceResponder;
import personal.medication.diary.android.views.customcoachmarks.CoachMarksSequence;

/**
 * This is home screen fragment which contains All App Logos
 */

@SuppressLint("InflateParams")
public class HomeFragment extends Fragment implements View.OnClickListener
{
    /**
     * Variables Declaration
     */
    public View rootView;
    /**
     * Host activity; onCreateView casts getActivity() to this type and to HomeActivity, so the
     * host must be both or the casts throw ClassCastException.
     */
    public MyFragmentActivity mActivity;
    /**
     * The same host as mActivity, typed as HomeActivity so the tour can point at its menu and add
     * images.
     */
    public HomeActivity mHomeActivity;
    /**
     * Tip strings from the healthtips array resource, filled by setQutoes.
     */
    public String[] mArrayHealthTips;
    private AutofitTextView mTextViewHealthTips;
    private TextView mTextViewMonth, mTextViewDate, mTextViewDay;
    private ImageView mImageViewLogo;
    private LinearLayout mTextViewMyMedications, mTextViewMyReports, mTextViewMyDoctors,
            mTextViewMyAppointments, mLinearLayoutMembers, mLinearLayoutPrescriptions,
            mLinearLayoutAppointments;
    private ListView mListView;
    /**
     * Recreated on every setData call, so it always reads the list object that setData last
     * assigned.
     */
    public ListAdapter mListAdapter;
    public AnimatorSet mAnimatorSet;
    public DataHolder mDataHolderAppointments;
    /**
     * Rows of upcoming appointments, sorted by sortAppointmentData; replaced on each setData call,
     * and the adapter and the row click handler both index into it with the list position, so the
     * two stay in step.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    private TextView mTextViewAddAppointment;

    /**
     * Null until setData first runs; every database read in this class goes through it.
     */
    private MySQLiteHelper mySQLiteHelper;
    private CommonMethod mCommonMethod;

    /**
     * Callbacks from the tour started in shoHelpView; both clearing paths write the same
     * preference flag so the tour is not repeated.
     */
    CoachMarkSequenceResponder markSequenceResponder = new CoachMarkSequenceResponder()
    {

        @Override
        public void onCoachMarksWillDisplay(int index, CoachMark mark)
        {
        }

        @Override
        public void onCoachMarksWillDissappear(int index, CoachMark mark)
        {

            // Index 9 belongs to the tenth and last mark added in shoHelpView, the only one with
            // skipping turned off, so the flag is cleared when it goes away even if the completion
            // callback reports false.
            if (index == 9)
            {
                try
                {
                    mActivity.mEditor.putBoolean(getString(R.string.sp_is_helpview_home), false);
                    mActivity.mEditor.commit();

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onCoachMarkSequenceDidComplete(boolean completed)
        {
            // Only a sequence reported as completed clears the flag; a false result leaves it set.
            if (completed)
            {
                try
                {
                    mActivity.mEditor.putBoolean(getString(R.string.sp_is_helpview_home), false);
                    mActivity.mEditor.commit();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        /**
         * View init from Home Activity
         */
        mActivity = (MyFragmentActivity) getActivity();
        mHomeActivity = (HomeActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_home);
        mActivity.setRightButton(View.VISIBLE, View.GONE);
        mActivity.setBackButtonVisible(View.INVISIBLE);
        mActivity.setHeaderColor(R.color.white, R.color.myPrimaryColor);
        mActivity.setAddVisible(View.GONE);
        // Created before getWidgetRefrence, because the list adapter uses it for time and date
        // formatting.
        mCommonMethod = new CommonMethod(mActivity);

        /**
         * Calling method for getWidget reference and registration on View
         */
        getWidgetRefrence(rootView);

        registerOnClick();

        // setData has to run before the family member check below, because it is what assigns
        // mySQLiteHelper; without it that check would dereference null.
        setData();

        // The tour runs only when at least one family member row exists and the application
        // reports the home help as still pending.
        if (mySQLiteHelper.getFamilyMemberList().getRow().size() != 0)
        {
            if (mActivity.getMyApplication().isHelpViewHome())
            {
                shoHelpView();
            }
        }

        mActivity.setFirebaseScreenLogEvent(EventType.HOME_FRAGMENT);

        return rootView;
    }

    private void setData()
    {
        // Fetches the database helper from the application on each call, then loads the upcoming
        // appointments, called with an empty argument, and takes their row list as the shared
        // list.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderAppointments = mySQLiteHelper.getUpcomingAppointments("");
        mArrayListFilter = mDataHolderAppointments.getRow();

        // Sorted before the adapter is built, so positions shown in the list match positions in
        // mArrayListFilter.
        sortAppointmentData();

        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        // The add-appointment prompt shows only when the list is empty; for example, three
        // upcoming rows hide it, zero rows show it.
        if (mArrayListFilter.size() > 0)
        {
            mTextViewAddAppointment.setVisibility(View.GONE);
        } else
        {
            mTextViewAddAppointment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Getting reference of views and registration on views
     *
     * @param v - Get id from view
     */
    private void getWidgetRefrence(View v)
    {
        mListView = (ListView) v.findViewById(R.id.fragment_home_listview_appointments);

        mTextViewMyMedications = (LinearLayout) v.findViewById(R.id.fragment_home_linear_my_medications);
        mTextViewMyReports = (LinearLayout) v.findViewById(R.id.fragment_home_linear_my_reports);
        mTextViewMyDoctors = (LinearLayout) v.findViewById(R.id.fragment_home_linear_my_doctors);
        mTextViewMyAppointments = (LinearLayout) v.findViewById(R.id.fragment_home_linear_my_appointments);
        mLinearLayoutMembers = (LinearLayout) v.findViewById(R.id.fragment_home_linear_my_members);
        mLinearLayoutPrescriptions = (LinearLayout) v.findViewById(R.id.fragment_home_linear_precscriptions);
        mLinearLayoutAppointments = (LinearLayout) v.findViewById(R.id.fragment_home_linear_appointments);

        mImageViewLogo = (ImageView) v.findViewById(R.id.f_home_new_logo);
        mTextViewDate = (TextView) v.findViewById(R.id.fragment_home_textview_date);
        mTextViewMonth = (TextView) v.findViewById(R.id.fragment_home_textview_month);
        mTextViewDay = (TextView) v.findViewById(R.id.fragment_home_textview_day);

        mTextViewHealthTips = (AutofitTextView) v.findViewById(R.id.fragment_home_textview_healthtip);
        mTextViewAddAppointment = (TextView) v.findViewById(R.id.fragment_home_textview_add_appointment);

        // Called last, after the tip and date text views have been found, since it writes into
        // them.
        setQutoes();
    }

    /**
     * Register fragment click listeners
     */
    private void registerOnClick()
    {
        mTextViewMyMedications.setOnClickListener(this);
        mTextViewMyReports.setOnClickListener(this);
        mTextViewMyDoctors.setOnClickListener(this);
        mTextViewMyAppointments.setOnClickListener(this);
        mTextViewAddAppointment.setOnClickListener(this);
        mLinearLayoutMembers.setOnClickListener(this);
        mLinearLayoutPrescriptions.setOnClickListener(this);

        // The flip animation is loaded from resources and bound to the logo image.
        mAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.flip_logo_anim);
        mAnimatorSet.setTarget(mImageViewLogo);

        mActivity.setRippleEffect(mTextViewMyMedications);
        mActivity.setRippleEffect(mTextViewMyReports);
        mActivity.setRippleEffect(mTextViewMyDoctors);
        mActivity.setRippleEffect(mTextViewMyAppointments);
        mActivity.setRippleEffect(mLinearLayoutMembers);
        mActivity.setRippleEffect(mLinearLayoutPrescriptions);

        // Opens the tapped appointment for viewing and first makes its member the selected member
        // in the header.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);

                AddAppointmentFragment appointment = new AddAppointmentFragment();

                Bundle bundle = new Bundle();
                // The appointment id and the view origin are passed as arguments to
                // AddAppointmentFragment.
                bundle.putString(getString(R.string.bundle_appointment_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_APPOINTMENT_ID));
                bundle.putString(getString(R.string.bundle_from), getString(R.string.bundle_from_view));
                try
                {
                    // Stores the appointment's member as the primary member and clears the
                    // all-members flag; commit writes these synchronously before the next screen
                    // opens.
                    mActivity.mEditor.putString(getString(R.string.sp_primary_member_id),
                            mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEMBER_ID));
                    mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                    mActivity.mEditor.commit();

                    DataHolder dataHolder = mySQLiteHelper.getMemberDetails(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEMBER_ID));
                    // Takes the first letter of each name for the header; an empty name makes
                    // substring throw, and the catch then skips the header update, while the
                    // navigation below still runs.
                    String firstName = dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String lastName = dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    String address = dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_ADDRESS);

                    // The header's click listener for the member image is given an empty body
                    // here.
                    mActivity.setMemberImage(dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH),
                            firstName, lastName, address,
                            new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                }
                            });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs outside the try, so the appointment screen opens even if the member lookup
                // failed.
                appointment.setArguments(bundle);
                mActivity.replaceFragment(appointment, true);
            }
        });
    }

    /**
     * Click on Home Screen Fragment
     * Parameters
     *
     * @param v - For getting clicked view id
     */
    @Override
    public void onClick(View v)
    {
        // Views are matched by identity with the fields set in getWidgetRefrence; each tile sets
        // the header colours first, then replaces this fragment with a new instance of its target
        // screen.
        if (v == mTextViewMyMedications)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new MyMedicationsFragment(), true);
        } else if (v == mTextViewMyReports)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new ReportsListFragment(), true);
        } else if (v == mTextViewMyDoctors)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new DoctorsListFragment(), true);
        } else if (v == mTextViewMyAppointments)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new AppointmentsFragment(), true);
        } else if (v == mTextViewAddAppointment)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new AddAppointmentFragment(), true);
        } else if (v == mLinearLayoutMembers)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new FamilyMembersFragment(), true);
        } else if (v == mLinearLayoutPrescriptions)
        {
            mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
            mActivity.replaceFragment(new PrescriptionListFragment(), true);
        }
    }

    /**
     * Picks a random tip and writes the current day of month, month with year and weekday into the
     * date views using the default locale.
     */
    public void setQutoes()
    {
        try
        {
            mArrayHealthTips = getResources().getStringArray(R.array.healthtips);
            Random r = new Random();
            // nextInt needs a positive bound; an empty tip array makes it throw, the catch prints
            // the trace and the date views are then left unset.
            int tipIndex = r.nextInt(mArrayHealthTips.length);
            mTextViewHealthTips.setText("\"" + mArrayHealthTips[tipIndex] + "\"");
            SimpleDateFormat date = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat month = new SimpleDateFormat("MMM,yyyy", Locale.getDefault());
            SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.getDefault());

            Calendar c = Calendar.getInstance();

            String formattedDate = date.format(c.getTime());
            // Any periods in the formatted month, which some locales add to abbreviated month
            // names, are removed.
            String formattedMonth = month.format(c.getTime()).replace(".", "");
            String formattedDay = day.format(c.getTime());

            mTextViewDate.setText(formattedDate);
            mTextViewMonth.setText(formattedMonth);
            mTextViewDay.setText(formattedDay);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // The receiver registered in onResume is released here, so a hidden home screen does
            // not keep it. Unregistering one that is not registered throws
            // IllegalArgumentException, which the catch covers.
            mActivity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e)
        {
            e.getMessage();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads the list on every resume, so changes made on other screens appear when the user
        // returns; on first display the list is therefore loaded twice.
        setData();

        mActivity.HideKeyboard(rootView);

        // Paired with the unregister in onPause; broadcasts with this action reach the receiver
        // only while this fragment is resumed.
        mActivity.registerReceiver(broadcastReceiver, new IntentFilter("personal.medication.diary.android"));
    }

    /**
     * Used for sorting data
     */
    public void sortAppointmentData()
    {
        // Sorts in place by each row's milliseconds value compared as text; with equal digit
        // counts this matches numeric order, for example "1700000000000" comes before
        // "1700000000500", while a row with no value there makes compareTo throw.
        Collections.sort(mArrayListFilter, new Comparator<LinkedHashMap<String, String>>()
        {
            @Override
            public int compare(LinkedHashMap<String, String> item1,
                               LinkedHashMap<String, String> item2)
            {
                String fName = item1.get(mySQLiteHelper.KEY_MILLISECONDS);
                String fLName = item2.get(mySQLiteHelper.KEY_MILLISECONDS);

                return fName.compareTo(fLName);
            }
        });
    }

    /**
     * BroadCast Receiver class
     * Receiving Broadcast from Service Classes
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        // On a matching broadcast it reloads and re-sorts the appointments and rebuilds the
        // adapter, then asks the activity to refresh its side menu.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            setData();
            mActivity.refershSideMenu();
        }
    };

    /**
     * Binds mArrayListFilter to the appointment rows; getCount reads the current list size, and
     * each row shows purpose, doctor name and formatted time and date.
     */
    public class ListAdapter extends BaseAdapter
    {
        /**
         * One field shared by all getView calls; it is reassigned on each call, to a new holder or
         * the one tagged on the recycled row, before any use.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount()
        {
            return mArrayListFilter.size();
        }

        @Override
        public Object getItem(int position)
        {
            // The row click handler reads rows from mArrayListFilter directly rather than through
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // New rows are inflated once and keep their found views in a tagged ViewHolder;
            // recycled rows take the holder from the tag.
            if (convertView == null)
            {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.row_home_appointment_list, null);
                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewDrName = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_dr_name);
                mViewHolder.mTextViewDisease = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_disease);
                mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_appointmet_list_textview_date);

                convertView.setTag(mViewHolder);
            } else
            {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Each icon is tinted with SRC_ATOP, which keeps the icon's shape and replaces its
            // colour, then placed at the start of its text view.
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.icon_specilization);
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.myAccentColor), PorterDuff.Mode.SRC_ATOP));
            mViewHolder.mTextViewDrName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.icon_row_disease);
            drawable1.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.menu_fragment_background), PorterDuff.Mode.SRC_ATOP));
            mViewHolder.mTextViewDisease.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);


            // The purpose column is shown directly in the disease text view.
            mViewHolder.mTextViewDisease.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PURPOSE));

            /**
             * get doctor name from of person at time of appointment
             */
            DataHolder dataHolder;
            // The doctor name comes from a second query by the row's doctor id; if the query or
            // row lookup fails, the exception is printed and the name text is not set here.
            try
            {
                dataHolder = mySQLiteHelper.getDoctorDetails(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID));
                mViewHolder.mTextViewDrName.setText(dataHolder.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            } catch (Exception e)
            {
                e.printStackTrace();
            }


            /**
             * if time and date have format other than default one we set time and date as old stored in db
             */
            String timeModifeied = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME);
            // Raw stored time and date strings; they are shown as stored if formatting fails.
            String dataModified = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE);

            mViewHolder.mTextViewDate.setSelected(true);

            try
            {
                // Shows time then date, for example "10:30, " followed by the date, with the time
                // in 12- or 24-hour form per the app setting and the date converted from
                // DATE_FORMAT_1 to the user's chosen format.
                mViewHolder.mTextViewDate.setText(mCommonMethod.getTimeFormat(timeModifeied,
                        mActivity.getMyApplication().is24HourTimeFormat()) + ", "
                        + mCommonMethod.getDateInFormateReverse(dataModified,
                        StaticData.DATE_FORMAT_1,
                        mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e)
            {
                // When time formatting throws, the stored time string is shown as it is, still
                // followed by the formatted date.
                e.printStackTrace();
                mViewHolder.mTextViewDate.setText(timeModifeied + ", "
                        + mCommonMethod.getDateInFormateReverse(dataModified,
                        StaticData.DATE_FORMAT_1,
                        mActivity.getMyApplication().setDateFormat()));
            }

            try
            {
                // Rows whose milliseconds lie before the current time get the dark yellow date
                // colour; for example a value one hour behind System.currentTimeMillis() turns
                // yellow.
                if (Long.parseLong(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MILLISECONDS)) < System.currentTimeMillis())
                {
                    mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_yellow));
                } else
                {
                    mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
                }
            } catch (Exception e)
            {
                // A missing or non-numeric milliseconds value falls back to the normal date colour
                // instead of failing the row.
                mViewHolder.mTextViewDate.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_fragment_background));
            }

            return convertView;
        }

    }

    /**
     * Caches the three text views of a row so recycled rows skip findViewById.
     */
    public class ViewHolder
    {
        TextView mTextViewDrName, mTextViewDisease, mTextViewDate;
    }

    /**
     * Shows the introduction view describing the functionality of this fragment
     */
    private void shoHelpView()
    {
        // Handler() binds to the looper of the thread calling it, here the main thread, so the
        // tour is built there 500 ms after this call, once onCreateView has returned its view.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    // Ten marks in display order: menu image, add image, health tip, appointments
                    // section, then the doctors, medications, reports, appointments, members and
                    // prescriptions tiles; each one is skippable except the last, and the tip
                    // cutout uses spacing -2 while the rest use 0.
                    CoachMarksSequence coachMarks = new CoachMarksSequence(mActivity)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_1), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mHomeActivity.mImageViewMenu, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_2), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mHomeActivity.mImageViewAdd, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_3), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(-2)
                                    .setAllowChangeOnBackgroundTouch(true), mTextViewHealthTips, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_4), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mLinearLayoutAppointments, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_5), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mTextViewMyDoctors, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_6), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mTextViewMyMedications, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_7), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mTextViewMyReports, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_8), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mTextViewMyAppointments, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_9), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(true)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mLinearLayoutMembers, CoachBackgroundView.CutoutShape.ROUNDED_RECT)

                            .addToSequence(new CoachMark(mActivity, mActivity.getWindow())
                                    .configureContentTextAttr(getString(R.string.help_text_home_10), -1, 18, null, 0)
                                    .setAllowSkipCoachMark(false)
                                    .addCutoutSpacing(0)
                                    .setAllowChangeOnBackgroundTouch(true), mLinearLayoutPrescriptions, CoachBackgroundView.CutoutShape.ROUNDED_RECT);

                    // The responder is attached only after start has been called.
                    coachMarks.start();
                    coachMarks.setDelegate(markSequenceResponder);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 500);

    }
}
