/*
 * Shows the details of one vaccine record from the local SQLite database, chosen by the id passed
 * in the launching intent. The fields come from the first row returned for that id. Hospital, fees
 * and notes are hidden when empty. A status image is chosen from the completion value. Complete
 * sets the record's status to "3" and closes; Cancel and Back just close.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;


import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

public class VaccineNotificationActivity extends MyFragmentActivity implements View.OnClickListener {

    public MyApplication myApplication;
    public MyFragmentActivity mActivity;
    public String mStringVaccineId = "";
    private TextView mTextViewVaccineName, mTextViewDescription, mTextViewDose, mTextViewDate;
    private MaterialEditText materialEditTextHospital, materialEditTextFees;
    private MaterialEditText materialEditTextNotes;
    private TextView materialButtonComplete, materialButtonCancel;
    private MySQLiteHelper mySQLiteHelper;
    private DataHolder mDataHolderVaccineDetails;
    private ImageView mImageViewDose;
    public CommonMethod mCommonMethod;

    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_details);
        getWindow().setBackgroundDrawableResource(R.drawable.test_bg);
        mActivity = this;
        myApplication = (MyApplication) getApplication();
        mCommonMethod = new CommonMethod(this);
        // The database helper is owned by the application, not this activity.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // The id must match an existing record, because getWidgetReference reads row 0 of the
        // query result without checking the row count.
        mStringVaccineId = getIntent().getStringExtra(getResources().getString(R.string.bundle_vaccine_id));
        getWidgetReference();
        registerClickEvent();
    }

    private void getWidgetReference() {

        mTextViewVaccineName = (TextView) findViewById(R.id.a_vaccine_details_textview_vaccine_name);
        mTextViewDescription = (TextView) findViewById(R.id.a_vaccine_details_textview_vaccine_desc);
        mTextViewDose = (TextView) findViewById(R.id.a_vaccine_details_textview_vaccine_dose);
        mTextViewDate = (TextView) findViewById(R.id.a_vaccine_details_textview_date);

        mImageViewDose = (ImageView) findViewById(R.id.a_vaccine_details_imageview_dose);
        materialEditTextHospital = (MaterialEditText) findViewById(R.id.a_vaccine_details_edittext_hospital_name);
        materialEditTextFees = (MaterialEditText) findViewById(R.id.a_vaccine_details_edittext_fees);
        materialEditTextNotes = (MaterialEditText) findViewById(R.id.a_vaccine_details_edittext_notes);
        materialButtonComplete = (TextView) findViewById(R.id.a_vaccine_details_textview_complete);
        materialButtonCancel = (TextView) findViewById(R.id.a_vaccine_details_textview_cancel);

        // The database is queried once and all views are filled from the first row. A missing
        // column value would make the isEmpty checks below throw.
        mDataHolderVaccineDetails = mySQLiteHelper.getVaccineDetails(mStringVaccineId);
        mTextViewVaccineName.setText(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_NAME));
        mTextViewDescription.setText(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_DESCRIPTION));
        mTextViewDose.setText(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_DOSE));
        // KEY_DATE holds a millisecond-style number as text. It is parsed to a long, turned into a
        // date string, and reformatted from DATE_FORMAT_1 to DATE_FORMAT_3. Text that isn't
        // numeric throws NumberFormatException.
        mTextViewDate.setText(mCommonMethod.getDateInFormate(mCommonMethod.getDate(Long.parseLong(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_DATE))), StaticData.DATE_FORMAT_1, StaticData.DATE_FORMAT_3));
        materialEditTextHospital.setText(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL));
        materialEditTextFees.setText(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_CHARGES));
        materialEditTextNotes.setText(mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_NOTE));


        // An empty optional field is hidden rather than shown blank.
        if (mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL).isEmpty()) {
            materialEditTextHospital.setVisibility(View.GONE);
        }
        if (mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_CHARGES).isEmpty()) {
            materialEditTextFees.setVisibility(View.GONE);
        }
        if (mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_NOTE).isEmpty()) {
            materialEditTextNotes.setVisibility(View.GONE);
        }
        // The status text picks the image: "1" gives circle_10, "2" gives circle_9, and anything
        // else gives circle_7. For example, a record marked "3" by the Complete button shows
        // circle_7 when opened again.
        if (mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("1")) {
            mImageViewDose.setImageResource(R.drawable.circle_10);
        } else if (mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_IS_COMPLETED).equalsIgnoreCase("2")) {
            mImageViewDose.setImageResource(R.drawable.circle_9);
        } else {
            mImageViewDose.setImageResource(R.drawable.circle_7);
        }

    }


    //Register Click Event
    private void registerClickEvent() {
        // Only the two bottom buttons take clicks; the edit fields have no listeners here.
        materialButtonComplete.setOnClickListener(this);
        materialButtonCancel.setOnClickListener(this);
    }

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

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
    public void onClick(View v) {
        if (v == materialButtonCancel) {
            finish();
        } else if (v == materialButtonComplete) {
            // Only the status is written. Text typed into the hospital, fees or notes fields is
            // not read or saved.
            mySQLiteHelper.updateVaccinStatus(mStringVaccineId, "3");
            finish();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the screen the same way Cancel does, leaving the status unchanged.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
