/*
 * Lets the user buy a single in-app product that removes ads, and detects a purchase already made.
 * Two billing paths run side by side. IabHelper drives the purchase flow started from the button,
 * while a direct binding to the Play billing service queries owned items once it connects. Either
 * path sets the premium flag in shared preferences through the shared mEditor and hides ads with
 * setAddVisible. A successful purchase also reports the user's email to the server in a background
 * task. onActivityResult hands purchase results back to the helper, and onDestroy disposes the
 * helper and unbinds the service.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import es.dmoral.toasty.Toasty;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.parsers.LoginParser;
import personal.medication.diary.android.util.IabHelper;
import personal.medication.diary.android.util.IabResult;
import personal.medication.diary.android.util.Purchase;
import personal.medication.diary.android.utilities.CommonMethod;

public class PremiumUserActivity extends MyFragmentActivity implements View.OnClickListener {

    private MyApplication myApplication;

    public MyFragmentActivity mActivity;
    public String mStringOrederID = "";
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    private TextView mTextViewGoPremium;
    private ImageView mImageViewBack;
    private TextView mTextViewMessage;
    public CommonMethod mCommonMethod;
    static final String ITEM_SKU = "pmd_remove_ads";

    private LoginParser mLoginParser;

    /**
     * Each rule only logs (penaltyLog) and never crashes. It covers disk reads, disk writes and
     * network use on the calling thread, plus leaked SQLite objects. onCreate calls it before
     * super.onCreate, so the rest of startup is checked too.
     */
    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().
                detectDiskReads().
                detectDiskWrites().
                detectNetwork().   // or .detectAll() for all detectable problems
                penaltyLog().
                build()
        );
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().
                detectLeakedSqlLiteObjects().
                penaltyLog().
                build()
        );
    }

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        enableStrictMode();
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.app_bg_image);
        setContentView(R.layout.fragment_go_premium);
        myApplication = (MyApplication) getApplication();
        mActivity = this;
        mCommonMethod = new CommonMethod(mActivity);
        // Mode 0 is Context.MODE_PRIVATE. The editor created next is kept for the activity's
        // lifetime and shared by checkownedItems, the purchase listener and the background task.
        mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), 0);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
        mLoginParser = new LoginParser();
        getWidgetRefrence();
        registerOnClick();

        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        // Setup runs asynchronously and its result is only printed. Nothing in this class waits
        // for it before the button can be pressed.
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                               // Oh noes, there was a problem.
                                               System.out.println("FAIL 1");
                                           } else {
                                               System.out.println("SUCCESS 1");
                                           }
                                       }
                                   });

        // If the application already reports a premium user, the buy button is hidden so the flow
        // can't be started a second time.
        if (mActivity.getMyApplication().getPremiumUser()) {
            mTextViewGoPremium.setVisibility(View.GONE);
        }

        try {

            // Since Android 5.0, bindService rejects implicit intents, so the Play Store package
            // is set explicitly. The catch keeps the screen usable if binding throws.
            Intent serviceIntent = new Intent(
                    "com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private IInAppBillingService mService = null;
    private String base64EncodedPublicKey = "";

    /**
     * mService stays null until onServiceConnected runs. checkownedItems is called only from
     * there, so it always sees a connected service.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.d("TEST", "mService ready to go!");
            checkownedItems();
        }
    };

    /**
     * Asks billing API version 3 for owned "inapp" items; the null continuation token requests the
     * first page. Response code 0 means OK. Any purchase record, whatever its SKU, marks the user
     * premium. For example, one entry gives size 1 > 0, so the flag is set. commit() writes
     * synchronously before returning.
     */
    private void checkownedItems()
    {
        try{
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if(purchaseDataList.size()>0)
                {
                    mEditor.putBoolean(getString(R.string.sp_is_premium_user), true);
                    // mActivity is this activity, so the ad change applies to the current screen.
                    mActivity.setAddVisible(View.GONE);
                    mEditor.commit();
                }

            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private void getWidgetRefrence() {
        mTextViewGoPremium = (TextView) findViewById(R.id.activity_go_premium_textview_go_premium);
        mImageViewBack = (ImageView) findViewById(R.id.activity_premium_user_imageview_back);
        mTextViewMessage = (TextView) findViewById(R.id.fragment_go_premium_textview_message);
    }


    private void registerOnClick() {
        mTextViewGoPremium.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewGoPremium) {
            try {
                // The request code 10001 comes back through onActivityResult, which forwards it to
                // mHelper.handleActivityResult so this listener is called.
                mHelper.launchPurchaseFlow(mActivity, ITEM_SKU, 10001, mPurchaseFinishedListener, "mypurchasetoken");
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (v == mImageViewBack) {
            finish();
        }
    }

    private IabHelper mHelper;

    /**
     * On failure, shows an error toast. On success for ITEM_SKU, it stores the order id, saves the
     * premium flag, hides ads and the buy button, shows the thank-you text and starts the server
     * registration. A successful purchase of any other SKU does nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Toasty.error(mActivity, getString(R.string.lbl_failed), Toast.LENGTH_SHORT, true).show();
            } else if (purchase.getSku().equals(ITEM_SKU)) {
                mStringOrederID = purchase.getOrderId();

                mEditor.putBoolean(getString(R.string.sp_is_premium_user), true);
                mActivity.setAddVisible(View.GONE);
                mEditor.commit();

                mTextViewGoPremium.setVisibility(View.GONE);
                mTextViewMessage.setText(getString(R.string.alt_msg_thankyou));
                mTextViewMessage.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_yellow));
                // doInBackground ignores its argument, so the empty string only satisfies the
                // varargs signature.
                new BackProcessRegisterEmail().execute("");

            }
        }
    };




    /**
     * These header and navigation hooks are left empty because this screen has no fragments or
     * header bar.
     */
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

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

    /**
     * doInBackground sends the stored user email to the make-premium web method and replaces
     * mLoginParser with the result. On an exception it prints the error and keeps the previous
     * parser. onPostExecute runs on the UI thread and commits mEditor whichever status the server
     * returned. A null status throws there and is caught.
     */
    public class BackProcessRegisterEmail extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                mLoginParser = (LoginParser) getWebMethod().callMakePremiumUser(mActivity.getMyApplication().userEmail(), mLoginParser);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (mLoginParser.getWs_status().equalsIgnoreCase("true")) {
                    mEditor.commit();
                } else {
                    mEditor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroy() {
        // The catch covers only the dispose step. The service is unbound afterwards in either
        // case, pairing the bindService call in onCreate.
        super.onDestroy();

        // Dispose of the Billing service, since it's no longer needed
        try {
            if (mHelper != null)
                mHelper.dispose();
            mHelper = null;
        }catch (Exception e){
            e.printStackTrace();
        }
        unbindService(mServiceConn);

    }

    /**
     * Any request code the helper does not claim falls through to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
}
