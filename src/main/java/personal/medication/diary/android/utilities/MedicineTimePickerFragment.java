/*
 * Shows a time-picker dialog as soon as it is constructed, seeds it from the time already written
 * in a TextView, and writes the confirmed time back to that view. An optional slot code (M, A, E
 * or N) limits which hours are accepted. An acceptance flag is computed when the picker is seeded
 * and recomputed on every wheel change. The OK handler reads that flag and either writes the
 * formatted time and notifies the callback, or shows a slot-specific error toast and resets the
 * view. Parsing and formatting both follow the application's 12/24-hour setting, so text written
 * by this dialog parses back with the same pattern.
 */
package personal.medication.diary.android.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TextView;
import android.widget.TimePicker;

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
public class MedicineTimePickerFragment {

    // Notified with the formatted time only when OK is pressed on an accepted time; skipped when
    // null.
    InterfaceTimePicker mInterfaceTimePicker;
    // Holds the parsed seed time, then is replaced on OK by today's date with the picked hour and
    // minute.
    Calendar mCalendar;
    TextView mTextView;
    // Slot code compared case-insensitively against M, A, E and N; the two-argument constructor
    // leaves it null, which makes every hour acceptable.
    String timingType;
    MyFragmentActivity mActivity;
    // Whether the current picker hour fits the slot; the OK handler uses it to choose between
    // writing the time and showing an error.
    boolean isSetTime = false;

    // The dialog is shown from inside the constructor, so every field it reads must be assigned
    // before that call.
    public MedicineTimePickerFragment(TextView textView, String TIME_TYPE, MyFragmentActivity activity) {

        mTextView = textView;
        timingType = TIME_TYPE;
        mActivity = activity;

        showTimePickerDialog();
    }

    // Leaves timingType null, so both the seeding path and the change listener accept any hour.
    public MedicineTimePickerFragment(TextView textView, MyFragmentActivity activity) {

        mTextView = textView;
        mActivity = activity;
        showTimePickerDialog();
    }

    // Formats only the hour and minute of c with the US locale; 14:05 becomes "14:05" in 24-hour
    // mode and "02:05 PM" in 12-hour mode.
    public String getTimeInFormate(Calendar c) {
        Date date = c.getTime();
        String stringTime;
        if (mActivity.getMyApplication().is24HourTimeFormat()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            stringTime = dateFormat.format(date);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            stringTime = dateFormat.format(date);
        }
        return stringTime;
    }

    public void showTimePickerDialog() {

        final TimePicker mTimePicker = new TimePicker(mActivity);
        // This pattern must match the one in getTimeInFormate so that a time written earlier by
        // this dialog parses back.
        SimpleDateFormat sdf;
        if (mActivity.getMyApplication().is24HourTimeFormat()) {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        }

        try {
            // Only hour and minute are taken from the parsed date, and a parsed time is accepted
            // here without any slot range check.
            Date tem = sdf.parse(mTextView.getText().toString().trim());
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(tem);

            mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));

