package personal.medication.diary.android.activities;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;

import personal.medication.diary.android.R;
import personal.medication.diary.android.handler.FingerprintHandler;

/**
 * The PIN lock for API 23 on: while it is shown, a fingerprint from FingerprintHandler unlocks it
 * too when the fingerprint setting is on.
 */
@TargetApi(Build.VERSION_CODES.M)
public class LockActivityM extends LockActivity {

    private CancellationSignal mCancellationSignal;

    /**
     * Listens for a fingerprint while the screen is in front. The handler is the callback, so its
     * success opens HomeActivity or finishes as the PIN does; the idle time is renewed first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myApplication.isFingerPrintOn() && myApplication.isSupportFingerPrint()) {
            FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (manager.hasEnrolledFingerprints()) {
                findViewById(R.id.a_lock_textview_fingerprint).setVisibility(View.VISIBLE);
                mCancellationSignal = new CancellationSignal();
                manager.authenticate(null, mCancellationSignal, 0, new FingerprintHandler(this, this, isFromPassword) {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        renewLoginTime();
                        super.onAuthenticationSucceeded(result);
                    }
                }, null);
            }
        }
    }

    /**
     * Stops listening, so a later touch on the sensor does not act on a closed lock.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCancellationSignal != null)
            mCancellationSignal.cancel();
        mCancellationSignal = null;
    }
}
