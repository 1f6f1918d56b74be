/*
 * Builds the settings menu: it sets up the activity header, binds each settings row, and on click
 * swaps in the matching sub-screen with replaceFragment(..., true). Auto sync and report export
 * open their screens only for premium users; otherwise, like the Go Premium row, they start
 * PremiumUserActivity. The Go Premium block is hidden for premium users at creation and again on
 * each resume, and the version row shows the installed versionName. When the application's
 * help-view setting is on, a seven-step coach-mark tour starts after a short delay, and
 * markSequenceResponder persists sp_is_helpview_setting as false when it ends.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.activities.PremiumUserActivity;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.views.customcoachmarks.CoachBackgroundView;
import personal.medication.diary.android.views.customcoachmarks.CoachMark;
import personal.medication.diary.android.views.customcoachmarks.CoachMarkSequenceResponder;
import personal.medication.diary.android.views.customcoachmarks.CoachMarksSequence;

@SuppressLint("InflateParams")
public class NewSettingsFragment extends Fragment implements OnClickListener {
	/**
	 * mTextViewAutoSync is the tappable row; mTextViewSync only displays its On/Off value and gets
	 * no click listener.
	 */
	private TextView mTextViewAppSecurity, mTextViewLocalSettings,
			mTextViewAlertSettings, mTextViewAutoSync, mTextViewSync,
			mTextViewBackupRestore, mTextViewExportReports,
			mTextViewOtherSettings, mTextViewVersion,mTextViewGoPremium;
	/**
	 * Container of the Go Premium row; this class only ever sets it to GONE.
	 */
	private LinearLayout mLinearLayoutFreeAds;
	public View rootView;
	public MyFragmentActivity mActivity;
	public CommonMethod mCommonMethod;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_settings, container,
				false);
		// The cast throws ClassCastException unless the host is MyFragmentActivity, whose header
		// and navigation methods are used throughout.
		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_settings);
		mActivity.setBackButtonVisible(View.GONE);
		mActivity.setRightButton(View.GONE, View.VISIBLE);
		mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		mCommonMethod = new CommonMethod(mActivity);
		getWidgetRefrence(rootView);
		registerOnClick();
		// The tour starts only when the help-view setting is on; the responder below writes
		// sp_is_helpview_setting as false at the end.
		if (mActivity.getMyApplication().isHelpViewSetting()) {
			shoHelpView();
		}
		mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_FRAGMENT);
		return rootView;
	}

	private void getWidgetRefrence(View view) {
		mTextViewAppSecurity = (TextView) view
				.findViewById(R.id.fragment_settings_textview_app_security);
		mTextViewLocalSettings = (TextView) view
				.findViewById(R.id.fragment_settings_textview_local_settings);
		mTextViewAlertSettings = (TextView) view
				.findViewById(R.id.fragment_settings_textview_alert_settings); 
		mTextViewAutoSync = (TextView) view
				.findViewById(R.id.fragment_settings_textview_auto_sync);
		mTextViewSync = (TextView) view
				.findViewById(R.id.fragment_settings_textview_auto_sync_value);
		mTextViewBackupRestore = (TextView) view
				.findViewById(R.id.fragment_settings_textview_backup_and_restore);
		mTextViewExportReports = (TextView) view
				.findViewById(R.id.fragment_settings_textview_export_report);
		mTextViewOtherSettings = (TextView) view
				.findViewById(R.id.fragment_settings_textview_other_settings);
		mTextViewVersion = (TextView) view
				.findViewById(R.id.fragment_settings_textview_app_version);
		mTextViewGoPremium = (TextView) view
				.findViewById(R.id.fragment_settings_textview_go_premium);
		mLinearLayoutFreeAds = (LinearLayout) view
				.findViewById(R.id.fragment_settings_linear_go_premium);
		// The On/Off label reflects the auto-sync state when the view is created; onResume does
		// not refresh it.
		if (mActivity.getMyApplication().isAutoSyncOn()) {
			mTextViewSync.setText(getString(R.string.lbl_on));
		} else {
			mTextViewSync.setText(getString(R.string.lbl_off));
		}
		// Premium users never see the upgrade block; onResume repeats the check.
		if (mActivity.getMyApplication().getPremiumUser()) {
			mLinearLayoutFreeAds.setVisibility(View.GONE);
		}
		// If the package lookup fails, the version row keeps whatever text the layout gives it.
		try {
			PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
			String version = pInfo.versionName;
			mTextViewVersion.setText(getString(R.string.lbl_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Eight rows share the single onClick below; the version row and the On/Off value are not
	 * clickable here.
	 */
	private void registerOnClick() {
		mTextViewAppSecurity.setOnClickListener(this);
		mTextViewLocalSettings.setOnClickListener(this);
		mTextViewAlertSettings.setOnClickListener(this);
		mTextViewAutoSync.setOnClickListener(this);
		mTextViewBackupRestore.setOnClickListener(this);
		mTextViewExportReports.setOnClickListener(this);
		mTextViewOtherSettings.setOnClickListener(this);
		mTextViewGoPremium.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Branches compare view references against the fields set in getWidgetRefrence; a view
		// matching none of them does nothing.
		if (v == mTextViewAppSecurity) {
			mActivity.replaceFragment(new SettingsAppSecurityFragment(), true);
		} else if (v == mTextViewLocalSettings) {
			mActivity.replaceFragment(new SettingsLocalFragment(), true);
		} else if (v == mTextViewAlertSettings) {
			mActivity.replaceFragment(new SettingsAlertFragment(), true);
		} else if (v == mTextViewAutoSync) {
			// Premium gate: for example, a free user tapping Auto sync gets PremiumUserActivity
			// instead of ServerSyncFragment, and Export reports is gated the same way.
			if(mActivity.getMyApplication().getPremiumUser()){
				mActivity.replaceFragment(new ServerSyncFragment(), true);
			}else{
				startActivity(new Intent(mActivity, PremiumUserActivity.class));
			}
		} else if (v == mTextViewBackupRestore) {
			mActivity.replaceFragment(new SettingsBackupRestoreFragment(), true);
		} else if (v == mTextViewExportReports) {
			if(mActivity.getMyApplication().getPremiumUser()){
				mActivity.replaceFragment(new SettingsExportReportsFragment(), true);
			}else{
				startActivity(new Intent(mActivity, PremiumUserActivity.class));
			}
		} else if (v == mTextViewOtherSettings) {
			mActivity.replaceFragment(new SettingsOtherFragment(), true);
		}else if(v == mTextViewGoPremium){
			startActivity(new Intent(mActivity,PremiumUserActivity.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks premium status on every resume, so a change while another screen was open
		// hides the block without rebuilding the view.
		if (mActivity.getMyApplication().getPremiumUser()) {
			mLinearLayoutFreeAds.setVisibility(View.GONE);
		}
	}
    // Help text
    CoachMarkSequenceResponder markSequenceResponder = new CoachMarkSequenceResponder() {
        // Nothing happens before a mark shows. The responder is created with the fragment, before
        // onCreateView assigns mActivity, and its other callbacks rely on the tour only running
        // after that.
        @Override
        public void onCoachMarksWillDisplay(int i, CoachMark mark) {

        }

        @Override
        public void onCoachMarksWillDissappear(int i, CoachMark mark) {
            // Seven marks are queued; when the one reported as index 6 is about to disappear, the
            // flag is saved as false regardless of the completion callback below.
            if (i == 6) {
                mActivity.mEditor.putBoolean(
                        getString(R.string.sp_is_helpview_setting), false);
                mActivity.mEditor.commit();
            }

        }

        @Override
        public void onCoachMarkSequenceDidComplete(boolean complete) {
            // Only a sequence reported as complete clears the flag here; an incomplete end leaves
            // it as it is, unless the index-6 callback already cleared it.
            if (complete) {
                mActivity.mEditor.putBoolean(
                        getString(R.string.sp_is_helpview_setting), false);
                mActivity.mEditor.commit();
            }

        }
    };
	private void shoHelpView() {

		// The tour is built half a second later, after onCreateView has returned the views and
		// they have been attached to the screen.
		int mIntDelay = 500;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                // getString throws IllegalStateException if the fragment detached during the
                // delay; the catch also covers any failure while building the marks, so the tour
                // is skipped.
                try {
                    String help_1 = getString(R.string.help_text_setting_1);
                    String help_2 = getString(R.string.help_text_setting_2);
                    String help_3 = getString(R.string.help_text_setting_3);
                    String help_4 = getString(R.string.help_text_setting_4);
                    String help_5 = getString(R.string.help_text_setting_5);
                    String help_6 = getString(R.string.help_text_setting_6);
                    String help_7 = getString(R.string.help_text_setting_7);
                    // Display order is security, local, alert, auto sync, backup, export, other;
                    // help_7 goes with auto sync, so the string numbers do not follow that order.
                    // All marks use white size-18 text and rounded cut-outs, spacing 5 applies
                    // only around alert and auto sync, and only the last mark cannot be skipped.
                    CoachMarksSequence sequence =
                            new CoachMarksSequence(mActivity)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_1, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(true).addCutoutSpacing(0).setAllowChangeOnBackgroundTouch(true), mTextViewAppSecurity, CoachBackgroundView.CutoutShape.ROUNDED_RECT)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_2, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(true).addCutoutSpacing(0).setAllowChangeOnBackgroundTouch(true), mTextViewLocalSettings, CoachBackgroundView.CutoutShape.ROUNDED_RECT)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_3, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(true).addCutoutSpacing(5).setAllowChangeOnBackgroundTouch(true), mTextViewAlertSettings, CoachBackgroundView.CutoutShape.ROUNDED_RECT)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_7, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(true).addCutoutSpacing(5).setAllowChangeOnBackgroundTouch(true), mTextViewAutoSync, CoachBackgroundView.CutoutShape.ROUNDED_RECT)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_4, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(true).addCutoutSpacing(0).setAllowChangeOnBackgroundTouch(true), mTextViewBackupRestore, CoachBackgroundView.CutoutShape.ROUNDED_RECT)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_5, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(true).addCutoutSpacing(0).setAllowChangeOnBackgroundTouch(true), mTextViewExportReports, CoachBackgroundView.CutoutShape.ROUNDED_RECT)
                                    .addToSequence(new CoachMark(mActivity, mActivity.getWindow()).configureContentTextAttr(help_6, Color.WHITE, 18, null, 0).setAllowSkipCoachMark(false).addCutoutSpacing(0).setAllowChangeOnBackgroundTouch(true), mTextViewOtherSettings, CoachBackgroundView.CutoutShape.ROUNDED_RECT);

                    sequence.start();
                    sequence.setDelegate(markSequenceResponder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}, mIntDelay);
	}
}
