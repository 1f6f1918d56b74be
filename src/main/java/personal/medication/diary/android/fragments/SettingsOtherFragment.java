/*
 * Builds the other settings screen with four rows: privacy policy, share app, feedback and more
 * apps. onCreateView sets up the host header, binds the rows and makes this fragment their click
 * handler. Three rows open in-app screens through the activity's replaceFragment, and the share
 * row hands a plain-text message to the system share chooser.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;

@SuppressLint("InflateParams")
public class SettingsOtherFragment extends Fragment implements
		View.OnClickListener
{
	public View rootView;
	public MyFragmentActivity mActivity;
	public CommonMethod mCommonMethod;
	/**
	 * Every row is only a tap target; none of them shows a value.
	 */
	private TextView mTextViewPrivacy,mTextViewShareApp,mTextViewFeedback,mTextViewMoreApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_settings_other,
				container, false);

		// The host must be a MyFragmentActivity, since header setup and navigation go through it.
		mActivity = ((MyFragmentActivity) getActivity());
		mActivity.setHeaderTitle(R.string.title_other_settings);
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
		mCommonMethod = new CommonMethod(mActivity);
		// Binding must come before registerOnClick attaches this fragment to the rows.
		getWidgetRefrence(rootView);
		registerOnClick();
		 mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_OTHER_FRAGMENT);
		return rootView;
	}

	private void getWidgetRefrence(View rootView2)
	{
		mTextViewPrivacy = (TextView)rootView2.findViewById(R.id.fragment_settings_other_textview_privacy_policy);
		mTextViewShareApp = (TextView)rootView2.findViewById(R.id.fragment_settings_other_textview_share);
		mTextViewFeedback = (TextView)rootView2.findViewById(R.id.fragment_settings_other_textview_feedback);	
		mTextViewMoreApp = (TextView)rootView2.findViewById(R.id.fragment_settings_other_textview_more_app);	
		
	}

	private void registerOnClick()
	{	
		mTextViewPrivacy.setOnClickListener(this);
		mTextViewShareApp.setOnClickListener(this);
		mTextViewFeedback.setOnClickListener(this);
		mTextViewMoreApp.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view)
	{
		if(view == mTextViewPrivacy)
		{
			mActivity.replaceFragment(new FragmentPrivacyPolicy(), true);
		}
		else if(view == mTextViewShareApp)
		{
			try {
                // The share carries the app name as the subject and the share_text string as the
                // body, typed text/plain so text-handling apps are offered.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                // Wrapping the intent in a chooser makes the system list the matching apps, with
                // the app name as the chooser title.
                startActivity(Intent.createChooser(share, getString(R.string.app_name)));
            } catch (Exception e) {
                // A failure to launch is only printed, and the settings screen stays as it was.
                e.printStackTrace();

            }
		}
		else if(view == mTextViewFeedback)
		{
			mActivity.replaceFragment(new SupportFragment(), true);
		}
		else if(view == mTextViewMoreApp)
		{
			mActivity.replaceFragment(new FragmentMoreApp(), true);
		}
	}
	
	@Override
	public void onResume()
	{
		// No work is added on resume beyond the superclass call.
		super.onResume();
	}
}
