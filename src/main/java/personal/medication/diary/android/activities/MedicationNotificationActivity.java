/*
 * Shows the alarm screen for one medication dose, turning the screen on over the lock screen and
 * playing the chosen tone and vibration. onCreate reads the medication id and alarm type from the
 * intent and binds the views. setDAta then loads the medication row through the SQLite helper,
 * fills the labels and keeps the stock, dose, total and refill values as strings in fields.
 * onClick later reads those fields: Take Now writes the reduced stock and may schedule a refill
 * alarm, Skip only stops the tone, and Refill opens a dialog that stores new quantities. onDestroy
 * releases the media player.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.skyfishjy.library.RippleBackground;

import java.util.Calendar;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

public class MedicationNotificationActivity extends MyFragmentActivity implements View.OnClickListener {

    // Widget GUI Declaration
    private RippleBackground mRippleBackground;
    private TextView mTextViewName, mTextViewTakeQty, mTextViewDisease, mTextViewLeftQty, mTextViewTakeNow, mTextViewSkip, mTextViewRefill;
    private ImageView mImageViewType, mImageViewExpired;

    // Activity Declaration
    private MyFragmentActivity myFragmentActivity;

    // Instance Declaration
    private MyApplication myApplication;
    public CommonMethod mCommonMethod;
    /**
     * Quantities are kept as the strings read from the database; the defaults of "1" hold only
     * until setDAta overwrites them from the medication row.
     */
    public String mStringType = "", mStringLeftQty = "1", mStringTotalQty = "1", mStringPerTimeQty = "1";
    /**
     * With the defaults of a "0" threshold and a "FALSE" reminder, no refill alarm is set unless
     * setDAta loads real values. mStringMedicineUnit is filled in setDAta and reused for the
     * refill dialog hint.
     */
    private String mStringMedicationId = "", mStringMedicineUnit = "", mStringRefillQty = "0", mStringRefillTime = "", mStringRefillReminder = "FALSE", mStringExpiredDate = "";
    private int mIntColor = 0;
    /**
     * Created in onCreate, stopped by the Take Now, Skip, back and refill-save paths, and released
     * and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;  // media player
    public MySQLiteHelper mySQLiteHelper;
    public DataHolder mDataHolderMedication;
    private Dialog mDialogRefill;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // make sure the screen turns on, because it will be off
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // setup the window
        setContentView(R.layout.activity_medication_notifications);
        getWindow().setBackgroundDrawableResource(R.drawable.test_bg);
        myFragmentActivity = this;
        myApplication = (MyApplication) getApplication();
        mySQLiteHelper = myApplication.getDataBase();
        mCommonMethod = new CommonMethod(this);


        // get data sent with the intent
        mStringMedicationId = getIntent().getStringExtra(getString(R.string.bundle_medication_id));
        // The type is not shown on this screen; it is only copied into the refill alarm intent.
        // The id read above keys every database call.
        mStringType = getIntent().getStringExtra(getString(R.string.bundle_alarm_type));

        // initialize media player object and set the sound tune
        if (myApplication.setNotificationSond().isEmpty()) {
            // An empty stored sound selection falls back to the tone in res/raw; otherwise the
            // stored string is parsed as a Uri.
            mediaPlayer = MediaPlayer.create(this, R.raw.final_tone);
        } else {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(myApplication.setNotificationSond()));
        }

        // The views must be bound before registerClickEvent and setDAta use them.
        getWidgetReference();
        registerClickEvent();
        setDAta();
    }

    /**
     * Loads the medication by id, fills the labels, flags expiry, plays the alert and shows the
     * stock left after this dose. Because of the outer catch, a missing row or a bad number in the
     * first part skips everything after it, including sound and vibration. The expiry and
     * remaining-stock parts have their own catches, so their failures do not stop the rest.
     */
    private void setDAta() {

        try {

            // Only row 0 of the result is read throughout this class.
            mDataHolderMedication = mySQLiteHelper.getMedicationDetails(mStringMedicationId);
            // Set data into widget
            mTextViewName.setText(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_NAME));
            // The unit column holds an index that is parsed to int and used to pick a label from
            // R.array.medicine_units; for example, a stored "0" shows the first entry of that
            // array.
            mTextViewTakeQty.setText(getString(R.string.lbl_take) + " " + mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY) + " ("
                    + getResources().getStringArray(R.array.medicine_units)[Integer.parseInt(
                    mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT))] + ") ");
            mTextViewDisease.setText(getString(R.string.lbl_for) + " " + mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE));
            // The medicine type column is likewise an index, here into
            // StaticData.medicineTypeImage, and the stored color code tints that icon.
            mImageViewType.setImageResource(StaticData.medicineTypeImage[Integer.parseInt(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_MEDICINE_TYPE))]);
            mCommonMethod.setIconColor(mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_COLOR_CODE), mImageViewType);

            // onClick and the refill dialog later compute with these strings, not with the row.
            mStringLeftQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_QUANTITY);
            mStringPerTimeQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_PER_QTY);
            mStringTotalQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_TOTAL_QUANTITY);

            mStringRefillQty = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_QUANTITY);
            mStringRefillTime = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER_TIME);
            mStringRefillReminder = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_REFILL_REMINDER);

            try {

                // check Expired medicine or not
                mStringExpiredDate = mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_EXPIRE_DATE);
                // Expiry counts from 01:00 AM on the stored date, so the badge appears once that
                // moment has passed. A null or empty date skips the check, and a failure while
                // reading the date is caught here without stopping the alert.
                if (mStringExpiredDate != null && !mStringExpiredDate.isEmpty() && mCommonMethod.getMillisectonFromDate(mStringExpiredDate, "01:00 AM", false) < System.currentTimeMillis()) {
                    mImageViewExpired.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Play sound and vibration
            if (myApplication.setVibrate()) {
                // vibrator get System service
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // milliseconds vibrate for 2000
                vibrator.vibrate(2000);
            }

            // The tone plays only when setNotificationTone returns true; the player was prepared
            // in onCreate either way.
            if (myApplication.setNotificationTone()) {
                mediaPlayer.start();
            }


            // calculate remaining pill and set text
            try {
                // mFloatStockQty holds the current stock. Example: stock 10 and
                // dose 2 show "8.0", because the float keeps its decimal when concatenated.
                float mFloatStockQty = Float.parseFloat(mStringLeftQty);
                float mFloatPerTimeQty = Float.parseFloat(mStringPerTimeQty);
                float mFloatLeftQty = mFloatStockQty - mFloatPerTimeQty;

                // The same stored unit index selects from R.array.units here, giving the unit word
                // for the left-quantity line and the refill dialog hint.
                mStringMedicineUnit = getResources().getStringArray(R.array.units)[Integer.parseInt(
                        mDataHolderMedication.getRow().get(0).get(mySQLiteHelper.KEY_UNIT))];

                mTextViewLeftQty.setText(getString(R.string.lbl_left_qty) + " " + mFloatLeftQty + " " + mStringMedicineUnit);

                // check finished medicine or not if finished cancel all alarm against it
                if (mFloatLeftQty < mFloatPerTimeQty) {
                    // Reached when the stock left after this dose cannot cover another dose. For
                    // example, stock 3 and dose 2 leave 1, which is less than 2. This runs as soon
                    // as the alarm screen opens, before the user chooses Take Now or Skip.
                    mySQLiteHelper.updateMedicineStatus(String.valueOf(mStringMedicationId), "TRUE");  // update medicine status to finished
                    // cancel all alarm schedule against the medicine
                    DataHolder mDataHolderAlarm = mySQLiteHelper.getAlarmFromMedicine(mStringMedicationId);
                    // Each alarm row's id serves as the request code. PendingIntent matching
                    // ignores extras, so a bare intent to MedicineAlarmBroadcastReceiver with that
                    // code returns the broadcast PendingIntent registered under it, or a new one.
                    // cancel then makes it unusable for any alarm that holds it.
                    for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++) {
                        Intent myIntent = new Intent(this, MedicineAlarmBroadcastReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                                Integer.parseInt(mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID)), myIntent, 0);
                        pendingIntent.cancel();
                    }

                    // The left-quantity line is replaced by the last-dose message in red, and the
                    // Refill button is made visible so the user can restock from this screen.
                    mTextViewLeftQty.setTextColor(ContextCompat.getColor(this, R.color.red));
                    mTextViewLeftQty.setText(getString(R.string.alt_msg_last_medication));
                    mTextViewRefill.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and starts the ripple animation as soon as its layout is found.
     */
    private void getWidgetReference() {
        mRippleBackground = (RippleBackground) findViewById(R.id.animation_layout);
        mRippleBackground.startRippleAnimation();
        mImageViewType = (ImageView) findViewById(R.id.activity_medication_notification_imageview_medicin);
        mImageViewExpired = (ImageView) findViewById(R.id.activity_medication_notification_imageview_medicine_expired);
        mTextViewName = (TextView) findViewById(R.id.activity_medication_notification_textview_medicine_name);
        mTextViewTakeQty = (TextView) findViewById(R.id.activity_medication_notification_textview_take_qty);
        mTextViewLeftQty = (TextView) findViewById(R.id.activity_medication_notification_textview_left_qty);
        mTextViewDisease = (TextView) findViewById(R.id.activity_medication_notification_textview_disease);
        mTextViewTakeNow = (TextView) findViewById(R.id.activity_medication_notification_textview_take_now);
        mTextViewSkip = (TextView) findViewById(R.id.activity_medication_notification_textview_skip);
        mTextViewRefill = (TextView) findViewById(R.id.activity_medication_notification_textview_refill);

    }

    // register the widget click event
    private void registerClickEvent() {
        mTextViewTakeNow.setOnClickListener(this);
        mTextViewSkip.setOnClickListener(this);
        mTextViewRefill.setOnClickListener(this);
    }

    /**
     * Tells the three buttons apart by comparing the clicked view with the bound fields. Take Now
     * and Skip end the activity, while Refill keeps it open under its dialog.
     */
    @Override
    public void onClick(View view) {
        if (view == mTextViewTakeNow) {

            try {
                float mFloatStockQty = Float.parseFloat(mStringLeftQty);
                float mFloatPerTimeQty = Float.parseFloat(mStringPerTimeQty);
                float mFloatLeftQty = mFloatStockQty - mFloatPerTimeQty;

                // Stock is written only when it covers a full dose, so the stored value never goes
                // below zero. The value is stored as the float's text, so 10 and 2 store "8.0".
                // mStringLeftQty itself is not changed.
                if (mFloatStockQty >= mFloatPerTimeQty) {
                    // reduce medicine quantity into local database
                    mySQLiteHelper.updateMedicineQuantity(String.valueOf(mStringMedicationId), String.valueOf(mFloatLeftQty));
                }

                // The null check covers MediaPlayer.create having returned null; an
                // IllegalStateException from stop is caught below.
                if (mediaPlayer != null)
                    mediaPlayer.stop();  // stop the media player

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Compares the stock before this dose with the refill threshold. At or below the
            // threshold, a refill alarm is set for the refill time today.
            try {

                // Check refill reminder
                float mFloatStockQty = Float.parseFloat(mStringLeftQty);
                float mFloatRefillQty = Float.parseFloat(mStringRefillQty);
                if (mFloatStockQty <= mFloatRefillQty) {

                    Calendar calendar = Calendar.getInstance();
                    // Builds the stored refill time on the date returned by getCurrentDate.
                    calendar.setTimeInMillis(mCommonMethod.getMillisectonFromDate(mCommonMethod.getCurrentDate(), mStringRefillTime, true));

                    // A refill time already past today moves to the same time tomorrow. For
                    // example, an 08:00 AM refill time tapped at 10:00 AM fires the next morning.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DATE, 1);
                    }


                    Intent mIntent = new Intent(getApplicationContext(), RefillAlarmBroadcastReceiver.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    mIntent.putExtra(getString(R.string.bundle_medication_id), mStringMedicationId);
                    mIntent.putExtra(getString(R.string.bundle_alarm_type), mStringType);

                    // The request code is the medication id, so each medication has one refill
                    // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras, and setting it
                    // again replaces any pending refill alarm for that medication. A non-numeric
                    // id throws here, so no alarm is set.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(myFragmentActivity, Integer.parseInt(mStringMedicationId), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                    // The alarm is armed only when the refill reminder column reads TRUE, in any
                    // letter case; the intent is built either way.
                    if (mStringRefillReminder.equalsIgnoreCase("TRUE")) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();  // finish all the operation and destroy the activity
        } else if (view == mTextViewSkip) {
            try {
                // stop throws IllegalStateException in some player states, and a null player
                // throws as well; the catch lets finish run in either case.
                mediaPlayer.stop();  // stop the media player
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish(); // finish all the operation and destroy the activity
        } else if (view == mTextViewRefill) {
            showRefillDialog();
        }
    }

    /**
     * Shows a full-screen, title-less dialog with a transparent window background for entering the
     * refill amount. Because it is cancelable, the back key dismisses it without saving and leaves
     * the alarm screen open.
     */
    private void showRefillDialog() {

        mDialogRefill = new Dialog(this, R.style.PauseDialog);
        mDialogRefill.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogRefill.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogRefill.setContentView(R.layout.dialog_refill);

        mDialogRefill.setCancelable(true);
        mDialogRefill.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mDialogRefill.show();

        // These views are looked up in the dialog's own content, not in the activity layout.
        final MaterialEditText materialEditText = (MaterialEditText) mDialogRefill.findViewById(R.id.d_refill_quantity);
        TextView mTextViewSave = (TextView) mDialogRefill.findViewById(R.id.d_refill_save);

        // The hint is formatted with the unit word chosen in setDAta; it stays empty if that step
        // did not run.
        materialEditText.setHint(getString(R.string.hint_refill_quentity, mStringMedicineUnit));
        materialEditText.setFloatingLabelText(getString(R.string.hint_refill_quentity, mStringMedicineUnit));

        mTextViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mStringQuentity = materialEditText.getText().toString().trim();

                // Save goes ahead only when validateBlankField accepts the field and the text
                // parses to a positive integer. An entry of zero leaves the dialog open.
                if (myFragmentActivity.getAppAlertDialog().validateBlankField(materialEditText, getString(R.string.validation_please_enter_quantity)) && Integer.parseInt(mStringQuentity) > 0) {

                    // The running total grows by the refill; for example, a total of 30 and a
                    // refill of 20 give 50. The status FALSE marks the medication as not finished
                    // again.
                    int mTotalQty = Integer.parseInt(mStringTotalQty) + Integer.parseInt(mStringQuentity);

                    mySQLiteHelper.updateMedicineStatus(String.valueOf(mStringMedicationId), "FALSE");
                    // set medicine quantity to the refilled amount in local database
                    mySQLiteHelper.updateMedicineQuantity(String.valueOf(mStringMedicationId), mStringQuentity);
                    mySQLiteHelper.updateTotalMedicineQuantity(String.valueOf(mStringMedicationId), String.valueOf(mTotalQty));

                    mediaPlayer.stop();  // stop the media player

                    mDialogRefill.dismiss();
                    // The dialog is dismissed before finish so it does not outlive the activity.
                    finish();
                }
            }
        });


    }

    /**
     * MyFragmentActivity requires the fragment and header hooks, but they are left empty on this
     * screen.
     */
    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {

    }

    @Override
    public void onBackButton(View.OnClickListener onClickListener) {

    }

    @Override
    public void setHeaderTitle(int title) {

    }

    @Override
    public void setRightButton(int mResDrawable, int visibility) {

    }

    @Override
    public void setBackButtonVisible(int visibility) {

    }


    /**
     * Returns the application object cached in onCreate; it is null before onCreate runs.
     */
    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * release frees the player's resources, and nulling the field lets the null check in onClick
     * skip it afterwards.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();  // release the media player
            mediaPlayer = null;
        }


        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, then the tone is stopped. The catch
        // covers a null player or one in a state where stop is not allowed.
        super.onBackPressed();
        try {
            mediaPlayer.stop();  // stop the media player
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
