/*
 * Runs the login screen. On creation it puts LoginFragment in the content frame and then shows one
 * of two dialogs: a full-screen privacy-policy dialog, or the language picker directly. It also
 * binds to the Play Store billing service in the background. The privacy dialog shows a web page
 * in a WebView and cannot be dismissed by back press. Agreeing clears a stored privacy flag and
 * opens the language picker; declining finishes the activity. When the billing service connects,
 * the owned in-app purchases are queried, and any owned item sets a premium flag through the
 * inherited preference editor.
 */
package personal.medication.diary.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Locale;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.fragments.LoginFragment;

/**
 * Login host activity that also handles its click callbacks. Its content is a single frame,
 * R.id.a_login_content_frame, which replaceFragment fills.
 */
public class LoginActivity extends MyFragmentActivity implements OnClickListener {

	/**
	 * Holds this activity so that anonymous listeners and dialogs can reach it as a context and
	 * call getMyApplication without using an outer-class reference.
	 */
	public MyFragmentActivity mActivity;
	private MyApplication myApplication;
	/**
	 * Kept as a field so the agree and decline listeners, created later inside
	 * showPrivacyPolicyDialog, can cancel this exact dialog.
	 */
	private Dialog mDialogPrivacyPolicy;
	/**
	 * Kept as a field so each language row's listener can dismiss the dialog that
	 * setLanguageDialog built.
	 */
	private Dialog mDialogLanguage;
	/**
	 * Null until the billing service connects, and set back to null on disconnect. checkownedItems
	 * is reached only from onServiceConnected, right after this field has been assigned.
	 */
	private IInAppBillingService mService=null;
	/**
	 * Bridges the bindService call in onCreate to the purchase check. Connection turns the raw
	 * binder into the billing interface and then queries purchases at once.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			// Stub.asInterface wraps the binder in a proxy, so calls on mService become IPC calls
			// that can throw RemoteException.
			mService = IInAppBillingService.Stub.asInterface(service);
			checkownedItems();

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window background is set before the layout is inflated, so the login background
		// image shows behind the fragment and both dialogs.
		getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
		setContentView(R.layout.activity_login);

		mActivity = this;
		myApplication = (MyApplication) getApplication();
		getWidgetReference();
		registerClickEvent();

		myApplication.addSpecialization();

			// Only one dialog opens here. When the privacy flag is set, the language picker waits
			// until the user agrees; otherwise the picker appears on every creation of this
			// activity.
			if (myApplication.isPrivacyDialogOpen()) {
				showPrivacyPolicyDialog();
			} else {
				setLanguageDialog();
			}
		// The fragment is placed without a back-stack entry, so pressing back leaves the activity
		// rather than returning to an empty frame.
		replaceFragment(new LoginFragment(), false);

		// Binding can fail, for example when the Play Store package is absent. The exception is
		// only printed, and login continues without any premium check.
		try {
			Intent serviceIntent =new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// Setting the package makes the implicit bind intent explicit, and Android requires an
			// explicit intent for bindService.
			serviceIntent.setPackage("com.android.vending");
			// Flag 1 is Context.BIND_AUTO_CREATE, which starts the billing service if it is not
			// already running. The result arrives later through mServiceConn.
			bindService(serviceIntent, mServiceConn,1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty: no widgets are looked up here, because the screen's views live in LoginFragment and
	 * in the dialogs.
	 */
	private void getWidgetReference() {

	}

	/**
	 * Header hooks required by MyFragmentActivity. This screen has no header handling, so each of
	 * these does nothing.
	 */
	@Override
	public void setRightButton(int visible, int text) {

	}

	@Override
	public void setBackButtonVisible(int visible) {

	}

	@Override
	public void setHeaderTitle(int header_title_id) {

	}

	/**
	 * Empty: no click listeners are registered, so onClick below never receives events from this
	 * activity's own views.
	 */
	private void registerClickEvent() {

	}

