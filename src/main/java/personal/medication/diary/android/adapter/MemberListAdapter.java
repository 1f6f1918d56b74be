/*
 * Lists family members from a DataHolder as cards in a dialog, each with a colour, a name and
 * either a profile photo or initials. The last row also carries an add-member card and, when the
 * fragment-taking constructor was used, an all-members card. The add card closes the dialog and
 * opens MemberProfileFragment. The all-members card stores a preference flag, refreshes the given
 * fragment and cancels the dialog.
 */
package personal.medication.diary.android.adapter;

import android.app.Dialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.fragments.BaseFragment;
import personal.medication.diary.android.fragments.MemberProfileFragment;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Rows are read straight from the DataHolder by position, which is why getItem and getItemId
 * return only fixed values.
 */
public class MemberListAdapter extends BaseAdapter {

	private MyFragmentActivity mActivity;
	private DataHolder mDataHolderMemberList;
	private MySQLiteHelper mySQLiteHelper;
	/**
	 * Shared field that each getView call points at the current row's holder before use.
	 */
	private ViewHolder mViewHolder;
	private Dialog mDialog;
	private BaseFragment mFragment;
	private CommonMethod mCommonMethod;
	/**
	 * True only for the four-argument constructor, which supplies no fragment; it hides the
	 * all-members card.
	 */
	private boolean isAllMember = false;

	public MemberListAdapter(MyFragmentActivity mActivity, DataHolder mDataHolderMemberList, MySQLiteHelper mySQLiteHelper, Dialog mDialog) {
		this.mActivity = mActivity;
		this.mDataHolderMemberList = mDataHolderMemberList;
		this.mySQLiteHelper = mySQLiteHelper;
		this.mDialog = mDialog;
		this.isAllMember = true;
		mCommonMethod = new CommonMethod(mActivity);
	}

	public MemberListAdapter(MyFragmentActivity mActivity, DataHolder mDataHolderMemberList, MySQLiteHelper mySQLiteHelper, Dialog mDialog, BaseFragment mFragment) {
		this.mActivity = mActivity;
		this.mDataHolderMemberList = mDataHolderMemberList;
		this.mySQLiteHelper = mySQLiteHelper;
		this.mDialog = mDialog;
		this.mFragment = mFragment;
		this.isAllMember = false;
		mCommonMethod = new CommonMethod(mActivity);
	}

	@Override
	public int getCount() {
		return mDataHolderMemberList.getRow().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup viewgroup) {
		String firstName = "", lastname = "";
		if (convertview == null) {
			convertview = mActivity.getLayoutInflater().inflate(R.layout.row_family_members_dialog, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mTextViewName = (TextView) convertview.findViewById(R.id.r_family_members_textview_name);
			mViewHolder.mTextViewPhoto = (TextView) convertview.findViewById(R.id.r_family_members_textview_photo);
			mViewHolder.mCardViewMember = (CardView) convertview.findViewById(R.id.r_family_members_cardview_member);
			mViewHolder.mCardViewAddMember = (CardView) convertview.findViewById(R.id.r_family_members_cardview_add_member);
			mViewHolder.mCardViewAllMember = (CardView) convertview.findViewById(R.id.r_family_members_cardview_all_member);
			mViewHolder.mImageViewPhoto = (ImageView) convertview.findViewById(R.id.r_family_members_imageview_photo);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		try {
			// The address column is parsed as an index into memberColor. If parsing fails or the
			// index is out of range, the catch uses colour 0.
			mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[Integer.parseInt((mDataHolderMemberList.getRow().get(position)).get(mySQLiteHelper.KEY_ADDRESS))]);
		} catch (Exception e) {
			mViewHolder.mTextViewPhoto.setBackgroundResource(StaticData.memberColor[0]);
		}
		mViewHolder.mTextViewName.setText((mDataHolderMemberList.getRow().get(position)).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + (mDataHolderMemberList.getRow().get(position)).get(mySQLiteHelper.KEY_LAST_NAME));

		String path = (mDataHolderMemberList.getRow().get(position)).get(mySQLiteHelper.KEY_PIC_PATH);
		// The directory prefix is stripped and then added back, so both "a.jpg" and "<dir>/a.jpg"
		// become "<dir>/a.jpg".
		if (path.length() > 0) {
			String pathEntry = path.replace(mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_profile_pic)) + "/", "");
			pathEntry = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_profile_pic)) + "/" + pathEntry;
			path = pathEntry;
		}

		if (!path.isEmpty()) {
			// Loaded as a local file URI, with the placeholder shown while loading and on error.
			Picasso.with(mActivity).load("file:///" + path).noFade().placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(mViewHolder.mImageViewPhoto);
			mViewHolder.mImageViewPhoto.setVisibility(View.VISIBLE);
			mViewHolder.mTextViewPhoto.setVisibility(View.GONE);
		} else {
			firstName = (mDataHolderMemberList.getRow().get(position)).get(mySQLiteHelper.KEY_FIRST_NAME);
			// With no photo, the avatar text is the first letter of each name, so "Anna Lee" shows
			// "AL".
			firstName = firstName.substring(0, 1);
			lastname = (mDataHolderMemberList.getRow().get(position)).get(mySQLiteHelper.KEY_LAST_NAME);
			lastname = lastname.substring(0, 1);
			mViewHolder.mTextViewPhoto.setText(firstName + lastname);
			mViewHolder.mImageViewPhoto.setVisibility(View.GONE);
			mViewHolder.mTextViewPhoto.setVisibility(View.VISIBLE);
		}

		// Only the final row carries the add and all-members cards.
		if (position == mDataHolderMemberList.getRow().size() - 1) {
			mViewHolder.mCardViewAddMember.setVisibility(View.VISIBLE);
			if (isAllMember) {
				mViewHolder.mCardViewAllMember.setVisibility(View.GONE);
			} else {
				mViewHolder.mCardViewAllMember.setVisibility(View.VISIBLE);
			}
		} else {
			mViewHolder.mCardViewMember.setVisibility(View.VISIBLE);
			mViewHolder.mCardViewAddMember.setVisibility(View.GONE);
			mViewHolder.mCardViewAllMember.setVisibility(View.GONE);
		}

		mViewHolder.mCardViewAllMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.mEditor.putBoolean(mActivity.getString(R.string.sp_is_set_all_member), true);
				mActivity.mEditor.commit();
				// mFragment is set only by the five-argument constructor, and only then is this
				// card visible.
				mFragment.refershData();
				mDialog.cancel();
			}
		});

		mViewHolder.mCardViewAddMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				mActivity.replaceFragment(new MemberProfileFragment(), true);
			}
		});
		return convertview;
	}

	public class ViewHolder {
		TextView mTextViewName;
		TextView mTextViewPhoto;
		CardView mCardViewMember;
		CardView mCardViewAddMember;
		CardView mCardViewAllMember;
		ImageView mImageViewPhoto;
	}
}
