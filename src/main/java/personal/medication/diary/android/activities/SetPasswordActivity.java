/*
 * First-run setup screen where the user either sets a lock password with a recovery email or skips
 * it. The choice is saved to shared preferences, then the screen hands off to a lock screen or the
 * home screen. On start it binds to the in-app billing service; when the connection arrives it
 * checks for owned items and may mark the user as premium. Setup then shows a privacy-policy
 * dialog when the application flags it as pending, and otherwise goes straight to a language
 * picker; agreeing to the policy also leads to the picker. The click handlers read the password
 * and email fields that checkValidation fills, and every path saves through the one shared
 * preferences editor.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.rengwuxian.materialedittext.MaterialEditText;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Locale;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * One instance implements View.OnClickListener for the submit button, the mail icon and the skip
 * link. onClick tells them apart by comparing the clicked view's reference with each field.
 */
public class SetPasswordActivity extends MyFragmentActivity implements View.OnClickListener
{
    /**
     * Set to this in onCreate, so calls through it reach this activity's own overrides, such as
     * getMyApplication below.
     */
    private MyFragmentActivity myFragmentActivity;
    private MyApplication myApplication;
    /**
     * Opened in onCreate from the file named by R.string.sp_file_name. Every handler below writes
     * through mEditor and calls commit, so values are on disk before the next activity starts.
     */
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    private TextView mButtonSubmit;
    private ImageView mImageViewSendMail;
    private MaterialEditText materialEditTextNewPassword, materialEditTextVerifyPassword, materialEditTextEmail;
    private MySQLiteHelper mySQLiteHelper;
    private CommonMethod mCommonMethod;
    /**
     * Filled only by checkValidation from the trimmed field text. Submit and mail read them right
     * after a passing check, so they never act on stale input.
     */
    private String mStringNewPassword = "", mStringVerifyPassword = "", mStringEmail = "";
    private TextView mTextViewSkipPassword;
    /**
     * Kept as fields so the anonymous click listeners can cancel or dismiss the dialog that
     * created them.
     */
    private Dialog mDialogPrivacyPolicy, mDialogLanguage;
    /**
     * Stays null until onServiceConnected runs, and goes back to null on disconnect.
     * checkownedItems is only called from the connect callback, so it runs only once this is set.
     */
    private IInAppBillingService mService = null;

