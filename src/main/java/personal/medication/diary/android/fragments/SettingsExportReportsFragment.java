/*
 * Builds the export reports screen as three swipeable tabs: medicine list, reports and
 * prescriptions. onCreateView sets up the host header and calls getWidgetRefrence, which styles
 * the tab strip, attaches a MyPagerAdapter to the ViewPager and only then binds the strip to the
 * pager. The adapter's title array sets the tab count, and its getItem switch creates a new page
 * fragment for each position, so the two must stay in the same order.
 */
package personal.medication.diary.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.views.PagerSlidingTabStrip;

public class SettingsExportReportsFragment extends BaseFragment implements
		View.OnClickListener
{
	public View mView;
	private MyFragmentActivity mActivity;
	public MyPagerAdapter myPagerAdapter;
	public ViewPager mViewPager;
	public PagerSlidingTabStrip tabsStrip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_settings_export_reports,container, false);
		// The host must be a MyFragmentActivity, or this cast throws.
		mActivity = ((MyFragmentActivity) getActivity());
		mActivity.setHeaderTitle(R.string.title_export_report);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		getWidgetRefrence(mView);
		registerOnClick();
		 mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_EXPORT_REPORTS_FRAGMENT);
		return mView;
	}

	private void getWidgetRefrence(View mainView)
	{	
		mViewPager = (ViewPager) mainView.findViewById(R.id.fragment_settings_expor_report_view_pager);
		tabsStrip = (PagerSlidingTabStrip)mainView.findViewById(R.id.fragment_settings_expor_report_pagersliding);
		tabsStrip.setIndicatorColor(ContextCompat.getColor(mActivity, R.color.tab_hover));
		tabsStrip.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
		tabsStrip.setDividerColor(ContextCompat.getColor(mActivity, R.color.white_translucent));
		tabsStrip.setTextSize(getResources().getDimension(R.dimen._14ssp));
		// The child fragment manager nests the page fragments inside this fragment, so they are
		// removed along with it.
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		// The strip is bound only after the pager has its adapter.
		tabsStrip.setViewPager(mViewPager);
		
		// A limit of 3 is at least the page count minus one (3 − 1 = 2), so all three pages are
		// kept alive from any position.
		mViewPager.setOffscreenPageLimit(3);
		
	}

	private void registerOnClick()
	{

	}

	@Override
	public void onClick(View view)
	{

	}

	
	@Override
	public void refershData()
	{
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The titles are resolved with getString when the adapter is constructed, so the fragment
		 * must be attached at that point, as it is in onCreateView.
		 */
		private final String[] TITLES = { getString(R.string.title_medicin_list), getString(R.string.title_reports),getString(R.string.lbl_prescriptions) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			// Positions 0 to 2 match the TITLES order: position 0 is the medicine list, position 1
			// is reports and position 2 is prescriptions.
			switch (position) {
			
			
			case 0:
				return new ExportMedicineReportFragment();
			case 1:
				return new ExportReportsListFragment();
			case 2:
				return new ExportPrescriptionListFragment();
			
			default:

				break;
			}

			// Any position outside 0 to 2 returns null; getCount keeps the pager within that
			// range.
			return null;
		}

	}
	
	
}
