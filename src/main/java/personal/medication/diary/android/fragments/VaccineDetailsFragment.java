/*
 * Shows one vaccine record from the local database, identified by the id passed in the fragment
 * arguments. The user can edit hospital, fees and notes and toggle completion, and the whole row
 * is written back. onCreateView obtains the database and id before getWidgetRefrence, which
 * queries the record, copies its columns into fields and fills the views. Completion is kept as a
 * string code: on load, "1" and "2" show as not completed and any other value as completed; the
 * toggle switches between "3" and "1". On update, checkValidation copies the edits into fields,
 * updateData writes them, and the screen returns to the previous one.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.StaticData;

@SuppressLint("InflateParams")
public class VaccineDetailsFragment extends Fragment implements
		View.OnClickListener {
	public View rootView;
	public MyFragmentActivity mActivity;

	private TextView mTextViewVaccineName;
	private TextView mTextViewDescription;
	private TextView mTextViewDose;
	private TextView mTextViewDate;
	private TextView mTextViewComplete;
	private MaterialEditText materialEditTextHospital;
	private MaterialEditText materialEditTextFees;
	private MaterialEditText materialEditTextNotes;
	private TextView materialButtonUpdate;
	private ImageView mImageViewDose;

	private DataHolder mDataHolderVaccineDetails;
	private MySQLiteHelper mySQLiteHelper;

	private CommonMethod mCommonMethod;

	/**
	 * Used both to load the record and as the WHERE argument when updating it.
	 */
	private String mStringVaccineId = "";
	private String mStringVaccineName = "";
	private String mStringDesc = "";
	private String mStringRecommendation = "";
	private String mStringHospital = "";
	private String mStringDose = "";
	private String mStringDate = "";
	private String mStringCharges = "";
	private String mStringNote = "";
	private String mStringLocalId = "";
	/**
	 * Replaced by the stored value on load; afterwards only the toggle changes it, to "3" or "1".
	 */
	private String mStringIsCompleted = "1";
	/**
	 * Mirrors whether the status counts as completed; on load it becomes true only for codes other
	 * than "1" and "2".
	 */
	private boolean isCompleted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_vaccine_details,
				container, false);

		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_vaccine_details);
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

		mActivity.setFirebaseScreenLogEvent(EventType.VACCINE_DETAILS);

		// Must be set before getWidgetRefrence, which queries through it.
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();

		// The arguments must carry the vaccine id under this key; the id is read before
		// getWidgetRefrence needs it.
		mStringVaccineId = getArguments().getString(
				getString(R.string.bundle_vaccine_id));

		mCommonMethod = new CommonMethod(mActivity);

		getWidgetRefrence(rootView);
		registerOnClick();

		return rootView;
	}

	/**
	 * This method is used to get reference of all widget.
	 * 
	 * @param rootView
	 */
	private void getWidgetRefrence(View rootView) {
		mTextViewVaccineName = (TextView) rootView
				.findViewById(R.id.f_vaccine_details_textview_vaccine_name);
		mTextViewDescription = (TextView) rootView
				.findViewById(R.id.f_vaccine_details_textview_vaccine_desc);
		mTextViewDose = (TextView) rootView
				.findViewById(R.id.f_vaccine_details_textview_vaccine_dose);
		mTextViewDate = (TextView) rootView
				.findViewById(R.id.f_vaccine_details_textview_date);
		mTextViewComplete = (TextView) rootView
				.findViewById(R.id.f_vaccine_details_textview_completed);
		mImageViewDose = (ImageView) rootView
				.findViewById(R.id.f_vaccine_details_imageview_dose);
		materialEditTextHospital = (MaterialEditText) rootView
				.findViewById(R.id.f_vaccine_details_edittext_hospital_name);
		materialEditTextFees = (MaterialEditText) rootView
				.findViewById(R.id.f_vaccine_details_edittext_fees);
		materialEditTextNotes = (MaterialEditText) rootView
				.findViewById(R.id.f_vaccine_details_edittext_notes);
		materialButtonUpdate = (TextView) rootView
				.findViewById(R.id.f_vaccine_details_textview_update);

		// Only the first returned row is used, so the id is expected to match at least one record.
		mDataHolderVaccineDetails = mySQLiteHelper
				.getVaccineDetails(mStringVaccineId);

		// Columns that are not editable here, such as recommendation and local id, are kept so
		// that updateData can write them back unchanged.
		mStringVaccineName = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_NAME);
		mStringDesc = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_DESCRIPTION);
		mStringRecommendation = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_VACCINE_RECOMMENDATION);
		mStringDose = mDataHolderVaccineDetails.getRow().get(0).get(
				mySQLiteHelper.KEY_VACCINE_DOSE);
		mStringDate = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_DATE);
		mStringHospital = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL);
		mStringCharges = mDataHolderVaccineDetails.getRow().get(0).get(
				mySQLiteHelper.KEY_VACCINE_CHARGES);
		mStringNote = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_NOTE);
		mStringLocalId = mDataHolderVaccineDetails.getRow().get(0).get(mySQLiteHelper.KEY_LOCAL_ID);
		mStringIsCompleted = mDataHolderVaccineDetails.getRow().get(0).get(
				mySQLiteHelper.KEY_IS_COMPLETED);

		mTextViewVaccineName.setText(mStringVaccineName);
		mTextViewDescription.setText(mStringDesc);
		mTextViewDose.setText(mStringDose);
		// The date column holds epoch milliseconds as text. It is parsed with Long.parseLong,
		// which throws on non-numeric text, and then reformatted from DATE_FORMAT_1 to
		// DATE_FORMAT_3 for display.
		mTextViewDate.setText(mCommonMethod.getDateInFormate(
				mCommonMethod.getDate(Long.parseLong(mStringDate)),
				StaticData.DATE_FORMAT_1, StaticData.DATE_FORMAT_3));
		materialEditTextHospital.setText(mStringHospital);
		materialEditTextFees.setText(mStringCharges);
		materialEditTextNotes.setText(mStringNote);

			// Codes "1" and "2" both show the radio as off but use different dose images; every
			// other code, including "3", shows it on and sets isCompleted.
			if (mStringIsCompleted.equalsIgnoreCase("1")) {
				mImageViewDose.setImageResource(R.drawable.circle_10);
				mTextViewComplete.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(mActivity,
								R.drawable.icon_radio_button_off), null,
						null, null);
			} else if (mStringIsCompleted.equalsIgnoreCase("2")) {
				mTextViewComplete.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(mActivity,
								R.drawable.icon_radio_button_off), null,
						null, null);
				mImageViewDose.setImageResource(R.drawable.circle_9);
			} else {
				isCompleted = true;
				mTextViewComplete.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(mActivity,
								R.drawable.icon_radio_button_on), null, null,
						null);
				mImageViewDose.setImageResource(R.drawable.circle_7);
			}
	}

	/**
	 * This method is used to register all widget's onclick listener.
	 */
	private void registerOnClick() {
		mTextViewComplete.setOnClickListener(this);
		materialButtonUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mTextViewComplete) {
			// Example: a record loaded with "2" starts not completed. One tap stores "3", and a
			// second tap stores "1", so "2" is never restored. The dose image is not changed by
			// toggling.
			isCompleted = !isCompleted;
			if (isCompleted) {
				mStringIsCompleted = "3";
				mTextViewComplete
						.setCompoundDrawablesWithIntrinsicBounds(
								ContextCompat
										.getDrawable(mActivity,
												R.drawable.icon_radio_button_on),
								null, null, null);
			} else {
				mStringIsCompleted = "1";
				mTextViewComplete
						.setCompoundDrawablesWithIntrinsicBounds(
								ContextCompat
										.getDrawable(mActivity,
												R.drawable.icon_radio_button_off),
								null, null, null);
			}
		} else if (view == materialButtonUpdate) {
			// The save happens only when the hospital field is filled. The keyboard is hidden, the
			// row is updated, and then the back stack is popped.
			if (checkValidation()) {
                mCommonMethod.HideKeyboard(materialButtonUpdate);
                updateData();
				mActivity.onBackPressed();
			}
		}
	}

	/**
	 * This method is used to update the data.
	 */
	private void updateData() {
		// Every column is rewritten, with loaded values for fields this screen does not edit.
		ContentValues values = new ContentValues();
		values.put(mySQLiteHelper.KEY_VACCINE_NAME, mStringVaccineName);
		values.put(mySQLiteHelper.KEY_VACCINE_DESCRIPTION, mStringDesc);
		values.put(mySQLiteHelper.KEY_VACCINE_RECOMMENDATION,
				mStringRecommendation);
		values.put(mySQLiteHelper.KEY_VACCINE_DOSE, mStringDose);
		values.put(mySQLiteHelper.KEY_DATE, mStringDate);
		values.put(mySQLiteHelper.KEY_VACCINE_CHARGES, mStringCharges);
		values.put(mySQLiteHelper.KEY_HOSPITAL, mStringHospital);
		values.put(mySQLiteHelper.KEY_NOTE, mStringNote);
		// The member id comes from the application's primary member, not from the loaded row.
		values.put(mySQLiteHelper.KEY_MEMBER_ID, mActivity.getMyApplication()
				.getPrimaryMembeId());
		values.put(mySQLiteHelper.KEY_LOCAL_ID, mStringLocalId);
		// Each update writes "FALSE" for the sync, delete, update and soft-delete flags.
		values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
		values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
		values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
		values.put(mySQLiteHelper.KEY_IS_COMPLETED, mStringIsCompleted);
		values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
		// The created-date column is set to the current time on each update.
		values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());

		// The id is passed as a bound argument for the "?" placeholder rather than concatenated
		// into the clause.
		mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_VACCINE, values,
				mySQLiteHelper.KEY_VACCINE_ID + " = ?",
				new String[] { mStringVaccineId });
	}

	/**
	 * This method is used to check the validation of UI field.
	 * 
	 * @return true if validation is true.
	 */
	private boolean checkValidation() {
		// Edits are copied into the fields before the check, so they are overwritten even when
		// validation then fails; updateData reads these fields.
		mStringHospital = materialEditTextHospital.getText().toString().trim();
		mStringCharges = materialEditTextFees.getText().toString().trim();
		mStringNote = materialEditTextNotes.getText().toString().trim();
		// Only the hospital name is required; fees and notes may be empty.
		if (!mActivity.getAppAlertDialog()
                .validateBlankField(materialEditTextHospital, getString(R.string.validation_please_enter_hospital_or_clinic_name)))
            return false;
		return true;
	}
}