    /**
     * Connection for the billing bind in onCreate. The service answers asynchronously on the main
     * thread, after onCreate has returned.
     */
    ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // Turns the raw binder into the AIDL proxy so getPurchases can be called on it.
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.d("TEST", "mService ready to go!");
            // The ownership check runs here and not in onCreate, because mService is null until
            // this callback fires.
            checkownedItems();
        }
    };

    // Logs main thread disk and network access and leaked SQLite objects.
    public void enableStrictMode() {

        // With penaltyLog only, violations just write log lines and never throw, so the disk reads
        // in onCreate still succeed. Those reads are the preferences file and the font asset.
        StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog();

        StrictMode.setThreadPolicy(threadPolicyBuilder.build());

        // VM-wide policy: any SQLite cursor or database left unclosed anywhere in the process is
        // logged once the runtime notices it.
        StrictMode.VmPolicy.Builder vmPolicyBuilder =
                new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .penaltyLog();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the policies also cover the base class's setup work.
        enableStrictMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);
        myFragmentActivity = this;
        myApplication = (MyApplication) getApplication();
        mCommonMethod = new CommonMethod(this);

        mySQLiteHelper = myApplication.getDataBase();
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app's user ID.
        mSharedPreferences = myFragmentActivity.getSharedPreferences(getString(R.string.sp_file_name), 0);
        // The editor is made once and kept for the whole activity. This apply has nothing queued,
        // so it only writes an unchanged state.
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        // Must come before registerEvent, which calls setOnClickListener on the views this call
        // looks up; reversing them would dereference null fields.
        getWidgetReference();
        registerEvent();
        myApplication.addSpecialization();

        try {
            // Since Android 5.0 an implicit service intent is rejected, so setPackage names the
            // exact app that hosts the billing service.
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // BIND_AUTO_CREATE starts the service if needed. Any failure is printed and ignored,
            // so setup still works without billing; mService then stays null and the premium check
            // never runs.
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exactly one dialog opens here. The privacy dialog's agree button opens the language
        // dialog itself, so both branches reach the language picker unless the user declines.
        if (myApplication.isPrivacyDialogOpen())
            showPrivacyPolicyDialog();
        else
            setLanguageDialog();

    }

    public void registerEvent()
    {
        // All three views share this activity as the listener; see onClick.
        mButtonSubmit.setOnClickListener(this);
        mImageViewSendMail.setOnClickListener(this);
        mTextViewSkipPassword.setOnClickListener(this);
    }

    public void getWidgetReference()
    {
        mButtonSubmit = (TextView) findViewById(R.id.a_start_setup_password_button_submit);
        materialEditTextNewPassword = (MaterialEditText) findViewById(R.id.a_start_setup_edittext_new_password);
        materialEditTextVerifyPassword = (MaterialEditText) findViewById(R.id.a_start_setup_edittext_verify_password);
        materialEditTextEmail = (MaterialEditText) findViewById(R.id.a_start_setup_edittext_email);
        mImageViewSendMail = (ImageView) findViewById(R.id.a_start_setup_imageview_send_email);
        mTextViewSkipPassword = (TextView) findViewById(R.id.a_start_setup_password_textview_skip_password);

        // setPasswordVisibile is applied to both password fields before the typeface and the
        // masking transformation are set on them below.
        mCommonMethod.setPasswordVisibile(materialEditTextNewPassword);
        mCommonMethod.setPasswordVisibile(materialEditTextVerifyPassword);

        // Loaded from the APK assets by exact path; the asset name is case-sensitive.
        Typeface tp = Typeface.createFromAsset(getAssets(), "fonts/opensans.TTF");
        materialEditTextNewPassword.setTypeface(tp);
        // Replaces whatever transformation the field had with dot masking. The font is set first,
        // so the masked dots also use it.
        materialEditTextNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        materialEditTextVerifyPassword.setTypeface(tp);
        materialEditTextVerifyPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Keeps the soft keyboard from opening over the form when the screen first appears.
        mCommonMethod.HideKeyboard(materialEditTextNewPassword);
    }

    @Override
    public void onClick(View v) {
        // Submit only saves when checkValidation passes. That call also refreshes
        // mStringNewPassword and mStringEmail from the fields.
        if (v == mButtonSubmit) {
            if (checkValidation()) {
                // Both branches save the same five preference values and differ only in the lock
                // screen started: LockActivityM from API 23 on, LockActivity below that.
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(this, LockActivityM.class);
                    intent.putExtra(getString(R.string.bundle_from_password), true);
                    mEditor.putBoolean(getString(R.string.sp_is_login), true);
                    mEditor.putBoolean(getString(R.string.sp_is_set_password), true);
                    mEditor.putString(getString(R.string.sp_password), mStringNewPassword);
                    // The stored length is always 4 or 6 here, because checkValidation rejects
                    // every other length.
                    mEditor.putInt(getString(R.string.sp_password_length), mStringNewPassword.length());
                    mEditor.putString(getString(R.string.sp_email), mStringEmail);
                    // commit writes synchronously, so the lock screen started next already sees
                    // the saved password and flags.
                    mEditor.commit();
                    startActivity(intent);
                    // Finishing removes the setup screen, so Back from the lock screen does not
                    // return to it.
                    finish();
                } else {
                    Intent intent = new Intent(this, LockActivity.class);
                    intent.putExtra(getString(R.string.bundle_from_password), true);
                    mEditor.putBoolean(getString(R.string.sp_is_login), true);
                    mEditor.putBoolean(getString(R.string.sp_is_set_password), true);
                    mEditor.putString(getString(R.string.sp_password), mStringNewPassword);
                    mEditor.putInt(getString(R.string.sp_password_length), mStringNewPassword.length());
                    mEditor.putString(getString(R.string.sp_email), mStringEmail);
                    mEditor.commit();
                    startActivity(intent);
                    finish();
                }
            }
        }
        else if (v == mImageViewSendMail) {

            // Runs the full validation first, so the mail uses the current, checked email and
            // password.
            if (checkValidation())
            {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses. The recipient is the typed email, and the body is the label text
                // followed by the new password.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mStringEmail, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.lbl_email_password) + " " + mStringNewPassword);
                startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));
                myFragmentActivity.HideKeyboard(materialEditTextEmail);
            }
        }
        else if (v == mTextViewSkipPassword)
        {
            // Skip saves a no-password state without validating anything: the login flag false,
            // setup marked done, and an empty password, an empty email and length 0. It then opens
            // the home screen.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(getString(R.string.bundle_from_password), true);
            mEditor.putBoolean(getString(R.string.sp_is_login), false);
            mEditor.putBoolean(getString(R.string.sp_is_set_password), true);
            mEditor.putString(getString(R.string.sp_password), "");
            mEditor.putString(getString(R.string.sp_email), "");
            mEditor.putInt(getString(R.string.sp_password_length), 0);
            mEditor.commit();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true only when every check passes. It trims all three inputs first, so " 1234 "
     * counts as the 4-character "1234". The && chain stops at the first failing check, and each
     * check shows its own message: new password blank, then confirmation blank, then email format.
     */
    private boolean checkValidation() {
        mStringNewPassword = materialEditTextNewPassword.getText().toString().trim();
        mStringVerifyPassword = materialEditTextVerifyPassword.getText().toString().trim();
        mStringEmail = materialEditTextEmail.getText().toString().trim();

        if (myFragmentActivity.getAppAlertDialog().validateBlankField(materialEditTextNewPassword, getString(R.string.validation_new_password))
                && myFragmentActivity.getAppAlertDialog().validateBlankField(materialEditTextVerifyPassword, getString(R.string.validation_confirm_password))
                && myFragmentActivity.getAppAlertDialog().checkValidEmail(mStringEmail, materialEditTextEmail))
        {
            // The two entries are compared with equalsIgnoreCase. A mismatch puts the error and
            // focus on the confirmation field, and the method returns false.
            if (mStringNewPassword.equalsIgnoreCase(mStringVerifyPassword))
            {
                // Only lengths 4 and 6 pass. With "12345" typed in both fields, neither clause
                // holds, so the length error goes on the new-password field and the method returns
                // false.
                if ((mStringNewPassword.length() == 4 && mStringVerifyPassword.length() == 4) || (mStringNewPassword.length() == 6 && mStringVerifyPassword.length() == 6))
                {
                    return true;
                } else {
                    materialEditTextNewPassword.setError(getString(R.string.validation_password_length));
                    materialEditTextNewPassword.requestFocus();
                }
            }
            else
            {
                materialEditTextVerifyPassword.setError(getString(R.string.validation_verify_password_not_matched));
                materialEditTextVerifyPassword.requestFocus();
            }
        }

        // Reached by every failing path; the matching error has already been shown on the field
        // that failed.
        return false;
    }

    private void checkownedItems() {
        try {
            //Check if user has already bought an in-app item
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // A RESPONSE_CODE of 0 means success. For any other code the bundle's lists are not
            // read and no preference changes.
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                // Any single owned in-app item sets the premium flag, whatever its SKU. This
                // method only ever writes true and never clears the flag.
                if (purchaseDataList.size() > 0)
                {
                    mEditor.putBoolean(getString(R.string.sp_is_premium_user), true);
                    mEditor.commit();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showPrivacyPolicyDialog() {
        // Full-screen and not cancelable: Back and outside taps cannot close it, so the user must
        // choose agree or decline.
        mDialogPrivacyPolicy = new Dialog(myFragmentActivity, R.style.PauseDialog);
        mDialogPrivacyPolicy.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPrivacyPolicy.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogPrivacyPolicy.setContentView(R.layout.dialog_privacy_policy);
        mDialogPrivacyPolicy.setCancelable(false);
        // Forces the window to fill the screen; without this the dialog would use its theme's
        // default size.
        mDialogPrivacyPolicy.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialogPrivacyPolicy.show();

        TextView agreeTextView, declineTextView;
        WebView webView;
        // final because the anonymous WebViewClient below reads it to show and hide the spinner.
        final ProgressBar mProgressBar;

        agreeTextView = (TextView) mDialogPrivacyPolicy.findViewById(R.id.f_privacy_policy_textview_agree);
        declineTextView = (TextView) mDialogPrivacyPolicy.findViewById(R.id.f_privacy_policy_textview_decline);
        webView = (WebView) mDialogPrivacyPolicy.findViewById(R.id.f_privacy_policy_webview);
        mProgressBar = (ProgressBar) mDialogPrivacyPolicy.findViewById(R.id.f_privacy_policy_progressbar);

        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree closes the dialog, saves the privacy flag as false, then opens the
                // language picker, the same step onCreate takes when no policy is pending.
                mDialogPrivacyPolicy.cancel();
                mEditor.putBoolean(getString(R.string.sp_is_privcacy_dialog), false);
                mEditor.commit();
                setLanguageDialog();
            }
        });

        declineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline saves nothing and closes the whole setup screen.
                mDialogPrivacyPolicy.cancel();
                finish();
            }
        });

        // JavaScript is turned on, and LOAD_NO_CACHE makes every load go to the network, so the
        // current policy text is shown. Software layer rendering is used for the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new WebViewClient() {

            // Every branch returns true, so the WebView never handles a link on its own. tel:
            // links, matched by prefix, open the dialer. A URL that contains mailto: anywhere
            // opens in an external app. Every other link is loaded here with the spinner shown.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.contains("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The spinner is hidden both on finish and on error, so a failed load does not
                // leave it spinning.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // Starts the first load; later navigation goes through shouldOverrideUrlLoading above.
        webView.loadUrl(getString(R.string.privacy_url));

    }

    /**
     * Language picker with six rows, each showing a radio icon drawn at its right edge. It first
     * marks the current language, and each row's click either changes the language or just closes
     * the dialog. The dialog is not cancelable, so a row click is the only way out.
     */
    private void setLanguageDialog()
    {
        mDialogLanguage = new Dialog(myFragmentActivity, R.style.PauseDialog);
        mDialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLanguage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogLanguage.setContentView(R.layout.dialog_language);
        mDialogLanguage.setCancelable(false);
        mDialogLanguage.show();

        TextView textViewEnglish, textViewDutch, textViewHindi, textViewGujarati, textViewChinese, textViewFrench;
        View viewGujarati;

        textViewEnglish = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_english);
        textViewDutch = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_dutch);
        textViewHindi = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_hindi);
        textViewGujarati = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_gujarati);
        textViewChinese = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_chinese);
        textViewFrench = (TextView) mDialogLanguage.findViewById(R.id.d_language_textview_french);
        viewGujarati = mDialogLanguage.findViewById(R.id.d_language_view_gujarati);

        // The Gujarati row and its divider appear only when isLanguageSupported finds a gu locale
        // on the device; otherwise both are GONE.
        if (isLanguageSupported()) {
            textViewGujarati.setVisibility(View.VISIBLE);
            viewGujarati.setVisibility(View.VISIBLE);
        } else {
            textViewGujarati.setVisibility(View.GONE);
            viewGujarati.setVisibility(View.GONE);
        }

        // Sets the initial radio state from the application's selected language code: nl, en, hi,
        // gu or fr mark their own row. Any other code, including zh, falls to the last branch and
        // marks Chinese. For example, a stored "de" shows Chinese as selected.
        if (myFragmentActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl"))
        {
            textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
            textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
        } else if (myFragmentActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("en"))
        {
            textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
            textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
        } else if (myFragmentActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("hi"))
        {
            textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
            textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
        } else if (myFragmentActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("gu"))
        {
            textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
            textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
        } else if (myFragmentActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("fr"))
        {
            textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
            textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
        } else {
            textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
            textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
            textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
        }

        // Each row's listener follows the same pattern. If its code is already selected, it only
        // dismisses. Otherwise it moves the on-icon to itself, calls changeLanguage with its code,
        // and dismisses. myApplication here and getMyApplication() return the same object, so the
        // check and the change use one state.
        textViewEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myApplication.getSelectedLanguage().equalsIgnoreCase("en"))
                {
                    textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
                    textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    // Passes this activity as the context for the language switch.
                    myFragmentActivity.getMyApplication().changeLanguage(myFragmentActivity, "en");
                    mDialogLanguage.dismiss();
                } else {
                    mDialogLanguage.dismiss();
                }
            }
        });

        textViewDutch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myApplication.getSelectedLanguage().equalsIgnoreCase("nl"))
                {
                    textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
                    textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    myFragmentActivity.getMyApplication().changeLanguage(myFragmentActivity, "nl");
                    mDialogLanguage.dismiss();
                } else {
                    mDialogLanguage.dismiss();
                }
            }
        });

        textViewHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myApplication.getSelectedLanguage().equalsIgnoreCase("hi"))
                {
                    textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
                    textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    myFragmentActivity.getMyApplication().changeLanguage(myFragmentActivity, "hi");
                    mDialogLanguage.dismiss();
                } else {
                    mDialogLanguage.dismiss();
                }
            }
        });

        textViewGujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myApplication.getSelectedLanguage().equalsIgnoreCase("gu"))
                {
                    textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
                    textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    myFragmentActivity.getMyApplication().changeLanguage(myFragmentActivity, "gu");
                    mDialogLanguage.dismiss();
                } else {
                    mDialogLanguage.dismiss();
                }
            }
        });

        textViewChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chinese uses the code zh, which is also what the default branch of the initial
                // marking covers.
                if (!myApplication.getSelectedLanguage().equalsIgnoreCase("zh"))
                {
                    textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
                    textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    myFragmentActivity.getMyApplication().changeLanguage(myFragmentActivity, "zh");
                    mDialogLanguage.dismiss();
                } else {
                    mDialogLanguage.dismiss();
                }
            }
        });

        textViewFrench.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myApplication.getSelectedLanguage().equalsIgnoreCase("fr"))
                {
                    textViewFrench.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_on), null);
                    textViewEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewDutch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewHindi.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewGujarati.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    textViewChinese.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(myFragmentActivity, R.drawable.icon_radio_button_off), null);
                    myFragmentActivity.getMyApplication().changeLanguage(myFragmentActivity, "fr");
                    mDialogLanguage.dismiss();
                } else {
                    mDialogLanguage.dismiss();
                }
            }
        });

    }

    /**
     * Linear scan of Locale.getAvailableLocales, stopping at the first locale whose language is
     * gu. Returns false when no locale matches.
     */
    private boolean isLanguageSupported()
    {
        boolean isLanguageSupported = false;

        Locale[] locales = Locale.getAvailableLocales();   // Fill locales with available locales
        for(Locale locale : locales){
            if(locale.getLanguage().equalsIgnoreCase("gu")) {   // Gujarati is the language being verified
                isLanguageSupported = true;
                break;
            }
        }

        return isLanguageSupported;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the keyboard is hidden again after the user comes
        // back from the mail chooser or another activity.
        myFragmentActivity.HideKeyboard(materialEditTextEmail);
    }

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the billing connection bound in onCreate, so the service binding does not
        // outlive the activity.
        unbindService(mServiceConn);
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to the home screen with the exit extra set. FLAG_ACTIVITY_CLEAR_TOP removes
        // every activity above an existing home screen in the task, and finish removes this screen
        // as well.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(getString(R.string.sp_is_exit), true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The header, right-button, back-button and fragment hooks of the base class do nothing on
     * this screen, which has no header bar or fragment container.
     */
    @Override
    public void setHeaderTitle(int resourceId) {

    }

    @Override
    public void setRightButton(int resourceId, int buttonTitle) {

    }

    @Override
    public void setBackButtonVisible(int visibility) {

    }

    @Override
    public void replaceFragment(Fragment f, boolean addToBackStack) {

    }

    @Override
    public void onBackButton(View.OnClickListener listener) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only LANGUAGE_REQUEST results are handled, and resultCode is not consulted. The stored
        // language becomes "nl" when the device's default locale is Dutch, and "en" in every other
        // case.
        if (requestCode == StaticData.LANGUAGE_REQUEST)
        {
            try
            {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl")) {
                    mEditor.putString(getString(R.string.sp_language), "nl");
                    mEditor.commit();
                } else {
                    mEditor.putString(getString(R.string.sp_language), "en");
                    mEditor.commit();
                }

                // The intent is read before finish so the same screen can be started again,
                // reloading it with the new language settings.
                Intent intent = myFragmentActivity.getIntent();
                myFragmentActivity.finish();
                startActivity(intent);

            } catch (Exception ex)
            {
                // Any exception during the save or the restart is logged and answered with a short
                // "cancelled" toast; the screen stays as it is.
                Log.e("TAG", ex.toString());
                Toasty.error(myFragmentActivity, getString(R.string.lbl_cancelled), Toast.LENGTH_SHORT, true).show();
            }
        }
    }

}
