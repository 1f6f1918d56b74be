/*
 * Lets the user replace the stored password: three masked fields collect the current, new and
 * confirming password, and the update button runs checkValidation before anything is written.
 * checkValidation reads the fields into the three string members, and onClick then saves the new
 * value from those members. The save goes to the private SharedPreferences file through mEditor,
 * after which the fragment closes itself and shows a success toast. Validation stops at the first
 * failing rule, sets an error on that field and gives it focus.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import es.dmoral.toasty.Toasty;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;

@SuppressLint("InflateParams")
public class ChangePasswordFragment extends Fragment implements OnClickListener {

	public View rootView;
	public MyFragmentActivity mActivity;
	/**
	 * Opened in onCreateView from the private preferences file named by R.string.sp_file_name;
	 * mEditor writes the new password into it.
	 */
	public SharedPreferences mSharedPreferences;
	public Editor mEditor;

	private CommonMethod mCommonMethod;

	private MaterialEditText materialEditTextCurrentPsd;
	private MaterialEditText materialEditTextNewPsd;
	private MaterialEditText materialEditTextConfrimPsd;
	private TextView materialButtonUpdate;

	/**
	 * Filled by checkValidation and read by onClick, so the new password is only meaningful after
	 * a validation run in the same click.
	 */
	private String mStringNewPassword = "";
	private String mStringOldPassword = "";
	private String mStringVerifyPassword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

		// The cast requires the hosting activity to be a MyFragmentActivity; the header calls
		// configure its shared title bar for this screen.
		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_change_password);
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

		mCommonMethod = new CommonMethod(mActivity);
		mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), Activity.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mEditor.apply();

		/*
		 * Call Function to get Refrence of widget used in XML
		 */
		getWidgetRefrence(rootView);
		registerOnClick();

		return rootView;

	}

	private void getWidgetRefrence(View view) {

		// material edit text
		materialEditTextCurrentPsd = (MaterialEditText) view.findViewById(R.id.f_chang_psd_edittext_old_psd);
		materialEditTextNewPsd = (MaterialEditText) view.findViewById(R.id.f_chang_psd_edittext_new_psd);
		materialEditTextConfrimPsd = (MaterialEditText) view.findViewById(R.id.f_chang_psd_edittext_confirm_psd);

		materialButtonUpdate = (TextView) view.findViewById(R.id.f_chang_psd_button_update);

		mCommonMethod.setPasswordVisibile(materialEditTextCurrentPsd);
		mCommonMethod.setPasswordVisibile(materialEditTextNewPsd);
		mCommonMethod.setPasswordVisibile(materialEditTextConfrimPsd);

		// The font is loaded from assets on every view creation; createFromAsset throws at runtime
		// if the file is absent.
		Typeface mFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/opensans.TTF");
		materialEditTextCurrentPsd.setTypeface(mFace);
		// Each field gets a masking transformation so typed characters are shown as dots.
		materialEditTextCurrentPsd.setTransformationMethod(new PasswordTransformationMethod());
		materialEditTextNewPsd.setTypeface(mFace);
		materialEditTextNewPsd.setTransformationMethod(new PasswordTransformationMethod());
		materialEditTextConfrimPsd.setTypeface(mFace);
		materialEditTextConfrimPsd.setTransformationMethod(new PasswordTransformationMethod());
		mCommonMethod.HideKeyboard(materialEditTextConfrimPsd);
	}

	private void registerOnClick() {
		materialButtonUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Only the update button is registered with this listener, but the identity check keeps
		// other views from triggering a save.
		if (view == materialButtonUpdate) {
			if (checkValidation()) {
				// The password and its length are stored under two keys; commit writes
				// synchronously, so both are on disk before the screen is popped below.
				mEditor.putString(getString(R.string.sp_password), mStringNewPassword);
				mEditor.putInt(getString(R.string.sp_password_length), mStringNewPassword.length());
				mEditor.commit();
				mCommonMethod.HideKeyboard(materialButtonUpdate);
				// The fragment is popped first and the toast is raised on the activity, so the
				// message stays visible after the screen closes.
				mActivity.onBackPressed();
				Toasty.success(mActivity, getString(R.string.alt_msg_password_update_successfully),
						Toast.LENGTH_SHORT, true).show();
			}
		}
	}

	private boolean checkValidation() {

		// Values are trimmed, so leading or trailing spaces never become part of a password.
		mStringOldPassword = materialEditTextCurrentPsd.getText().toString().trim();
		mStringNewPassword = materialEditTextNewPsd.getText().toString().trim();
		mStringVerifyPassword = materialEditTextConfrimPsd.getText().toString().trim();

		// The && chain short-circuits: only the first blank field in the order current, new,
		// confirm is reported.
		if (mActivity.getAppAlertDialog().validateBlankField(materialEditTextCurrentPsd,
				getString(R.string.validation_verify_current_password))
				&& mActivity.getAppAlertDialog().validateBlankField(materialEditTextNewPsd,
						getString(R.string.validation_new_password))
				&& mActivity.getAppAlertDialog().validateBlankField(materialEditTextConfrimPsd,
						getString(R.string.validation_verify_password))) {

			// Comparison ignores case, so a new "abcd" and a confirming "ABCD" count as a match.
			if (mStringNewPassword.equalsIgnoreCase(mStringVerifyPassword)) {

				// && binds tighter than ||, so this reads (both length 4) or (both length 6):
				// "1234"/"1234" passes, "12345"/"12345" fails.
				if (mStringNewPassword.length() == 4 && mStringVerifyPassword.length() == 4
						|| mStringNewPassword.length() == 6 && mStringVerifyPassword.length() == 6) {

					// The typed current password is checked, ignoring case, against the value the
					// application object returns; only this path yields true.
					if (mStringOldPassword.equalsIgnoreCase(mActivity.getMyApplication().getPassword())) {

						return true;

					} else {
						// Current Password Not Matched
						materialEditTextCurrentPsd.setError(getString(R.string.validation_current_password_not_matched));
						materialEditTextCurrentPsd.requestFocus();
					}

				} else {
					// Password length should be 4 or 6
					materialEditTextNewPsd.setError(getString(R.string.validation_password_length));
					materialEditTextNewPsd.requestFocus();
				}

			} else {
				// New and confirm password not matched
				materialEditTextConfrimPsd.setError(getString(R.string.validation_verify_password_not_matched));
				materialEditTextConfrimPsd.requestFocus();
			}
		}
		// Every failing branch falls through to here after marking a field.
		return false;
	}
}