            isSetTime = true;

        } catch (ParseException e) {
            // Text that does not match the pattern lands here, and the picker is seeded with a
            // default hour for the slot; an unknown slot code leaves the flag false.
            if (timingType == null) {
                isSetTime = true;
            } else if (timingType.equalsIgnoreCase("M")) {
                // Each default hour lies inside its slot's range (6 in 1–12, 12 in 12–18, 18 in
                // 18–21, 20 in 18–24), so the check that follows accepts it.
                mTimePicker.setCurrentHour(6);

                if (mTimePicker.getCurrentHour() < 1 || mTimePicker.getCurrentHour() > 12) {
                    isSetTime = false;
                } else {
                    isSetTime = true;
                }

            } else if (timingType.equalsIgnoreCase("A")) {
                mTimePicker.setCurrentHour(12);

                if (mTimePicker.getCurrentHour() < 12 || mTimePicker.getCurrentHour() > 18) {
                    isSetTime = false;
                } else {
                    isSetTime = true;
                }


            } else if (timingType.equalsIgnoreCase("E")) {
                mTimePicker.setCurrentHour(18);

                if (mTimePicker.getCurrentHour() < 18 || mTimePicker.getCurrentHour() > 21) {
                    isSetTime = false;
                } else {
                    isSetTime = true;
                }

            } else if (timingType.equalsIgnoreCase("N")) {
                mTimePicker.setCurrentHour(20);

                if (mTimePicker.getCurrentHour() < 18 || mTimePicker.getCurrentHour() > 24) {
                    isSetTime = false;
                } else {
                    isSetTime = true;
                }

            }

        }
        // Hours passed to and read from the picker are hour-of-day values 0–23 in both display
        // modes.
        mTimePicker.setIs24HourView(mActivity.getMyApplication().is24HourTimeFormat());
        // Runs on every wheel change and overwrites the flag, so a seeded time that was accepted
        // without a range check is validated once the user moves the picker.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // Check the chosen hour against the range of the timing slot
                if (timingType == null) {
                    isSetTime = true;
                } else if (timingType.equalsIgnoreCase("M")) {

                    if (hourOfDay < 1 || hourOfDay > 12) {
                        isSetTime = false;
                    } else {
                        isSetTime = true;
                    }

                } else if (timingType.equalsIgnoreCase("A")) {

                    if (hourOfDay < 12 || hourOfDay > 18) {
                        isSetTime = false;
                    } else {
                        isSetTime = true;
                    }

                } else if (timingType.equalsIgnoreCase("E")) {

                    // Evening accepts 15–21 here; for example, moving the picker to 16:30 sets the
                    // flag true.
                    if (hourOfDay < 15 || hourOfDay > 21) {
                        isSetTime = false;
                    } else {
                        isSetTime = true;
                    }

                } else if (timingType.equalsIgnoreCase("N")) {

                    // hourOfDay never exceeds 23, so the night slot in effect accepts 18 through
                    // 23, and 2:00 is rejected.
                    if (hourOfDay < 18 || hourOfDay > 24) {
                        isSetTime = false;
                    } else {
                        isSetTime = true;
                    }

                }
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setView(mTimePicker);
        builder.setPositiveButton(mActivity.getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Seconds and milliseconds keep the current moment's values, which the hour-minute
                // pattern ignores.
                mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
                mCalendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());

                final String stringTime = getTimeInFormate(mCalendar);

                if (mTextView != null) {

                    // Accepted times are written uppercased; rejected ones show a slot-specific
                    // toast, and the view is reset to the generic time label.
                    if (isSetTime)
                        mTextView.setText(stringTime.toUpperCase());
                    else {

                        // timingType is non-null here, because every path sets the flag true when
                        // it is null. A Toasty duration of 0 is Toast.LENGTH_SHORT, and true shows
                        // the icon.
                        if (timingType.equalsIgnoreCase("M"))
                            Toasty.error(mActivity, mActivity.getString(R.string.validation_morning_time), 0, true).show();
                        else if (timingType.equalsIgnoreCase("A"))
                            Toasty.error(mActivity, mActivity.getString(R.string.validation_noon_time), 0, true).show();
                        else if (timingType.equalsIgnoreCase("E"))
                            Toasty.error(mActivity, mActivity.getString(R.string.validation_evening_time), 0, true).show();
                        else if (timingType.equalsIgnoreCase("N"))
                            Toasty.error(mActivity, mActivity.getString(R.string.validation_night_time), 0, true).show();

                        mTextView.setText(mActivity.getString(R.string.lbl_time));
                    }
                }

                // The callback fires only for accepted times, and it does so even when mTextView
                // is null.
                if (isSetTime && mInterfaceTimePicker != null)
                    mInterfaceTimePicker.onTimeSet(stringTime);

            }
        });
        // Cancel does nothing beyond the default dismiss, so the view and callback are left
        // untouched.
        builder.setNegativeButton(mActivity.getResources().getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }
}
