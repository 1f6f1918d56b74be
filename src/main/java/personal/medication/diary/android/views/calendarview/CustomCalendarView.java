/*
 * Keeps one Calendar for the month shown, and refreshCalendar rebuilds the weekday row and every
 * day row from it each time. Each day cell compares its date, formatted with the shared pattern,
 * against the selected date and the event list, and the selected mark wins over an event mark. The
 * header arrows move the calendar by a month and report the new month's first day to the listener.
 * Clicking a day selects it, redraws the grid and reports that day.
 */
package personal.medication.diary.android.views.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.utilities.StaticData;

/**
 * A month grid: a header with previous / month and year / next, the weekday names, then the days.
 * Days with an event are marked and a clicked day is selected. The setters apply on the next
 * refreshCalendar.
 */
public class CustomCalendarView extends LinearLayout {

    private Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
    /**
     * A Calendar weekday constant (SUNDAY = 1 to SATURDAY = 7) that rotates the weekday names and
     * shifts the grid.
     */
    private int mIntFirstDayOfWeek = Calendar.SUNDAY;
    /**
     * When false, days from the neighbouring months stay as invisible cells, so the grid keeps its
     * shape.
     */
    private boolean isShowOverflowDate = true;
    private CalendarListener mCalendarListener;
    /**
     * The list passed to setEvent is kept by reference, so dates added to it later show at the
     * next refresh.
     */
    private ArrayList<String> mArrayListEvent = new ArrayList<>();
    /**
     * Null means no day is selected.
     */
    private Date mDateSelected;
    private TextView mTextViewMonth;
    private LinearLayout mLinearLayoutDays;
    // Locale.US, as CommonMethod writes the event dates.
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(StaticData.DATE_FORMAT_1, Locale.US);

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout mLinearLayoutHeader = new LinearLayout(context);
        mLinearLayoutHeader.addView(newMonthButton("\u2039", -1));
        mTextViewMonth = newCell("");
        mTextViewMonth.setTypeface(Typeface.DEFAULT_BOLD);
        mLinearLayoutHeader.addView(mTextViewMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mLinearLayoutHeader.addView(newMonthButton("\u203A", 1));
        addView(mLinearLayoutHeader);
        mLinearLayoutDays = new LinearLayout(context);
        mLinearLayoutDays.setOrientation(VERTICAL);
        addView(mLinearLayoutDays);
        // The current month is drawn at once, so later calls to the setters need a refreshCalendar
        // to show.
        refreshCalendar(mCalendar);
    }

    private TextView newCell(String text) {
        TextView mTextView = new TextView(getContext());
        int mIntPadding = (int) (8 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(mIntPadding, mIntPadding, mIntPadding, mIntPadding);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(text);
        return mTextView;
    }

    private TextView newMonthButton(String text, final int months) {
        TextView mTextView = newCell(text);
        // setTextSize(float) takes sp.
        mTextView.setTextSize(24);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to the 1st before adding a month makes the listener receive the new
                // month's first day. It also changes the same Calendar that getCurrentCalendar
                // returns.
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.add(Calendar.MONTH, months);
                refreshCalendar(mCalendar);
                if (mCalendarListener != null)
                    mCalendarListener.onMonthChanged(mCalendar.getTime());
            }
        });
        return mTextView;
    }

    private LinearLayout addRow() {
        LinearLayout mLinearLayoutRow = new LinearLayout(getContext());
        mLinearLayoutDays.addView(mLinearLayoutRow);
        return mLinearLayoutRow;
    }

    private GradientDrawable newMark(int colorRes) {
        GradientDrawable mDrawable = new GradientDrawable();
        mDrawable.setColor(ContextCompat.getColor(getContext(), colorRes));
        mDrawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        return mDrawable;
    }

    /**
     * Dates as "dd/MM/yyyy".
     */
    public void setEvent(ArrayList<String> events) {
        mArrayListEvent = events;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        mIntFirstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        isShowOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        mCalendarListener = calendarListener;
    }

    /**
     * Returns the live instance, so changes to it change the view's state.
     */
    public Calendar getCurrentCalendar() {
        return mCalendar;
    }

    /**
     * The selection outlasts month changes and is marked again whenever its month is shown.
     */
    public void markDayAsSelectedDay(Date date) {
        mDateSelected = date;
        refreshCalendar(mCalendar);
    }

    /**
     * Draws the month of calendar, which becomes the current one.
     */
    public void refreshCalendar(Calendar calendar) {
        // The Calendar passed in is kept, not copied, and later arrow clicks move it.
        mCalendar = calendar;
        mTextViewMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.getTime()));
        mLinearLayoutDays.removeAllViews();
        LayoutParams mParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        String[] mWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout mLinearLayoutRow = addRow();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7. With Monday (2) as the first day, i = 0 gives (2
            // − 1 + 0) % 7 + 1 = 2, Monday, and i = 6 gives 7 % 7 + 1 = 1, Sunday.
            mLinearLayoutRow.addView(newCell(mWeekdays[(mIntFirstDayOfWeek - 1 + i) % 7 + 1]), mParams);
        }

        // From the first day of the week holding the 1st, to the end of the week holding the last.
        Calendar mDay = (Calendar) calendar.clone();
        mDay.set(Calendar.DAY_OF_MONTH, 1);
        // These are the leading cells before the 1st. For example, a month starting on Tuesday (3)
        // with Monday (2) as the first day gives (3 − 2 + 7) % 7 = 1.
        int mIntOffset = (mDay.get(Calendar.DAY_OF_WEEK) - mIntFirstDayOfWeek + 7) % 7;
        // The cell count is rounded up to whole weeks. For example, an offset of 1 plus 31 days
        // gives (32 + 6) / 7 * 7 = 35, which is five rows.
        int mIntCells = (mIntOffset + mDay.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        // Steps back into the previous month to the first cell shown.
        mDay.add(Calendar.DAY_OF_MONTH, -mIntOffset);
        // The selection and events are compared as formatted strings, so the time of day never
        // matters.
        String mStringSelected = mDateSelected == null ? "" : mDateFormat.format(mDateSelected);
        for (int i = 0; i < mIntCells; i++) {
            if (i % 7 == 0)
                mLinearLayoutRow = addRow();
            // Each cell's click listener keeps its own date.
            final Date mDate = mDay.getTime();
            String mStringDate = mDateFormat.format(mDate);
            boolean isThisMonth = mDay.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
            TextView mTextViewDay = newCell(String.valueOf(mDay.get(Calendar.DAY_OF_MONTH)));
            // Overflow days, when shown, are faded but can still be marked and clicked.
            if (isThisMonth || isShowOverflowDate) {
                if (!isThisMonth)
                    mTextViewDay.setAlpha(0.4f);
                // The selection is checked before events, so a selected day that has an event
                // shows the selection colour.
                if (mStringDate.equals(mStringSelected)) {
                    mTextViewDay.setBackground(newMark(R.color.myPrimaryColor));
                    mTextViewDay.setTextColor(Color.WHITE);
                } else if (mArrayListEvent.contains(mStringDate)) {
                    mTextViewDay.setBackground(newMark(R.color.myAccentColor));
                    mTextViewDay.setTextColor(Color.WHITE);
                }
                mTextViewDay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markDayAsSelectedDay(mDate);
                        if (mCalendarListener != null)
                            mCalendarListener.onDateSelected(mDate);
                    }
                });
            } else {
                // INVISIBLE rather than GONE, so the cell keeps its weight share and the columns
                // stay aligned.
                mTextViewDay.setVisibility(INVISIBLE);
            }
            mLinearLayoutRow.addView(mTextViewDay, mParams);
            mDay.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
