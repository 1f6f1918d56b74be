/*
 * Shows the doctors recorded for the selected family member as a list sorted by name, and lets the
 * user switch member, open a doctor's profile, add a doctor, or share or delete one. onCreateView
 * binds the views, then setMemberData resolves the selected member into mStringMemberId and calls
 * setData. setData queries that member's doctors, sorts them into mArrayListDoctors and rebinds
 * ListAdapter. The adapter, the row click and the per-row option dialog all index
 * mArrayListDoctors by list position, so data changes go through setData to keep positions and
 * rows in step. Deleting a doctor also removes its reports, appointments, medications and
 * prescriptions, their image rows and files, and cancels their scheduled alarms.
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
 * Implements OnClickListener only for the floating add button; list rows, the header image and the
 * dialogs use their own anonymous listeners.
 */
@SuppressLint("InflateParams") public class DoctorsListFromMemberFragment extends BaseFragment implements OnClickListener {

    public View rootView;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    private MySQLiteHelper mySQLiteHelper;

    private TextView mTextViewDataNotFound;

    private ListView mListView;
    private FloatingActionButton mActionButtonAdd;

    /**
     * Query results from the database helper; the member list is reused by the member picker
     * dialog, so its row positions match that dialog's list positions.
     */
    private DataHolder mDataHolderDoctorList;
    private DataHolder mDataHolderMemberList;

    /**
     * Doctor rows for the selected member after sorting by name. Adapter positions, item clicks
     * and option dialog positions are all indexes into this list, so it is replaced only by
     * setData.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListDoctors;
    /**
     * Scratch holders filled only while a doctor is being deleted, one for each kind of record
     * linked to that doctor.
     */
    private DataHolder mDataHolderReports;
    private DataHolder mDataHolderAppointments;
    private DataHolder mDataHolderMedication;
    private DataHolder mDataHolderPrescriptions;

    private ListAdapter mListAdapter;
    /**
     * Member whose doctors are listed. It is empty when the application's all-member flag is set,
     * otherwise the primary member id, and it is replaced when a member is picked from the dialog.
     */
    private String mStringMemberId = "";

