package personal.medication.diary.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.DiaryBackend;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: `mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the replacement server from stubs/, points the app at it, builds the launcher activity of the
 * manifest, lets the app's own code hand over and prints the activity now shown and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        System.out.println("Shown: " + shown.getClass().getName());
        System.out.println("Texts: " + texts(shown.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    /** Starts the server and the launcher activity, then follows each activity the app starts. */
    public static Activity launch() throws Exception {
        String url = DiaryBackend.start(0).url();
        System.setProperty("diary.server", url);
        System.setProperty("diary.moreapps", url);
        // The device's store answers the billing bind; the stand-in behind it owns nothing.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new Binder());
        // The user accepts the permissions that the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS);
        return follow(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * A first start as a user makes it: agrees to the privacy policy, closes the language choice, skips the
     * login and, in the home screen, names the primary family member. Returns the home screen.
     */
    public static HomeActivity home(String firstName, String lastName) throws Exception {
        return home(firstName, lastName, 0);
    }

    /** The same, choosing a language (a row of the language choice, 0 for none) before the login is skipped. */
    public static HomeActivity home(String firstName, String lastName, int language) throws Exception {
        Activity login = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.f_privacy_policy_textview_agree).performClick();
        if (language != 0) {
            dialogShowing(language, 1000).findViewById(language).performClick();
            idle();
            // The login screen restarts in the language and shows the choice again.
            login = (Activity) ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
        }
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.f_server_sync_textview_skip).performClick();
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, next(login, 1000)).setup().get();
        Dialog name = dialogShowing(R.id.d_family_member_button_save, 8000);
        ((TextView) name.findViewById(R.id.d_family_member_edittext_f_name)).setText(firstName);
        ((TextView) name.findViewById(R.id.d_family_member_edittext_l_name)).setText(lastName);
        name.findViewById(R.id.d_family_member_button_save).performClick();
        idle();
        return home;
    }

    /** The dialog on top once it holds the view, running the main looper meanwhile (null when none came). */
    public static Dialog dialogShowing(int viewId, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
            Thread.sleep(50);
            idle();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity of the intent and each one it starts in turn; returns the last. The splash always hands
     * over, after counting its 3 s, which takes longer on a loaded machine: it is waited for up to 30 s, any other
     * screen up to 4 s.
     */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = next(activity, activity instanceof SplashActivity ? 30000 : 4000);
        }
        return activity;
    }

    /** The next activity that the given one starts within the time, running the main looper meanwhile. */
    public static Intent next(Activity activity, long millis) throws InterruptedException {
        Intent intent;
        long end = System.currentTimeMillis() + millis;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        return intent;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Lets the context reach the one AlarmManager of the application. On a device every context talks to the same
     * system alarm service; Robolectric gives each activity and service context an AlarmManager (and alarm list) of
     * its own, so alarms set from a screen and re-armed or cancelled from a service would not meet.
     */
    public static void oneAlarmManager(Context context) {
        while (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((ShadowContextImpl) Shadow.extract(context)).setSystemService(Context.ALARM_SERVICE,
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }
}
