/*
 * Shows one family member's doctors as a list sorted by name, and lets the user open, add, view,
 * delete or share a doctor. The current member id comes from the application and drives the doctor
 * query in setData, which rebuilds the list, its adapter and the empty-state label. The member
 * picker dialog and refershData both change that id or re-read it, then reload through setData.
 * The option dialog's delete removes the doctor row, then that doctor's reports, appointments,
 * medications and prescriptions together with their images, files and pending alarms, before
 * reloading the list.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.transition.TransitionInflater;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.handler.ShareDoctorTask;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;

/**
 * Fragment holding the doctor list; it is its own click listener only for the floating add button,
 * while list rows and dialogs use anonymous listeners.
 */
@SuppressLint("InflateParams")
public class DoctorsListFragment extends BaseFragment implements OnClickListener {
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    public View rootView;
    private ListView mListView;
    /**
     * Rows for the current member, sorted by doctor name; list positions from the adapter, row
     * clicks and the option dialog all index into this list, so it must not be reordered without
     * rebuilding the adapter.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListDoctors;
    /**
     * Query result whose rows become mArrayListDoctors; replaced on every setData call.
     */
    private DataHolder mDataHolderDoctorList;
    private DataHolder mDataHolderReports;
    /**
     * Rebuilt by each setData call rather than notified, so it always reads the latest
     * mArrayListDoctors field.
     */
    private ListAdapter mListAdapter;
    private TextView mTextViewDataNotFound;
    private FloatingActionButton mActionButtonAdd;
    private MySQLiteHelper mySQLiteHelper;
    private Dialog mDialogMembers;
    private DataHolder mDataHolderMemberList;
    /**
     * Member whose doctors are listed; starts empty but setMemberData overwrites it with the
     * application's primary member id before the first query.
     */
    private String mStringMemberId = "";
    private Dialog mDialogMoreOption;
    /**
     * Filled only during a doctor delete, each with the rows linked to the doctor being removed.
     */
    private DataHolder mDataHolderPrescriptions, mDataHolderMedication, mDataHolderAppointments;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated before getWidgetRefrence, which looks up every widget from
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_dr_list, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_dr_listing);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        mActivity.onBackButton(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });
        // Widgets are bound first because registerOnClick and setData use the list view, add
        // button and empty-state label. setMemberData already ends with setData, so the doctor
        // query runs twice while the view is created.
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        getWidgetRefrence(rootView);
        registerOnClick();
        setMemberData();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.MY_DOCTOR_FRAGMENT);
        return rootView;
    }

    /**
     * Loads the current member's doctors, sorts them, installs a fresh adapter and shows the "not
     * found" label only when no rows came back.
     */
    public void setData() {
        mDataHolderDoctorList = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        mArrayListDoctors = mDataHolderDoctorList.getRow();
        // Plain String.compareTo is case-sensitive, so capitalised names sort before lower-case
        // ones: "Zed" comes before "adam". A row with no name value would throw here.
        Collections.sort(mArrayListDoctors, new Comparator<LinkedHashMap<String, String>>() {
            public int compare(LinkedHashMap<String, String> o1,
                               LinkedHashMap<String, String> o2) {
                return o1.get(mySQLiteHelper.KEY_DOCTORE_NAME).compareTo(o2.get(mySQLiteHelper.KEY_DOCTORE_NAME));

            }
        });
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);
        if (mArrayListDoctors.size() > 0) {
            mTextViewDataNotFound.setVisibility(View.GONE);
        } else {
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the member list and the primary member id, updates the header picture for that
     * member, then reloads the doctor list.
     */
    private void setMemberData() {
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
        mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
        // With an empty member list the header picture is left as it was; only the doctor query
        // runs.
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                // Each non-matching row before the match sets a blank picture, and the matching
                // row then overwrites it and stops the loop. For ids 1, 2, 3 with primary id 3,
                // the blank picture is set twice and member 3's picture last; if nothing matches,
                // the blank picture stays.
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    // Only the first letters of the names are passed, so both names must be
                    // non-empty or substring throws.
                    String firstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String lastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    // The value stored under KEY_ADDRESS is passed as the gender argument of
                    // setMemberImage.
                    String gender = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), firstName, lastName, gender, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMembersDialog();
                        }
                    });
                    break;
                } else {
                    mActivity.setMemberImage("", "", "", "", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMembersDialog();
                        }
                    });
                }
            }
        }
        setData();
    }

    private void getWidgetRefrence(View view) {
        mTextViewDataNotFound = (TextView) view.findViewById(R.id.fragment_dr_list_textview_data_not_found);
        mListView = (ListView) view.findViewById(R.id.fragment_dr_list_listview);
        // Pull-to-refresh layout tinted with the app's primary colour and a white spinner.
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));

        mActionButtonAdd = (FloatingActionButton) view.findViewById(R.id.fragment_dr_list_floating_button);
        mActionButtonAdd.setType(FloatingActionButton.TYPE_NORMAL);
        // Attaching the button to the list lets it react to the list's scrolling.
        mActionButtonAdd.attachToListView(mListView);
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refreshing state is cleared as soon as the gesture fires; no query is run in
                // this callback.
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Must run after getWidgetRefrence, since both the add button and the list view are set here.
     */
    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, final View v, int position, long id) {
                DrProfileFragment fragment = new DrProfileFragment();
                Bundle bundle = new Bundle();
                // The clicked row's doctor id is passed with the from-edit flag set to false.
                bundle.putString(getString(R.string.bundle_doctor_id), mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID));
                bundle.putBoolean(getString(R.string.bundle_from_edit), false);
                fragment.setArguments(bundle);

                // From Lollipop on, the row's doctor picture is shared with the profile screen.
                // The name "image" + doctor id matches the transition name getView sets on that
                // picture, so the two views pair up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    fragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    View ivProductImage = v.findViewById(R.id.row_dr_list_imageview_dr_pic);
                    // The profile replaces content_frame and is added to the back stack, so Back
                    // returns to this list.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addSharedElement(ivProductImage, "image" + mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID))
                            .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                } else {
                    // Older platforms skip the shared-element animation and use the activity's own
                    // replacement.
                    mActivity.replaceFragment(fragment, true);
                }

            }


        });

    }

    @Override
    public void onClick(View view) {
        // Only the add button is registered with this listener, so other views never reach the
        // body.
        if (view == mActionButtonAdd) {
            DrProfileFragment fragment = new DrProfileFragment();
            Bundle bundle = new Bundle();
            // Unlike row clicks, the id is an empty string and no from-edit flag is put in the
            // bundle.
            bundle.putString(getString(R.string.bundle_doctor_id), "");
            fragment.setArguments(bundle);
            mActivity.replaceFragment(fragment, true);
        }


    }

    /**
     * Builds a new title-less, transparent, cancelable dialog on each call and lists the family
     * members in it. MemberListAdapter receives the dialog and this fragment as well as the member
     * data.
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();
        ListView listViewFamilyMember = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        MemberListAdapter memberListAdapter = new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers, this);
        listViewFamilyMember.setAdapter(memberListAdapter);
        listViewFamilyMember.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The picked member becomes the primary member: its id is saved to shared
                // preferences, the all-members flag is turned off, and commit writes both
                // synchronously.
                mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(mActivity.getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();

                // As in setMemberData, first and last names must be non-empty for substring(0, 1).
                String firstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String lastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String gender = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), firstName, lastName, gender, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMembersDialog();
                    }
                });
                // The list is reloaded for the new member id before the dialog is closed.
                setData();
                mDialogMembers.cancel();

            }
        });
    }

    /**
     * Called through BaseFragment when data may have changed; it re-reads members and the primary
     * id, which also reloads the doctors.
     */
    @Override
    public void refershData() {
        setMemberData();
    }

    /**
     * Option menu for the doctor at adapter position pos; pos stays valid for every action because
     * mArrayListDoctors is only replaced by setData, which runs after a delete has finished.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();
        final TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView mTextViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View mViewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);
        View mViewShare = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);
        // With the selected language "zh", the share entry and its separator are hidden; every
        // other language shows them.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            mTextViewShare.setVisibility(View.GONE);
            mViewShare.setVisibility(View.GONE);
        } else {
            mTextViewShare.setVisibility(View.VISIBLE);
            mViewShare.setVisibility(View.VISIBLE);

        }
        // The edit entry is relabelled and given a view icon, so it opens the profile rather than
        // editing it.
        mTextViewEdit.setText(getString(R.string.lbl_view));
        mTextViewEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_option_view), null, null, null);
        mTextViewEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrProfileFragment fragment = new DrProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_doctor_id), mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID));
                bundle.putBoolean(getString(R.string.bundle_from_edit), false);
                fragment.setArguments(bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    fragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    // getChildAt counts only rows on screen, so the position is shifted by the
                    // first visible position: with first visible 4 and pos 6, child 2 is taken.
                    // The row is on screen because its option icon was just tapped.
                    View ivProductImage = mListView.getChildAt(pos - mListView.getFirstVisiblePosition()).findViewById(R.id.row_dr_list_imageview_dr_pic);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addSharedElement(ivProductImage, "image" + mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID))
                            .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                } else {
                    mActivity.replaceFragment(fragment, true);
                }
                // The option dialog closes after navigation has been started.
                mDialogMoreOption.dismiss();

            }
        });
        mTextViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read before the confirmation appears so it can be shown in the alert
                // text.
                String doctroName = mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_NAME);
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete_docotr, doctroName), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Delete the doctor together with its reports, appointments, medications and prescriptions
                        String doctorId = mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID);
                        // The doctor row goes first; the linked rows are then found by the doctor
                        // id held in doctorId, so they are still reachable after it is removed.
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_DOCTORS, mySQLiteHelper.KEY_DOCTORE_ID, doctorId);
                        // Removes the doctor's picture file at the stored path.
                        mCommonMethod.deleteRecursive(new File(mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_PIC_PATH)));
                        mDataHolderReports = mySQLiteHelper.getReportsFromDocor(doctorId);
                        mDataHolderAppointments = mySQLiteHelper.getAppointmentsFromDocor(doctorId);
                        mDataHolderMedication = mySQLiteHelper.getMedicationFromDocor(doctorId);
                        mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionsFromDocor(doctorId);
                        for (int j = 0; j < mDataHolderReports.getRow().size(); j++) {

                            // Each report's row is deleted before its images are fetched; images
                            // are looked up by report id and table name, not through the report
                            // row.
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORTS,
                                    mySQLiteHelper.KEY_REPORT_ID, mDataHolderReports.getRow().get(j).get(mySQLiteHelper.KEY_REPORT_ID));
                            DataHolder imageDataHoler = mySQLiteHelper.getReportImages(mDataHolderReports.getRow().get(j)
                                    .get(mySQLiteHelper.KEY_REPORT_ID), mySQLiteHelper.TABLE_REPORTS);
                            // Every image of the report loses both its image row and its file on
                            // disk.
                            for (int k = 0; k < imageDataHoler.getRow().size(); k++) {
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES,
                                        mySQLiteHelper.KEY_IMAGE_ID,
                                        imageDataHoler.getRow().get(k).get(mySQLiteHelper.KEY_IMAGE_ID));
                                mCommonMethod.deleteRecursive(new File(imageDataHoler.getRow().get(k).get(mySQLiteHelper.KEY_PIC_PATH)));
                            }
                        }
                        // Appointment rows are removed one by one, each followed by cancelling its
                        // alarm.
                        for (int j = 0; j < mDataHolderAppointments.getRow().size(); j++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_APPOINTMENTS,
                                    mySQLiteHelper.KEY_APPOINTMENT_ID, mDataHolderAppointments.getRow().get(j).get(mySQLiteHelper.KEY_APPOINTMENT_ID));

                            try {
                                Intent myIntent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
                                // The alarm is matched by an intent for the same receiver with the
                                // appointment id as request code. A non-numeric id makes parseInt
                                // throw, and the catch skips only that cancel.
                                PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mDataHolderAppointments
                                        .getRow().get(j).get(mySQLiteHelper.KEY_APPOINTMENT_ID)),
                                        myIntent, 0);
                                pendingIntentAlarm.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // For each medication: cancel its refill reminder, delete its row, its
                        // images and files, then cancel and delete its alarms.
                        for (int j = 0; j < mDataHolderMedication.getRow().size(); j++) {
                            // The refill reminder is cleared first, keyed by the medicine id.
                            mCommonMethod.deleteReminderNotification(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID));
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS,
                                    mySQLiteHelper.KEY_MEDICINE_ID, mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID));
                            DataHolder imageDataHoler = mySQLiteHelper.getReportImages(mDataHolderMedication.getRow().get(j)
                                    .get(mySQLiteHelper.KEY_MEDICINE_ID), mySQLiteHelper.TABLE_MEDICATIONS);
                            for (int k = 0; k < imageDataHoler.getRow().size(); k++) {
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES,
                                        mySQLiteHelper.KEY_IMAGE_ID,
                                        imageDataHoler.getRow().get(k).get(mySQLiteHelper.KEY_IMAGE_ID));
                                mCommonMethod.deleteRecursive(new File(imageDataHoler.getRow().get(k).get(mySQLiteHelper.KEY_PIC_PATH)));
                            }

                            // Alarms are fetched by medicine id after the medicine row is gone, so
                            // the lookup depends only on the alarm table.
                            DataHolder alarmDataHolder = mySQLiteHelper.getAlarmFromMedicine(mDataHolderMedication.getRow().get(j).get(mySQLiteHelper.KEY_MEDICINE_ID));
                            for (int i = 0; i < alarmDataHolder.getRow().size(); i++) {
                                try {
                                    Intent myIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                                    // Same matching rule as appointments, using the alarm id as
                                    // request code and the medicine alarm receiver.
                                    PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(mActivity, Integer.parseInt(alarmDataHolder
                                            .getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)),
                                            myIntent, 0);
                                    pendingIntentAlarm.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The alarm row is deleted even when cancelling its pending alarm
                                // threw.
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM,
                                        mySQLiteHelper.KEY_ALARM_ID,
                                        alarmDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID));
                            }
                        }
                        // Prescription images and their files are removed before the prescription
                        // row itself.
                        for (int j = 0; j < mDataHolderPrescriptions.getRow().size(); j++) {
                            DataHolder imageDataHoler = mySQLiteHelper.getReportImages(mDataHolderPrescriptions.getRow().get(j)
                                    .get(mySQLiteHelper.KEY_PRESCRIPTION_ID), mySQLiteHelper.TABLE_PRESCRIPTION);
                            for (int k = 0; k < imageDataHoler.getRow().size(); k++) {
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES,
                                        mySQLiteHelper.KEY_IMAGE_ID,
                                        imageDataHoler.getRow().get(k).get(mySQLiteHelper.KEY_IMAGE_ID));
                                mCommonMethod.deleteRecursive(new File(imageDataHoler.getRow().get(k).get(mySQLiteHelper.KEY_PIC_PATH)));
                            }
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_PRESCRIPTION,
                                    mySQLiteHelper.KEY_PRESCRIPTION_ID,
                                    mDataHolderPrescriptions.getRow().get(j).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));
                        }
                        // Reloading from the database replaces the list and adapter, so the
                        // deleted doctor disappears and positions are renumbered.
                        setData();
                    }
                });
                // The option dialog closes at once; the delete alert stays open for confirmation.
                mDialogMoreOption.dismiss();
            }
        });
        mTextViewShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getAppAlertDialog().showShareDoctorAlert(new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Sharing runs as a background task given the doctor id and the activity,
                        // and only after the share alert is confirmed.
                        new ShareDoctorTask(mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID), mActivity).execute();

                    }
                });

                mDialogMoreOption.dismiss();
            }
        });
        mTextViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMoreOption.dismiss();

            }
        });
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip repeated findViewById
     * calls.
     */
    public class ViewHolder {
        TextView mTextViewName, mTextViewSpecilization, mTextViewHospital;
        ImageView mImageViewOptions;
        CircleImageView mImageViewDrDp;

    }

    /**
     * Adapter over mArrayListDoctors; it reads the field at each call, so its count follows
     * whatever list setData last assigned.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * Holder of the row being bound; reassigned on every getView call, never kept per
         * position.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayListDoctors.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its holder created only when there is no view to recycle;
            // otherwise the holder comes from the tag.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_dr_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.row_dr_list_textview_dr_name);
                mViewHolder.mTextViewSpecilization = (TextView) convertView.findViewById(R.id.row_dr_list_textview_specilization);
                mViewHolder.mTextViewHospital = (TextView) convertView.findViewById(R.id.row_dr_list_textview_hospital_name);
                mViewHolder.mImageViewDrDp = (CircleImageView) convertView.findViewById(R.id.row_dr_list_imageview_dr_pic);
                mViewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_dr_list_imageview_options);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The option listener is rebound on every call, because a recycled row would otherwise
            // still open the dialog for its old position.
            mViewHolder.mImageViewOptions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionDialog(position);
                }
            });
            mViewHolder.mTextViewName.setText(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_DOCTORE_NAME));
            try {
                // The specialization id is looked up and its name read from the Dutch, Chinese or
                // English column according to the selected language code.
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                    mViewHolder.mTextViewSpecilization.setText(mySQLiteHelper.getSpecializationFromID(mArrayListDoctors.get(position)
                            .get(mySQLiteHelper.KEY_SPECIALIZATION)).getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME));
                } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
                    mViewHolder.mTextViewSpecilization.setText(mySQLiteHelper.getSpecializationFromID(mArrayListDoctors.get(position)
                            .get(mySQLiteHelper.KEY_SPECIALIZATION)).getRow().get(0).get(mySQLiteHelper.KEY_SP_CH_NAME));
                } else {
                    mViewHolder.mTextViewSpecilization.setText(mySQLiteHelper.getSpecializationFromID(mArrayListDoctors.get(position)
                            .get(mySQLiteHelper.KEY_SPECIALIZATION)).getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME));
                }

            } catch (Exception e) {
                // Any failure in the lookup, such as no matching row so that get(0) throws, shows
                // the default specialization string instead.
                mViewHolder.mTextViewSpecilization.setText(getString(R.string.sp_1));
            }
            String drPicPath = mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_PIC_PATH);

            // A non-empty path is rebuilt from the current profile picture folder: with folder D
            // and stored "D/x.jpg", the name becomes "x.jpg" and the path "D/x.jpg" again. A path
            // not under D keeps its full text as the name.
            if (drPicPath.length() > 0) {
                String imageName = drPicPath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                drPicPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + imageName;

            }
            Picasso.with(mActivity).load("file:///" + drPicPath).noFade().placeholder(R.drawable.icon_doctor_plash_holder).error(R.drawable.icon_doctor_plash_holder).into(mViewHolder.mImageViewDrDp);

            mViewHolder.mTextViewHospital.setText(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_HOSPITAL));
            // The specialization line is hidden when the doctor has no specialization id, whatever
            // text the lookup put in it.
            if (mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_SPECIALIZATION).isEmpty()) {
                mViewHolder.mTextViewSpecilization.setVisibility(View.GONE);
            } else {
                mViewHolder.mTextViewSpecilization.setVisibility(View.VISIBLE);
            }
            // The hospital line is hidden when the hospital value is an empty string.
            if (mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_HOSPITAL).equalsIgnoreCase("")) {
                mViewHolder.mTextViewHospital.setVisibility(View.GONE);
            } else {
                mViewHolder.mTextViewHospital.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String id = mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID);
                // Sets the same "image" + id name that the row click and the view option pass to
                // addSharedElement, pairing this picture with the profile screen's picture.
                mViewHolder.mImageViewDrDp.setTransitionName("image" + id);
            }

            return convertView;
        }
    }
}
