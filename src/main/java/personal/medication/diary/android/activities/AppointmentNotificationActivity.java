/*
 * Fills the screen from one appointment row when it opens and, on Attend, cancels that
 * appointment's pending reminder broadcasts, stores it as completed and closes; Cancel only
 * closes. onCreate needs the helper and the appointment id set before getWidgetReference, which
 * both binds the views and fills them from the database. The header, back-button and fragment
 * hooks are overridden with empty bodies, so they do nothing on this screen.
 */
package personal.medication.diary.android.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Opened from the appointment notification with bundle_appointment_id: shows the appointment and
 * lets the user mark it attended.
 */
public class AppointmentNotificationActivity extends MyFragmentActivity implements View.OnClickListener {

    public MyApplication myApplication;
    public String mStringAppointmentId = "";
    private TextView mTextViewPurpose, mTextViewDoctor, mTextViewHospital, mTextViewDate;
    private TextView mTextViewAttend, mTextViewCancel;
    private MySQLiteHelper mySQLiteHelper;
    public CommonMethod mCommonMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_notification);
        getWindow().setBackgroundDrawableResource(R.drawable.test_bg);
        myApplication = (MyApplication) getApplication();
        mCommonMethod = new CommonMethod(this);
        mySQLiteHelper = myApplication.getDataBase();
        // The id stays a string and is null when the extra is absent; onClick parses it later, and
        // there a null or non-numeric id throws and is caught, so nothing is cancelled or marked.
        mStringAppointmentId = getIntent().getStringExtra(getString(R.string.bundle_appointment_id));
        // Listeners are set after this call even when it has already called finish(), because
        // finish() only ends the activity later and the views exist either way.
        getWidgetReference();
        mTextViewAttend.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    private void getWidgetReference() {
        mTextViewPurpose = (TextView) findViewById(R.id.a_appointment_notification_textview_purpose);
        mTextViewDoctor = (TextView) findViewById(R.id.a_appointment_notification_textview_doctor);
        mTextViewHospital = (TextView) findViewById(R.id.a_appointment_notification_textview_hospital);
        mTextViewDate = (TextView) findViewById(R.id.a_appointment_notification_textview_date);
        mTextViewAttend = (TextView) findViewById(R.id.a_appointment_notification_textview_attend);
        mTextViewCancel = (TextView) findViewById(R.id.a_appointment_notification_textview_cancel);

        DataHolder mDataHolderAppointment = mySQLiteHelper.getAppointmentDetails(mStringAppointmentId);
        // A deleted appointment has nothing to show.
        if (mDataHolderAppointment.getRow().size() == 0) {
            finish();
            return;
        }
        // Only the first row is used.
        LinkedHashMap<String, String> row = mDataHolderAppointment.getRow().get(0);
        mTextViewPurpose.setText(getString(R.string.pdf_purpose, row.get(mySQLiteHelper.KEY_PURPOSE)));
        mTextViewHospital.setText(getString(R.string.pdf_hospital, row.get(mySQLiteHelper.KEY_HOSPITAL)));
        try {
            // An appointment with no doctor, or a doctor id with no row, makes get(0) throw; the
            // catch hides the doctor line instead of showing an empty name.
            DataHolder mDataHolderDoctor = mySQLiteHelper.getDoctorDetails(row.get(mySQLiteHelper.KEY_DOCTORE_ID));
            mTextViewDoctor.setText(getString(R.string.pdf_doctor, mDataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME)));
        } catch (Exception e) {
            mTextViewDoctor.setVisibility(View.GONE);
        }
        // If formatting fails, the raw stored time is shown unchanged.
        String time = row.get(mySQLiteHelper.KEY_TIME);
        try {
            time = mCommonMethod.getTimeFormat(time, myApplication.is24HourTimeFormat());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored date is read with StaticData.DATE_FORMAT_1 and rewritten in the user's chosen
        // pattern, then a comma, a space and the time are appended.
        mTextViewDate.setText(getString(R.string.pdf_date, mCommonMethod.getDateInFormateReverse(row.get(mySQLiteHelper.KEY_DATE),
                StaticData.DATE_FORMAT_1, myApplication.setDateFormat()) + ", " + time));
        // The check ignores case and matches the "TRUE" that onClick stores, so an appointment
        // already attended offers only Cancel.
        if ("TRUE".equalsIgnoreCase(row.get(mySQLiteHelper.KEY_IS_COMPLETED))) {
            mTextViewAttend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewAttend) {
            // The reminder is armed with the id and, after it fires once, with id + 100; both
            // are cancelled before the appointment is marked attended.
            try {
                int id = Integer.parseInt(mStringAppointmentId);
                Intent alarmIntent = new Intent(this, AppointmentAlarmBroadcastReceiver.class);
                // With flags 0, getBroadcast returns the matching PendingIntent or creates one;
                // matching uses the receiver and request code, not extras, so this extra-free
                // intent still finds the armed reminder.
                PendingIntent.getBroadcast(this, id, alarmIntent, 0).cancel();
                PendingIntent.getBroadcast(this, id + 100, alarmIntent, 0).cancel();
                mySQLiteHelper.updateAppointmentStatus(mStringAppointmentId, "TRUE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both buttons close the screen; a failed update still closes it.
        finish();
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
}
