/*
 * Runs fingerprint authentication for an activity on API 23 and above, receiving the system's
 * result callbacks on itself. startAuth creates a new cancellation signal and calls authenticate
 * only when USE_FINGERPRINT is granted; otherwise it returns without any notice. On success, and
 * only if the app's fingerprint setting is on, the activity is finished, first launching
 * HomeActivity when isFromThankyou is set. Help messages are shown as a toast, while errors and
 * failed attempts are ignored.
 */
package personal.medication.diary.android.handler;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.MyFragmentActivity;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private Context context;
    private MyFragmentActivity myFragmentActivity;
    /**
     * Chooses what a successful scan does: true opens HomeActivity before finishing, false just
     * finishes the current activity.
     */
    private boolean isFromThankyou = false;

    // Constructor
    public FingerprintHandler(Context mContext, MyFragmentActivity myFragmentActivity, boolean isFromThankyou) {
        context = mContext;
        this.myFragmentActivity = myFragmentActivity;
        this.isFromThankyou = isFromThankyou;
    }


    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags are 0 and the handler is null, so the framework delivers the callbacks below on
        // the main looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }


    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        Toast.makeText(context,
                "Authentication help\n" + helpString,
                Toast.LENGTH_LONG).show();
    }


    @Override
    public void onAuthenticationFailed() {
    }


    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        // When the setting is off, a successful scan does nothing and the activity stays open.
        if (myFragmentActivity.getMyApplication().isFingerPrintOn()) {
            if (isFromThankyou) {
                Intent mHomeIntent = new Intent(myFragmentActivity, HomeActivity.class);
                myFragmentActivity.startActivity(mHomeIntent);
                myFragmentActivity.finish();
            } else {
                myFragmentActivity.finish();
            }

        }
    }
}
