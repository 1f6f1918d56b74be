/*
 * Base activity for the app's screens. It wraps the base context through LocaleManager. Its
 * onCreate colors the status bar on Lollipop and later, opens the private preferences file, and
 * creates the AppAlertDialog and WebMethod helpers that subclasses fetch through getters, so a
 * subclass must call super.onCreate before using them. Subclasses implement the abstract fragment,
 * header and application hooks and may override the empty optional hooks.
 */
package personal.medication.diary.android.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.balysv.materialripple.MaterialRippleLayout;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.utilities.AppAlertDialog;
import personal.medication.diary.android.utilities.LocaleManager;
import personal.medication.diary.android.utilities.WebMethod;

/**
 * @ClassName MyFragmentActivity
 * @Description extend from fragment activity, need to implement whole operation in child activity
 */
public abstract class MyFragmentActivity extends FragmentActivity {

    /**
     * Public so subclasses can use them. One editor is created per activity instance, so edits
     * staged by different callers share it until they are applied.
     */
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    private AppAlertDialog mAppAlertDialog;
    private WebMethod mWebMethod;

    @Override
    protected void attachBaseContext(Context context) {
        // The context returned by LocaleManager.setLocale becomes this activity's base, so the
        // resources it resolves come from that context.
        super.attachBaseContext(LocaleManager.setLocale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        turnOnStrictMode();

        // setStatusBarColor exists from API 21. The bar shows the color only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.myAccentColor));
        }

        // The file name comes from a string resource, and MODE_PRIVATE limits the file to this
        // app. The apply call has no staged edits at this point.
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
        // Both helpers are built with this activity, so each screen gets its own instances, and
        // the getters return null until this onCreate runs.
        mAppAlertDialog = new AppAlertDialog(this);
        mWebMethod = new WebMethod(this);
    }

    /**
     * @return mAppAlertDialog
     * @Description get alert dialog instance
     */
    public AppAlertDialog getAppAlertDialog() {
        return mAppAlertDialog;
    }

    /**
     * @return mWebMethod
     * @Description get web method instance
     */
    public WebMethod getWebMethod() {
        return mWebMethod;
    }

    /**
     * @param view View
     * @Description set ripple effect on a view
     */
    public void setRippleEffect(View view) {
        // Wraps the view in a MaterialRippleLayout using the accent color, a transparent
        // background, 0.2 alpha and a 500 duration; any exception is printed and ignored.
        try {
            MaterialRippleLayout.on(view)
                    .rippleColor(ContextCompat.getColor(this, R.color.myAccentColor))
                    .rippleBackground(ContextCompat.getColor(this, android.R.color.transparent))
                    .rippleAlpha(0.2f)
                    .rippleDelayClick(true)
                    .rippleRoundedCorners(15)
                    .rippleHover(true)
                    .rippleDiameterDp(20)
                    .rippleDuration(500)
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view view
     * @Description hide keyboard
     */
    public void HideKeyboard(final View view) {
        // If the input method service is unavailable, the method returns without hiding anything.
        final InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (mInputMethodManager == null)
            return;

        // Hiding is posted 200 ms later on a Handler for the calling thread, so the view's window
        // token is read when the runnable runs, not now.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, 200);
    }

    private void turnOnStrictMode() {
    }

    /**
     * @param fragment       fragment transaction
     * @param addToBackStack addToBackStack
     * @Description replace a fragment
     */
    public abstract void replaceFragment(Fragment fragment, boolean addToBackStack);

    public abstract MyApplication getMyApplication();

    /**
     * @param listener listener
     * @Description set on onClickListener on header back button
     */
    public abstract void onBackButton(View.OnClickListener listener);

    /**
     * @param title tile
     * @Description set on title on header layout
     */
    public abstract void setHeaderTitle(int title);

    /**
     * @param mResDrawable drawable
     * @param visibility   visibility
     * @Description set on right icon on header layout
     */
    public abstract void setRightButton(int mResDrawable, int visibility);

    public abstract void setBackButtonVisible(int visibility);

    /**
     * Optional hooks with empty bodies, so subclasses override only the ones their screen uses.
     */
    public void refershSideMenu() {

    }

    public void setEnableMemberView(boolean mBoolean) {

    }

    public void setFirebaseLogEvent(String name, Bundle values) {

    }

    public void setFirebaseScreenLogEvent(String screenName) {

    }

    public void setHeaderColor(int statusColor, int headerColor) {

    }

    public void setAddVisible(int visible) {

    }

    public void setMemberImage(String mStringName, String mStringStatus, String mStringMobile, String mStringImage, View.OnClickListener mOnClickListener) {

    }

}
