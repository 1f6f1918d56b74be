/*
 * Adds, edits or shows a doctor's appointment for a family member, saves it to the SQLite database
 * and schedules a reminder alarm for it. onCreateView sets up the host activity's header and runs
 * five setup steps in order. setData fills the fields and sets isEdit when an appointment id
 * arrives in the arguments. setMemberData picks the member, and setDocoresData loads that member's
 * doctors as suggestions. A save runs checkValidation, which also decides whether the appointment
 * is already past, then insertData. insertData writes the doctor and appointment rows and calls
 * setNotificationAlarm, which sets or cancels the alarm and leaves the screen. The shared isSave
 * flag records unsaved edits so the back button can offer to save.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.adapter.DoctorListAdapter;
import personal.medication.diary.android.adapter.MemberListAdapter;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.parsers.SearchParser;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomDatePickerFragment;
import personal.medication.diary.android.utilities.CustomTimePickerFragment;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;

@SuppressLint("InflateParams")
public class AddAppointmentFragment extends Fragment implements OnClickListener{

	public View rootView;
	public MySQLiteHelper mySQLiteHelper;
	
	private TextView mTextViewTime, mTextViewDate, materialButtonAdd;
	/**
	 * mStringDrID "0" means no stored doctor is chosen, and insertData then creates a doctor row.
	 * mStringRemindeMe holds the reminder spinner position as a string, which setNotificationAlarm
	 * maps to an offset. mStringMillisecond is filled by insertData and parsed with
	 * Long.parseLong.
	 */
	public String mStringAppointmentID = "0", mStringDrID = "0", mStringDrName = "", mStringHospital = "", 
			 mStringPurpose = "", mStringAddress ="", mStringRemindeMe = "0",
			mStringTime  = "", mStringDate = "", mStringMillisecond = "";
	public String[] mStringRemindMe;
	/**
	 * Member the appointment and any new doctor row are saved under. It stays empty until setData
	 * or setMemberData assigns it.
	 */
	private String mStringMemberId = "";
	
	/**
	 * isEdit makes insertData update instead of insert. isForRecord is true when the appointment
	 * time is not after now. isSave is only ever set to true, by the text watchers or a doctor
	 * pick. isSaveAfterMember is a one-shot flag that showMembersDialog reads and clears.
	 */
	private boolean isEdit = false, isForRecord = false, isSave = false, isSaveAfterMember = false;
	
	private AutoCompleteTextView materialEditTextDr; 
	/**
	 * Rebuilt by setDocoresData whenever the member changes, so suggestions always belong to the
	 * current member.
	 */
	public ArrayList<SearchParser> mSearchParsers;
    private DoctorListAdapter mDoctorListAdapter;

    private MaterialEditText materialEditTextHospital, materialEditTextPurpose,
		materialEditTextAddress;
    
    private Dialog mDialogMembers;
    private Spinner mSpinnerRemindMe;
	public CommonMethod mCommonMethod;
	public MyFragmentActivity mActivity;
	
	public DataHolder mDataHolderAppointment, mDataHolderMemberList, mDataHolderDoctors;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_appointment,
				container, false);
		
		// The host must be a MyFragmentActivity, or this cast throws ClassCastException.
		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_add_appointment);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setRightButton(View.GONE, View.GONE);
		mActivity.setAddVisible(View.GONE);
		// Edit mode turns the member view off in setData, and onDestroy turns it back on.
		mActivity.setEnableMemberView(true);
		mActivity.onBackButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSave){
					mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {
						
						@Override
						public void onClick() {
							// If validation fails nothing is saved and the screen stays open.
							if(checkValidation()){
								if(isEdit){
									insertData(isEdit);
								}else{
									// With "all members" set, a member must be picked first. The
									// dialog's item click then sets the member and saves.
									if(mActivity.getMyApplication().isSetAllMember()){
										isSaveAfterMember = true;
										showMembersDialog();
									}else{
										insertData(isEdit);
									}
								}
							}
						}
					});
				}else{
					// With no edits recorded, back leaves without asking.
					mActivity.onBackPressed();
				}
				
			}
		});
		
		// Order matters: widgets must exist before setData fills them. setData sets isEdit and the
		// member id that setMemberData reads. setDocoresData needs the final member id to load the
		// right doctors.
		mCommonMethod = new CommonMethod(mActivity);
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();
		getWidgetRefrence(rootView);
		registerOnClick();
		setData();
		setMemberData();
		setDocoresData();
		
		mActivity.setFirebaseScreenLogEvent(EventType.ADD_APPOINTMENT_FRAGMENT);
		return rootView;
	}

	private void getWidgetRefrence(View inflatedView) {
		materialEditTextDr  = (AutoCompleteTextView) inflatedView.findViewById(R.id.fragment_add_appointment_edittext_dr_name);
		materialEditTextHospital = (MaterialEditText) inflatedView.findViewById(R.id.fragment_add_appointment_edittext_hospital);
		materialEditTextPurpose = (MaterialEditText) inflatedView.findViewById(R.id.fragment_add_appointment_edittext_purpose);
		materialEditTextAddress = (MaterialEditText) inflatedView.findViewById(R.id.fragment_add_appointment_edittext_area);
		mSpinnerRemindMe = (Spinner) inflatedView.findViewById(R.id.fragment_add_appointment_spinner_reminder_before);
		
		materialButtonAdd = (TextView) inflatedView.findViewById(R.id.fragment_add_appointment_button_add);
		mTextViewTime = (TextView) inflatedView.findViewById(R.id.fragment_add_appointment_textview_time);
		mTextViewDate = (TextView) inflatedView.findViewById(R.id.fragment_add_appointment_textview_date);
		// For an existing appointment, setData later replaces this date with the stored one.
		mTextViewDate.setText(mActivity.getMyApplication().getSelectedDate());
		
		// The "Dr " prefix is written before setData registers the doctor watcher, so it neither
		// resets mStringDrID nor sets isSave.
		materialEditTextDr.setText(getString(R.string.lbl_dr) + " ");
		// Moves the cursor past the prefix so typing appends to it.
		Selection.setSelection(materialEditTextDr.getText(), materialEditTextDr.getText().length());
		
	}
	
	private void registerOnClick() {
		mTextViewTime.setOnClickListener(this);
		mTextViewDate.setOnClickListener(this);
		materialButtonAdd.setOnClickListener(this);
		mSpinnerRemindMe.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                mActivity.HideKeyboard(rootView);
                // Returning false lets the spinner still open after the keyboard is hidden.
                return false;
            }
        });
		mSpinnerRemindMe.setOnItemSelectedListener(new OnItemSelectedListener() {

           @Override
           public void onItemSelected(AdapterView<?> parent_spinner,
                   View selectedItemView, int position, long id) {
               mCommonMethod.HideKeyboard(mSpinnerRemindMe);
               // The index is stored as a string, for example position 2 becomes "2", which
               // setNotificationAlarm turns into 30 minutes earlier.
               mStringRemindeMe = String.valueOf(position);
           }

           @Override
           public void onNothingSelected(AdapterView<?> arg0) {
           }
       });
		
		
		// Starts on the first reminder item, since mStringRemindeMe is still "0". setData runs
		// afterwards and applies the stored reminder when editing.
		setRemindeMe(Integer.valueOf(mStringRemindeMe));
	}
	
	@Override
	public void onClick(View view) {
		// Views are told apart by identity, so only these three registered views reach this
		// method.
		if(view == mTextViewTime){
			mCommonMethod.HideKeyboard(mTextViewTime);
			// The picker gets the time text view, and checkValidation and insertData later read
			// the chosen time from that view's text.
			new CustomTimePickerFragment(mTextViewTime, mActivity);
		}else if(view == mTextViewDate){
			mCommonMethod.HideKeyboard(mTextViewDate);
			new CustomDatePickerFragment(mTextViewDate, mActivity, false);
		}else if(view == materialButtonAdd){
			mCommonMethod.HideKeyboard(materialButtonAdd);
			// Same save flow as the back button's save-and-exit path.
			if(checkValidation()){
				if(isEdit){
					insertData(isEdit);
				}else{
					if(mActivity.getMyApplication().isSetAllMember()){
						isSaveAfterMember = true;
						showMembersDialog();
					}else{
						insertData(isEdit);
					}
				}
			}
		}
		
	}
	
	private void setMemberData(){
		mySQLiteHelper = mActivity.getMyApplication().getDataBase();
		mDataHolderMemberList = mySQLiteHelper.getFamilyMemberList();
		// A new appointment defaults to the application's primary member; in edit mode the id
		// loaded by setData is kept.
		if(!isEdit){
			mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
		}

		if(mDataHolderMemberList.getRow().size() > 0){
			for (int i = 0; i < mDataHolderMemberList.getRow().size(); i++) {
				// The match ignores case. If no row matches, the header is not set and
				// mStringMemberId stays as it was.
				if(mStringMemberId.equalsIgnoreCase(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))){
					mStringMemberId = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
					// Needs non-empty first and last names, since substring(0, 1) on an empty
					// string throws.
					String initial1 = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
					String initial2 = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
					String memberReady = mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
					mActivity.setMemberImage(mDataHolderMemberList.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), 
	        				initial1, initial2, memberReady, new OnClickListener() {
	        					@Override
	        					public void onClick(View v) {
	        						showMembersDialog();
	        					}
	        				});
				}

			}
		}else{
			// With no members at all, tapping the header opens MemberProfileFragment so one can be
			// created.
			mActivity.setMemberImage("", "", "", "0", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Fragment fragment = new MemberProfileFragment();
					mActivity.replaceFragment(fragment, true);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	public  void showMembersDialog() {
		// A new dialog is built on every call.
		mDialogMembers = new Dialog(mActivity, R.style.PauseDialog);
		// The flag is copied and cleared so only this dialog's pick triggers a save. Cancelling
		// the dialog drops the pending save.
		final boolean isSaving = isSaveAfterMember;
		isSaveAfterMember = false;
		mDialogMembers.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogMembers.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialogMembers.setContentView(R.layout.dialog_family_members);
		mDialogMembers.setCancelable(true);
		mDialogMembers.show();
		
		ListView listviewFamilyMembers = (ListView) mDialogMembers.findViewById(R.id.fragment_family_members_listview);
		listviewFamilyMembers.setAdapter(new MemberListAdapter(mActivity, mDataHolderMemberList, mySQLiteHelper, mDialogMembers));
		
		listviewFamilyMembers.setOnItemClickListener(new OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		    	  // Stores the pick as the primary member and clears the all-members flag, so the
		    	  // next save goes straight to insertData. A save that opened this dialog goes on.
		    	  mStringMemberId = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_MEMBER_ID);
                  // The choice is saved to shared preferences through the activity's editor.
                  // commit writes it before returning.
                  mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                  mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                  mActivity.mEditor.commit();
		    	  
		    	  String initial1 = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
  				  String initial2 = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
  				  String memberReady = mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_ADDRESS);
  				  // Reloads doctor suggestions for the newly chosen member.
  				  setDocoresData();
  				  mActivity.setMemberImage(mDataHolderMemberList.getRow().get(position).get(mySQLiteHelper.KEY_PIC_PATH), 
	        				initial1, initial2, memberReady, new OnClickListener() {
	        					@Override
	        					public void onClick(View v) {
	        						showMembersDialog();
	        					}
	        				});
		    	  
		    	  // Closed before insertData, because insertData ends by leaving the screen.
		    	  mDialogMembers.cancel();
		    	  if(isSaving){
		    		  insertData(isEdit);
		    	  }
		    }


		});
	}
	
	/**
	 * Turns each of the member's doctor rows into a SearchParser holding its id, name, hospital
	 * and clinic address, for the autocomplete adapter.
	 */
	private void setDocoresData() {
		mDataHolderDoctors = mySQLiteHelper.getDoctorsListFromID(mStringMemberId);
		mSearchParsers = new ArrayList<SearchParser>();
    	for (int i = 0; i < mDataHolderDoctors.getRow().size(); i++) {
			SearchParser mSearchParser = new SearchParser();
			mSearchParser.setRowid(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_ID));
			mSearchParser.setDoctors_name(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_DOCTORE_NAME));
			mSearchParser.setHospital_name(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_HOSPITAL));
			mSearchParser.setClinic_address(mDataHolderDoctors.getRow().get(i).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
			mSearchParsers.add(mSearchParser);
			
		}
    	mDoctorListAdapter = new DoctorListAdapter(mActivity, R.layout.row_spinner_text, mSearchParsers);
		// Suggestions show once the field has at least one character, and the prefix alone already
		// meets that.
		materialEditTextDr.setThreshold(1);
		materialEditTextDr.setAdapter(mDoctorListAdapter);
		materialEditTextDr.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SearchParser mSearchParser = (SearchParser) adapterView.getItemAtPosition(i);
				// Keeping the picked doctor's row id makes insertData reuse that doctor instead of
				// inserting a new one.
				mStringDrID = mSearchParser.getRowid();
				materialEditTextHospital.setText(mSearchParser.getHospital_name());
				materialEditTextAddress.setText(mSearchParser.getClinic_address());
				mActivity.HideKeyboard(rootView);
				
				// Picking a doctor counts as an unsaved change.
				isSave = true;
			}
       });
    }
	
	/**
	 * Rebuilds the adapter on each call. position must be a valid index into remind_me_before.
	 */
	public void setRemindeMe(int position){
		mStringRemindMe = getResources().getStringArray(R.array.remind_me_before);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.row_spinner_selected, mStringRemindMe);
		adapter.setDropDownViewResource(R.layout.row_spinner_text);
		mSpinnerRemindMe.setAdapter(adapter);
		mSpinnerRemindMe.setSelection(position);
	}
	
	
	private boolean checkValidation(){
		mStringTime = mTextViewTime.getText().toString().trim();
		mStringDate = mTextViewDate.getText().toString().trim();
		
		// The && chain stops at the first failing check, so fields are checked in order: doctor,
		// hospital, purpose, time, date.
		if(mActivity.getAppAlertDialog().validateEditTextFieldS(materialEditTextDr, getString(R.string.validation_please_enter_doctor_name))
				&& mActivity.getAppAlertDialog().validateEditTextField(materialEditTextHospital, getString(R.string.validation_please_enter_hospital_or_clinic_name))
				&& mActivity.getAppAlertDialog().validateEditTextField(materialEditTextPurpose, getString(R.string.validation_please_enter_purpose))
				&& mActivity.getAppAlertDialog().validateSelectkField(mStringTime, getString(R.string.lbl_time), getString(R.string.validation_set_time))
				&& mActivity.getAppAlertDialog().validateSelectkField(mStringDate, getString(R.string.lbl_date), getString(R.string.validation_set_date))
				){
			
			// A time after now marks an upcoming appointment that gets an alarm. A time now or
			// earlier becomes a record. For example, yesterday's date gives isForRecord true, so
			// the row is saved as completed and any alarm is cancelled.
			if(mCommonMethod.getMillisectonFromDate(mStringDate, mStringTime, mActivity.getMyApplication().is24HourTimeFormat()) > System.currentTimeMillis()){
				isForRecord = false;
			}else{
				isForRecord = true;
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The parameter shadows the field of the same name, and callers pass the field's value.
	 */
	public void insertData(boolean isEdit){
		
		mStringDrName = materialEditTextDr.getText().toString().trim();
		mStringHospital = materialEditTextHospital.getText().toString().trim();
		mStringPurpose = materialEditTextPurpose.getText().toString().trim();
		mStringTime = mTextViewTime.getText().toString().trim();
		mStringAddress = materialEditTextAddress.getText().toString().trim();
		mStringDate = mTextViewDate.getText().toString().trim();
		
		mStringMillisecond = mCommonMethod.convertInMilliseconds(mStringTime,
				mStringDate, mActivity.getMyApplication().is24HourTimeFormat());
		
		// "0" means the name was typed rather than picked, or a typed character reset the id. A
		// new doctor row with blank details is then inserted for the current member, even if the
		// name matches an existing doctor. The generated row id becomes mStringDrID.
		if(mStringDrID.equalsIgnoreCase("0")){
			ContentValues mContentValues = new ContentValues();
	    	mContentValues.put(mySQLiteHelper.KEY_PIC_PATH,  "");
	    	mContentValues.put(mySQLiteHelper.KEY_DOCTORE_NAME,  mStringDrName);
	    	mContentValues.put(mySQLiteHelper.KEY_HOSPITAL,  mStringHospital);
	    	mContentValues.put(mySQLiteHelper.KEY_CONTACT,  "");
	    	mContentValues.put(mySQLiteHelper.KEY_CLININC_ADDRESS, "");
	    	mContentValues.put(mySQLiteHelper.KEY_SPECIALIZATION, "0");
	    	mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_NAME, "");
	    	mContentValues.put(mySQLiteHelper.KEY_CASE_WORKER_CONTACT, "");
	    	mContentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
	    	// The to and from time columns get the label strings, not times.
	    	mContentValues.put(mySQLiteHelper.KEY_TO_TIME, getString(R.string.lbl_to));
	    	mContentValues.put(mySQLiteHelper.KEY_FROM_TIME, getString(R.string.lbl_from));
	    	mContentValues.put(mySQLiteHelper.KEY_AVAILABILITY, "");
	    	mContentValues.put(mySQLiteHelper.KEY_CONSULTATION, "");
	    	mContentValues.put(mySQLiteHelper.KEY_SUGGESTION, "");
	    	mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
			mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
			mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
			mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
			mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
			mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
	    	long dr_id = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_DOCTORS, mContentValues);
	    	
	    	mStringDrID = String.valueOf(dr_id);
		}
		
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(mySQLiteHelper.KEY_DOCTORE_ID, mStringDrID);
		mContentValues.put(mySQLiteHelper.KEY_HOSPITAL, mStringHospital);
		mContentValues.put(mySQLiteHelper.KEY_PURPOSE, mStringPurpose);
		mContentValues.put(mySQLiteHelper.KEY_CLININC_ADDRESS, mStringAddress);
		mContentValues.put(mySQLiteHelper.KEY_REMIND_ME_BEFORE, mStringRemindeMe);
		mContentValues.put(mySQLiteHelper.KEY_TIME, mStringTime);
		mContentValues.put(mySQLiteHelper.KEY_DATE, mStringDate);
		mContentValues.put(mySQLiteHelper.KEY_MEMBER_ID, mStringMemberId);
		mContentValues.put(mySQLiteHelper.KEY_MILLISECONDS, mStringMillisecond);
		mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
		mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
		mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
		mContentValues.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
		
		// Past appointments are stored as already completed.
		if(isForRecord){
			mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "TRUE");
		}else{
			mContentValues.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
		}
		// The created date is rewritten on edits too.
		mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
		if(isEdit){
			mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_APPOINTMENTS, mContentValues, 
					mySQLiteHelper.KEY_APPOINTMENT_ID+" = ?", 
					new String[] { String.valueOf(mStringAppointmentID)});
		}else{
			// The new id is kept because setNotificationAlarm uses it as the alarm's request code
			// and intent extra.
			mStringAppointmentID = String.valueOf(mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_APPOINTMENTS, mContentValues));
		}
		
		// Long.parseLong throws here if the converted value is not numeric, since nothing in this
		// method catches it.
		setNotificationAlarm(Long.parseLong(mStringMillisecond));
	}
	
	/**
	 * When the arguments carry a non-empty appointment id, loads that appointment's first row and
	 * its doctor's first row into the fields. It remembers the loaded hospital, purpose and doctor
	 * name so the watchers flag isSave only on a real change. The watchers are registered in every
	 * mode.
	 */
	private void setData() {
		if(getArguments() != null){
			mStringAppointmentID = getArguments().getString(getString(R.string.bundle_appointment_id));
			mStringMemberId = mActivity.getMyApplication().getPrimaryMembeId();
			// Arguments with an empty id mean a new appointment.
			if(!mStringAppointmentID.isEmpty()){
				mDataHolderAppointment = mySQLiteHelper.getAppointmentDetails(mStringAppointmentID);
				// Keeping the stored doctor id stops an update from inserting a duplicate doctor.
				mStringDrID = mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
				mStringMemberId = mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_MEMBER_ID);
				mDataHolderDoctors = mySQLiteHelper.getDoctorDetails(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID));
				
				materialEditTextHospital.setText(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL));
				mStringHospital = mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL);
				materialEditTextPurpose.setText(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_PURPOSE));
				mStringPurpose = mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_PURPOSE);
				materialEditTextAddress.setText(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_CLININC_ADDRESS));
				// Set before the doctor watcher is registered below, so loading does not reset
				// mStringDrID to "0".
				materialEditTextDr.setText(mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME));
				mStringDrName = mDataHolderDoctors.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
				try {
					// Reformats the stored time for the current 12/24-hour preference. On any
					// exception the raw stored text is shown instead.
					mTextViewTime.setText(mCommonMethod.getTimeFormat(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_TIME),
							mActivity.getMyApplication().is24HourTimeFormat()));
				} catch (Exception e) {
					mTextViewTime.setText(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_TIME));
				}
				mTextViewDate.setText(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_DATE));
				try {
					// A stored reminder value that is not a number falls back to the first item.
					setRemindeMe(Integer.parseInt(mDataHolderAppointment.getRow().get(0).get(mySQLiteHelper.KEY_REMIND_ME_BEFORE)));
				} catch (Exception e) {
					setRemindeMe(0);
				}
				
				materialButtonAdd.setText(R.string.lbl_update);
				// The member cannot be changed while editing an appointment.
				mActivity.setEnableMemberView(false);
				isEdit = true;
				// In edit mode the arguments must also carry bundle_from, or this call throws. The
				// view and edit titles differ, but both keep the fields editable and the update
				// button shown.
				if(getArguments().getString(getString(R.string.bundle_from)).equalsIgnoreCase(getString(R.string.bundle_from_view))){
					mActivity.setHeaderTitle(R.string.title_view_appointment);
				}else{
					mActivity.setHeaderTitle(R.string.title_edit_appointment);
				}
			}
		}
		
		materialEditTextHospital.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Flags a change when non-empty text differs, ignoring case, from the loaded
				// value. For a new appointment the loaded value is "", so any typing counts, and
				// so does filling the field from a doctor pick.
				if(s.toString().length() > 0){
					if(!s.toString().equalsIgnoreCase(mStringHospital)){
						isSave = true;
					}
				}
				}
		});
		
		materialEditTextPurpose.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > 0){
					if(!s.toString().equalsIgnoreCase(mStringPurpose)){
						isSave = true;
					}
				}
			}
		});
		
		 materialEditTextDr.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, final int count) {
	            	// A single inserted character counts as typing and resets the doctor id to
	            	// "0". So picking a doctor and then typing one letter makes the save insert a
	            	// new doctor. Deletions (count 0) keep the id.
	            	if(count == 1){
	            		mStringDrID = "0";
	            	}
	            	// If the "Dr " prefix is removed, the text is reset to the prefix. That
	            	// setText re-enters this watcher with text that has the prefix, so it does not
	            	// repeat.
	            	if(!s.toString().contains(getString(R.string.lbl_dr)+" ")){
	    				materialEditTextDr.setText(getString(R.string.lbl_dr)+" ");
	    				Selection.setSelection(materialEditTextDr.getText(), materialEditTextDr.getText().length());
	    			}
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void afterTextChanged(Editable editable) {
	                if(editable.toString().length() > 0){
	                	if(!editable.toString().equalsIgnoreCase(mStringDrName)){
	    					isSave = true;
	    				}
	                }
	            	
	            }
	        });
	}
	
	/**
	 * Moves the appointment time back by the chosen reminder. For example, 10:00 with "2" gives
	 * 9:30, and "6" gives the same time three days earlier. "0" and any value outside 0 to 7 leave
	 * the time unchanged.
	 */
	private void setNotificationAlarm(long milliseconds){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(milliseconds);
			
		if(mStringRemindeMe.equalsIgnoreCase("0")){
			mCalendar.add(Calendar.MINUTE, 0);
		}else if(mStringRemindeMe.equalsIgnoreCase("1")){
			mCalendar.add(Calendar.MINUTE, -15);
		}else if(mStringRemindeMe.equalsIgnoreCase("2")){
			mCalendar.add(Calendar.MINUTE, -30);
		}else if(mStringRemindeMe.equalsIgnoreCase("3")){
			mCalendar.add(Calendar.MINUTE, -45);
		}else if(mStringRemindeMe.equalsIgnoreCase("4")){
			mCalendar.add(Calendar.MINUTE, -59);
		}else if(mStringRemindeMe.equalsIgnoreCase("5")){
			mCalendar.add(Calendar.DAY_OF_WEEK, -1);
		}else if(mStringRemindeMe.equalsIgnoreCase("6")){
			mCalendar.add(Calendar.DAY_OF_WEEK, -3);
		}else if(mStringRemindeMe.equalsIgnoreCase("7")){
			mCalendar.add(Calendar.DAY_OF_WEEK, -5);
		}
		try {
			Intent alarmIntent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
			alarmIntent.putExtra(mActivity.getString(R.string.bundle_appointment_id), mStringAppointmentID);
			
			// The appointment id is the request code, so saving the same appointment again reuses
			// its PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras, and setting the alarm
			// again replaces the earlier one. A parse failure lands in the catch below, which only
			// prints the stack trace, so no alarm is set.
			int id = Integer.parseInt(mStringAppointmentID);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager manager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
			// Records, meaning past appointments, get no alarm, and one set earlier under this id
			// is cancelled.
			if(!isForRecord){
				if(mCalendar.getTimeInMillis() > System.currentTimeMillis()){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// On API 23 and later this call lets the alarm fire even while the device
						// is idle.
						manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
					} else{
						manager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
					}
				}else{
					mCalendar.add(Calendar.DATE, 1);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// The reminder time has already passed but the appointment has not, so the
						// alarm uses the unshifted appointment time. For example, an appointment
						// 20 minutes away with a 30-minute reminder rings at the appointment
						// itself.
						manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,milliseconds, pendingIntent);
					} else{
						manager.set(AlarmManager.RTC_WAKEUP, milliseconds, pendingIntent);
					}
				}
			}else{
				manager.cancel(pendingIntent);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		// Runs after every save, whether or not the alarm was set, and closes this screen.
		mActivity.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.setEnableMemberView(true);
	}
	
}
