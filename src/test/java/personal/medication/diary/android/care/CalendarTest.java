/*
 * Checks the calendar page of the appointments screen after one appointment is added for next
 * month. The test switches months with the header controls, finds day cells in the calendar_view
 * layout, and compares cell backgrounds with the list under the grid. The header is child 0 of the
 * calendar view: the previous-month control is at index 0, the title at 1 and the next-month
 * control at 2. The weeks grid is child 1, which cell searches. Moving between months keeps state,
 * so each check depends on how many header clicks came before it.
 */
package personal.medication.diary.android.care;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddAppointmentFragment;
import personal.medication.diary.android.fragments.CalendarFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.care.Steps.addAppointment;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.page;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.view;

/** The appointments calendar: marked days, month switch and day choice. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void calendarMarksAppointmentDaysAndListsTheChosenMonthOrDay() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The appointment goes on the 14th of next month at 10:00, so the calendar must move
        // forward one month to show it.
        Calendar next = day(0, 10, 0);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 14);
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", next, 0);
        click(view(home, R.id.fragment_home_linear_my_appointments));
        click(view(home, R.id.fragment_appointments_imageview_calendar));
        View calendar = page(home, CalendarFragment.class, null).getView();
        ViewGroup month = (ViewGroup) calendar.findViewById(R.id.calendar_view);
        ViewGroup header = (ViewGroup) month.getChildAt(0);
        ListView list = (ListView) calendar.findViewById(R.id.fragment_appointment_list_listview);
        View add = calendar.findViewById(R.id.fragment_appointment_list_floating_button);
        // In the current month the 14th holds no appointment and so has no background.
        assertNull(cell(month, 14).getBackground());

        click(header.getChildAt(2));
        // One click forward shows the appointment's month, titled with the full month name and the
        // year in the default locale.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(next.getTime()),
                ((TextView) header.getChildAt(1)).getText().toString());
        // A day with an appointment gets a GradientDrawable in the accent colour, while the 15th,
        // which has none, stays plain.
        assertEquals(ContextCompat.getColor(home, R.color.myAccentColor),
                ((GradientDrawable) cell(month, 14).getBackground()).getColor().getDefaultColor());
        assertNull(cell(month, 15).getBackground());
        // Switching to a month lists that month's appointments under the grid.
        assertEquals("Checkup", Start.texts(row(list, 0)).get(0));
        click(header.getChildAt(2));
        // The month two ahead holds nothing, so the list is empty and the text for a month without
        // appointments is shown.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.alt_msg_no_appointments_month),
                ((TextView) calendar.findViewById(R.id.fragment_appointment_list_textview_data_not_found)).getText().toString());

        // Going back one month returns to the appointment's month, where choosing a day narrows
        // the list to that day.
        click(header.getChildAt(0));
        click(cell(month, 15));
        assertEquals(0, list.getAdapter().getCount());
        click(cell(month, 14));
        // The chosen day turns to the primary colour in place of its accent marking.
        assertEquals(ContextCompat.getColor(home, R.color.myPrimaryColor),
                ((GradientDrawable) cell(month, 14).getBackground()).getColor().getDefaultColor());
        assertEquals(1, list.getAdapter().getCount());
        // Once a day is chosen the add button is visible, and it opens the add form with that day
        // already filled in as dd/MM/yyyy.
        assertEquals(View.VISIBLE, add.getVisibility());
        click(add);
        assertTrue(shown(home) instanceof AddAppointmentFragment);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(next.getTime()),
                ((TextView) view(home, R.id.fragment_add_appointment_textview_date)).getText().toString());
    }

    @Test
    public void midnightAppointmentOnTheFirstIsListedInItsOwnMonthOnly() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // An appointment at 00:00 on the first of next month sits exactly on the line between the
        // two months.
        Calendar first = day(0, 0, 0);
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", first, 0);
        click(view(home, R.id.fragment_home_linear_my_appointments));
        click(view(home, R.id.fragment_appointments_imageview_calendar));
        View calendar = page(home, CalendarFragment.class, null).getView();
        ViewGroup header = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendar_view)).getChildAt(0);
        ListView list = (ListView) calendar.findViewById(R.id.fragment_appointment_list_listview);

        click(header.getChildAt(2));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Checkup", Start.texts(row(list, 0)).get(0));
        click(header.getChildAt(0));
        // Back in the current month it must not be listed, even though its time equals the instant
        // the next month begins.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The cell of that day of the shown month. */
    private static TextView cell(ViewGroup month, int day) {
        // Child 1 of the calendar is the weeks grid; the loop starts at the grid's second row, so
        // the first row is never searched.
        ViewGroup weeks = (ViewGroup) month.getChildAt(1);
        for (int w = 1; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                // Only fully opaque cells match, so a cell with the same number but a lower alpha
                // is skipped.
                if (cell.getAlpha() == 1f && cell.getText().toString().equals(String.valueOf(day))) {
                    return cell;
                }
            }
        }
        // If no cell matches, the test fails with the missing day in the message.
        throw new AssertionError("no day " + day);
    }
}
