/*
 * Lets the user pick a calendar date and writes it as dd/MM/yyyy into a text view, optionally with
 * an age, or passes it to an InterfaceDatePicker. Each constructor stores its targets and at once
 * calls showDatePickerDialog, which builds and shows its own AlertDialog around a DatePicker, so
 * creating an instance is enough to show the picker. The OK handler reads the picker, formats
 * through getDateInFormate and computes the age through getAge. The DialogFragment path,
 * onCreateDialog with onDateSet, runs only if the fragment is also shown through a
 * FragmentManager, and then writes to mTextView.
 */
package personal.medication.diary.android.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import personal.medication.diary.android.R;

@SuppressLint({"ValidFragment", "SimpleDateFormat", "InlinedApi"})
public class CustomDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{

	// Target for the formatted date and source of the preselected date; null when built from an
	// InterfaceDatePicker.
	TextView mTextView;
	// Receives the age text on OK; left null by the constructors that take no age view.
	TextView mTextViewAge;
	
	boolean isClick = false, isBday = false;
	Activity mActivity;
	
	InterfaceDatePicker mInterfaceDatePicker;
	
	public CustomDatePickerFragment(TextView mTextView, Activity mActivity, boolean isBdaysDate ) 
	{
		this.mTextView = mTextView;
		this.isBday = isBdaysDate;
		this.isClick = false;
		this.mActivity = mActivity;
		showDatePickerDialog();
	}

	public CustomDatePickerFragment(TextView mTextView, TextView mTextViewAge, Activity mActivity, boolean isBdaysDate ) 
	{
		this.mTextView = mTextView;
		this.mTextViewAge = mTextViewAge;
		this.isBday = isBdaysDate;
		this.isClick = false;
		this.mActivity = mActivity;
		showDatePickerDialog();
	}

	public CustomDatePickerFragment(InterfaceDatePicker mInterfaceDatePicker, Activity mActivity ) 
	{
		this.mInterfaceDatePicker = mInterfaceDatePicker;
		this.isClick = false;
		this.mActivity = mActivity;
		showDatePickerDialog();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) 
	{
		// The Calendar keeps the current time of day; only its date fields change, and only those
		// are formatted.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_MONTH, day);
		String strDate = getDateInFormate(cal);
		mTextView.setText(strDate);
	}
	
	public String getDateInFormate(Calendar currentDate)
	{
		Date date = currentDate.getTime();
		// Locale.US keeps digits and separators fixed; 9 March 2024 becomes "09/03/2024".
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		String strCurrentDate = dateFormat.format(date);
		return strCurrentDate;
	}
	

	@SuppressLint("NewApi")
	public void showDatePickerDialog()
	{
		final DatePicker mDatePicker = new DatePicker(mActivity);
		mDatePicker.setCalendarViewShown(false);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		// With this flag the earliest selectable date is today at 00:00:00, so past dates cannot
		// be picked.
		if (isBday)
			mDatePicker.setMinDate(calendar.getTimeInMillis());
		
		if (mTextView != null)
		{
			String currentDate = mTextView.getText().toString().trim();
			try
			{
				// preselect the date already shown in the text view (dd/MM/yyyy)
				if (!currentDate.equalsIgnoreCase(mActivity.getString(R.string.lbl_date)))
				{
					String[] arr = currentDate.split("/");
					int day = Integer.parseInt(arr[0]);
					int month = Integer.parseInt(arr[1]) - 1;
					int year = Integer.parseInt(arr[2]);
					mDatePicker.init(year, month, day, null);
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		
	    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
	    
	    mAlertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
	    mAlertDialog.setView(mDatePicker);
	    mAlertDialog.setPositiveButton(mActivity.getResources().getString(R.string.lbl_ok), new android.content.DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface arg0, int which) 
	        {
	    		Calendar cal = Calendar.getInstance();
	    		cal.set(Calendar.MONTH, mDatePicker.getMonth());
	    		cal.set(Calendar.YEAR, mDatePicker.getYear());
	    		cal.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
	    		String strDate = getDateInFormate(cal);
				if (mTextView != null)
				{
	    			mTextView.setText(strDate);

	    			try
					{
	    				// Wrapped in try because mTextViewAge is null for the constructors without
	    				// an age view; that failure is printed and the date stays written.
	    				mTextViewAge.setText(mActivity.getString(R.string.lbl_age, getAge(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth())));
	    			}catch (Exception e)
	    			{
						e.printStackTrace();
					}

				}
				
				// The month passed here is zero-based, so March arrives as 2.
				if (mInterfaceDatePicker != null)
					mInterfaceDatePicker.onDateSelected(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
	        }
	    });
	    // Cancel does nothing beyond the dialog's own dismissal.
	    mAlertDialog.setNegativeButton(mActivity.getResources().getString(R.string.lbl_cancel), new android.content.DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) 
	        {
	        	
	        }
	    });
	    
	    mAlertDialog.show();
	       
	}
	
	// Subtracts the birth year from the current year, then takes one off if this year's birthday
	// has not come yet: today 10 March 2024 and born 15 March 2000 gives 24, same month with 10
	// before 15, so 23.
	private String getAge(int year, int month, int day)
	{
		Calendar dob = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		dob.set(year, month, day);

		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

		if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
			age--;
		}

		return (new Integer(age)).toString();
	}
	
}