    /**
     * Each dialog is rebuilt from scratch every time it opens, so these fields only hold the most
     * recent one.
     */
    private Dialog mDialogMoreOption;
    private Dialog mDialogMembers;

    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dr_list, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_dr_listing);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.GONE);


        mActivity.setAddVisible(0);
        mActivity.setEnableMemberView(false);

        mActivity.onBackButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        // get common method class instance
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        // Views must be bound before setMemberData runs, because it ends in setData, which writes
        // to mListView and mTextViewDataNotFound.
        getWidgetRefrence(rootView);
        registerOnClick();

        setMemberData();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.MY_DOCTOR_FRAGMENT);

        return rootView;
    }

    /**
     * Reloads the doctor list for mStringMemberId, sorts it, and installs a fresh adapter instead
     * of notifying the old one. It then shows the empty-state text when no rows come back. Member
     * changes, refreshes and deletes all end here.
     */
    public void setData() {
        mDataHolderDoctorList = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
        mArrayListDoctors = mDataHolderDoctorList.getRow();
        // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeller" sorts
        // before "adams". A row with a null name would throw inside the sort.
        Collections.sort(mArrayListDoctors, new Comparator<LinkedHashMap<String, String>>() {
            @Override
            public int compare(LinkedHashMap<String, String> b1, LinkedHashMap<String, String> b2) {
                return (b1.get(mySQLiteHelper.KEY_DOCTORE_NAME).compareTo(b2.get(mySQLiteHelper.KEY_DOCTORE_NAME)));

            }
        });

        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        if (mArrayListDoctors.size() > 0)
            mTextViewDataNotFound.setVisibility(View.GONE);
        else
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves which member is selected, puts that member's picture and initials in the activity
     * header, and reloads the list. The header click opens the member picker whether or not a
     * member matched.
     */
    private void setMemberData() {
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        if (mActivity.getMyApplication().isSetAllMember()) {
            mStringMemberId = "";
        } else {
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
        }

        // For members A, B and C with B selected, A sets a blank header image, B sets its own, and
        // the break ends the scan. If nothing matches, such as an empty id in all-member mode,
        // every pass sets the blank image.
        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                    // Only the first letter of each name is passed on, so both names must be
                    // non-empty or substring throws.
                    String mStringFirstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                    String mStringLastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                    // The value stored under KEY_ADDRESS is what goes into the gender argument of
                    // setMemberImage.
                    String mStringGender = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                    mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), mStringFirstName, mStringLastName, mStringGender, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMembersDialog();
                        }
                    });
                    // stop here so later members don't reset the selected member's image
                    break;
                } else {
                    mActivity.setMemberImage("", "", "", "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMembersDialog();
                        }
                    });
                }
            }
        }
        setData();
    }

    private void getWidgetRefrence(View mView) {

        mTextViewDataNotFound = (TextView) mView.findViewById(R.id.fragment_dr_list_textview_data_not_found);

        mListView = (ListView) mView.findViewById(R.id.fragment_dr_list_listview);

        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) mView.findViewById(R.id.main_swipe);
        // White spinner colours are drawn over a wave in the app's primary colour.
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));


        mActionButtonAdd = (FloatingActionButton) mView.findViewById(R.id.fragment_dr_list_floating_button);

        mActionButtonAdd.setVisibility(View.VISIBLE);

        mTextViewDataNotFound.setText(getString(R.string.alt_msg_no_doctor_found_from_member));

        mActionButtonAdd.setType(FloatingActionButton.TYPE_NORMAL);
        // Lets the floating button library show and hide the button as the list scrolls, which is
        // why the list is looked up before this call.
        mActionButtonAdd.attachToListView(mListView);

        // Swipe-to-refresh stops its animation at once; nothing is reloaded from this gesture.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void registerOnClick() {

        mActionButtonAdd.setOnClickListener(this);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                DrProfileFragment drProfileFragment = new DrProfileFragment();

                Bundle bundle = new Bundle();
                // The profile screen gets the doctor id and a false bundle_from_edit flag, the
                // same pair that the option dialog's view action sends.
                bundle.putString(getString(R.string.bundle_doctor_id), mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID));
                bundle.putBoolean(getString(R.string.bundle_from_edit), false);
                drProfileFragment.setArguments(bundle);


                // Shared-element transitions need API 21; older devices get a plain replace
                // through the activity, with back-stack handling left to replaceFragment.
                if (Build.VERSION.SDK_INT >= 21) {

                    setSharedElementReturnTransition(TransitionInflater.from(
                            getActivity()).inflateTransition(R.transition.tran_product));

                    drProfileFragment.setSharedElementEnterTransition(TransitionInflater.from(
                            getActivity()).inflateTransition(R.transition.tran_product));
                    drProfileFragment.setEnterTransition(TransitionInflater.from(
                            getActivity()).inflateTransition(android.R.transition.fade));


                    // arg1 is the tapped row, so its picture is found directly. The shared-element
                    // name "image" plus doctor id must equal the transition name that getView
                    // gives that picture.
                    View ivProductImage = arg1.findViewById(R.id.row_dr_list_imageview_dr_pic);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addSharedElement(ivProductImage, "image" + mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID))
                            .replace(R.id.content_frame, drProfileFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    mActivity.replaceFragment(drProfileFragment, true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Opens the same profile screen with an empty doctor id and no from-edit flag, unlike row
        // clicks, which always pass a stored id.
        if (view == mActionButtonAdd) {
            DrProfileFragment drProfileFragment = new DrProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.bundle_doctor_id), "");
            drProfileFragment.setArguments(bundle);
            mActivity.replaceFragment(drProfileFragment, true);
        }
    }

    /**
     * Opens the family member picker over the current screen. Picking a member switches this list
     * to that member's doctors.
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();

        ListView mListViewFamilyMembers = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        mListViewFamilyMembers.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers,this));

        mListViewFamilyMembers.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // The choice is saved to preferences with the all-member flag cleared, so later
                // setMemberData calls no longer take the empty-id branch.
                mStringMemberId = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_MEMBER_ID);
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(mActivity.getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                // As in setMemberData, the chosen member's first and last names must be non-empty
                // for substring(0, 1).
                String mStringFirstName = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                String mStringLastName = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                String mStringGender = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_ADDRESS);
                mActivity.setMemberImage(mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_PIC_PATH), mStringFirstName, mStringLastName, mStringGender, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMembersDialog();
                    }
                });
                // The list is reloaded with the new id before the dialog is cancelled.
                setData();
                mDialogMembers.cancel();
            }
        });
    }

    /**
     * Caches one row's child views in the row's tag, so a recycled row skips findViewById.
     */
    public class ViewHolder {

        TextView mTextViewSpecilization;
        TextView mTextViewName;
        TextView mTextViewHospital;
        CircleImageView mImageViewDrDp;
        ImageView mImageViewOptions;
    }

    /**
     * Reads straight from mArrayListDoctors. getItem and getItemId return fixed values, so every
     * caller indexes the list by position instead.
     */
    public class ListAdapter extends BaseAdapter {

        /**
         * Holds whichever row is being bound; getView reassigns it on every call, so it is only
         * meaningful inside that call.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayListDoctors.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A null view means there is no recycled row, so a new one is inflated and its holder
            // stored as the tag; otherwise the holder comes back from the tag.
            if (view == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.row_dr_list, null);

                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewName = (TextView) view.findViewById(R.id.row_dr_list_textview_dr_name);
                mViewHolder.mTextViewSpecilization = (TextView) view.findViewById(R.id.row_dr_list_textview_specilization);
                mViewHolder.mTextViewHospital = (TextView) view.findViewById(R.id.row_dr_list_textview_hospital_name);
                mViewHolder.mImageViewDrDp = (CircleImageView) view.findViewById(R.id.row_dr_list_imageview_dr_pic);
                mViewHolder.mImageViewOptions = (ImageView) view.findViewById(R.id.row_dr_list_imageview_options);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            // The listener is set on every bind, because a recycled row may now show a different
            // position.
            mViewHolder.mImageViewOptions.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOptionDialog(position);
                }
            });


            mViewHolder.mTextViewName.setText(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_DOCTORE_NAME));

            // The specialization column holds an id, and its display name comes from the column
            // for the selected language: "nl", "zh", or English for anything else. Any exception,
            // such as no specialization row at index 0, shows R.string.sp_1 instead.
            try {
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                    mViewHolder.mTextViewSpecilization.setText(mySQLiteHelper.getSpecializationFromID(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_SPECIALIZATION)).getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME));
                } else {
                    if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
                        mViewHolder.mTextViewSpecilization.setText(mySQLiteHelper.getSpecializationFromID(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_SPECIALIZATION)).getRow().get(0).get(mySQLiteHelper.KEY_SP_CH_NAME));
                    } else {
                        mViewHolder.mTextViewSpecilization.setText(mySQLiteHelper.getSpecializationFromID(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_SPECIALIZATION)).getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME));
                    }
                }
            } catch (Exception e) {
                mViewHolder.mTextViewSpecilization.setText(getString(R.string.sp_1));
            }

            String mStringImagePath = mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_PIC_PATH);
            // Rebuilds the path inside the current profile picture directory. With directory D, a
            // stored "D/a.jpg" becomes "a.jpg" and then "D/a.jpg" again, and a bare "a.jpg" also
            // becomes "D/a.jpg". An empty path stays empty.
            if (mStringImagePath.length() > 0) {
                String mStringFileName = mStringImagePath.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                mStringImagePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringFileName;
            }

            // Placeholder and error share the same doctor drawable, so a row whose file cannot be
            // loaded still shows it; noFade skips the fade-in on recycled rows.
            Picasso.with(mActivity).load("file:///" + mStringImagePath).noFade().placeholder(R.drawable.icon_doctor_plash_holder).error(R.drawable.icon_doctor_plash_holder).into(mViewHolder.mImageViewDrDp);
            mViewHolder.mTextViewHospital.setText(mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_HOSPITAL));

            // An empty specialization or hospital hides that line. A null value in either column
            // would throw here.
            if (mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_SPECIALIZATION).isEmpty())
                mViewHolder.mTextViewSpecilization.setVisibility(View.GONE);
            else
                mViewHolder.mTextViewSpecilization.setVisibility(View.VISIBLE);

            if (mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_HOSPITAL).equalsIgnoreCase(""))
                mViewHolder.mTextViewHospital.setVisibility(View.GONE);
            else
                mViewHolder.mTextViewHospital.setVisibility(View.VISIBLE);

            // "image" plus the doctor id is the name both click paths pass to addSharedElement, so
            // the strings must stay identical.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String postId = mArrayListDoctors.get(position).get(mySQLiteHelper.KEY_DOCTORE_ID);
                mViewHolder.mImageViewDrDp.setTransitionName("image" + postId);
            }
            return view;
        }
    }

    /**
     * BaseFragment's refresh hook; re-running the member lookup also reloads the list through
     * setData.
     */
    @Override
    public void refershData() {
        setMemberData();
    }

    /**
     * Builds a new options dialog for the doctor at pos and replaces the previous one in
     * mDialogMoreOption. pos stays valid only while mArrayListDoctors is unchanged, which holds
     * until a delete calls setData.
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
        TextView mTextViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View mViewEdit = mDialogMoreOption.findViewById(R.id.dialog_option_view_edit);
        View mViewShare = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);

        // Sharing and its divider view are hidden when the selected language is "zh".
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            mTextViewShare.setVisibility(View.GONE);
            mViewShare.setVisibility(View.GONE);
        } else {
            mTextViewShare.setVisibility(View.VISIBLE);
            mViewShare.setVisibility(View.VISIBLE);
        }

        // The edit entry is relabelled and given the view icon, and it opens the profile with the
        // same bundle as a row click.
        mTextViewEdit.setText(getString(R.string.lbl_view));
        mTextViewEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_option_view), null, null, null);

        mTextViewEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                DrProfileFragment drProfileFragment = new DrProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_doctor_id), mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID));
                bundle.putBoolean(getString(R.string.bundle_from_edit), false);
                drProfileFragment.setArguments(bundle);

                if (Build.VERSION.SDK_INT >= 21) {

                    setSharedElementReturnTransition(TransitionInflater.from(
                            getActivity()).inflateTransition(R.transition.tran_product));

                    drProfileFragment.setSharedElementEnterTransition(TransitionInflater.from(
                            getActivity()).inflateTransition(R.transition.tran_product));
                    drProfileFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    // getChildAt counts only the rows on screen, so the position is shifted by the
                    // first visible one: with rows 5 to 12 visible, pos 7 is child 2. The row must
                    // still be laid out on screen for this to return a view.
                    View rowView = mListView.getChildAt(pos - mListView.getFirstVisiblePosition());
                    View ivProductImage = rowView.findViewById(R.id.row_dr_list_imageview_dr_pic);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addSharedElement(ivProductImage, "image" + mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID))
                            .replace(R.id.content_frame, drProfileFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    mActivity.replaceFragment(drProfileFragment, true);
                }
                mDialogMoreOption.dismiss();
            }
        });

        mTextViewDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String mStringDrName = mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_NAME);

                // Nothing is removed until the user confirms in the delete alert; the doctor's
                // name is used only in its message.
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete_docotr, mStringDrName), new InterfaceDialogClickListener() {

                    @Override
                    public void onClick() {
                        String doctorId = mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID);
                        // The doctor row and profile image go first; the dependent records are
                        // then found by the same doctor id.
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_DOCTORS, mySQLiteHelper.KEY_DOCTORE_ID, doctorId);

                        File profileImage = new File(mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_PIC_PATH));
                        mCommonMethod.deleteRecursive(profileImage);

                        mDataHolderReports = mySQLiteHelper.getReportsFromDocor(doctorId);
                        mDataHolderAppointments = mySQLiteHelper.getAppointmentsFromDocor(doctorId);
                        mDataHolderMedication = mySQLiteHelper.getMedicationFromDocor(doctorId);
                        mDataHolderPrescriptions = mySQLiteHelper.getPrescriptionsFromDocor(doctorId);


                        // For each report, the row is deleted first. Then its image rows in
                        // TABLE_REPORT_IMAGES, looked up by report id and table name, are deleted
                        // along with their files.
                        for (int i = 0; i < mDataHolderReports.getRow().size(); i++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.KEY_REPORT_ID, mDataHolderReports.getRow().get(i).get(mySQLiteHelper.KEY_REPORT_ID));

                            DataHolder dataHolderReportImages = mySQLiteHelper.getReportImages(mDataHolderReports.getRow().get(i).get(mySQLiteHelper.KEY_REPORT_ID), mySQLiteHelper.TABLE_REPORTS);
                            for (int j = 0; j < dataHolderReportImages.getRow().size(); j++) {
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, dataHolderReportImages.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID));

                                File image = new File(dataHolderReportImages.getRow().get(j).get(mySQLiteHelper.KEY_PIC_PATH));
                                mCommonMethod.deleteRecursive(image);
                            }
                        }

                        for (int i = 0; i < mDataHolderAppointments.getRow().size(); i++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.KEY_APPOINTMENT_ID, mDataHolderAppointments.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID));

                            //cancel alarm
                            Intent myIntent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
                            // Cancelling works only if this PendingIntent matches the scheduled
                            // one: same receiver class and a request code equal to the appointment
                            // id. The id must therefore parse as an int, or parseInt throws.
                            PendingIntent.getBroadcast(mActivity, Integer.parseInt(mDataHolderAppointments.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID)), myIntent, 0).cancel();
                        }

                        for (int i = 0; i < mDataHolderMedication.getRow().size(); i++) {
                            // Each medication has its reminder notification removed, then its row,
                            // its images, and finally its alarms.
                            mCommonMethod.deleteReminderNotification(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID, mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));

                            DataHolder dataHolderReportImages = mySQLiteHelper.getReportImages(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID), mySQLiteHelper.TABLE_MEDICATIONS);
                            for (int j = 0; j < dataHolderReportImages.getRow().size(); j++) {
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, dataHolderReportImages.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID));

                                File image = new File(dataHolderReportImages.getRow().get(j).get(mySQLiteHelper.KEY_PIC_PATH));
                                mCommonMethod.deleteRecursive(image);
                            }

                            DataHolder dataHolderMedicineAlarm = mySQLiteHelper.getAlarmFromMedicine(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                            for (int k = 0; k < dataHolderMedicineAlarm.getRow().size(); k++) {
                                //cancel alarm
                                Intent myIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
                                // Medicine alarms are matched the same way, with the alarm id as
                                // the request code, and each alarm row is deleted after its
                                // broadcast is cancelled.
                                PendingIntent.getBroadcast(mActivity, Integer.parseInt(dataHolderMedicineAlarm.getRow().get(k).get(mySQLiteHelper.KEY_ALARM_ID)), myIntent, 0).cancel();

                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID, dataHolderMedicineAlarm.getRow().get(k).get(mySQLiteHelper.KEY_ALARM_ID));
                            }
                        }


                        // Prescriptions delete their image rows and files before the prescription
                        // row itself.
                        for (int i = 0; i < mDataHolderPrescriptions.getRow().size(); i++) {
                            DataHolder dataHolderReportImages = mySQLiteHelper.getReportImages(mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID), mySQLiteHelper.TABLE_PRESCRIPTION);
                            for (int j = 0; j < dataHolderReportImages.getRow().size(); j++) {
                                mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, dataHolderReportImages.getRow().get(j).get(mySQLiteHelper.KEY_IMAGE_ID));

                                File image = new File(dataHolderReportImages.getRow().get(j).get(mySQLiteHelper.KEY_PIC_PATH));
                                mCommonMethod.deleteRecursive(image);
                            }

                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID, mDataHolderPrescriptions.getRow().get(i).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));
                        }

                        // Reloading rebuilds the adapter, so the deleted doctor's row disappears
                        // and the rows after it shift up one position.
                        setData();
                    }
                });

                // The options dialog closes at once, while the delete alert stays open waiting for
                // confirmation.
                mDialogMoreOption.dismiss();
            }
        });

        mTextViewShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.getAppAlertDialog().showShareDoctorAlert(new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // The doctor id is read only when the share is confirmed, then handed with
                        // the activity to ShareDoctorTask and started with execute.
                        String doctorId = mArrayListDoctors.get(pos).get(mySQLiteHelper.KEY_DOCTORE_ID);
                        new ShareDoctorTask(doctorId, mActivity).execute();
                    }
                });
                mDialogMoreOption.dismiss();
            }
        });

        mTextViewCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialogMoreOption.dismiss();
            }
        });
    }
}
