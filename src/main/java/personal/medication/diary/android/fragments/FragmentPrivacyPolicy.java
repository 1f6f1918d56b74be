/*
 * Shows the privacy policy page in an embedded WebView with a progress bar. getWidgetRefrence
 * configures the WebView, installs a WebViewClient and loads the URL from R.string.privacy_url.
 * The client sends tel: links to the dialer and mailto: links to an external app, loads every
 * other link in the same WebView, and hides the progress bar when a page finishes or fails. On a
 * certificate error it shows a dialog whose message depends on the error type.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;

@SuppressLint("InflateParams")
public class FragmentPrivacyPolicy extends Fragment {

	public View rootView;
	private MyFragmentActivity mActivity;

	private ProgressBar mProgressBar;
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_privacy_policy);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});

		/*
		 * Call Function to get Refrence of widget used in XML
		 */
		getWidgetRefrence(rootView);
		return rootView;

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void getWidgetRefrence(View view) {

		mWebView = (WebView) view.findViewById(R.id.f_privacy_policy_webview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.f_privacy_policy_progressbar);

		// JavaScript is enabled for pages shown in this view.
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// LOAD_NO_CACHE fetches the page from the network on every load.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new WebViewClient() {

			// Picks a message for the primary error; any other type keeps the generic ssl_error
			// text.
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				String message = getString(R.string.ssl_error);
				switch (error.getPrimaryError()) {
				case SslError.SSL_NOTYETVALID:
					message = getString(R.string.ssl_error_certificate_invalid);
					break;
				case SslError.SSL_EXPIRED:
					message = getString(R.string.ssl_error_certificate_expired);
					break;
				case SslError.SSL_IDMISMATCH:
					message = getString(R.string.ssl_error_hostname_mismatch);
					break;
				case SslError.SSL_UNTRUSTED:
					message = getString(R.string.ssl_error_certificate_authority);
					break;
				}

				builder.setTitle(getString(R.string.ssl_error));
				builder.setMessage(message);
				// Both buttons and dialog cancellation call handler.cancel, so the page never
				// continues past a certificate error.
				builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				// Only cancellation, such as Back, also hides the progress bar; the OK and Cancel
				// buttons leave it as it is.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						handler.cancel();
						mProgressBar.setVisibility(View.GONE);
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			// Returning true on every path stops the WebView's own navigation; non-phone, non-mail
			// links are loaded explicitly below.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (url.contains("mailto:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// The bar is shown before the load and hidden again in onPageFinished or
					// onReceivedError.
					mProgressBar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
		// The initial load goes straight through loadUrl, not through shouldOverrideUrlLoading, so
		// the bar is not made visible here.
		mWebView.loadUrl(getString(R.string.privacy_url));
	}
}