	@Override
	public void onBackButton(android.view.View.OnClickListener onClickListener) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Swaps the given fragment into the login content frame with fade animations. Callers choose
	 * whether back press can undo the swap.
	 */
	@Override
	public void replaceFragment(final Fragment fragment,
			boolean isAddToBackStack) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The four fades cover enter, exit, pop-enter and pop-exit, so going back through the back
		// stack also cross-fades.
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
		transaction.replace(R.id.a_login_content_frame, fragment);
		if (isAddToBackStack) {
			transaction.addToBackStack(null);
		}
		// Allowing state loss lets a swap requested after onSaveInstanceState go through instead
		// of throwing IllegalStateException. The cost is that this swap may be lost if the
		// activity is recreated.
		transaction.commitAllowingStateLoss();
	}


	@Override
	public MyApplication getMyApplication() {
		return myApplication;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate, so the billing connection does not outlive the
		// activity.
		unbindService(mServiceConn);
	}

	// Marks the user as premium when any in-app purchase is owned.
	private void checkownedItems()
	{
		// Billing API version 3 with type "inapp" and a null continuation token asks for the first
		// page of owned one-time purchases for this package.
		try {
			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			// A response code of 0 means the billing call succeeded. Any other code leaves the
			// premium flag untouched.
			if (response == 0) 
			{
				ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// Any non-empty purchase list counts as premium, whichever product was bought. For
				// example, one owned item gives size 1 and the flag is set. The flag is only ever
				// written as true here, never cleared.
				if(purchaseDataList.size()>0)
				{
					mEditor.putBoolean(getString(R.string.sp_is_premium_user), true);
					mEditor.commit();
				}
			}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds a full-screen, non-cancelable dialog that shows the privacy policy web page with
	 * agree and decline actions. This is the first gate before the language picker.
	 */
	private void showPrivacyPolicyDialog() {
		mDialogPrivacyPolicy = new Dialog(mActivity, R.style.PauseDialog);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above the layout line.
		mDialogPrivacyPolicy.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, so the dialog window draws nothing itself and
		// only the layout's own background shows.
		mDialogPrivacyPolicy.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		mDialogPrivacyPolicy.setContentView(R.layout.dialog_privacy_policy);
		// Back press cannot close the dialog, so the user must pick agree or decline.
		mDialogPrivacyPolicy.setCancelable(false);
		Window window = mDialogPrivacyPolicy.getWindow();
		// Both dimensions fill the parent, so the dialog covers the whole screen instead of
		// wrapping its content.
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mDialogPrivacyPolicy.show();
		final TextView agreeTextView = (TextView) mDialogPrivacyPolicy
				.findViewById(R.id.f_privacy_policy_textview_agree);
		TextView declineTextView = (TextView) mDialogPrivacyPolicy
				.findViewById(R.id.f_privacy_policy_textview_decline);
		WebView webView = (WebView) mDialogPrivacyPolicy
				.findViewById(R.id.f_privacy_policy_webview);
		final ProgressBar mProgressBar = (ProgressBar) mDialogPrivacyPolicy
				.findViewById(R.id.f_privacy_policy_progressbar);
		// Agreeing closes the dialog, writes false under the privacy-dialog preference key, and
		// commits it. Only then does it open the language picker, so the two dialogs never show
		// together.
		agreeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogPrivacyPolicy.cancel();
				mEditor.putBoolean(getString(R.string.sp_is_privcacy_dialog),
						false);
				mEditor.commit();
				setLanguageDialog();
			}
		});
		// Declining closes the dialog and finishes the activity, so the login screen is never
		// reached without agreement.
		declineTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogPrivacyPolicy.cancel();
				finish();

			}
		});
		// Script is enabled for the policy page. LOAD_NO_CACHE fetches the page from the network
		// each time rather than from the WebView cache.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The WebView draws through a software layer instead of hardware acceleration.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only a URL that begins with "tel:" takes the dialer path. A missing dialer app
				// is caught and printed, and the link is still reported as handled.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Unlike the tel check, this matches "mailto:" anywhere in the URL.
				if (url.contains("mailto:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				} else {
					// The spinner is shown before loading; onPageFinished or onReceivedError hides
					// it again.
					mProgressBar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
					return true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The spinner is also hidden on a load error, so it does not keep spinning over an
				// error page.
				mProgressBar.setVisibility(View.GONE);
			}
			
			// Shows an alert explaining a certificate problem. Every path through the dialog calls
			// handler.cancel(), so the page load over that connection is never continued.
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mActivity);
				String message = getString(R.string.ssl_error);

				// The message starts as the generic SSL error text and is replaced for the four
				// known primary errors. For example, SSL_EXPIRED selects the expired-certificate
				// text, and any other code keeps the generic one.
				switch (error.getPrimaryError()) {
				case SslError.SSL_NOTYETVALID: {
					message = getString(R.string.ssl_error_certificate_invalid);

					break;
				}
				case SslError.SSL_EXPIRED: {
					message = getString(R.string.ssl_error_certificate_expired);
					break;
				}
				case SslError.SSL_IDMISMATCH: {
					message = getString(R.string.ssl_error_hostname_mismatch);
					break;
				}
				case SslError.SSL_UNTRUSTED: {
					message = getString(R.string.ssl_error_certificate_authority);

					break;
				}
				}
				builder.setTitle(getString(R.string.ssl_error));
				builder.setMessage(message);
				builder.setPositiveButton(getString(R.string.lbl_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				builder.setNegativeButton(getString(R.string.lbl_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				// The cancel listener covers the alert being dismissed by back press or by
				// touching outside it. It cancels the load and hides the spinner.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						handler.cancel();
						mProgressBar.setVisibility(View.GONE);
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		// Loading starts only after the client is attached, so the first request already goes
		// through the overrides above.
		webView.loadUrl(getString(R.string.privacy_url));
	}

	/**
	 * Builds a non-cancelable language picker with six rows. Each row shows a radio icon on its
	 * right, and the current language is marked on open.
	 */
	private void setLanguageDialog() {
		mDialogLanguage = new Dialog(mActivity, R.style.PauseDialog);
		mDialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogLanguage.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		mDialogLanguage.setContentView(R.layout.dialog_language);
		mDialogLanguage.setCancelable(false);
		mDialogLanguage.show();
		final TextView englishTextView = (TextView) mDialogLanguage
				.findViewById(R.id.d_language_textview_english);
		final TextView dutchTextView = (TextView) mDialogLanguage
				.findViewById(R.id.d_language_textview_dutch);
		final TextView hindiTextView = (TextView) mDialogLanguage
				.findViewById(R.id.d_language_textview_hindi);
		final TextView gujaratiTextView = (TextView) mDialogLanguage
				.findViewById(R.id.d_language_textview_gujarati);
		final TextView chineseTextView = (TextView) mDialogLanguage
				.findViewById(R.id.d_language_textview_chinese);
		final TextView frenchTextView = (TextView) mDialogLanguage
				.findViewById(R.id.d_language_textview_french);
		// The divider is toggled together with the Gujarati row, so no stray separator is left
		// when that row is hidden.
		final View divider= mDialogLanguage
				.findViewById(R.id.d_language_view_gujarati);

		// Gujarati is shown only when isLanguageSupported finds a device locale with language
		// "gu"; otherwise the row and its divider are removed from the layout.
		if(isLanguageSupported())
		{
			gujaratiTextView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		else
		{
			gujaratiTextView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		
		// The stored language code is compared case-insensitively against "nl", "en", "hi", "gu"
		// and "fr". The matching row gets the "on" icon and the other five get the "off" icon.
		if (mActivity.getMyApplication().getSelectedLanguage()
				.equalsIgnoreCase("nl")) {

			// The radio icon goes in the right-hand compound-drawable slot, the third argument,
			// with the other slots left empty.
			dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_on), null);
			englishTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
		} else if (mActivity.getMyApplication().getSelectedLanguage()
				.equalsIgnoreCase("en")) {

			englishTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_on), null);
			dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
		}else if (mActivity.getMyApplication().getSelectedLanguage()
				.equalsIgnoreCase("hi")) {

			hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_on), null);
			englishTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
		}
		else if (mActivity.getMyApplication().getSelectedLanguage()
				.equalsIgnoreCase("gu")) {

			gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_on), null);
			englishTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
		}
		else if (mActivity.getMyApplication().getSelectedLanguage()
				.equalsIgnoreCase("fr")) {

			frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_on), null);
			englishTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
		}
		else {

			// The final else marks Chinese for "zh" and also for any code not matched above. For
			// example, a stored "de" would show Chinese as selected.
			chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_on), null);
			englishTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
			frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(mActivity,
							R.drawable.icon_radio_button_off), null);
		}

		// Each row's listener follows the same pattern. If its code differs from the current
		// language, it moves the "on" icon to itself, calls changeLanguage with the code, and
		// dismisses. Picking the current language only dismisses.
		englishTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!myApplication.getSelectedLanguage().equalsIgnoreCase("en")) {
					englishTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									ContextCompat
											.getDrawable(mActivity,
													R.drawable.icon_radio_button_on),
									null);
					dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					// changeLanguage runs before the dismiss, so the new code is already stored by
					// the time the dialog closes.
					mActivity.getMyApplication().changeLanguage(mActivity,"en");
					mDialogLanguage.dismiss();
				} else {
					mDialogLanguage.dismiss();
				}
			}
		});

		dutchTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!myApplication.getSelectedLanguage().equalsIgnoreCase("nl")) {
					dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_on),
							null);
					englishTextView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					mActivity.getMyApplication().changeLanguage(mActivity,"nl");
					mDialogLanguage.dismiss();
				} else {
					mDialogLanguage.dismiss();
				}
			}
		});
		hindiTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!myApplication.getSelectedLanguage().equalsIgnoreCase("hi")) {
					hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_on),
							null);
					englishTextView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					mActivity.getMyApplication().changeLanguage(mActivity,"hi");
					mDialogLanguage.dismiss();
				} else {
					mDialogLanguage.dismiss();
				}
			}
		});
		gujaratiTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!myApplication.getSelectedLanguage().equalsIgnoreCase("gu")) {
					gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_on),
							null);
					englishTextView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					mActivity.getMyApplication().changeLanguage(mActivity,"gu");
					mDialogLanguage.dismiss();
				} else {
					mDialogLanguage.dismiss();
				}
			}
		});
		// The Chinese row compares against "zh", and that is the code it passes to changeLanguage.
		chineseTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!myApplication.getSelectedLanguage().equalsIgnoreCase("zh")) {
					chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_on),
							null);
					englishTextView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					mActivity.getMyApplication().changeLanguage(mActivity,"zh");
					mDialogLanguage.dismiss();
				} else {
					mDialogLanguage.dismiss();
				}
			}
		});
		frenchTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!myApplication.getSelectedLanguage().equalsIgnoreCase("fr")) {
					frenchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_on),
							null);
					englishTextView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					dutchTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					hindiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					gujaratiTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					chineseTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, ContextCompat.getDrawable(mActivity,R.drawable.icon_radio_button_off),
							null);
					mActivity.getMyApplication().changeLanguage(mActivity,"fr");
					mDialogLanguage.dismiss();
				} else {
					mDialogLanguage.dismiss();
				}
			}
		});
	}
	 // Gujarati is only offered when the device has a Gujarati locale.
	 private boolean isLanguageSupported() {

	        // Starts as false, so a device that reports no locales, or none with language "gu",
	        // hides the Gujarati row.
	        boolean isSupported = false;

	        Locale locales[] = Locale.getAvailableLocales();

	        // The scan stops at the first locale whose language is "gu". For example, a device
	        // listing "en_US" and then "gu_IN" returns true on the second entry.
	        for (Locale locale : locales) {

	            if (locale.getLanguage().equalsIgnoreCase("gu"))
	            {
	                isSupported = true;
	                break;
	            }

	        }

	        return isSupported;
	    }
}
