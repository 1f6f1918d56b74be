package personal.medication.diary.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;

/**
 * PIN lock. The PIN is checked once as many digits as the stored password has are typed. With
 * bundle_from_password (app start) a right PIN opens HomeActivity; otherwise it finishes back to
 * the screen it locked. A right PIN renews the idle time HomeActivity checks.
 */
public class LockActivity extends MyFragmentActivity {

    public MyApplication myApplication;
    public boolean isFromPassword = false;
    private EditText mEditTextPin;
    private int mIntPasswordLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        myApplication = (MyApplication) getApplication();
        isFromPassword = getIntent().getBooleanExtra(getString(R.string.bundle_from_password), false);
        mIntPasswordLength = mSharedPreferences.getInt(getString(R.string.sp_password_length), myApplication.getPassword().length());
        mEditTextPin = (EditText) findViewById(R.id.a_lock_edittext_pin);
        mEditTextPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && s.length() == mIntPasswordLength)
                    checkPin(s.toString());
            }
        });
    }

    private void checkPin(String pin) {
        if (pin.equals(myApplication.getPassword())) {
            renewLoginTime();
            if (isFromPassword)
                startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            mEditTextPin.setText("");
            mEditTextPin.setError(getString(R.string.lbl_wrong_pin));
        }
    }

    /**
     * Stores now as the last activity time, as HomeActivity does on every touch.
     */
    public void renewLoginTime() {
        mEditor.putLong(getString(R.string.sp_last_time), System.currentTimeMillis());
        mEditor.commit();
    }

    /**
     * Back must not uncover the locked screen, so the app goes to the background instead.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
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
