/*
 * Builds the alert settings screen: two on/off rows for notification tone and vibration, and a row
 * that opens the system ringtone picker to choose the alert sound. onCreateView sets up the host
 * header, binds the rows, paints each row from the application's current values and then makes
 * this fragment their click handler. A toggle tap repaints its row and commits the opposite
 * boolean through the activity's editor. The sound row starts the picker under
 * StaticData.SOUND_PICKER, and onActivityResult stores the picked URI and its title and shows the
 * title.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class SettingsAlertFragment extends Fragment implements
		View.OnClickListener
{
	public View rootView;
	public MyFragmentActivity mActivity;
	public CommonMethod mCommonMethod;
	/**
	 * The toggle rows show their state only through the end drawable, while the sound row shows
	 * its state as text.
	 */
	private TextView mTextViewNotificationTone,mTextViewVibration,mTextViewSound;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_settings_alert,
				container, false);

		// The host must be a MyFragmentActivity, or this cast throws; every header call and
		// preference write below goes through it.
		mActivity = ((MyFragmentActivity) getActivity());
		mActivity.setHeaderTitle(R.string.title_alert_settings);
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
		// Binding must come before registerOnClick, which calls setOnClickListener on the fields
		// filled here.
		getWidgetRefrence(rootView);
		registerOnClick();
		mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_ALERT_FRAGMENT);
		return rootView;
	}

	private void getWidgetRefrence(View rootView2)
	{
		mTextViewNotificationTone = (TextView)rootView2.findViewById(R.id.fragment_settings_alert_textview_notification_tone);
		mTextViewVibration = (TextView)rootView2.findViewById(R.id.fragment_settings_alert_textview_vibration);
		mTextViewSound = (TextView)rootView2.findViewById(R.id.fragment_settings_alert_textview_sound);
		// Each row keeps the same start icon and swaps only the end drawable between the on and
		// off images, so reading the flag once is enough to paint it.
		if(mActivity.getMyApplication().setVibrate() == true)
			mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_vibration), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_on), null);
		else
			mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_vibration), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_off), null);
		if(mActivity.getMyApplication().setNotificationTone() == true)
			mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_alerts), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_on), null);
		else
			mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_alerts), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_off), null);
		// The row text comes from the application, not from the ringtone itself, so no ringtone
		// lookup happens on load.
		mTextViewSound.setText(mActivity.getMyApplication().setNotificationToneTitle());
	}

	private void registerOnClick()
	{	
		mTextViewNotificationTone.setOnClickListener(this);
		mTextViewVibration.setOnClickListener(this);	
		mTextViewSound.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view)
	{
		
		// Views are matched by identity against the three bound rows, so any other view passed in
		// falls through with no effect.
		if(view == mTextViewNotificationTone)
		{
			// The row flips whatever setNotificationTone() reports now: a true reading paints the
			// off image and commits false, and a false reading does the reverse.
			if(mActivity.getMyApplication().setNotificationTone() == true)
			{
				mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_alerts), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_off), null);
				mActivity.mEditor.putBoolean(getString(R.string.sp_notification_tone), false).commit();
			}
			else
			{
				mTextViewNotificationTone.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_alerts), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_on), null);
				mActivity.mEditor.putBoolean(getString(R.string.sp_notification_tone), true).commit();
			}
		}	
		else if(view == mTextViewVibration)
		{
			// Same flip as the tone row, using setVibrate() and the sp_vibrate key.
			if(mActivity.getMyApplication().setVibrate() == true)
			{
				mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_vibration), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_off), null);
				mActivity.mEditor.putBoolean(getString(R.string.sp_vibrate), false).commit();
			}
			else
			{
				mTextViewVibration.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_vibration), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_on), null);
				mActivity.mEditor.putBoolean(getString(R.string.sp_vibrate), true).commit();
			}
		}
		else if(view == mTextViewSound)
		{
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			// TYPE_ALL lets the picker list ringtone, notification and alarm sounds together.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.lbl_select_notification_sound));
			// The picker opens with the bundled raw tone marked as current, built as an
			// android.resource URI from the package name and the raw resource id.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.final_tone));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			// Silent is hidden and a Default entry is shown, so the picker offers only real sounds
			// plus the system default.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			// The request code has to match the SOUND_PICKER check in onActivityResult, or the
			// result is ignored.
			startActivityForResult(intent, StaticData.SOUND_PICKER);
		}
	}
	
	 @Override
	    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == StaticData.SOUND_PICKER) {
	            try {
	                
	                getActivity();
	                // A cancelled picker returns a non-OK result, which leaves both the label and
	                // the stored values as they were.
	                if (resultCode == Activity.RESULT_OK)
	                {	
	                    final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	                    // A null picked URI changes nothing, so no empty sound string is stored.
	                    if (uri != null)
	                    {
	                    	String notificationSound = uri.toString();
	                    	// If getRingtone returns null, getTitle throws before the label or
	                    	// either key is touched, and the catch below takes over.
	                    	Ringtone ringtone = RingtoneManager.getRingtone(mActivity, uri);
	                        String notificationName = ringtone.getTitle(mActivity);
	                        mTextViewSound.setText(notificationName);
	                        // The URI string and its readable title go into two keys, each
	                        // committed on its own; the label has already been updated by then.
	                        mActivity.mEditor.putString(getString(R.string.sp_notification_sound), notificationSound).commit();
	                        mActivity.mEditor.putString(getString(R.string.sp_notification_tone_title), notificationName).commit();
	                    }
	                }
	                
	            }
	            catch (Exception e)
	            {
	                // Any failure on the result path is only printed, leaving the screen and the
	                // earlier settings in place.
	                e.printStackTrace();
	            }
	        }
	    }
}
