/*
 * Shows the prescriptions of the chosen family member, or of every member when the application's
 * all-member flag is set, and lets the user add, open, edit, delete or share them. onCreateView
 * sets up the activity header and widgets, then setMemberData picks the member id and header
 * picture and calls setData, which queries the SQLite helper and builds a fresh ListAdapter over
 * mArrayListFilter. The adapter, the row click handler and the option dialog all index
 * mArrayListFilter by list position, so that list must only change through setData, which also
 * swaps in a new adapter. Choosing a member in the members dialog writes the choice to shared
 * preferences and reloads the list; refershData repeats the member lookup.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.handler.SharePrescriptionsTask;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class PrescriptionListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView and returned to the framework as this fragment's view.
     */
    public View rootView;

    /**
     * Replaced by a new instance on every setData call instead of being notified of changes.
     */
    public ListAdapter mListAdapter;

    public MyFragmentActivity mActivity;

    /**
     * Empty when the application's all-member flag is set, otherwise a member id; setData passes
     * it to getPrescriptionListFromID as the filter.
     */
    private String mStringMemberId = "";
    private TextView mTextViewDataNotFound;
    private ListView mListView;
    /**
     * mDataHolderDoctorList holds the prescription query result; mDataHolderImage is overwritten
     * on every row bind with that row's image query.
     */
    private DataHolder mDataHolderDoctorList, mDataHolderMemberList, mDataHolderImage;
    /**
     * Rows of the latest prescription query; adapter count and every position-based lookup read
     * this list.
     */
    private ArrayList<LinkedHashMap<String, String>> mArrayListFilter;
    private FloatingActionButton mActionButtonAdd;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    /**
     * Both dialogs are rebuilt each time they are shown.
     */
    private Dialog mDialogMembers, mDialogMoreOption;
    private MySQLiteHelper mySQLiteHelper;
    public CommonMethod mCommonMethod;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_prescription_list, container, false);
        mActivity = (MyFragmentActivity) this.getActivity();
        mActivity.setHeaderTitle(R.string.title_prescriptions);
        mActivity.setBackButtonVisible(View.GONE);
        mActivity.setRightButton(View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        // The helper and database are set up before getWidgetRefrence, and the widgets before
        // registerOnClick and setMemberData, because each later step uses what the earlier one
        // set.
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        getWidgetRefrence(rootView);
        registerOnClick();
        setMemberData();
        // setMemberData only calls setData when at least one member exists, so this call makes
        // sure the list always gets an adapter; with members present, setData runs twice.
        setData();

        mActivity.setFirebaseScreenLogEvent(EventType.PRESCRIPTIONS_FRAGMENT);

        return rootView;
    }

    /**
     * Queries prescriptions for mStringMemberId, replaces the row list and binds a new adapter;
     * with zero rows the "data not found" text is shown instead.
     */
    private void setData() {
        mDataHolderDoctorList = mySQLiteHelper.getPrescriptionListFromID(mStringMemberId);
        mArrayListFilter = mDataHolderDoctorList.getRow();
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        if (mArrayListFilter.size() > 0)
            mTextViewDataNotFound.setVisibility(View.GONE);
        else
            mTextViewDataNotFound.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the member id from the application, reloads members and sets the header picture.
     * Rows that don't match set a blank header; the first matching row sets its picture and
     * initials and stops the loop. Example: id "3" with member ids 1 then 3 sets a blank header,
     * then member 3's header. With the empty all-member id nothing matches, so the header stays
     * blank.
     */
    private void setMemberData() {
        if (mActivity.getMyApplication().isSetAllMember())
            mStringMemberId = "";
        else
            mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();

        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();

        if (mDataHolderMemberList.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
                // Matching ignores case; the next line then keeps the id exactly as stored in the
                // member row.
                if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                    mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);

                    // Needs non-empty first and last names, as substring(0, 1) throws on an empty
                    // string.
                    String firstLetter = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);

                    String lastLetter = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);

                    String address = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);

                    mActivity.setMemberImage(
                            mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH),
                            firstLetter,
                            lastLetter,
                            address,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showMembersDialog();
                                }
                            });
                    break;

                } else {
                    mActivity.setMemberImage("", "", "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMembersDialog();
                        }
                    });
                }
            }
            // Reloads the list for the id just resolved.
            setData();
        }
    }

    private void getWidgetRefrence(View rootView) {
        mTextViewDataNotFound = (TextView) rootView.findViewById(R.id.fragment_prescription_list_textview_data_not_found);
        mListView = (ListView) rootView.findViewById(R.id.fragment_prescription_list_listview);

        // The wave colour lookup needs mActivity, which onCreateView sets before this method runs.
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(ContextCompat.getColor(mActivity,R.color.myPrimaryColor));

        mActionButtonAdd = (FloatingActionButton) rootView.findViewById(R.id.fragment_prescription_list_floating_button);
        // The library button hides and shows as the list scrolls.
        mActionButtonAdd.attachToListView(mListView);

        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only stops the animation; no data is reloaded here.
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void registerOnClick() {
        mActionButtonAdd.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mArrayListFilter, the same list the adapter draws, so the
                // opened prescription matches the tapped row.
                AddPrescriptionFragment addPrescriptionFragment = new AddPrescriptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_prescription_id), mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));
                addPrescriptionFragment.setArguments(bundle);
                mActivity.replaceFragment(addPrescriptionFragment, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clears the stored doctor id and commits it before opening the add screen with an empty
        // prescription id, unlike row taps, which pass the row's id.
        if (view == mActionButtonAdd) {
            mActivity.mEditor
                    .putString(getString(R.string.sp_doctor_id), "");
            mActivity.mEditor.commit();

            AddPrescriptionFragment addPrescriptionFragment = new AddPrescriptionFragment();
            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.bundle_prescription_id), "");
            addPrescriptionFragment.setArguments(bundle);
            mActivity.replaceFragment(addPrescriptionFragment, true);
        }
    }

    /**
     * The content view is set and shown before findViewById, so the list exists when the adapter
     * is attached. The adapter gets this dialog and this fragment. Picking a member saves it as
     * primary, clears the all-member flag, reloads the list, updates the header and closes the
     * dialog.
     */
    public void showMembersDialog() {
        mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMembers.setContentView(R.layout.dialog_family_members);
        mDialogMembers.setCancelable(true);
        mDialogMembers.show();

        ListView listViewFamilyMembers = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
        listViewFamilyMembers.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers, PrescriptionListFragment.this));
        listViewFamilyMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // position indexes the same member holder that was given to MemberListAdapter.
                mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);

                mActivity.mEditor
                        .putString(getString(R.string.sp_primary_member_id), mStringMemberId);

                mActivity.mEditor
                        .putBoolean(getString(R.string.sp_is_set_all_member), false);

                // commit writes synchronously, so the stored member and flag are in place before
                // the list reloads.
                mActivity.mEditor.commit();

                String firstLetter = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);

                String lastLetter = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);

                String address = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);

                // Runs after mStringMemberId is set, so the query uses the newly picked member.
                setData();

                mActivity.setMemberImage(
                        mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH),
                        firstLetter,
                        lastLetter,
                        address,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showMembersDialog();
                            }
                        });

                mDialogMembers.cancel();
            }
        });
    }

    @Override
    public void refershData() {
        setMemberData();
    }

    /**
     * Cached in each row view's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        RoundedImageView mImageViewDp;
        TextView mTextViewName, mTextViewDate;
        ImageView mImageViewOptions;
    }

    /**
     * getItem returns null and getItemId returns 0; callers work with positions into
     * mArrayListFilter, not with items or ids.
     */
    public class ListAdapter extends BaseAdapter {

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
            ViewHolder viewHolder;

            if (convertView == null) {
                // Inflated with a null parent, which the class-level SuppressLint covers.
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_prescription, null);
                viewHolder = new ViewHolder();

                viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.row_prescription_textview_title);
                viewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.row_prescription_textview_date);
                viewHolder.mImageViewDp = (RoundedImageView) convertView.findViewById(R.id.row_prescription_imageview_pic);
                viewHolder.mImageViewOptions = (ImageView) convertView.findViewById(R.id.row_prescription_imageview_options);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind so a recycled row's options button refers to its current position,
            // not the one it was first built for.
            viewHolder.mImageViewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionDialog(position);
                }
            });

            viewHolder.mTextViewName.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE));

            // The date is formatted the same way in both branches, so only a time formatting
            // failure falls back to the raw stored time; a date failure is thrown again from the
            // fallback.
            try {
                viewHolder.mTextViewDate.setText(mCommonMethod.getTimeFormat(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME), mActivity.getMyApplication().is24HourTimeFormat())
                        + ", " + mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            } catch (Exception e) {
                viewHolder.mTextViewDate.setText(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_TIME)
                        + ", " + mCommonMethod.getDateInFormateReverse(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_DATE), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat()));
            }

            // This runs one image query per row bind. Only the first image row decides the
            // thumbnail. Any pending load for the recycled row is cancelled and the placeholder is
            // shown first, so with no image rows, get(0) throws and the row keeps the placeholder.
            mDataHolderImage = mySQLiteHelper.getReportImages(mArrayListFilter.get(position).get(mySQLiteHelper.KEY_PRESCRIPTION_ID), mySQLiteHelper.TABLE_PRESCRIPTION);
            Picasso.with(mActivity).cancelRequest(viewHolder.mImageViewDp);
            viewHolder.mImageViewDp.setImageResource(R.drawable.icon_place_holder);
            try {
                // The thumbnail type is chosen from the extension of the first image path.
                String extension = getFileExt(mDataHolderImage.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH));

                // PDFs get a square icon with a white border; other files are loaded as round
                // images with a gray border.
                if (extension.equalsIgnoreCase("pdf")) {
                    viewHolder.mImageViewDp.setImageResource(R.drawable.icon_pdf_view);
                    viewHolder.mImageViewDp.setBorderColor(Color.WHITE);
                    viewHolder.mImageViewDp.setOval(false);
                }
                else{
                    viewHolder.mImageViewDp.setBorderColor(ContextCompat.getColor(mActivity,R.color.gray));
                    String image = mDataHolderImage.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
                    // Rebuild the path against the current profile picture folder
                    if(image.length()>0)
                    {
                        // Strips the current profile picture folder and adds it back. Example:
                        // with folder "D" and stored "D/a.jpg", fileName is "a.jpg" and image
                        // becomes "D/a.jpg" again. Empty paths are not rebuilt.
                        String fileName = image.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                        image = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + fileName;
                    }

                    // Decoded at 500 by 500, with the placeholder shown while loading and on
                    // failure.
                    Picasso.with(mActivity).load("file:///" + image)
                            .noFade()
                            .resize(500, 500)
                            .placeholder(R.drawable.icon_place_holder)
                            .error(R.drawable.icon_place_holder)
                            .into(viewHolder.mImageViewDp);

                    // Set on every bind because recycled views may still carry the non-oval PDF
                    // setting.
                    viewHolder.mImageViewDp.setOval(true);
                }
            } catch (Exception e) {
                // Also catches failures from the extension or path steps, leaving the placeholder
                // in place.
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Returns the text after the last dot. Example: "scan.v2.pdf" gives "pdf"; a path with no dot
     * gives the whole path, since lastIndexOf returns -1.
     */
    public String getFileExt(String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    /**
     * pos is captured by every option handler, so actions use the row list as it is when they run.
     */
    private void showOptionDialog(final int pos) {
        mDialogMoreOption = new Dialog(mActivity, R.style.PauseDialog);
        mDialogMoreOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMoreOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogMoreOption.setContentView(R.layout.dialog_option);
        mDialogMoreOption.setCancelable(true);
        mDialogMoreOption.show();

        TextView mTextViewEdit = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_edit);
        TextView mTextViewDelete = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_delete);
        TextView mTextViewCancel = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_cancel);
        TextView mTextViewShare = (TextView) mDialogMoreOption.findViewById(R.id.dialog_option_textview_share);
        View mViewShare = mDialogMoreOption.findViewById(R.id.dialog_option_view_share);

        // For the "zh" language setting the share option and its divider are hidden.
        if(mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh"))
        {
            mTextViewShare.setVisibility(View.GONE);
            mViewShare.setVisibility(View.GONE);
        }
        else{
            mTextViewShare.setVisibility(View.VISIBLE);
            mViewShare.setVisibility(View.VISIBLE);
        }

        mTextViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPrescriptionFragment addPrescriptionFragment = new AddPrescriptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_prescription_id), mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRESCRIPTION_ID));
                addPrescriptionFragment.setArguments(bundle);
                mActivity.replaceFragment(addPrescriptionFragment, true);

                mDialogMoreOption.dismiss();
            }
        });

        // The options dialog closes as soon as the confirmation alert opens; the delete itself
        // runs only from the alert's confirm callback.
        mTextViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mActivity.getAppAlertDialog().showDeleteAlert(getString(R.string.alt_msg_delete_prescription),new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // The id is read when the user confirms, from the row list as it is then.
                        String id = mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRESCRIPTION_ID);
                        mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID, id);

                        // The image query runs after the prescription row is deleted; it uses only
                        // the id, so image rows are still found. Each image row is then deleted
                        // and its file removed before the list reloads.
                        DataHolder dDataHolder = mySQLiteHelper.getReportImages(id, mySQLiteHelper.TABLE_PRESCRIPTION);

                        for (int i = 0; i < dDataHolder.getRow().size(); i++) {
                            mySQLiteHelper.deleteRowFromTable(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID, dDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_IMAGE_ID));
                            mCommonMethod.deleteRecursive(new File(dDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH)));
                        }
                        setData();
                    }
                });

                mDialogMoreOption.dismiss();
            }
        });

        mTextViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the share task for this row's prescription id, then closes the dialog.
                new SharePrescriptionsTask(mArrayListFilter.get(pos).get(mySQLiteHelper.KEY_PRESCRIPTION_ID), mActivity).execute();
                mDialogMoreOption.dismiss();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMoreOption.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
