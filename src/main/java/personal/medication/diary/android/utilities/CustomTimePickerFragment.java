/*
 * Shows a TimePicker in an AlertDialog as soon as an instance is built and, on OK, writes the
 * chosen time to a text view, reports it to an InterfaceTimePicker, and optionally opens a second
 * picker for a following field. Parsing, display and output all follow the app's
 * is24HourTimeFormat setting, so the text round-trips as "HH:mm" or "hh:mm a". Each constructor
 * stores its targets and calls showTimePickerDialog directly.
 */
package personal.medication.diary.android.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;

@SuppressLint({"ValidFragment", "SimpleDateFormat"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomTimePickerFragment
{
	// mTextView2 is read only when isNext is set, as the target of the chained picker.
	TextView mTextView, mTextView2;
	boolean isClick = false, isNext = false;
	MyFragmentActivity mActivity;
	InterfaceTimePicker mInterfaceTimePicker;
	public CustomTimePickerFragment(TextView mTextView, TextView mTextView2, boolean isNext, MyFragmentActivity mActivity)
	{
		this.mTextView = mTextView;
		this.mTextView2 = mTextView2;
		this.isClick = false;
		this.isNext = isNext;
		this.mActivity = mActivity;
		showTimePickerDialog();
	}
	
	public CustomTimePickerFragment(TextView mTextView, MyFragmentActivity mActivity)
	{
		this.mTextView = mTextView;
		this.isClick = false;
		this.mActivity = mActivity;
		showTimePickerDialog();
	}
	
	public CustomTimePickerFragment(InterfaceTimePicker mInterfaceTimePicker, MyFragmentActivity mActivity)
	{
		this.mInterfaceTimePicker = mInterfaceTimePicker;
		this.isClick = false;
		this.mActivity = mActivity;
		showTimePickerDialog();
	}
	
	// Reads the 24-hour setting on each call; 14:05 formats as "14:05" in 24-hour mode and "02:05
	// PM" otherwise, with Locale.US keeping the AM/PM markers fixed.
	public String getTimeInFormate(Calendar currentDate)
    {
        Date date = currentDate.getTime();
        String strCurrentTime = null;
        if (mActivity.getMyApplication().is24HourTimeFormat())
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            strCurrentTime = dateFormat.format(date);
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            strCurrentTime = dateFormat.format(date);
        }
        return strCurrentTime;
    }


	public void showTimePickerDialog()
	{
		final TimePicker mTimePicker = new TimePicker(mActivity);
		// The parse pattern must match the one getTimeInFormate writes under the same setting;
		// after the setting changes, text saved in the other form fails to parse and the picker
		// falls back to the current time.
		SimpleDateFormat formar = null;
		if (mActivity.getMyApplication().is24HourTimeFormat())
			formar = new SimpleDateFormat("HH:mm", Locale.US);
		else
			formar = new SimpleDateFormat("hh:mm a", Locale.US);
		
        try 
        {
            // without a text view the empty string fails to parse and the current time is used
            Date dateTime = formar.parse(mTextView != null ? mTextView.getText().toString().trim() : "");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);

            mTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        }
        catch (ParseException e) 
        {        	
        	mTimePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
        }
        
        mTimePicker.setIs24HourView(mActivity.getMyApplication().is24HourTimeFormat());
        
	    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
	    
	    mAlertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
	    mAlertDialog.setView(mTimePicker);
	    mAlertDialog.setPositiveButton(mActivity.getResources().getString(R.string.lbl_ok), new android.content.DialogInterface.OnClickListener()
	    {
	        @Override
	        public void onClick(DialogInterface arg0, int which)
	        {
	        	Calendar cal = Calendar.getInstance();
	        	// Only hour and minute are replaced; date and seconds stay at the moment of the
	        	// click, and only the time is formatted.
	        	cal.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
	        	cal.set(Calendar.HOUR_OF_DAY,mTimePicker.getCurrentHour());	        
	        	String strTime = getTimeInFormate(cal);
	        
	            if(mTextView!=null)
	        		mTextView.setText(strTime.toUpperCase());
			// chain a second picker for the following time field
			if(isNext) {
				// The two-argument constructor leaves isNext false, so at most one extra picker
				// follows.
				new CustomTimePickerFragment(mTextView2, mActivity);
			}
			
			// The listener gets the string as formatted, before upper-casing.
			if (mInterfaceTimePicker != null)
				mInterfaceTimePicker.onTimeSet(strTime);
				
	        }
	    });
	    mAlertDialog.setNegativeButton(mActivity.getResources().getString(R.string.lbl_cancel), new android.content.DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1)
	        {
	        	
	        }
	    });       
	    mAlertDialog.show();
	}
}
