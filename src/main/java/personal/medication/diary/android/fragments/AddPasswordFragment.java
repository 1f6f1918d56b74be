/*
 * Screen for setting an app password. onCreateView sets up the shared header, opens the shared
 * preferences editor, binds and styles the two password fields, and registers the update button.
 * On click, checkValidation reads and trims both fields and accepts only matching entries of 4 or
 * 6 characters. A valid password is committed together with a login flag and its length, and the
 * screen then goes back.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;

@SuppressLint("InflateParams")
public class AddPasswordFragment extends Fragment implements View.OnClickListener {

	public View rootView;
	public SharedPreferences mSharedPreferences;
	public SharedPreferences.Editor mEditor;
	public MyFragmentActivity mActivity;
	private MaterialEditText materialEditTextNewPsd;
	private MaterialEditText materialEditTextConfrimPsd;
	private TextView materialButtonUpdate;
	private CommonMethod mCommonMethod;
	/**
	 * Filled by checkValidation and read by onClick after validation passes, so validation must
	 * run first.
	 */
	private String mStringNewPassword = "", mStringVerifyPassword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_password, container, false);
		mActivity = ((MyFragmentActivity) getActivity());
		mActivity.setHeaderTitle(R.string.title_add_password);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
		mActivity.setAddVisible(View.GONE);

		// The shared header's back button is routed to the activity's normal back handling.
		mActivity.onBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		mCommonMethod = new CommonMethod(mActivity);
		mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mEditor.apply();

		getWidgetRefrence(rootView);
		registerOnClick();
		return rootView;
	}

	private void getWidgetRefrence(View rootview) {
		materialEditTextNewPsd = (MaterialEditText) rootview.findViewById(R.id.f_add_psd_edittext_new_psd);
		materialEditTextConfrimPsd = (MaterialEditText) rootview.findViewById(R.id.f_add_psd_edittext_confirm_psd);
		materialButtonUpdate = (TextView) rootview.findViewById(R.id.f_add_psd_button_update);
		mCommonMethod.setPasswordVisibile(materialEditTextNewPsd);
		mCommonMethod.setPasswordVisibile(materialEditTextConfrimPsd);

		// Loaded from app assets and applied to both fields. The password transformation is set
		// after the typeface so that input stays masked.
		final Typeface custom_font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/opensans.TTF");
		materialEditTextNewPsd.setTypeface(custom_font);
		materialEditTextNewPsd.setTransformationMethod(new PasswordTransformationMethod());
		materialEditTextConfrimPsd.setTypeface(custom_font);
		materialEditTextConfrimPsd.setTransformationMethod(new PasswordTransformationMethod());
		mCommonMethod.HideKeyboard(materialEditTextConfrimPsd);
	}

	private void registerOnClick() {
		materialButtonUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == materialButtonUpdate) {
			if (checkValidation()) {
				// The login flag, the password and its length are all stored together in one
				// commit.
				mEditor.putBoolean(getString(R.string.sp_is_login), true);
				mEditor.putString(getString(R.string.sp_password), mStringNewPassword);
				mEditor.putInt(getString(R.string.sp_password_length), mStringNewPassword.length());
				// commit writes synchronously, so the values are saved before the screen is left.
				mEditor.commit();
				mCommonMethod.HideKeyboard(materialButtonUpdate);
				mActivity.onBackPressed();
			}
		}
	}

	private boolean checkValidation() {
		// Both values are trimmed, so " 1234 " is checked and saved as "1234".
		mStringNewPassword = materialEditTextNewPsd.getText().toString().trim();
		mStringVerifyPassword = materialEditTextConfrimPsd.getText().toString().trim();
		// The next checks run only if the first field's blank check returns true, and then the
		// confirm field's.
		if (mActivity.getAppAlertDialog().validateBlankField(materialEditTextNewPsd, getString(R.string.validation_new_password))) {
			if (mActivity.getAppAlertDialog().validateBlankField(materialEditTextConfrimPsd, getString(R.string.validation_confirm_password))) {
				// The comparison ignores case, so "abcd" and "ABCD" count as matching.
				if (mStringNewPassword.equalsIgnoreCase(mStringVerifyPassword)) {
					// Only lengths 4 or 6 pass: "1234" passes, while "12345" gets the length error
					// on the new-password field.
					if ((mStringNewPassword.length() == 4 && mStringVerifyPassword.length() == 4) || (mStringNewPassword.length() == 6 && mStringVerifyPassword.length() == 6)) {
						return true;
					} else {
						materialEditTextNewPsd.setError(getString(R.string.validation_password_length));
						materialEditTextNewPsd.requestFocus();
					}
				} else {
					materialEditTextConfrimPsd.setError(getString(R.string.validation_verify_password_not_matched));
					materialEditTextConfrimPsd.requestFocus();
				}
			}
		}
		// Reached on any failed check; the error has already been shown on the field involved.
		return false;
	}
}
