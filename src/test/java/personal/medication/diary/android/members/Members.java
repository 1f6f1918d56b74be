package personal.medication.diary.android.members;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;

import static org.robolectric.Shadows.shadowOf;

/** Steps the member tests share. */
final class Members {

    private Members() {
    }

    static MySQLiteHelper db(Activity activity) {
        return ((MyApplication) activity.getApplication()).getDataBase();
    }

    /** Runs the main looper a few frames on, so posted work and layout passes happen. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static Fragment shown(HomeActivity home) {
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        settle();
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    /** Sets the date picker the app shows (month from 0) and presses its OK. */
    static void pickDate(int year, int month, int day) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static <T extends View> T find(View root, Class<T> type) {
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
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }

    /** From the home screen: opens the prescriptions and saves one by Dr. House for influenza; returns on the list. */
    static void addPrescription(HomeActivity home, String title) {
        click(home, R.id.fragment_home_linear_precscriptions);
        click(home, R.id.fragment_prescription_list_floating_button);
        type(home, R.id.fragment_add_prescription_edittext_issued_by, "Dr. House");
        type(home, R.id.fragment_add_prescription_edittext_title, title);
        type(home, R.id.fragment_add_prescription_edittext_disease, "Influenza");
        type(home, R.id.fragment_add_prescription_textview_time, "09:30 AM");
        type(home, R.id.fragment_add_prescription_textview_date, "12/03/2024");
        click(home, R.id.fragment_add_prescription_button_save_exit);
    }
}
