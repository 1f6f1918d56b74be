/*
 * Keeps a launch count and a stop flag in the "appirater" preferences. Each call adds one to the
 * count, and once the count reaches ten it shows a three-button rating dialog on every later call.
 * "Rate now" and "No thanks" set the stop flag, after which calls return before counting. "Later"
 * resets the count to zero, so the prompt returns after ten more launches. A dialog dismissed
 * without a button leaves the count as it is, so the next call prompts again.
 */
package personal.medication.diary.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import personal.medication.diary.android.R;

/**
 * Counts app launches and, from the tenth on, asks for a rating until the user rates or declines.
 */
public class Appirater {

    private static final int LAUNCHES_UNTIL_PROMPT = 10;
    private static final String PREF_LAUNCH_COUNT = "launch_count", PREF_DONT_SHOW = "dont_show_again";

    public static void appLaunched(final Activity activity) {
        final SharedPreferences mPreferences = activity.getSharedPreferences("appirater", Activity.MODE_PRIVATE);
        if (mPreferences.getBoolean(PREF_DONT_SHOW, false))
            return;
        // commit writes synchronously, so the new count is stored before any dialog shows.
        int mIntCount = mPreferences.getInt(PREF_LAUNCH_COUNT, 0) + 1;
        mPreferences.edit().putInt(PREF_LAUNCH_COUNT, mIntCount).commit();
        // For example, the ninth call stores 9 and returns, and the tenth stores 10 and prompts.
        if (mIntCount < LAUNCHES_UNTIL_PROMPT)
            return;

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate_title, activity.getString(R.string.app_name)))
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPreferences.edit().putBoolean(PREF_DONT_SHOW, true).commit();
                        String mStringPackage = activity.getPackageName();
                        try {
                            // The market: scheme opens the store app. When no activity handles it,
                            // the web page is opened instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mStringPackage)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mStringPackage)));
                        }
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPreferences.edit().putInt(PREF_LAUNCH_COUNT, 0).commit();
                    }
                })
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPreferences.edit().putBoolean(PREF_DONT_SHOW, true).commit();
                    }
                })
                .show();
    }
}
