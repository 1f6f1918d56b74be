/*
 * Shows the current member's medicines in three swipeable tabs (current, previous, all), each a
 * MedicinesListFragment told which list it is through the bundle_from argument. setMemberData
 * reads the family-member list from the application's database and finds the stored primary
 * member. It puts that member's picture and initials in the activity header and rebuilds the
 * pager, and it runs on view creation, on every resume and from refershData. Tapping the header
 * opens showMembersDialog, where picking a member saves the id and rebuilds the pager the same
 * way. mIntCurrentPos, updated by a page listener, carries the open tab across each rebuild.
 */
package personal.medication.diary.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.views.PagerSlidingTabStrip;

public class MyMedicationsFragment extends BaseFragment implements
		OnClickListener {
	public View mView;
	public MyPagerAdapter myPagerAdapter;
	public ViewPager mViewPager;
	public PagerSlidingTabStrip tabsStrip;
	private MyFragmentActivity mActivity;

	private MySQLiteHelper mySQLiteHelper;
	private DataHolder mDataHolderMemberList;
	/**
	 * Starts as the saved primary member id; it is overwritten with the matching row's id in
	 * setMemberData or with the picked row's id in the dialog.
	 */
	private String mStringMemberId = "";
	/**
	 * Replaced by a new Dialog on every showMembersDialog call; the item listener cancels
	 * whichever one is current.
	 */
	private Dialog mDialogMembers;
	/**
	 * Index of the last selected tab, 0 to 2, kept so setData can reopen the same tab after
	 * swapping in a new adapter.
	 */
	private int mIntCurrentPos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_medications, container,
				false);
		// The cast throws ClassCastException for any other host activity; all header setup and the
		// database access below need its methods.
		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_my_medications);
		mActivity.setRightButton(View.GONE, View.GONE);
		mActivity.setBackButtonVisible(View.GONE);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		// Order matters: getWidgetRefrence creates tabsStrip and mViewPager, which registerOnClick
		// and setMemberData dereference.
		getWidgetRefrence(mView);
		registerOnClick();
		setMemberData();
		mActivity.setFirebaseScreenLogEvent(EventType.MY_MEDICINES_FRAGMENT);
		return mView;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume so the member lookup is redone on each return to this screen;
		// on first display onCreateView has already run it, so the list is read and the pager
		// rebuilt twice.
		setMemberData();
		super.onResume();

	}

	@Override
	public void onClick(View v) {

	}

	private void getWidgetRefrence(View view) {
		mViewPager = (ViewPager) view
				.findViewById(R.id.fragment_my_medication_view_pager);
		tabsStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.fragment_my_medication_strip);
		tabsStrip.setIndicatorColor(ContextCompat.getColor(mActivity,
				R.color.tab_hover));
		tabsStrip.setTextColor(ContextCompat
				.getColor(mActivity, R.color.white));
		tabsStrip.setDividerColor(ContextCompat.getColor(mActivity,
				R.color.white_translucent));
		tabsStrip.setTextSize(getResources().getDimension(
				R.dimen._15ssp));
		// The first adapter is installed even when the member list is empty; setMemberData
		// replaces it only when at least one member row exists.
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		tabsStrip.setViewPager(mViewPager);
	}

	private void registerOnClick() {
		// The strip's listener shows a short toast with the selected index, for example "Pos1" for
		// the second tab.
		tabsStrip.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Toast.makeText(mActivity, "Pos" + position, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int postion) {

			}
		});

		// A separate listener on the pager records the selection in mIntCurrentPos, the value that
		// setData restores.
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				mIntCurrentPos = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int postion) {

			}
		});
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Built with getString when the adapter is constructed, so the fragment must be attached
		 * then; each rebuild in setData reads the strings again.
		 */
		private final String[] TITLES = { getString(R.string.lbl_current),
				getString(R.string.lbl_previous), getString(R.string.lbl_all) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			// Tab count follows TITLES, so adding a tab means extending both TITLES and the switch
			// in getItem.
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The cases differ only in the bundle_from value handed to MedicinesListFragment.
			switch (position) {

			case 0:
				MedicinesListFragment fragment = new MedicinesListFragment();
				Bundle bundle = new Bundle();
				bundle.putString(getString(R.string.bundle_from),
						getString(R.string.bundle_from_current));
				fragment.setArguments(bundle);
				return fragment;
			case 1:
				MedicinesListFragment fragmentPrevious = new MedicinesListFragment();
				Bundle bundlePrevious = new Bundle();
				bundlePrevious.putString(getString(R.string.bundle_from),
						getString(R.string.bundle_from_previous));
				fragmentPrevious.setArguments(bundlePrevious);
				return fragmentPrevious;
			case 2:
				MedicinesListFragment fragmentAll = new MedicinesListFragment();
				Bundle bundleAll = new Bundle();
				bundleAll.putString(getString(R.string.bundle_from),
						getString(R.string.bundle_from_all));
				fragmentAll.setArguments(bundleAll);
				return fragmentAll;
			default:
				return null;
			}
		}
	}

	/**
	 * A new FragmentStatePagerAdapter is set instead of notifying the old one, so the pager
	 * creates the tab fragments again through getItem. Example: a user on tab 1 picks another
	 * member, and setCurrentItem(1) reopens that tab instead of falling back to tab 0.
	 */
	private void setData() {
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		tabsStrip.setViewPager(mViewPager);
		mViewPager.setCurrentItem(mIntCurrentPos);
	}

	private void setMemberData() {
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();
		mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
		mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
		// With no member rows nothing in the header changes and the pager keeps the adapter from
		// getWidgetRefrence; if rows exist but none match, the pager is still rebuilt.
		if (mDataHolderMemberList.getRow().size() > 0) {
			for (int index = 0; index < mDataHolderMemberList.getRow().size(); index++) {
				// The id match ignores case, and the row's own spelling of the id then replaces
				// mStringMemberId.
				if (mStringMemberId
						.equalsIgnoreCase(mDataHolderMemberList.getRow()
								.get(index).get(mySQLiteHelper.KEY_MEMBER_ID))) {
					mStringMemberId = mDataHolderMemberList.getRow().get(index)
							.get(mySQLiteHelper.KEY_MEMBER_ID);
					// Initials use the first character of first and last name, so both must be
					// non-empty or substring throws StringIndexOutOfBoundsException.
					String mStringFirstName = mDataHolderMemberList.getRow()
							.get(index).get(mySQLiteHelper.KEY_FIRST_NAME)
							.substring(0, 1);
					String mStringLastName = mDataHolderMemberList.getRow()
							.get(index).get(mySQLiteHelper.KEY_LAST_NAME)
							.substring(0, 1);
					// The KEY_ADDRESS column is what is passed to setMemberImage as its
					// profile-letter argument.
					String mStringProfileLetter = mDataHolderMemberList
							.getRow().get(index)
							.get(mySQLiteHelper.KEY_ADDRESS);
					mActivity.setMemberImage(mDataHolderMemberList.getRow()
							.get(index).get(mySQLiteHelper.KEY_PIC_PATH),
							mStringFirstName, mStringLastName,
							mStringProfileLetter, new OnClickListener() {
								@Override
								public void onClick(View v) {
									showMembersDialog();

								}
							});
				}
			}
			setData();
		}

	}

	/**
	 * Lists the rows of mDataHolderMemberList as last loaded by setMemberData, which also sets
	 * mySQLiteHelper before any header click can reach here.
	 */
	public void showMembersDialog() {

		mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
		mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogMembers.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDialogMembers.setContentView(R.layout.dialog_family_members);
		mDialogMembers.setCancelable(true);
		mDialogMembers.show();
		ListView mListViewReminder = (ListView) mDialogMembers
				.findViewById(R.id.fragment_family_members_listview);

		mListViewReminder.setAdapter(new MemberListAdapter(mActivity,
				mDataHolderMemberList, mySQLiteHelper, mDialogMembers, this));

		mListViewReminder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				// The chosen id is stored as the primary member, and the all-members flag is set
				// to false. Both are committed before the header and pager are refreshed.
				mStringMemberId = mDataHolderMemberList.getRow().get(position)
						.get(mySQLiteHelper.KEY_MEMBER_ID);
				mActivity.mEditor.putString(
						getString(R.string.sp_primary_member_id),
						mStringMemberId);
				mActivity.mEditor.putBoolean(
						getString(R.string.sp_is_set_all_member), false);
				mActivity.mEditor.commit();
				String mStringFirstName = mDataHolderMemberList.getRow()
						.get(position)
						.get(mySQLiteHelper.KEY_FIRST_NAME)
						.substring(0, 1);
				String mStringLastName = mDataHolderMemberList.getRow()
						.get(position)
						.get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
				String mStringProfileLetter = mDataHolderMemberList.getRow()
						.get(position).get(mySQLiteHelper.KEY_ADDRESS);
				mActivity.setMemberImage(mDataHolderMemberList.getRow()
						.get(position).get(mySQLiteHelper.KEY_PIC_PATH),
						mStringFirstName, mStringLastName,
						mStringProfileLetter, new OnClickListener() {
							@Override
							public void onClick(View v) {
								showMembersDialog();

							}
						});
				// Rebuild the tabs at the same index, then close the dialog.
				setData();
				mDialogMembers.cancel();
			}
		});
	}
	@Override
	public void refershData() {
		setMemberData();
	}

}
