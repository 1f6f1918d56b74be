/*
 * Registers a user account with the server and makes the result the local primary family member.
 * onClick reads all six fields, validates them in a fixed order and checks that the two passwords
 * match, then starts BackProcessRegister. The task calls the register web method off the main
 * thread using the fragment's string fields. onPostExecute then branches on the web method's
 * network and error flags and on the parser status. On success, setPrimaryAccount inserts or
 * updates the family member row, writes the user and sync ids to shared preferences and replaces
 * this screen with HomeActivity.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import es.dmoral.toasty.Toasty;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.LoginParser;

@SuppressLint("InflateParams")
public class RegisterFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public MyFragmentActivity mActivity;
    public MySQLiteHelper mySQLiteHelper;

    private MaterialEditText materialEditTextFname, materialEditTextLname, materialEditTextMobile, materialEditTextEmail, materialEditTextNewPassword, materialEditTextConfirmPassword;
    private TextView mTextViewRegister;
    private String mStringFName = "", mStringLName = "", mStringMobile = "", mStringEmail = "", mStringNewPsd = "", mStringConfirmPsd = "";
    /**
     * Method key passed to execute and compared again in doInBackground and onPostExecute to
     * choose what to call and how to read the result.
     */
    private String mMethodRegister = "Register";

    /**
     * Created empty in onCreateView, then replaced by the parser that the register call returns.
     */
    private LoginParser mRegisterParser;
    private ProgressDialog mProgressDialog;
    private BackProcessRegister mBackProcessRegister;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();

        mRegisterParser = new LoginParser();
        getWidgetRefrence(rootView);
        registerOnClick();
        return rootView;
    }

    private void getWidgetRefrence(View rootView) {
        materialEditTextFname = rootView.findViewById(R.id.f_server_sync_edittext_fname);
        materialEditTextLname = rootView.findViewById(R.id.f_server_sync_edittext_lname);
        materialEditTextMobile = rootView.findViewById(R.id.f_server_sync_edittext_mobile);
        materialEditTextEmail = rootView.findViewById(R.id.f_server_sync_edittext_email);
        materialEditTextNewPassword = rootView.findViewById(R.id.f_server_sync_edittext_new_password);
        materialEditTextConfirmPassword = rootView.findViewById(R.id.f_server_sync_edittext_confirm_password);
        mTextViewRegister = rootView.findViewById(R.id.f_server_sync_textview_register);
    }

    private void registerOnClick() {
        mTextViewRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click, before the button is checked.
        mActivity.HideKeyboard(v);
        if (v == mTextViewRegister) {
            // Values are captured into fields here because the background task reads them later
            // instead of taking them as parameters.
            mStringFName = materialEditTextFname.getText().toString().trim();
            mStringLName = materialEditTextLname.getText().toString().trim();
            mStringMobile = materialEditTextMobile.getText().toString().trim();
            mStringEmail = materialEditTextEmail.getText().toString().trim();
            mStringNewPsd = materialEditTextNewPassword.getText().toString().trim();
            mStringConfirmPsd = materialEditTextConfirmPassword.getText().toString().trim();

            // Checks stop at the first failing field, in screen order from first name to confirm
            // password, so only one error is shown at a time.
            if (mActivity.getAppAlertDialog().validateBlankField(materialEditTextFname, getString(R.string.validation_please_enter_first_name))
                    && mActivity.getAppAlertDialog().validateBlankField(materialEditTextLname, getString(R.string.validation_please_enter_last_name))
                    && mActivity.getAppAlertDialog().validateBlankField(materialEditTextMobile, getString(R.string.validation_enter_mobile))
                    && mActivity.getAppAlertDialog().checkValidEmailId(mStringEmail, materialEditTextEmail)
                    && mActivity.getAppAlertDialog().validateBlankField(materialEditTextNewPassword, getString(R.string.validation_new_password))
                    && mActivity.getAppAlertDialog().validateBlankField(materialEditTextConfirmPassword, getString(R.string.validation_confirm_password))) {

                // Matching is exact and case-sensitive on the trimmed values; a mismatch marks the
                // confirm field and focuses it without calling the server.
                if (mStringNewPsd.equals(mStringConfirmPsd)) {
                    mBackProcessRegister = new BackProcessRegister();
                    mBackProcessRegister.execute(mMethodRegister);
                } else {
                    materialEditTextConfirmPassword.setError(getString(R.string.validation_verify_password_not_matched));
                    materialEditTextConfirmPassword.requestFocus();
                }

            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class BackProcessRegister extends AsyncTask<String, Void, String> {
        /**
         * Records which method this run performed, so onPostExecute knows how to read the parser.
         */
        String mCurrentMethod = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate loading dialog, kept in the fragment field so onPostExecute can
            // dismiss it.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
        }

        @Override
        protected String doInBackground(String... params) {
            mCurrentMethod = params[0];
            if (mCurrentMethod.equalsIgnoreCase(mMethodRegister)) {
                // The full name is sent as the first and last names joined by one space.
                mRegisterParser = (LoginParser) mActivity.getWebMethod().callSyncRegisterUserAPI(mStringFName + " " + mStringLName, mStringMobile, mStringEmail, mStringNewPsd, mRegisterParser);
            }
            // The return value is unused; results travel through mRegisterParser and the web
            // method's flags.
            return null;
        }

        @Override
        protected void onPostExecute(String o) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // Network errors are checked before general errors, so an offline failure shows the
            // no-internet message rather than the generic one.
            if (mActivity.getWebMethod().isNetError) {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_no_internet), false);
            } else if (mActivity.getWebMethod().isError) {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_failed), false);
            } else {
                try {
                    if (mCurrentMethod.equalsIgnoreCase(mMethodRegister)) {
                        // Any case of "true" counts as success; otherwise the server's message is
                        // shown in an error toast and the user stays on the form.
                        if (mRegisterParser.getWs_status().equalsIgnoreCase("true")) {
                            setPrimaryAccount();
                        } else {
                            Toasty.error(mActivity, mRegisterParser.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are logged and the user is shown the generic failure dialog.
                    e.printStackTrace();
                    mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_failed), false);
                }
            }
            super.onPostExecute(o);
        }
    }

    private void setPrimaryAccount() {
        // Server-side id of the new account, stored below as the sync user id.
        String mStringServerUserId = mRegisterParser.getData().getId();
        ContentValues contentValues = new ContentValues();
        contentValues.put(mySQLiteHelper.KEY_FIRST_NAME, mStringFName);
        contentValues.put(mySQLiteHelper.KEY_LAST_NAME, mStringLName);
        contentValues.put(mySQLiteHelper.KEY_GENDER, "");
        contentValues.put(mySQLiteHelper.KEY_DOB, "");
        contentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
        contentValues.put(mySQLiteHelper.KEY_CONTACT, mStringMobile);
        contentValues.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
        contentValues.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
        contentValues.put(mySQLiteHelper.KEY_ADDRESS, "0");
        contentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_IS_PRIMARY, "TRUE");
        contentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        contentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        String mStringSyncUserId;

        // With no family members yet, the new row's id becomes both the local user id and the
        // primary member id. Otherwise the row for the current user id is overwritten with these
        // values, and the name and mobile are stored in preferences.
        if (mySQLiteHelper.getFamilyMemberList().getRow().size() == 0) {
            mStringSyncUserId = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, contentValues));
            mActivity.mEditor.putString(getString(R.string.sp_user_id), mStringSyncUserId);
            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringSyncUserId);
        } else {
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_FAMILY_MEMBER, contentValues, mySQLiteHelper.KEY_MEMBER_ID + " = ?", new String[]{mActivity.getMyApplication().userID()});
            mActivity.mEditor.putString(getString(R.string.sp_full_name), mStringFName + " " + mStringLName);
            mActivity.mEditor.putString(getString(R.string.sp_mobile), mStringMobile);
        }

        // These keys are written in both cases: the doctor count starts at 0 and the sync login
        // flag is set.
        mActivity.mEditor.putString(getString(R.string.sp_sync_userid), mStringServerUserId);
        mActivity.mEditor.putInt(getString(R.string.sp_doctor_count), 0);
        mActivity.mEditor.putBoolean(getString(R.string.sp_is_sync_login), true);
        // commit writes the preferences synchronously, so they are saved before HomeActivity
        // starts.
        mActivity.mEditor.commit();

        startActivity(new Intent(mActivity, HomeActivity.class));
        // Finishing the host activity means pressing back from HomeActivity does not return to the
        // registration form.
        mActivity.finish();
    }
}
