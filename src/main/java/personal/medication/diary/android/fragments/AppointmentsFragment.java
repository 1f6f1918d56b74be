/*
 * Shows a member's appointments in a four-page ViewPager: three list pages built as
 * MyAppointmentFragment with a mode string, and a calendar page. onCreateView binds the widgets
 * and wires the clicks, then loads the family member list from the database. The member matching
 * the stored primary id fills the activity header, and the pager is rebuilt. Tab taps and page
 * swipes both update mIntCurrentPos and recolor the tabs through setTabColor, so the tab state and
 * the pager position stay in step. Picking a member in the dialog saves that id to shared
 * preferences and rebuilds the pager while keeping the current page.
 */
package personal.medication.diary.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.EventType;

public class AppointmentsFragment extends BaseFragment implements OnClickListener {
	public View mView;
	public ImageView mImageViewCalendar;
	public TextView mTextViewUpcoming, mTextViewAttended, mTextViewAll;
	public ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Index of the shown page, from 0 to 3, where 3 is the calendar. Tab clicks and page changes
	 * write it, and setData reapplies it when it rebuilds the adapter.
	 */
	private int mIntCurrentPos = 0;
	private MyFragmentActivity mActivity;
	/**
	 * Starts empty and is replaced by the stored primary member id, then by the id chosen in the
	 * dialog.
	 */
	private String mStringMemberId = "";
	/**
	 * Rows of the family member list. The dialog's adapter is built from this same holder, so a
	 * list position indexes the same row here.
	 */
	private DataHolder mDataHolderMemberList;
	private MySQLiteHelper mySQLiteHelper;
	private Dialog mDialogMembers;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_appointments, container, false);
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
		// Widgets must be bound before click registration and before setMemberData, because
		// setMemberData calls setData, which needs mViewPager.
		getWidgetRefrence(mView);
		registerOnClick();
		setMemberData();
		mActivity.setFirebaseScreenLogEvent(EventType.MY_APPOINTMENTS_FRAGMENT);
		return mView;
	}

	private void getWidgetRefrence(View v) {
		mImageViewCalendar = (ImageView) v.findViewById(R.id.fragment_appointments_imageview_calendar);
		mTextViewUpcoming = (TextView) v.findViewById(R.id.fragment_appointments_textview_upcoming);
		mTextViewAttended = (TextView) v.findViewById(R.id.fragment_appointments_textview_attended);
		mTextViewAll = (TextView) v.findViewById(R.id.fragment_appointments_textview_all);

		mViewPager = (ViewPager) v.findViewById(R.id.fragment_appointments_view_pager);
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		// Converts 4dp to pixels for the gap between pages, for example 8px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mViewPager.setPageMargin(pageMargin);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Positions 0 to 2 highlight their own text tab. Any other position, in practice 3 the
			// calendar page, highlights only the calendar icon, and the passed view is ignored in
			// that case.
			public void onPageSelected(int position) {
				mIntCurrentPos = position;
				if (position == 0) {
					setTabColor(mTextViewUpcoming, false);
				} else if (position == 1) {
					setTabColor(mTextViewAttended, false);
				} else if (position == 2) {
					setTabColor(mTextViewAll, false);
				} else {
					setTabColor(mTextViewAll, true);
				}
			}
		});
	}

	private void registerOnClick() {
		mImageViewCalendar.setOnClickListener(this);
		mTextViewUpcoming.setOnClickListener(this);
		mTextViewAttended.setOnClickListener(this);
		mTextViewAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab maps to a fixed page index. setCurrentItem then moves the pager, and if the
		// page really changes, onPageSelected repeats the same coloring.
		if (v == mTextViewUpcoming) {
			mIntCurrentPos = 0;
			setTabColor(mTextViewUpcoming, false);
		} else if (v == mTextViewAttended) {
			mIntCurrentPos = 1;
			setTabColor(mTextViewAttended, false);
		} else if (v == mTextViewAll) {
			mIntCurrentPos = 2;
			setTabColor(mTextViewAll, false);
		} else if (v == mImageViewCalendar) {
			mIntCurrentPos = 3;
			setTabColor(mTextViewAll, true);
		}
		mViewPager.setCurrentItem(mIntCurrentPos);
	}

	private void setTabColor(TextView view, boolean isCalendar) {
		// Reads the dimension in pixels and rounds it to an int, so 10.6 becomes 11, for use as
		// padding on all four sides.
		final int padding = Math.round(Float.parseFloat(String.valueOf(getResources().getDimension(R.dimen._8sdp))));
		// All three text tabs are first reset to white text and the deselected background. The two
		// branches differ only in which element gets the hover color afterwards.
		if (isCalendar) {
			mTextViewUpcoming.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewAttended.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

			mTextViewUpcoming.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_deselected_bottom_line));
			mTextViewAttended.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_deselected_bottom_line));
			mTextViewAll.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_deselected_bottom_line));
			// Padding is set again after each setBackground call because assigning a background
			// drawable replaces the view's padding with the drawable's own.
			mTextViewUpcoming.setPadding(padding,padding,padding,padding);
			mTextViewAttended.setPadding(padding,padding,padding,padding);
			mTextViewAll.setPadding(padding,padding,padding,padding);
			mImageViewCalendar.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.tab_hover), PorterDuff.Mode.SRC_IN));
		} else {
			mTextViewUpcoming.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewAttended.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

			mTextViewUpcoming.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_deselected_bottom_line));
			mTextViewAttended.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_deselected_bottom_line));
			mTextViewAll.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_deselected_bottom_line));
			mTextViewUpcoming.setPadding(padding,padding,padding,padding);
			mTextViewAttended.setPadding(padding,padding,padding,padding);
			mTextViewAll.setPadding(padding,padding,padding,padding);
			mImageViewCalendar.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.white), PorterDuff.Mode.SRC_IN));

			// Only the passed tab is then restyled as selected, so exactly one text tab is
			// highlighted outside calendar mode.
			view.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_hover));

			view.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.textview_selected_bottom_line));
			view.setPadding(padding,padding,padding,padding);
		}
	}

	@SuppressWarnings("deprecation")
	private void setData() {
		// Builds a fresh adapter so every page fragment is created again for the current member.
		// It then restores the remembered page rather than jumping back to page 0.
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setCurrentItem(mIntCurrentPos);
	}

	private void setMemberData() {
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();
		mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
		mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
		// With an empty member list, the header is left untouched and the pager is not rebuilt.
		if (mDataHolderMemberList.getRow().size() > 0) {
			for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
				// Compares ids without regard to case. Rows before the match set a blank header
				// image, which the matching row then overwrites; if no row matches, the header
				// stays blank.
				if (mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
					mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
					String mStringImage = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH);
					String mStringFirstName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
					String mStringLastName = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
					String mStringAddress = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
					mActivity.setMemberImage(mStringImage, mStringFirstName, mStringLastName, mStringAddress, new OnClickListener() {
						@Override
						public void onClick(View v) {
							showMembersDialog();
						}
					});
					// stop here so later members don't overwrite the primary member's image
					break;
				}else{
					mActivity.setMemberImage("", "", "", "", new OnClickListener() {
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


	//show Member dialog
	public void showMembersDialog() {
		// A new dialog is created on every call, replacing the previous reference held in
		// mDialogMembers.
		mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
		mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialogMembers.setContentView(R.layout.dialog_family_members);
		mDialogMembers.setCancelable(true);
		mDialogMembers.show();
		ListView listViewMemberList = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);

		// Besides the rows and the database helper, the adapter also receives the dialog and this
		// fragment.
		MemberListAdapter mMemberListAdapter = new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers, this);
		listViewMemberList.setAdapter(mMemberListAdapter);
		listViewMemberList.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// position indexes the same holder that backs the list, so it picks the tapped
					// member's row.
					mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
					// Saves the chosen member as primary and clears the all-members flag. commit
					// writes synchronously, before setData rebuilds the pages.
					mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
					mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
					mActivity.mEditor.commit();
					String mStringFirstName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
					String mStringLastName = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
					String mStringAddress = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
					String mStringImage = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH);
					mActivity.setMemberImage(mStringImage, mStringFirstName, mStringLastName, mStringAddress, new OnClickListener() {
						@Override
						public void onClick(View v) {
							showMembersDialog();
						}
					});
					setData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDialogMembers.cancel();
			}
		});
	}

	@Override
	public void refershData() {
		setMemberData();
	}

	/**
	 * Supplies four pages: three appointment lists and a calendar. FragmentStatePagerAdapter may
	 * destroy off-screen pages and call getItem again, which builds a new fragment each time.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Built when the adapter is created, so mActivity must already be set. Only the array's
		 * length is used in this class.
		 */
		private final String[] TITLES = {mActivity.getString(R.string.lbl_appointment_attended), mActivity.getString(R.string.lbl_upcoming), mActivity.getString(R.string.lbl_all)};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Three titles plus one for the calendar page, which gives positions 0 to 3.
			return TITLES.length + 1;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					MyAppointmentFragment myAppointmentFragment1 = new MyAppointmentFragment();
					Bundle bundle1 = new Bundle();
					// Each list page receives its mode as the bundle_from argument, taken from the
					// same label strings as the titles.
					bundle1.putString(getString(R.string.bundle_from), getString(R.string.lbl_upcoming));
					myAppointmentFragment1.setArguments(bundle1);
					return myAppointmentFragment1;
				case 1:
					MyAppointmentFragment myAppointmentFragment = new MyAppointmentFragment();
					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.bundle_from), getString(R.string.lbl_appointment_attended));
					myAppointmentFragment.setArguments(bundle);
					return myAppointmentFragment;
				case 2:
					MyAppointmentFragment myAppointmentFragment2 = new MyAppointmentFragment();
					Bundle bundle2 = new Bundle();
					bundle2.putString(getString(R.string.bundle_from), getString(R.string.lbl_all));
					myAppointmentFragment2.setArguments(bundle2);
					return myAppointmentFragment2;
				case 3:
					CalendarFragment frag = new CalendarFragment();
					frag.setArguments(new Bundle());
					return frag;
				// Not reached through the pager, because getCount limits positions to 0 to 3.
				default:
					break;
			}
			return null;
		}
	}
}
