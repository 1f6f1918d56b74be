/*
 * Shows the stored family members in a swipe-refresh list and lets the user open, edit, recolour
 * or delete a member, with adding a third member tied to premium status. onCreateView wires the
 * views and listeners, then calls setData, which loads the member rows from the database helper
 * into mArrayListFilter and installs a fresh ListAdapter; a colour pick or a deletion calls
 * setData again to reload. A row tap and the Edit option both store the chosen member id through
 * the activity's preferences editor, update the header image and open MemberProfileFragment, with
 * a shared-element photo transition on Lollipop and newer. Deleting a member first removes that
 * member's reports, prescriptions, appointments, medications, alarms, doctors and image files, and
 * only then the member row itself.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PremiumUserActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class FamilyMembersFragment extends Fragment implements OnClickListener {

    /**
     * Shown only when setData finds zero member rows, hidden otherwise.
     */
    private TextView mTextViewDataNotFound;
    private ListView mListView;

    /**
     * Assigned in setData, not at construction, so every listener that reads its keys or tables
     * depends on setData having run first.
     */
    private MySQLiteHelper mySQLiteHelper;

    /**
     * Query result whose rows back the list; click handlers read member id, names, colour and
     * picture path from it by list position.
     */
    private DataHolder mDataHolderMemberList;
    /**
     * Rows read from mDataHolderMemberList in setData; ListAdapter counts and draws from this
     * list, and click handlers index into it with the same positions.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    public ListAdapter mListAdapter;
    public View rootView;
    public MyFragmentActivity mActivity;
    public CommonMethod mCommonMethod;
    /**
     * Per-row Edit/Delete/Cancel dialog; each call to showOptionDialog replaces it, so it refers
     * only to the most recently opened one.
     */
    private Dialog mDialogMoreOption;
    /**
     * These five holders are filled only in the delete confirmation, each with the rows that
     * belong to the member being removed.
     */
    private DataHolder mDataHolderReports;
    private DataHolder mDataHolderAppointments;
    private DataHolder mDataHolderMedication;
    private DataHolder mDataHolderDoctorList;
    private DataHolder mDataHolderPrescriptions;
    private Dialog mDialogColorPicker;
    private ColorPickerAdapter mColorPickerAdapter;
    /**
     * Last grid position picked in the colour dialog; it is stored as the member's colour index.
     */
    private int intCardPOS = 0;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    private FloatingActionButton mActionButtonAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_family_members,
                container, false);
        // mActivity has to be set before getWidgetRefrence, because that method resolves the wave
        // colour with mActivity as the context.
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_family_members);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setRightButton(View.GONE, View.INVISIBLE);
        mActivity.setAddVisible(View.VISIBLE);
        mActivity.setEnableMemberView(true);
        // The back button is hidden just above, but a listener is still registered so it falls
        // through to the activity's normal back handling.
        mActivity.onBackButton(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);

        // Order matters: the views must exist before registerOnClick attaches listeners to them
        // and before setData sets the adapter and the empty-text visibility.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.FAMILY_MEMEBERS_FRAGMENT);
        return rootView;

    }

    /**
     * Reloads the member list from the database and builds a new ListAdapter rather than notifying
     * the old one, so the list always reflects the current table; any exception is only printed,
     * which leaves the previous list on screen.
     */
    private void setData() {
        try {
            mySQLiteHelper = mActivity.getMyApplication()
                    .getDataBase();

            mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
            mArrayListFilter = mDataHolderMemberList.getRow();
            // A new adapter for every reload; getCount reads mArrayListFilter directly, so the
            // list is correct as soon as it is set.
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);

            // Example: after deleting the last member, size is 0 and the "not found" text becomes
            // visible.
            if (mArrayListFilter.size() > 0) {
                mTextViewDataNotFound.setVisibility(View.GONE);
            } else {
                mTextViewDataNotFound.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the list, empty-state text, refresh layout and floating button, and styles the
     * refresh wave with white spinner colours on the primary colour.
     */
    private void getWidgetRefrence(View rootView) {

        mTextViewDataNotFound = (TextView) rootView
                .findViewById(R.id.fragment_family_members_textview_data_not_found);
        mListView = (ListView) rootView
                .findViewById(R.id.fragment_family_members_listview);
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));

        mActionButtonAdd = (FloatingActionButton) rootView.findViewById(R.id.fragment_family_members_floating_button);

        // Attaching to the list lets the button react to the list's scrolling.
        mActionButtonAdd.attachToListView(mListView);

        // Pulling to refresh reloads nothing: it stops the spinner at once and shows the add
        // button again.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWaveSwipeRefreshLayout.setRefreshing(false);
                mActionButtonAdd.show();
            }
        });
    }

    /**
     * Connects the add button to this fragment's onClick and makes a row tap open that member's
     * profile in view mode.
     */
    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Makes the tapped member the primary member and clears the "all members" flag;
                // commit writes both values synchronously before navigation starts.
                mActivity
                        .mEditor
                        .putString(
                                getString(R.string.sp_primary_member_id),
                                mDataHolderMemberList.getRow().get(position)
                                        .get(mySQLiteHelper.KEY_MEMBER_ID));
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                // Initials come from the first character of each name, so these lines need
                // non-empty first and last names; substring(0, 1) throws on an empty string.
                String firstName = (mDataHolderMemberList.getRow()
                        .get(position).get(mySQLiteHelper.KEY_FIRST_NAME))
                        .substring(0, 1);
                String lastName = (mDataHolderMemberList.getRow()
                        .get(position).get(mySQLiteHelper.KEY_LAST_NAME))
                        .substring(0, 1);
                // The colour index is read from the KEY_ADDRESS column, as in getView.
                String color = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
                // Updates the activity's member image from the picture path, initials and colour
                // index; the click listener passed here does nothing.
                mActivity.setMemberImage(
                        mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH),
                        firstName,
                        lastName,
                        color,
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                MemberProfileFragment productDetailFragment = new MemberProfileFragment();
                Bundle args = new Bundle();
                args.putString(getString(R.string.bundle_member_id),
                        mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEMBER_ID));
                // false here opens the profile in view mode; the Edit option in showOptionDialog
                // passes true for the same fragment.
                args.putBoolean(getString(R.string.bundle_from_edit), false);
                productDetailFragment.setArguments(args);

                // Shared-element transitions exist only from Lollipop; older devices get a plain
                // replace through the activity.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The return transition is set on this fragment and the enter transitions on
                    // the new one, so the photo animates into the profile and back.
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    productDetailFragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    productDetailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    // The tapped row's own photo view is the shared element.
                    View photo = view
                            .findViewById(R.id.r_family_members_imageview_photo);
                    // The shared element name "image" + member id must equal the transition name
                    // that getView sets on the same photo, or the framework finds no matching view
                    // to animate.
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .addSharedElement(
                                    photo,
                                    "image"
                                            + mArrayListFilter
                                            .get(position)
                                            .get(mySQLiteHelper.KEY_MEMBER_ID))
                            .replace(R.id.content_frame, productDetailFragment)
                            .addToBackStack(null).commit();
                } else {
                    mActivity.replaceFragment(productDetailFragment, true);
                }
            }
        });
    }

    /**
     * Adding is free while fewer than two members exist; from two members on, only a premium user
     * gets the empty profile fragment, others are sent to the premium screen. Example: with 2
     * members and no premium, the tap starts PremiumUserActivity.
     */
    @Override
    public void onClick(View view) {
        if (view == mActionButtonAdd) {
            if (mArrayListFilter.size() >= 2) {
                if (mActivity.getMyApplication()
                        .getPremiumUser()) {
                    mActivity.replaceFragment(new MemberProfileFragment(), true);
                } else {
                    startActivity(new Intent(mActivity, PremiumUserActivity.class));
                }
            } else {
                mActivity.replaceFragment(new MemberProfileFragment(), true);
            }
        }
    }

    /**
     * Holds one row's views and is shared by both adapters: the member list fills the name,
     * initials, photo and options fields, and the colour picker fills only mImageViewColor.
     */
    public class ViewHolder {
        TextView mTextViewName;
        TextView mTextViewPhoto;
        CircleImageView mImageViewPhoto;
        ImageView mImageViewOptions;
        ImageView mImageViewColor;

    }


    /**
     * Draws one member row per entry in mArrayListFilter; getItem and getItemId return
     * placeholders, so every click handler works with the position instead.
     */
    public class ListAdapter extends BaseAdapter {

        /**
         * Reused holder field: each getView call points it at the holder of the row being drawn
         * before using it.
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views looked up once; a recycled row returns its
            // holder through the tag, so findViewById is not repeated.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.row_family_members, null);
                mViewHolder = new ViewHolder();

                mViewHolder.mTextViewName = (TextView) convertView
                        .findViewById(R.id.r_family_members_textview_name);

                mViewHolder.mTextViewPhoto = (TextView) convertView
                        .findViewById(R.id.r_family_members_textview_photo);

                mViewHolder.mImageViewPhoto = (CircleImageView) convertView
                        .findViewById(R.id.r_family_members_imageview_photo);
                mViewHolder.mImageViewOptions = (ImageView) convertView
                        .findViewById(R.id.row_family_members_imageview_options);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows whose primary flag reads "TRUE" in any case get no options button, so the
            // dialog with Edit and Delete cannot be opened for them from this list.
            if (mArrayListFilter.get(position).get(mySQLiteHelper.KEY_IS_PRIMARY)
                    .equalsIgnoreCase("TRUE")) {
                mViewHolder.mImageViewOptions.setVisibility(View.GONE);
            } else {
                mViewHolder.mImageViewOptions.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind, so a recycled row opens the dialog for its
            // current position, not the one it was first made for.
            mViewHolder.mImageViewOptions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionDialog(position);
                }
            });

            // KEY_ADDRESS holds the member's colour index
            try {
                // Example: a stored value "3" uses memberColor[3]; an empty or non-numeric value
                // (NumberFormatException) or an index past the array end
                // (ArrayIndexOutOfBoundsException) falls back to memberColor[0].
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[Integer.parseInt(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_ADDRESS))]);
            } catch (Exception e) {
                mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[0]);
            }
            mViewHolder.mTextViewName.setText(mArrayListFilter.get(position)
                    .get(mySQLiteHelper.KEY_FIRST_NAME)
                    + " "
                    + mArrayListFilter.get(position).get(
                    mySQLiteHelper.KEY_LAST_NAME));

            String path = mArrayListFilter.get(position).get(
                    mySQLiteHelper.KEY_PIC_PATH);

            // Strips the profile picture directory prefix and then adds it back, so a stored bare
            // file name and a stored full path both end up as directory/name. Example: "a.jpg" and
            // "<dir>/a.jpg" both become "<dir>/a.jpg".
            if (path.length() > 0) {
                String imageName = path.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                path = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + imageName;
            }
            // With a picture path the photo view is shown and Picasso loads the file, using the
            // default profile drawable while loading and on error; without one, the initials text
            // stands in.
            if (!path.isEmpty()) {
                Picasso.with(mActivity).load("file:///" + path).noFade()
                        .placeholder(R.drawable.bg_user_profile)
                        .error(R.drawable.bg_user_profile)
                        .into(mViewHolder.mImageViewPhoto);
                mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
            } else {
                // Same first-character initials as in the row click, so empty names throw here as
                // well.
                String firstName = (mArrayListFilter.get(position)
                        .get(mySQLiteHelper.KEY_FIRST_NAME))
                        .substring(0, 1);
                String lastName = (mArrayListFilter.get(position)
                        .get(mySQLiteHelper.KEY_LAST_NAME))
                        .substring(0, 1);
                mViewHolder.mTextViewPhoto.setText(firstName + lastName);
                mViewHolder.mImageViewPhoto.setVisibility(View.GONE);
                mViewHolder.mTextViewPhoto.setVisibility(View.VISIBLE);
            }
            // Gives each row's photo a unique transition name built from the member id, matching
            // the name used in addSharedElement.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String id = mArrayListFilter.get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                mViewHolder.mImageViewPhoto.setTransitionName("image" + id);
            }

            // Tapping the initials circle opens the colour picker for this row; a member with a
            // photo shows no initials view, so this entry point is only for members without a
            // picture.
            mViewHolder.mTextViewPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogSelectColor(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Builds a titleless, transparent-background dialog with Edit, Delete and Cancel for the
     * member at pos; the views are looked up after show() because setContentView on a Dialog fills
     * its content when shown.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        mTextViewEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Edit repeats the row-tap steps (set primary member, clear the all-member flag,
                // update the header image) before opening the profile.
                mActivity
                        .mEditor
                        .putString(
                                getString(R.string.sp_primary_member_id),
                                mDataHolderMemberList.getRow().get(pos)
                                        .get(mySQLiteHelper.KEY_MEMBER_ID));
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                String firstName = (mDataHolderMemberList.getRow()
                        .get(pos).get(mySQLiteHelper.KEY_FIRST_NAME))
                        .substring(0, 1);
                String lastName = (mDataHolderMemberList.getRow()
                        .get(pos).get(mySQLiteHelper.KEY_LAST_NAME))
                        .substring(0, 1);
                String color = mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_ADDRESS);
                mActivity.setMemberImage(
                        mDataHolderMemberList.getRow().get(pos).get(mySQLiteHelper.KEY_PIC_PATH),
                        firstName,
                        lastName,
                        color,

                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                MemberProfileFragment productDetailFragment = new MemberProfileFragment();
                Bundle args = new Bundle();
                args.putString(getString(R.string.bundle_member_id),
                        mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEMBER_ID));
                // true opens MemberProfileFragment in edit mode, unlike the row tap.
                args.putBoolean(getString(R.string.bundle_from_edit), true);
                productDetailFragment.setArguments(args);

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    productDetailFragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.tran_product));
                    productDetailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    // This looks up the photo view from the row at this position.
                    View photo = mListView
                            .getChildAt(pos - mListView.getFirstVisiblePosition())
                            .findViewById(R.id.r_family_members_imageview_photo);
                    // Unlike the row tap, there is no clicked view here, so the photo comes from
                    // the visible list child found above.
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .addSharedElement(
                                    photo,
                                    "image"
                                            + mArrayListFilter
                                            .get(pos)
                                            .get(mySQLiteHelper.KEY_MEMBER_ID))
                            .replace(R.id.content_frame, productDetailFragment)
                            .addToBackStack(null).commit();
                } else {
                    mActivity.replaceFragment(productDetailFragment, true);
                }
                // The dialog is dismissed after the transaction is committed.
                mDialogMoreOption.dismiss();
            }
        });
        // Delete asks for confirmation first; the option dialog closes at once, and the cascade
        // below runs only if the alert's onClick is called.
        mTextViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete_member), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // All five child lists are fetched by member id before anything is
                        // deleted, so each loop works on a snapshot of that member's rows.
                        String memberId = mArrayListFilter.get(pos)
                                .get(mySQLiteHelper.KEY_MEMBER_ID);
                        mDataHolderReports = mySQLiteHelper
                                .getReportsListFromID(memberId);
                        mDataHolderAppointments = mySQLiteHelper
                                .getAppointmentListFromId(memberId);
                        mDataHolderMedication = mySQLiteHelper
                                .getAllMedicationListFromMemberId(memberId);
                        mDataHolderDoctorList = mySQLiteHelper
                                .getDoctorsListFromID(memberId);
                        mDataHolderPrescriptions = mySQLiteHelper
                                .getPrescriptionListFromID(memberId);
                        // If the member being deleted is the stored primary member, the primary id
                        // is moved to the first row of the list.
                        if (memberId
                                .equalsIgnoreCase(mActivity
                                .getMyApplication().getPrimaryMembeId())) {
                            String firstMemberId = mArrayListFilter
                                    .get(0)
                                    .get(mySQLiteHelper.KEY_MEMBER_ID);

                            mActivity
                                    .mEditor
                                    .putString(
                                            getString(R.string.sp_primary_member_id),
                                            firstMemberId);
                            mActivity.mEditor.commit();
                        }
                        // Each report row is deleted, then the images linked to that report id in
                        // TABLE_REPORT_IMAGES are removed together with their files on disk.
                        for (int i = 0; i < mDataHolderReports.getRow().size(); i++) {
                            mySQLiteHelper
                                    .deleteRowFromTable(
                                            mySQLiteHelper.TABLE_REPORTS,
                                            mySQLiteHelper.KEY_REPORT_ID,
                                            mDataHolderReports.getRow().get(i)
                                                    .get(mySQLiteHelper.KEY_REPORT_ID));

                            // getReportImages takes the owning table as well as the id, since
                            // reports, prescriptions and medications all keep their images in the
                            // shared image table.
                            DataHolder image = mySQLiteHelper
                                    .getReportImages(
                                            mDataHolderReports
                                                    .getRow()
                                                    .get(i)
                                                    .get(mySQLiteHelper.KEY_REPORT_ID),
                                            mySQLiteHelper.TABLE_REPORTS);
                            for (int j = 0; j < image.getRow().size(); j++) {
                                mySQLiteHelper
                                        .deleteRowFromTable(
                                                mySQLiteHelper.TABLE_REPORT_IMAGES,
                                                mySQLiteHelper.KEY_IMAGE_ID,
                                                image.getRow().get(j)
                                                        .get(mySQLiteHelper.KEY_IMAGE_ID));
                                mCommonMethod
                                        .deleteRecursive(new File(image.getRow()
                                                .get(j)
                                                .get(mySQLiteHelper.KEY_PIC_PATH)));
                            }
                        }
                        // Prescriptions follow the same steps as reports: the row, then its linked
                        // image rows and files.
                        for (int i = 0; i < mDataHolderPrescriptions.getRow()
                                .size(); i++) {
                            mySQLiteHelper
                                    .deleteRowFromTable(
                                            mySQLiteHelper.TABLE_PRESCRIPTION,
                                            mySQLiteHelper.KEY_PRESCRIPTION_ID,
                                            mDataHolderPrescriptions.getRow()
                                                    .get(i)
                                                    .get(mySQLiteHelper.KEY_PRESCRIPTION_ID));

                            DataHolder image = mySQLiteHelper
                                    .getReportImages(
                                            mDataHolderPrescriptions
                                                    .getRow()
                                                    .get(i)
                                                    .get(mySQLiteHelper.KEY_PRESCRIPTION_ID),
                                            mySQLiteHelper.TABLE_PRESCRIPTION);
                            for (int j = 0; j < image.getRow().size(); j++) {
                                mySQLiteHelper
                                        .deleteRowFromTable(
                                                mySQLiteHelper.TABLE_REPORT_IMAGES,
                                                mySQLiteHelper.KEY_IMAGE_ID,
                                                image.getRow().get(j)
                                                        .get(mySQLiteHelper.KEY_IMAGE_ID));
                                mCommonMethod
                                        .deleteRecursive(new File(image.getRow()
                                                .get(j)
                                                .get(mySQLiteHelper.KEY_PIC_PATH)));
                            }
                        }
                        // Appointments are deleted from the table and their pending broadcast is
                        // cancelled.
                        for (int i = 0; i < mDataHolderAppointments.getRow()
                                .size(); i++) {
                            mySQLiteHelper
                                    .deleteRowFromTable(
                                            mySQLiteHelper.TABLE_APPOINTMENTS,
                                            mySQLiteHelper.KEY_APPOINTMENT_ID,
                                            mDataHolderAppointments
                                                    .getRow()
                                                    .get(i)
                                                    .get(mySQLiteHelper.KEY_APPOINTMENT_ID));
                            Intent intent = new Intent(mActivity,
                                    AppointmentAlarmBroadcastReceiver.class);
                            // The appointment id parsed as an int is the request code;
                            // getBroadcast returns a matching PendingIntent only for the same
                            // request code and an equal Intent, and cancel() then drops it. A
                            // non-numeric id makes parseInt throw.
                            PendingIntent pendingIntent = PendingIntent
                                    .getBroadcast(
                                            mActivity,
                                            Integer.parseInt(mDataHolderAppointments
                                                    .getRow().get(i)
                                                    .get(mySQLiteHelper.KEY_APPOINTMENT_ID)), intent, 0);
                            pendingIntent.cancel();
                        }
                        // For each medication, the reminder notification is cleared first, then
                        // the row, its images and files, and finally every alarm of that medicine.
                        for (int i = 0; i < mDataHolderMedication.getRow().size(); i++) {
                            mCommonMethod.deleteReminderNotification(mDataHolderMedication.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_ID));
                            mySQLiteHelper
                                    .deleteRowFromTable(
                                            mySQLiteHelper.TABLE_MEDICATIONS,
                                            mySQLiteHelper.KEY_MEDICINE_ID,
                                            mDataHolderMedication
                                                    .getRow()
                                                    .get(i)
                                                    .get(mySQLiteHelper.KEY_MEDICINE_ID));
                            DataHolder image = mySQLiteHelper
                                    .getReportImages(
                                            mDataHolderMedication.getRow().get(i)
                                                    .get(mySQLiteHelper.KEY_MEDICINE_ID),
                                            mySQLiteHelper.TABLE_MEDICATIONS);
                            for (int j = 0; j < image.getRow().size(); j++) {
                                mySQLiteHelper
                                        .deleteRowFromTable(
                                                mySQLiteHelper.TABLE_REPORT_IMAGES,
                                                mySQLiteHelper.KEY_IMAGE_ID,
                                                image.getRow().get(j)
                                                        .get(mySQLiteHelper.KEY_IMAGE_ID));
                                mCommonMethod
                                        .deleteRecursive(new File(image.getRow()
                                                .get(j)
                                                .get(mySQLiteHelper.KEY_PIC_PATH)));
                            }

                            // Alarms are looked up by medicine id; each alarm's broadcast is
                            // cancelled using the alarm id as request code before its row is
                            // removed from TABLE_MEDICATIONS_ALARM.
                            DataHolder alarms = mySQLiteHelper
                                    .getAlarmFromMedicine(mDataHolderMedication
                                            .getRow().get(i)
                                            .get(mySQLiteHelper.KEY_MEDICINE_ID));
                            for (int j = 0; j < alarms.getRow().size(); j++) {
                                Intent intent = new Intent(mActivity,
                                        MedicineAlarmBroadcastReceiver.class);
                                PendingIntent pendingIntent = PendingIntent
                                        .getBroadcast(
                                                mActivity,
                                                Integer.parseInt(alarms.getRow()
                                                        .get(j)
                                                        .get(mySQLiteHelper.KEY_ALARM_ID)),
                                                intent, 0);
                                pendingIntent.cancel();
                                mySQLiteHelper
                                        .deleteRowFromTable(
                                                mySQLiteHelper.TABLE_MEDICATIONS_ALARM,
                                                mySQLiteHelper.KEY_ALARM_ID,
                                                alarms.getRow().get(j)
                                                        .get(mySQLiteHelper.KEY_ALARM_ID));
                            }

                        }
                        // Doctors linked to the member are removed by row only; no files or alarms
                        // are involved.
                        for (int i = 0; i < mDataHolderDoctorList.getRow().size(); i++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_DOCTORS,
                                    mySQLiteHelper.KEY_DOCTORE_ID,
                                    mDataHolderDoctorList.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));

                        }
                        // The member row goes last, after all rows that refer to its id.
                        mySQLiteHelper.deleteRowFromTable(
                                mySQLiteHelper.TABLE_FAMILY_MEMBER,
                                mySQLiteHelper.KEY_MEMBER_ID, memberId);
                        // Reloads the list so the deleted member disappears and the empty-state
                        // text updates.
                        setData();
                    }
                });
                mDialogMoreOption.dismiss();
            }
        });
        mTextViewCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    /**
     * Opens a full-width grid of the member colours; picking a cell saves its index as the colour
     * of the member at pos and reloads the list.
     */
    public void showDialogSelectColor(final int pos) {
        mDialogColorPicker = new Dialog(mActivity, R.style.PauseDialog);
        mDialogColorPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogColorPicker.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialogColorPicker.setContentView(R.layout.dialog_select_color);
        mDialogColorPicker.setCancelable(true);
        // The layout is set to full width and content height so the grid spans the screen.
        mDialogColorPicker
                .getWindow()
                .setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        GridView gridView = (GridView) mDialogColorPicker
                .findViewById(R.id.dialog_medicines_type_gridview);
        mDialogColorPicker.show();
        mColorPickerAdapter = new ColorPickerAdapter();
        gridView.setAdapter(mColorPickerAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position is the colour index: ColorPickerAdapter draws cell n from
                // memberColor[n], so the stored string "n" later selects the same colour in
                // getView.
                intCardPOS = position;
                mySQLiteHelper.updateFieldColor(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_MEMBER_ID), String.valueOf(intCardPOS));
                // setData rebuilds the adapter so the row shows the new colour at once, then the
                // dialog closes.
                setData();
                mDialogColorPicker.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Grid adapter with one cell per entry in StaticData.memberColor; positions 0 to length - 1
     * are therefore always valid indices into that array.
     */
    public class ColorPickerAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return StaticData.memberColor.length;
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
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_color_selection, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mImageViewColor = (ImageView) convertView.findViewById(R.id.row_color_selection_imageview);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Shows the colour resource for this cell; the same index is what updateFieldColor
            // stores when the cell is tapped.
            mViewHolder.mImageViewColor.setImageResource(StaticData.memberColor[position]);
            return convertView;
        }

    }
}
