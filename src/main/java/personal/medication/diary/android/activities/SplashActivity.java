/*
 * Shows an animated splash screen, then routes the user after about three seconds. A background
 * thread counts the delay and afterwards chooses the next screen from two application flags. If
 * sync-login is off, the user goes to login. If sync-login is on and login is also on, the user
 * goes to a lock screen: LockActivityM on API 23 and above, LockActivity below. If sync-login is
 * on but login is off, the user goes to home. Each branch finishes the splash so Back doesn't
 * return to it.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;

public class SplashActivity extends MyFragmentActivity {

    /**
     * 3000 ms in total. The loop below adds 5 ms per step, so it runs 600 times.
     */
    private int _splashTime = 2000 + 1000;
    private MyApplication myApplication;
    private int wait = 0;
    private LinearLayout mLinearLayout;
    private ImageView imageView;

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

    @SuppressLint("NewApi")
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        getWindow().setBackgroundDrawableResource(R.drawable.test_bg);
        myApplication = (MyApplication) getApplication();
        mLinearLayout = (LinearLayout) findViewById(R.id.activity_splash_linear);
        imageView = (ImageView) findViewById(R.id.activity_splash_imageview_logo);

        StartAnimations();

        Thread thread = new Thread() {
            public void run() {

                try {


                    // wait is changed only by this thread. Each step also posts an empty Runnable
                    // to the UI thread, which does nothing.
                    while (_splashTime > wait) {
                        sleep(5);
                        wait += 5;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Inside finally, so the user is routed onward even if the sleep is
                    // interrupted.
                    Intent _intent = null;
                    if (myApplication.isSyncLogin()) {
                        if (myApplication.isLogin()) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                _intent = new Intent(SplashActivity.this, LockActivityM.class);
                                // The lock screen receives bundle_from_password = true on both API
                                // branches.
                                _intent.putExtra(getString(R.string.bundle_from_password), true);
                                startActivity(_intent);
                                finish();
                            } else {
                                _intent = new Intent(SplashActivity.this, LockActivity.class);
                                _intent.putExtra(getString(R.string.bundle_from_password), true);
                                startActivity(_intent);
                                finish();
                            }
                        } else {
                            _intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(_intent);
                            finish();
                        }
                    } else {
                        _intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(_intent);
                        finish();
                    }
                }

            }
        };
        thread.start();


    }

    /**
     * Fades the whole layout and slides the logo. reset() restarts each loaded animation from its
     * first frame, and clearAnimation() drops any animation still attached to the view.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        mLinearLayout.clearAnimation();
        mLinearLayout.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        imageView.clearAnimation();
        imageView.startAnimation(anim);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
    }

    @Override
    public void onBackButton(View.OnClickListener onClickBack) {
    }

    @Override
    public void setBackButtonVisible(int visibility) {

    }

    @Override
    public void setHeaderTitle(int resId) {

    }

    @Override
    public void setRightButton(int visibility, int drawable) {
    }
}
