/*
 * Shows and edits the refill reminder of one medication, whose id comes in the fragment arguments.
 * onCreateView sets up the activity header and binds the views, then setData loads the saved row
 * from MySQLiteHelper into the fields and labels. onClick handles the on/off toggle, the quantity
 * dialog, the time picker and save. Save writes the reminder back to the database and, when it is
 * on, setNotification schedules an alarm for RefillAlarmBroadcastReceiver; when it is off, the
 * stored notification is removed. The string fields carry the state shared between the dialog, the
 * toggle and save.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.CustomRefillTimePickerFragment;

@SuppressLint("InflateParams")
public class RefillReminderFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public MyFragmentActivity mActivity;
    public MySQLiteHelper mySQLiteHelper;
    public CommonMethod mCommonMethod;
    public DataHolder mDataHolderMedicationDetails;

    private TextView mTextViewPillLeft, mTextViewRefillReminder, mTextViewReminder, mTextViewReminderTime, mTextViewSave;
    private Dialog mDialogRefill;
    /**
     * mStringReminderSet mirrors isReminderSet as the "TRUE"/"FALSE" text stored in the database,
     * and mStringRunoutQuntity is the run-out threshold as typed; it is this string, not the label
     * text, that save writes.
     */
    private String mStringMedicineId = "", mStringReminderTime = "", mStringReminderSet = "FALSE", mStringRunoutQuntity = "", mStringLeftQuntity = "", mStringStartDate = "";
    private boolean isReminderSet = false;
    /**
     * mIntleftQuantity holds the pills left as loaded and mDoubleReminderQuantity the numeric
     * threshold, with an empty threshold counted as 0.
     */
    private double mIntleftQuantity = 0, mDoubleReminderQuantity = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_refill_reminder, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        // Reconfigures the shared activity header for this screen: title set, back button shown,
        // right and add buttons hidden; the back handler delegates to the activity's normal back
        // behaviour.
        mActivity.setHeaderTitle(R.string.option_refill_reminder);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.INVISIBLE);
        mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();

        // Views must be bound before registerOnClick and setData, since both use the TextView
        // fields.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        return rootView;
    }

    private void setData() {
        // If the argument is absent nothing is loaded, so the labels keep their layout defaults
        // and the toggle stays off.
        mStringMedicineId = getArguments().getString(getString(R.string.bundle_medication_id));
        if (mStringMedicineId != null) {
            mDataHolderMedicationDetails = mySQLiteHelper.getMedicationDetails(mStringMedicineId);
            // Only the first row of the result is read, so the id is expected to match one
            // medication.
            mStringLeftQuntity = mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY);
            mStringStartDate = mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_START_DATE);
            mTextViewPillLeft.setText(mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY));
            mIntleftQuantity = Double.parseDouble(mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY));
            mStringReminderTime = mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);
            // The stored time is converted by getTimeFormat with false here, while save calls it
            // with true on the label text.
            mStringReminderTime = mCommonMethod.getTimeFormat(mStringReminderTime, false);
            mStringRunoutQuntity = mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
            // An empty threshold is parsed as 0, but the label still shows the empty string.
            mDoubleReminderQuantity = Double.parseDouble(mStringRunoutQuntity.isEmpty() ? "0" : mStringRunoutQuntity);
            mTextViewReminder.setText(getString(R.string.lbl_pill_before_i_run_out_, mStringRunoutQuntity));
            // An empty time shows the "set time" prompt instead, and that prompt is what save
            // later reads back from the same TextView.
            if (mStringReminderTime.isEmpty()) {
                mTextViewReminderTime.setText(getString(R.string.validation_set_time));
            } else {
                mTextViewReminderTime.setText(mStringReminderTime);
            }
            mStringReminderSet = mDataHolderMedicationDetails.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER);
            // Any case of "TRUE" turns the toggle on; every other value, including empty, leaves
            // it off.
            if (mStringReminderSet.equalsIgnoreCase("TRUE")) {
                isReminderSet = true;
                mTextViewRefillReminder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
            } else {
                isReminderSet = false;
                mTextViewRefillReminder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);
            }
        }
    }

    private void getWidgetRefrence(View rootView) {
        mTextViewPillLeft = rootView.findViewById(R.id.fragment_refill_reminder_textview_pill_left_value);
        mTextViewRefillReminder = rootView.findViewById(R.id.fragment_refill_reminder_textview_refill_reminder);
        mTextViewReminder = rootView.findViewById(R.id.fragment_refill_reminder_textview_remider_pill);
        mTextViewReminderTime = rootView.findViewById(R.id.fragment_refill_reminder_textview_remider_time_value);
        mTextViewSave = rootView.findViewById(R.id.fragment_refill_reminder_textview_save);
    }

    private void registerOnClick() {
        mTextViewPillLeft.setOnClickListener(this);
        mTextViewRefillReminder.setOnClickListener(this);
        mTextViewReminder.setOnClickListener(this);
        mTextViewReminderTime.setOnClickListener(this);
        mTextViewSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view is matched by identity to choose the branch.
        if (v == mTextViewReminder) {
            showSetQuantityDialog();
        } else if (v == mTextViewRefillReminder) {
            // Flips the toggle, then keeps the stored string and the switch icon in step with it.
            if (isReminderSet) {
                isReminderSet = false;
            } else {
                isReminderSet = true;
            }
            if (isReminderSet) {
                mStringReminderSet = "TRUE";
                mTextViewRefillReminder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_on), null);
            } else {
                mStringReminderSet = "FALSE";
                mTextViewRefillReminder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icon_setting_button_off), null);

            }
        } else if (v == mTextViewReminderTime) {
            // The picker is handed the time TextView to write into, so save picks up the chosen
            // time from that view's text.
            new CustomRefillTimePickerFragment(mTextViewReminderTime, mActivity);
        } else if (v == mTextViewSave) {
            // Save reads the time back from the label, so whatever the picker wrote there, or the
            // prompt, is what gets validated and stored.
            mStringReminderTime = mTextViewReminderTime.getText().toString().trim();
            mStringReminderTime = mCommonMethod.getTimeFormat(mStringReminderTime, true);
            String mStringReminderQuantity = mTextViewReminder.getText().toString().trim();
            // With the reminder on, both checks must pass, left to right with short-circuit,
            // before the row is written, the alarm scheduled and the screen closed; if either
            // fails the screen stays open.
            if (mStringReminderSet.equalsIgnoreCase("TRUE")) {
                if (mActivity.getAppAlertDialog().validateSelectkField(mStringReminderQuantity, getString(R.string.lbl_pill_before_i_run_out_, "").trim(), getString(R.string.validation_pill_before_run_out_quantity))
                        && mActivity.getAppAlertDialog().validateSelectkField(mStringReminderTime, getString(R.string.validation_set_time), getString(R.string.validation_set_time))) {
                    mySQLiteHelper.setRefillReminder(mStringMedicineId, mStringReminderSet, mStringRunoutQuntity, mStringReminderTime);
                    setNotification();
                    mActivity.onBackPressed();
                }
            } else {
                // Turning the reminder off clears the stored quantity and time and removes the
                // notification for this medication id.
                mySQLiteHelper.setRefillReminder(mStringMedicineId, "FALSE", "", "");
                mCommonMethod.deleteReminderNotification(mStringMedicineId);
                mActivity.onBackPressed();
            }
        }
    }

    private void showSetQuantityDialog() {
        // A new dialog is built on each tap; mDialogRefill keeps only the latest one so its save
        // handler can dismiss it.
        mDialogRefill = new Dialog(mActivity, R.style.PauseDialog);
        mDialogRefill.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogRefill.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogRefill.setContentView(R.layout.dialog_reminder_before);
        mDialogRefill.setCancelable(true);
        mDialogRefill.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialogRefill.show();

        final MaterialEditText materialEditText = mDialogRefill.findViewById(R.id.d_reminder_before_edittext_quantity);
        TextView textViewSave = mDialogRefill.findViewById(R.id.d_reminder_before_textview_save);

        // Prefills the last entered threshold and puts the cursor at its end.
        if (!mStringRunoutQuntity.isEmpty()) {
            materialEditText.setText(mStringRunoutQuntity);
            materialEditText.setSelection(mStringRunoutQuntity.length());
        }

        textViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are updated before validation, so a blank entry still sets
                // mStringRunoutQuntity to empty and the threshold to 0 while the dialog stays
                // open.
                mStringRunoutQuntity = materialEditText.getText().toString().trim();
                mDoubleReminderQuantity = mStringRunoutQuntity.isEmpty() ? 0 : Double.parseDouble(mStringRunoutQuntity);
                if (mActivity.getAppAlertDialog().validateBlankField(materialEditText, getString(R.string.validation_please_enter_quantity))) {
                    mTextViewReminder.setText(getString(R.string.lbl_pill_before_i_run_out_, mStringRunoutQuntity));
                    mDialogRefill.dismiss();
                }
            }
        });
    }

    private void setNotification() {
        try {
            // An alarm is scheduled only when the pills left are already at or below the
            // threshold; for example, 5 left with a threshold of 10 schedules it, while 20 left
            // does not. Any parse failure, such as an empty threshold, ends in the catch with no
            // alarm.
            if ((Float.parseFloat(mStringLeftQuntity) <= Float.parseFloat(mStringRunoutQuntity))) {
                // Combines today's date with the saved reminder time into epoch milliseconds.
                long mLongMedicineTime = mCommonMethod.getMillisectonFromDate(mCommonMethod.getCurrentDate(), mStringReminderTime, true);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mLongMedicineTime);

                // If that time has already passed today, the alarm moves to the same time
                // tomorrow; for example, saving at 18:00 with a 09:00 reminder fires tomorrow at
                // 09:00.
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                Intent intentMyIntent = new Intent(mActivity, RefillAlarmBroadcastReceiver.class);
                intentMyIntent.putExtra(mActivity.getString(R.string.bundle_medication_id), mStringMedicineId);
                // The medication id, parsed as an int, is the request code, so each medication has
                // its own pending intent. Saving again for the same medication replaces its extras
                // and alarm instead of adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringMedicineId), intentMyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                if (mStringReminderSet.equalsIgnoreCase("TRUE")) {
                    // From API 23, setAndAllowWhileIdle lets the alarm fire while the device is in
                    // Doze; older versions use plain set.
                    if (Build.VERSION.SDK_INT >= 23) {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
