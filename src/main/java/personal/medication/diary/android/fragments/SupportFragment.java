/*
 * Shows a feedback form and sends its contents by e-mail. The name, mobile and e-mail fields are
 * prefilled from the host activity's shared preferences. onCreateView sets up the host activity's
 * header first, then getWidgetRefrence binds and prefills the views, and only then does
 * registerOnClick attach the submit listener to the view it found. On submit, isChackValidation
 * checks the fields in a fixed order. If all pass, a mailto intent goes to a chooser, and the form
 * is cleared two seconds later.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;

/**
 * @Use This screen lets the user send feedback to support by e-mail.
 */
@SuppressLint("InflateParams")
public class SupportFragment extends Fragment implements View.OnClickListener {
	public View rootView;
	public MyFragmentActivity mActivity;
	public CommonMethod mCommonMethod;

	private TextView mTextViewSubmit;
	private MaterialEditText mEditTextName;
	private MaterialEditText mEditTextMobile;
	private MaterialEditText mEditTextEmail;
	private MaterialEditText mEditTextMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		rootView = inflater.inflate(R.layout.fragment_support, container, false);

		// The cast assumes the host is always MyFragmentActivity, since the header setters and
		// shared preferences used below live there.
		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_feedback);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});

		mCommonMethod = new CommonMethod(mActivity);

		// Must run before registerOnClick, which uses mTextViewSubmit assigned here.
		getWidgetRefrence(rootView);
		registerOnClick();

		mActivity.setFirebaseScreenLogEvent(EventType.SUPPORT_FRAGMENT);

		return rootView;
	}

	/**
	 * This method is used to get reference of all widget.
	 * 
	 * @param rootView
	 */
	private void getWidgetRefrence(View rootView) {
		mTextViewSubmit = (TextView) rootView
				.findViewById(R.id.activity_support_textview_submit);
		mEditTextName = (MaterialEditText) rootView
				.findViewById(R.id.activity_support_edittext_name);
		mEditTextMobile = (MaterialEditText) rootView
				.findViewById(R.id.activity_login_support_edittext_mobile);
		mEditTextEmail = (MaterialEditText) rootView
				.findViewById(R.id.activity_login_support_edittext_email);
		mEditTextMessage = (MaterialEditText) rootView
				.findViewById(R.id.activity_login_support_edittext_message);

		// An empty string is the default for any missing preference, so a first-time user sees
		// blank fields; the message field is never prefilled.
		mEditTextName.setText(mActivity.mSharedPreferences
				.getString(getString(R.string.sp_full_name), ""));
		mEditTextMobile.setText(mActivity.mSharedPreferences
				.getString(getString(R.string.sp_mobile), ""));
		mEditTextEmail.setText(mActivity.mSharedPreferences
				.getString(getString(R.string.sp_email), ""));
	}

	/**
	 * This method is used to register all widget's onclick listener.
	 */
	private void registerOnClick() {
		mTextViewSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden on every click, before the submit check and before validation.
		mActivity.HideKeyboard(rootView);
		if (view == mTextViewSubmit) {
			// Values are read before validation; isChackValidation re-reads the e-mail field
			// itself rather than using these locals.
			String name = mEditTextName.getText().toString().trim();
			String mobile = mEditTextMobile.getText().toString().trim();
			String email = mEditTextEmail.getText().toString().trim();
			String message = mEditTextMessage.getText().toString().trim();
			if (isChackValidation()) {
				// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail
				// addresses.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", "support@mail.example", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// Produces one labelled line per field, e.g. name "Ann" and message "Hi" give the
				// lines "Name : Ann" and "Message : Hi", with e-mail and phone between them.
				intent.putExtra(Intent.EXTRA_TEXT, "Name : " + name + "\n"
						+ "Email : " + email + "\n" + "Phone no : " + mobile
						+ "\n" + "Message : " + message);// body of email
				startActivity(Intent.createChooser(intent, getString(R.string.app_name)));

				// This Handler is created on the UI thread, so the clearing runs there after 2000
				// ms, whether or not the user actually sent the mail.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mEditTextName.setText("");
						mEditTextMobile.setText("");
						mEditTextEmail.setText("");
						mEditTextMessage.setText("");
					}
				}, 2000);
			}
		}
	}

	/**
	 * Fields are checked in the order name, mobile, e-mail format, message. Because of the else-if
	 * chain, checking stops at the first failing field. The result is true only when all four
	 * helpers accept their field.
	 */
	private boolean isChackValidation() {
		String email = mEditTextEmail.getText().toString().trim();

		boolean ret = true;
		if (!mActivity.getAppAlertDialog()
                .validateEditTextField(mEditTextName, getString(R.string.validation_enter_name)))
            ret = false;
        else if (!mActivity.getAppAlertDialog()
                .validateBlankField(mEditTextMobile, getString(R.string.validation_enter_mobile)))
            ret = false;
        else if (!mActivity.getAppAlertDialog()
                .checkValidEmailId(email, mEditTextEmail))
            ret = false;
        else if (!mActivity.getAppAlertDialog()
                .validateBlankField(mEditTextMessage, getString(R.string.validation_enter_message)))
            ret = false;

		return ret;
	}
}
