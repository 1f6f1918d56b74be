/*
 * Lets the user pick a time in a dialog and writes it to a text view only when it passes one of
 * two checks. With an empty comparison string it works in morning mode: the picker is preset from
 * the text view and an hour from 1 to 12 is required. With a comparison string it parses that time
 * and requires the chosen hour to be later. isSetTime is shared between the preset step, the
 * picker's change listener and the OK handler; rejected times show an error toast and leave the
 * text view unchanged.
 */
package personal.medication.diary.android.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;

@SuppressLint({"ValidFragment", "SimpleDateFormat"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DoctorTimePickerFragment
{
    private TextView mTextViewTo;

    // Selects the mode: empty means morning mode, anything else is a time in the current display
    // format to compare against.
    private String mStringCheckTime = "";
    private MyFragmentActivity mActivity;

    // mCalendar holds the preset and later the confirmed time; mCalendarCompare holds the parsed
    // comparison time and stays null if that parse fails.
    private Calendar mCalendar, mCalendarCompare;

    private InterfaceTimePicker mInterfaceTimePicker;

    // True while the picker's hour is in 1..12; recomputed in morning mode before the dialog
    // shows, so the value passed to the second constructor is overwritten there.
    boolean isSetTime = false;


    public DoctorTimePickerFragment(TextView mTextViewTo, String mStringCheckTime,  MyFragmentActivity mActivity)
    {
        this.mTextViewTo = mTextViewTo;
        this.mStringCheckTime = mStringCheckTime;
        this.mActivity = mActivity;
        showTimePickerDialog();
    }

    public DoctorTimePickerFragment(TextView mTextView, boolean isClick, MyFragmentActivity mActivity)
    {
        this.mTextViewTo = mTextView;
        this.isSetTime = isClick;
        this.mActivity = mActivity;
        showTimePickerDialog();
    }

    // 15:30 gives "15:30" with the 24-hour setting and "03:30 PM" otherwise.
    public String getTimeInFormate(Calendar currentDate)
    {
        Date date = currentDate.getTime();
        if (mActivity.getMyApplication().is24HourTimeFormat())
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            return dateFormat.format(date);
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            return dateFormat.format(date);
        }
    }

    public void showTimePickerDialog()
    {
        final TimePicker mTimePicker = new TimePicker(mActivity);

        // Must match the pattern getTimeInFormate uses under the same setting so the text view's
        // own value parses back.
        SimpleDateFormat formater = null;
        if (mActivity.getMyApplication().is24HourTimeFormat())
            formater = new SimpleDateFormat("HH:mm", Locale.US);
        else
            formater = new SimpleDateFormat("hh:mm a", Locale.US);

        if (mStringCheckTime.isEmpty())
        {
            try
            {
                Date dateTime = formater.parse(mTextViewTo.getText().toString().trim());
                mCalendar = Calendar.getInstance();
                mCalendar.setTime(dateTime);

                mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
                mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));

                //checking for morning timing
                isSetTime = (mTimePicker.getCurrentHour() >= 1 && mTimePicker.getCurrentHour() <=12);
            }
            catch (ParseException e)
            {
                // Unparsable text presets hour 10, which counts as morning, so isSetTime becomes
                // true; the minute is left as the picker's default.
                mTimePicker.setCurrentHour(10);

                //checking for morning timing
                isSetTime = (mTimePicker.getCurrentHour() >= 1 && mTimePicker.getCurrentHour() <=12);
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // In compare mode the picker is not preset and starts at its default time.
                Date dateTime = formater.parse(mStringCheckTime);
                mCalendarCompare = Calendar.getInstance();
                mCalendarCompare.setTime(dateTime);

            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        mTimePicker.setIs24HourView(mActivity.getMyApplication().is24HourTimeFormat());

        // Keeps isSetTime in step with the picker; hour 0 and hours 13 to 23 clear it, so 12:45
        // passes and 00:30 fails.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                //checking for morning timing
                isSetTime = (hourOfDay >= 1 && hourOfDay <= 12);
            }
        });

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);

        mAlertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
        mAlertDialog.setView(mTimePicker);
        mAlertDialog.setPositiveButton(mActivity.getResources().getString(R.string.lbl_ok), new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int which)
            {
                // Only hour and minute come from the picker; the date is today's.
                mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
                mCalendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                String strTime = getTimeInFormate(mCalendar);

                if (mStringCheckTime.isEmpty())
                {
                    // here we are setting morning timing
                    if (isSetTime)
                    {
                        if (mTextViewTo != null)
                            mTextViewTo.setText(strTime.toUpperCase());
                    }
                    else
                    {
                        Toasty.error(mActivity, mActivity.getString(R.string.validation_morning_time), Toast.LENGTH_SHORT, true).show();
                    }
                }
                else
                {
                    // the selected hour must be later than the hour to compare with
                    if (mCalendarCompare != null && mCalendarCompare.get(Calendar.HOUR_OF_DAY) < mCalendar.get(Calendar.HOUR_OF_DAY))
                    {
                        if (mTextViewTo != null)
                            mTextViewTo.setText(strTime.toUpperCase());
                    }
                    else
                    {
                        Toasty.error(mActivity, mActivity.getString(R.string.validation_invalid_time), Toast.LENGTH_SHORT, true).show();
                    }
                }

                // Called whether or not the time passed the check.
                if (mInterfaceTimePicker != null)
                    mInterfaceTimePicker.onTimeSet(strTime);
            }
        });
        mAlertDialog.setNegativeButton(mActivity.getResources().getString(R.string.lbl_cancel), new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {

            }
        });
        mAlertDialog.show();
    }

}
