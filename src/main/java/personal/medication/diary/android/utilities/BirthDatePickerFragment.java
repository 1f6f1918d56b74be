/*
 * Lets the user pick a date and delivers it as dd/MM/yyyy text or as year, month and day numbers.
 * Each constructor stores where the result should go and immediately calls showDatePickerDialog.
 * That method builds and shows an AlertDialog around a DatePicker, so creating the object is what
 * opens the picker. onCreateDialog and onDateSet take part only if the fragment is also shown
 * through a FragmentManager. On OK the date goes to the target TextView, with an age from getAge
 * in an optional second view, or to an InterfaceDatePicker callback.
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
public class BirthDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    TextView mTextView, mTextViewAge;
    InterfaceDatePicker mInterfaceDatePicker;
    Activity mActivity;
    boolean isClick = false;
    boolean isBday = false;

    // With isBday true the picker cannot move past today.
    public BirthDatePickerFragment(TextView textView, Activity activity, boolean isBday)
    {
        mTextView = textView;
        this.isBday = isBday;
        isClick = false;
        mActivity = activity;
        showDatePickerDialog();
    }

    public BirthDatePickerFragment(TextView textView, TextView mTextViewAge, Activity activity, boolean isBday)
    {
        mTextView = textView;
        this.mTextViewAge = mTextViewAge;
        this.isBday = isBday;
        isClick = false;
        mActivity = activity;
        showDatePickerDialog();
    }

    // Callback-only form: no TextView is written, and the callback receives a zero-based month.
    public BirthDatePickerFragment(InterfaceDatePicker datePicker, Activity activity)
    {
        mInterfaceDatePicker = datePicker;
        isClick = false;
        mActivity = activity;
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

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year,
                month, day);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, day);

        String enteredDate = getDateInFormate(cal);
        mTextView.setText(enteredDate);
    }

    // Fixing Locale.US keeps ASCII digits and the slash layout. showDatePickerDialog relies on
    // both when it splits the text back into day, month and year.
    public String getDateInFormate(Calendar c)
    {
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        String formattedDate = df.format(date);
        return formattedDate;
    }

    @SuppressLint("NewApi")
    public void showDatePickerDialog()
    {

        final DatePicker datePicker = new DatePicker(mActivity);
        datePicker.setCalendarViewShown(false);
        // Today at midnight serves as the latest selectable date for birthdays.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 00);

        if (isBday)
        {
            datePicker.setMaxDate(c.getTimeInMillis());
        }

        if (mTextView != null)
        {
            String text = mTextView.getText().toString().trim();
            try
            {
                // The placeholder label means no date yet, so the picker stays on today. Otherwise
                // "05/03/1990" splits into day 5, month index 2 (Calendar months start at 0) and
                // year 1990. Text that does not split or parse into three numbers is caught, and
                // the picker stays on today.
                if (!text.equalsIgnoreCase(mActivity.getString(R.string.lbl_date)))
                {
                    String[] myArray = text.split("/");
                    int dayIn = Integer.parseInt(myArray[0]);
                    int monthIn = Integer.parseInt(myArray[1]) - 1;
                    int yearIn = Integer.parseInt(myArray[2]);
                    datePicker.init(yearIn, monthIn, dayIn, null);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);

        dialogBuilder.setTitle(mActivity.getResources().getString(R.string.app_name));

        dialogBuilder.setView(datePicker);

        dialogBuilder.setPositiveButton(mActivity.getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // Starts from the current moment and overwrites the year, month and day, so the
                // time of day carries over but is not part of the formatted text.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MONTH, datePicker.getMonth());
                cal.set(Calendar.YEAR, datePicker.getYear());
                cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                String enteredDate = getDateInFormate(cal);
                if (mTextView != null)
                {
                    mTextView.setText(enteredDate);
                    // The try keeps a missing or failing age label from stopping the callback
                    // below.
                    try
                    {
                        mTextViewAge.setText(mActivity.getString(R.string.lbl_age,
                                getAge(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if (mInterfaceDatePicker != null)
                {
                    // The callback receives the picker's zero-based month, for example 2 for
                    // March.
                    mInterfaceDatePicker.onDateSelected(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                }
            }
        });

        // Cancel does nothing beyond the dialog closing itself.
        dialogBuilder.setNegativeButton(mActivity.getResources().getString(R.string.lbl_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        dialogBuilder.show();
    }

    // Takes a zero-based month as DatePicker reports it. Only calendar fields are compared, so the
    // time of day does not matter, and the age is returned as text for the lbl_age format.
    private String getAge(int year, int month, int day)
    {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        // The age is the year difference, minus one if this year's birthday is still ahead. For
        // example, a difference of 24 with today on 2 June and the birth date on 11 August gives
        // 23.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
        {
            age--;
        }

        Integer ageInt = new Integer(age);
        String ageS = ageInt.toString();

        return ageS;
    }
}
