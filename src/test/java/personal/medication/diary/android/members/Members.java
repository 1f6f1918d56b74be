/*
 * Static helpers shared by the member tests: clicking and reading views by id, tapping a list row,
 * setting the date picker dialog and formatting dates as the forms type them. Clicks and settling
 * go through Records.
 */
package personal.medication.diary.android.members;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import personal.medication.diary.android.records.Records;

/** Steps the member tests share. */
final class Members {

    /**
     * The class holds only static helpers, so it is never instantiated.
     */
    private Members() {
    }

    static void click(Activity activity, int id) {
        Records.click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        // The row view is built fresh from the adapter with no view to reuse, and Records.settle
        // is called before returning.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Records.settle();
    }

    /** Sets the date picker the app shows (month from 0) and presses its OK. */
    static void pickDate(int year, int month, int day) {
        // Assumes the latest alert dialog is the date picker the app just opened.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        Records.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, root first, and returns the first view of the type it meets, or
        // null when no view in the tree matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A date some days from today as the forms write it (dd/MM/yyyy). */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        // Locale.US keeps the digits in ASCII whatever the default locale is.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }
}
