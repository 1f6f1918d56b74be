package personal.medication.diary.android.views.calendarview;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    /**
     * date is the first day of the month now shown.
     */
    void onMonthChanged(Date date);
}
