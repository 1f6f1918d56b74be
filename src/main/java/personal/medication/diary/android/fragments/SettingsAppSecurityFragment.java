/*
 * Builds the app security screen: a PIN row, a lock time row with its current value, and a
 * fingerprint toggle. Lock time is handled as a string, and "60000", "300000" and "600000" map to
 * positions 0 to 2 of the lock_time arrays, while any other value maps to position 3. setLockTime
 * shows a single-choice dialog and commits the chosen value together with sp_is_login. The login
 * flag and the 1500000000 value then decide whether the PIN row adds or changes a password and
 * whether the lock time row is enabled. The fingerprint row flips a committed boolean.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;

@SuppressLint("InflateParams")
public class SettingsAppSecurityFragment extends Fragment implements
		View.OnClickListener
{
	public View rootView;
	public MyFragmentActivity mActivity;
	public CommonMethod mCommonMethod;
	/**
	 * The lock time value row is display only and gets no click listener; setLockTime writes it
	 * directly.
	 */
	private TextView mTextViewAppChangePIN,mTextViewLockTime,mTextViewLockTimeValue,mTextViewFingerPrint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_app_security,
				container, false);

		// The host must be a MyFragmentActivity; the header setup, the application values and the
		// editor are all reached through it.
		mActivity = ((MyFragmentActivity) getActivity());
		mActivity.setHeaderTitle(R.string.title_app_security);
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
		// Views must be bound before registerOnClick attaches this fragment to them.
		getWidgetRefrence(rootView);
		registerOnClick();
		mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_APP_SECURITY_FRAGMENT);
		return rootView;
	}

	private void getWidgetRefrence(View rootView2)
	{
		mTextViewAppChangePIN = (TextView)rootView2.findViewById(R.id.fragment_app_security_textview_change_pin);
		mTextViewLockTime = (TextView)rootView2.findViewById(R.id.fragment_app_security_textview_lock_time);
		mTextViewLockTimeValue = (TextView)rootView2.findViewById(R.id.fragment_app_security_textview_lock_time_value);
		mTextViewFingerPrint = (TextView)rootView2.findViewById(R.id.fragment_app_security_textview_fingerprint);

		// The lock_time array needs at least four entries, since index 3 is read for every
		// unmatched value.
		String[] array = getResources().getStringArray(R.array.lock_time);
		
		// The lock time is read again for each comparison, so an unknown value such as "120000"
		// shows array[3].
		if(String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("60000") == true)
		{
			mTextViewLockTimeValue.setText(array[0]);
		}
		else if(String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("300000") == true)
		{
			mTextViewLockTimeValue.setText(array[1]);
		}
		else if(String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("600000") == true)
		{
			mTextViewLockTimeValue.setText(array[2]);
		}
		else
		{
			mTextViewLockTimeValue.setText(array[3]);
		}
		// With login off and a lock time other than 1500000000, the PIN row offers to add a
		// password and the lock time row is disabled, so it gets no clicks. Login on, or the
		// 1500000000 value, enables it.
		if(!mActivity.getMyApplication().isLogin())
		{
			if(String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("1500000000") == false)
			{
				mTextViewAppChangePIN.setText(getString(R.string.title_add_password));
				mTextViewLockTime.setEnabled(false);
			}
			else
			{
				mTextViewLockTime.setEnabled(true);
			}
		}
		else
		{
			mTextViewLockTime.setEnabled(true);
		}
		// The row is only ever made visible here and is never hidden, so when fingerprint is
		// unsupported it keeps the visibility set in the layout.
		if(mActivity.getMyApplication().isSupportFingerPrint())
			mTextViewFingerPrint.setVisibility(View.VISIBLE);
		
		// The switch image is painted whether or not the row is visible.
		if(mActivity.getMyApplication().isFingerPrintOn())
			mTextViewFingerPrint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_fingerprint), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_on), null);
		else
			mTextViewFingerPrint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_fingerprint), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_off), null);
		
	}

	private void registerOnClick()
	{	
		mTextViewAppChangePIN.setOnClickListener(this);
		mTextViewLockTime.setOnClickListener(this);
		mTextViewFingerPrint.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view)
	{
		if(view == mTextViewAppChangePIN)
		{
			// The login flag, or the "never" lock time, decides whether the PIN row changes an existing password or adds one.
			if(mActivity.getMyApplication().isLogin() || String.valueOf(mActivity.getMyApplication().getLockTime()).equalsIgnoreCase("1500000000"))
			{
				mActivity.replaceFragment(new ChangePasswordFragment(), true);
			}
			else
			{
				mActivity.replaceFragment(new AddPasswordFragment(), true);
			}
		}
		else if(view == mTextViewLockTime)
		{
			setLockTime();
		}
		else if(view == mTextViewFingerPrint)
		{
			// Flips the current isFingerPrintOn() reading: the opposite image is painted and the
			// opposite boolean is committed.
			if(mActivity.getMyApplication().isFingerPrintOn())
			{
				mTextViewFingerPrint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_fingerprint), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_off), null);
				mActivity.mEditor.putBoolean(getString(R.string.sp_is_fingerprint_on), false).commit();	
			}
			else
			{
				mTextViewFingerPrint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity,R.drawable.icon_settings_fingerprint), null,ContextCompat.getDrawable(mActivity,R.drawable.icon_setting_button_on), null);
				mActivity.mEditor.putBoolean(getString(R.string.sp_is_fingerprint_on), true).commit();	
			}
		}
	}
	
	/**
	 * Opens the lock time chooser with the stored value preselected, then saves the tapped item at
	 * once with no confirm button.
	 */
	public void setLockTime()
	{
		// The preselection follows the same string mapping as getWidgetRefrence; for example,
		// "600000" preselects item 2.
		int selectedRadioButton = 0;
		String value = String.valueOf(mActivity.getMyApplication().getLockTime());
		if(value.equalsIgnoreCase("60000") == true)
		{
			selectedRadioButton = 0;
		}
		else if(value.equalsIgnoreCase("300000") == true)
		{
			selectedRadioButton = 1;
		}
		else if(value.equalsIgnoreCase("600000") == true)
		{
			selectedRadioButton = 2;
		}
		else  
		{
			selectedRadioButton = 3;
		}

		// The custom title is inflated with a null parent, which is the case the class-level
		// InflateParams suppression covers.
		View layout = mActivity.getLayoutInflater().inflate(R.layout.title_set_lock_time, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCustomTitle(layout);
		// itemsvalue is read by the same index as the lock_time labels, so the two arrays must
		// stay in the same order; its first three entries must equal the strings matched above, or
		// the saved choice shows as item 3 next time.
		final CharSequence[] itemsvalue = getResources().getStringArray(R.array.lock_time_value);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mActivity,R.layout.custom_dialog_radiobutton,getResources().getStringArray(R.array.lock_time));

		builder.setTitle(getString(R.string.title_set_lock_time));

		builder.setSingleChoiceItems(adapter,selectedRadioButton, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				mTextViewLockTimeValue.setText(adapter.getItem(item));
				// Items 0 to 2 store their value and set login on. Item 3 stores 1500000000 and
				// sets login off, which later makes the PIN row change a password and keeps lock
				// time enabled.
				if(item < 3)
				{
					String  value = "" + itemsvalue[item];
					mActivity.mEditor.putString(getString(R.string.sp_lock_time), value).commit();
					mActivity.mEditor.putBoolean(getString(R.string.sp_is_login), true).commit();	
				}
				else
				{
					String  value = "1500000000";
					mActivity.mEditor.putString(getString(R.string.sp_lock_time), value).commit();
					mActivity.mEditor.putBoolean(getString(R.string.sp_is_login), false).commit();
				}
				// The dialog closes as soon as a choice is committed.
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		// The divider color is applied after show(), when the dialog's views exist.
		mCommonMethod.setDialogDividerColor(dialog);
	}
}
