/*
 * Drives one in-app purchase in a fixed order: startSetup binds the billing service and sets
 * mSetupDone only when API 3 billing is supported; launchPurchaseFlow needs that and stores the
 * request code and listener; the activity's onActivityResult must hand its result to
 * handleActivityResult, which reports once and clears the listener. mService, mSetupDone and
 * mPurchaseListener are the state these calls share. dispose unbinds and resets, after which
 * startSetup is needed again.
 */
package personal.medication.diary.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import personal.medication.diary.android.utilities.Base64;

/**
 * A small in-app billing (API 3) helper over the Play Store's IInAppBillingService: startSetup
 * binds the service, launchPurchaseFlow opens the buy screen and handleActivityResult reports the
 * purchase, after checking its signature with the app's public key. Anything but a verified
 * purchase is reported as a failure.
 */
public class IabHelper {
    /**
     * 0 and 3 come from the billing service; the negative codes are the helper's own, kept apart
     * from the service's.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    boolean mSetupDone = false;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param base64PublicKey the app's Base64 RSA public key from the Play Console
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context lets the binding outlive the activity passed in.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service and reports whether in-app billing is supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // mSetupDone is left true, so launchPurchaseFlow also checks mService for null.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                int response;
                try {
                    mService = IInAppBillingService.Stub.asInterface(service);
                    // A RemoteException, or any other failure, is reported as
                    // IABHELPER_REMOTE_EXCEPTION.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener != null)
                    listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }
        };
        // The package is set because Android 5.0 and later reject binding a service with an
        // implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            // If binding succeeds, the listener hears later from onServiceConnected; otherwise
            // false, or a caught exception, leads to the immediate BILLING_UNAVAILABLE report
            // below.
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bound && listener != null)
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    /**
     * Opens the Play Store's buy screen for an in-app item; its answer comes back through the
     * activity's onActivityResult to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // The listener is called directly here, so it must not be null.
        if (!mSetupDone || mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up."), null);
            return;
        }
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the buy screen opens, so handleActivityResult can match the result
                // that comes back.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (Exception e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase flow.");
        }
        // Any failure clears the listener, so a later result with the same request code is not
        // taken as this purchase.
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * @return true when the result belonged to the purchase flow and was reported to its listener
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, or when no flow is pending, so the activity
        // handles those results itself; a second call for the same result also returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so the listener may start a new flow from its callback.
        mPurchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            // The user backing out gives IABHELPER_USER_CANCELLED; any other result code, or no
            // data, gives IABHELPER_UNKNOWN_ERROR.
            listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_CANCELED ? IABHELPER_USER_CANCELLED : IABHELPER_UNKNOWN_ERROR, "Purchase not completed."), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Order of checks: the service's code, then the signature, then parsing the purchase.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null || !verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            Purchase purchase = null;
            try {
                // A parse failure reports IABHELPER_BAD_RESPONSE with a null purchase.
                purchase = new Purchase(purchaseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onIabPurchaseFinished(purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                    : new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), purchase);
        }
        return true;
    }

    /**
     * Checks the purchase data's SHA1withRSA signature against the app's public key.
     */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is decoded from Base64 to X.509 bytes on every call; a bad key, bad
            // signature text or any other exception makes the check return false.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unbinds the billing service.
     */
    public void dispose() {
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A second dispose finds mServiceConn null and only resets these fields again.
        mServiceConn = null;
        mService = null;
        mSetupDone = false;
        mPurchaseListener = null;
    }
}
