/*
 * Shows the local settings screen, where the user views and changes the date format, the time
 * format, the currency and the app language. onCreateView inflates the layout and sets up the host
 * activity's header. It then fills the four value labels from the application object and routes
 * taps on the four rows to this fragment's onClick, which opens one picker per row. The date, time
 * and currency pickers write the choice through the activity's shared preference editor, commit it
 * at once and update the matching label. The language picker instead passes the chosen code to the
 * application's changeLanguage. The host activity must be a MyFragmentActivity, because it is cast
 * to that type and its editor and application object are used throughout.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;

/**
 * Use this class to set set date format,time format,currency and language
 **/
@SuppressLint("InflateParams")
public class SettingsLocalFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast from getActivity() in onCreateView and null until then. Header setup,
     * the label fill and every picker go through it, for the application object, the preference
     * editor and the dialog context.
     */
    public MyFragmentActivity mActivity;
    /**
     * Root view inflated in onCreateView and returned to the framework; getWidgetRefrence looks up
     * the labels and rows inside it.
     */
    public View rootView;
    /**
     * Labels on the main screen that show the current date format, time format, currency and
     * language. Each picker rewrites its label after a choice, so the screen shows the new value
     * without being rebuilt.
     */
    private TextView mTextViewDate, mTextViewTime, mTextViewCurrency, mTextViewLanguage;
    /**
     * Tappable rows, one per setting. registerOnClick points all four at this fragment, and
     * onClick tells them apart by reference.
     */
    private RelativeLayout mRelativeLayoutDate, mRelativeLayoutTime, mRelativeLayoutCurrency,
            mRelativeLayoutLanguage;
    /**
     * The most recent custom dialog of each kind, held in a field so the anonymous row listeners
     * created inside it can dismiss it. Opening the same picker again builds a new dialog and
     * replaces the reference.
     */
    private Dialog mDialogDateFormat, mDialogTimeFormat, mDialogLanguage;
    /**
     * Helper built from the host activity in onCreateView; in this class it only recolours the
     * currency dialog's divider after that dialog is shown.
     */
    public CommonMethod mCommonMethod;

    /**
     * Builds the screen in a fixed order. The activity reference is taken first because the header
     * calls, the label fill and the pickers all go through it. Widgets are looked up before
     * registerOnClick attaches listeners to them. The helper is created before any row can be
     * tapped, so a currency dialog always finds it set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_settings_local, container, false);

        // Common activity method
        mActivity = (MyFragmentActivity) getActivity();
        // Method to set title
        mActivity.setHeaderTitle(R.string.title_local_settings);
        // Method to set back button visible
        mActivity.setBackButtonVisible(View.VISIBLE);
        // Method to set right button visible
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        // Method to set header color
        mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
        // Method to set add button gone
        mActivity.setAddVisible(View.GONE);
        // Method to set back button
        mActivity.onBackButton(new View.OnClickListener() {

            // The header's back arrow is wired to the activity's normal back handling, so leaving
            // this screen behaves the same as pressing the system back key.
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        // Created only after mActivity is assigned, because the constructor takes the activity.
        mCommonMethod = new CommonMethod(mActivity);

        /**
         * Method to get widget refrence
         */
        getWidgetRefrence(rootView);

        /**
         * Method to register button click
         */
        registerOnClick();

        // Method to set current screen log event
        mActivity.setFirebaseScreenLogEvent(EventType.SETTINGS_LOCAL_FRAGMENT);

        return rootView;
    }

    private void getWidgetRefrence(View view) {

        // Each id must exist in fragment_settings_local. A missing id makes findViewById return
        // null, and the later setText or setOnClickListener call on it throws.
        mTextViewDate = (TextView) view.findViewById(R.id.fragment_local_settings_textivew_date);
        mTextViewTime = (TextView) view.findViewById(R.id.fragment_local_settings_textivew_time);
        mTextViewCurrency = (TextView) view
                .findViewById(R.id.fragment_local_settings_textivew_curency);
        mTextViewLanguage = (TextView) view
                .findViewById(R.id.fragment_local_settings_textivew_language);

        mRelativeLayoutDate = (RelativeLayout) view
                .findViewById(R.id.fragment_local_settings_relative_date);
        mRelativeLayoutTime = (RelativeLayout) view
                .findViewById(R.id.fragment_local_settings_relative_time);
        mRelativeLayoutCurrency = (RelativeLayout) view
                .findViewById(R.id.fragment_local_settings_relative_currency);
        mRelativeLayoutLanguage = (RelativeLayout) view
                .findViewById(R.id.fragment_local_settings_relative_language_value);

        // The currency and date labels show the stored strings as they are. The date label uses
        // getDateFormatValue, the display text the date picker saves next to the pattern, not the
        // pattern itself.
        mTextViewCurrency.setText(mActivity.getMyApplication().getCurrency());
        mTextViewDate.setText(mActivity.getMyApplication().getDateFormatValue());

        // The time label is always one of two fixed strings, chosen only by the stored 24-hour
        // flag.
        if (mActivity.getMyApplication().is24HourTimeFormat()) {
            mTextViewTime.setText(getString(R.string.time_24_hour));
        } else {
            mTextViewTime.setText(getString(R.string.time_12_hour));
        }

        // The stored language code is compared, ignoring case, against five codes. For example,
        // "NL" and "nl" both show the Dutch label. Any other code, "zh" among them, falls through
        // to the Chinese label in the final else.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("en")) {
            mTextViewLanguage.setText(R.string.lbl_english);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
            mTextViewLanguage.setText(R.string.lbl_dutch);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("hi")) {
            mTextViewLanguage.setText(R.string.lbl_hindi);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("gu")) {
            mTextViewLanguage.setText(R.string.lbl_gujarati);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("fr")) {
            mTextViewLanguage.setText(R.string.lbl_french);
        } else {
            mTextViewLanguage.setText(R.string.lbl_chinese);
        }
    }

    /**
     * Must run after getWidgetRefrence, since the row fields are null before it. With every row
     * pointing at this fragment, onClick is the single place that decides which picker opens.
     */
    private void registerOnClick() {
        mRelativeLayoutDate.setOnClickListener(this);
        mRelativeLayoutTime.setOnClickListener(this);
        mRelativeLayoutCurrency.setOnClickListener(this);
        mRelativeLayoutLanguage.setOnClickListener(this);
    }

    /**
     * Compares the tapped view by identity against the four stored rows and opens the matching
     * picker. A view that matches none of them is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == mRelativeLayoutDate) {
            setDateFormatDialog();
        } else if (view == mRelativeLayoutTime) {
            setTimeFormatDialog();
        } else if (view == mRelativeLayoutCurrency) {
            setCurrencyDialog();
        } else if (view == mRelativeLayoutLanguage) {
            setLanguageDialog();
        }
    }

    /**
     * Opens a custom dialog with four fixed rows for the date format. Row n maps to index n-1 of
     * both resource arrays, so each array needs at least four entries, or a tap on a later row
     * throws ArrayIndexOutOfBoundsException.
     */
    private void setDateFormatDialog() {
        // itemsvalue supplies the value stored under sp_date_format, and items supplies the text
        // shown on screen and stored under sp_date_format_value. The two arrays must stay in the
        // same order, because one index reads from both.
        final CharSequence[] itemsvalue = getResources().getStringArray(
                R.array.set_date_format_value);
        final CharSequence[] items = getResources().getStringArray(R.array.set_date_format);
        // Built with the PauseDialog style. The title feature is removed before setContentView,
        // because window features must be requested before content is set.
        mDialogDateFormat = new Dialog(mActivity, R.style.PauseDialog);
        mDialogDateFormat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the layout's own background is drawn around the
        // rows.
        mDialogDateFormat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogDateFormat.setContentView(R.layout.dialog_date_format);
        // Cancelable: the back key or a tap outside closes the dialog without changing any stored
        // value.
        mDialogDateFormat.setCancelable(true);
        // The rows are looked up only after the content view is set. Dialog.findViewById searches
        // that content view.
        mDialogDateFormat.show();
        // The four rows are held in final locals so the anonymous listeners below can capture
        // them.
        final TextView mTextViewDate1 = (TextView) mDialogDateFormat
                .findViewById(R.id.dialog_date_format_1);
        final TextView mTextViewDate2 = (TextView) mDialogDateFormat
                .findViewById(R.id.dialog_date_format_2);
        final TextView mTextViewDate3 = (TextView) mDialogDateFormat
                .findViewById(R.id.dialog_date_format_3);
        final TextView mTextViewDate4 = (TextView) mDialogDateFormat
                .findViewById(R.id.dialog_date_format_4);
        // Marks the current choice by comparing the result of setDateFormat(), ignoring case,
        // against three literal patterns, which check rows 1, 2 or 3. Any other value checks row
        // 4. Each branch first sets every row to the off icon and then the chosen row to on, so
        // exactly one row opens checked. For example, a stored "MM/dd/yyyy" leaves rows 1, 3 and 4
        // off and row 2 on.
        if (mActivity.getMyApplication().setDateFormat().equalsIgnoreCase("dd, MMM yyyy")) {
            // The radio icon goes in the right-hand compound drawable slot; the four arguments are
            // left, top, right and bottom.
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else if (mActivity.getMyApplication().setDateFormat().equalsIgnoreCase("MM/dd/yyyy")) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else if (mActivity.getMyApplication().setDateFormat().equalsIgnoreCase("dd/MM/yyyy")) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        }
        // Row handlers: each writes its own index to both preference keys, commits, updates the
        // main label, switches its own icon on and closes the dialog. This first row uses index 0.
        mTextViewDate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The main label gets the display text, the same string getDateFormatValue returns
                // after the commit below.
                mTextViewDate.setText(items[0]);
                // The value and the display text go into the same editor and are written by one
                // commit, so both keys change together.
                mActivity.mEditor.putString(getString(R.string.sp_date_format),
                        itemsvalue[0].toString());
                mActivity.mEditor.putString(getString(R.string.sp_date_format_value),
                        items[0].toString());
                // commit writes synchronously on the UI thread and returns after the write, so
                // code that reads the settings right after this sees the new choice.
                mActivity.mEditor.commit();
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                // Closing ends this dialog. The next tap on the date row builds a fresh one and
                // recomputes the checked row from the stored value.
                mDialogDateFormat.dismiss();
            }
        });
        // Same steps as the first row, using index 1 of both arrays.
        mTextViewDate2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewDate.setText(items[1]);
                mActivity.mEditor.putString(getString(R.string.sp_date_format),
                        itemsvalue[1].toString());
                mActivity.mEditor.putString(getString(R.string.sp_date_format_value),
                        items[1].toString());
                mActivity.mEditor.commit();
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();
            }
        });
        // Same steps, using index 2 of both arrays.
        mTextViewDate3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewDate.setText(items[2]);
                mActivity.mEditor.putString(getString(R.string.sp_date_format),
                        itemsvalue[2].toString());
                mActivity.mEditor.putString(getString(R.string.sp_date_format_value),
                        items[2].toString());
                mActivity.mEditor.commit();
                mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();
            }
        });
        // Same steps, using index 3, the last entry of each array that this dialog reads.
        mTextViewDate4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewDate.setText(items[3]);
                mActivity.mEditor.putString(getString(R.string.sp_date_format),
                        itemsvalue[3].toString());
                mActivity.mEditor.putString(getString(R.string.sp_date_format_value),
                        items[3].toString());
                mActivity.mEditor.commit();
                mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mDialogDateFormat.dismiss();
            }
        });
    }

    /**
     * Two-row custom dialog for the time format, built the same way as the date dialog. The
     * listeners show that row one stands for 12-hour and row two for 24-hour, even though the
     * locals are named after dates.
     */
    private void setTimeFormatDialog() {
        mDialogTimeFormat = new Dialog(mActivity, R.style.PauseDialog);
        mDialogTimeFormat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogTimeFormat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogTimeFormat.setContentView(R.layout.dialog_time_format);
        mDialogTimeFormat.setCancelable(true);
        mDialogTimeFormat.show();
        final TextView mTextViewDate1 = (TextView) mDialogTimeFormat
                .findViewById(R.id.dialog_time_format_1);
        final TextView mTextViewDate2 = (TextView) mDialogTimeFormat
                .findViewById(R.id.dialog_time_format_2);
        // The check state follows the stored flag: true checks row two, false checks row one.
        if (mActivity.getMyApplication().is24HourTimeFormat()) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
        } else {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
        }
        // Choosing 12-hour sets both icons explicitly, stores false, commits, updates the main
        // label and closes the dialog.
        mTextViewDate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                        null);
                // Stored under sp_is_24HourFormat, the flag that is24HourTimeFormat reads for both
                // the label and this dialog's initial check.
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_24HourFormat), false);
                mActivity.mEditor.commit();
                mTextViewTime.setText(getString(R.string.time_12_hour));
                mDialogTimeFormat.dismiss();
            }
        });
        // The 24-hour row mirrors the first row, but stores true and shows the 24-hour label.
        mTextViewDate2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                        null);
                mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_24HourFormat), true);
                mActivity.mEditor.commit();
                mTextViewTime.setText(getString(R.string.time_24_hour));
                mDialogTimeFormat.dismiss();
            }
        });
    }

    /**
     * Dialog to set currency format
     */
    public void setCurrencyDialog() {

        // items is the array read inside the click handler. The same resource array also feeds
        // strarray for the initial check and the adapter, so the tapped position and the index
        // into items refer to the same entry.
        final CharSequence[] items = getResources().getStringArray(R.array.set_currency_new);

        /* Create a String array for indeterminate radiobutton */
        String[] strarray = getResources().getStringArray(R.array.set_currency_new);

        /*
        Check currency default value
        */
        int checked = -1;
        // Finds the position of the stored currency by exact, case-sensitive equality. The loop
        // does not stop at the first match, so with duplicate entries the last matching index
        // wins. If nothing matches, checked stays -1 and the list opens with no item selected.
        for (int i = 0; i < strarray.length; i++) {
            if (strarray[i].equals(mActivity.getMyApplication().getCurrency())) {
                // checked value
                checked = i;
            }
        }

        // The custom title is inflated with a null parent, because it becomes the dialog title
        // rather than a child of an existing view; this is the case the class-level InflateParams
        // suppression covers.
        LayoutInflater mInflater = mActivity.getLayoutInflater();
        View customView = mInflater.inflate(R.layout.title_set_currency, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCustomTitle(customView);
        builder.setTitle(R.string.lbl_set_currency);
        // Single-choice list. ArrayAdapter inflates each row from custom_dialog_radiobutton and
        // places the string in it, so that layout must be a TextView. checked sets which row
        // starts selected.
        builder.setSingleChoiceItems(new ArrayAdapter<String>(mActivity, R.layout.custom_dialog_radiobutton, getResources()
                .getStringArray(R.array.set_currency_new)), checked, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the adapter position of the tapped row. For example, tapping the third
                // row gives 2, and items[2] is shown and stored.
                String selectedText = items[which].toString();
                mTextViewCurrency.setText(selectedText);
                // Saved as the displayed string, so getCurrency later returns exactly what the
                // initial-check loop compares against.
                mActivity.mEditor.putString(getString(R.string.sp_currency), selectedText);
                mActivity.mEditor.commit();
                // A selection closes the dialog at once; there is no confirm button.
                dialog.dismiss();
            }
        });

        // The divider colour is changed only after show(), once the dialog's views exist.
        AlertDialog alert = builder.create();
        alert.show();
        mCommonMethod.setDialogDividerColor(alert);
    }

    /**
     * Language picker with six rows, looked up by ids for English, Dutch, Hindi, Gujarati, Chinese
     * and French; the locals named after dates hold these rows. Unlike the other pickers, it
     * stores nothing itself and passes the choice to the application's changeLanguage.
     */
    private void setLanguageDialog() {
        mDialogLanguage = new Dialog(mActivity, R.style.PauseDialog);
        mDialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLanguage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogLanguage.setContentView(R.layout.dialog_language);
        mDialogLanguage.setCancelable(true);
        mDialogLanguage.show();
        final TextView mTextViewDate1 = (TextView) mDialogLanguage
                .findViewById(R.id.d_language_textview_english);
        final TextView mTextViewDate2 = (TextView) mDialogLanguage
                .findViewById(R.id.d_language_textview_dutch);
        final TextView mTextViewDate3 = (TextView) mDialogLanguage
                .findViewById(R.id.d_language_textview_hindi);
        final TextView mTextViewDate4 = (TextView) mDialogLanguage
                .findViewById(R.id.d_language_textview_gujarati);
        final TextView mTextViewDate5 = (TextView) mDialogLanguage
                .findViewById(R.id.d_language_textview_chinese);
        final TextView mTextViewDate6 = (TextView) mDialogLanguage
                .findViewById(R.id.d_language_textview_french);
        // Divider view next to the Gujarati row, shown or hidden together with that row.
        View viewGujarati = mDialogLanguage
                .findViewById(R.id.d_language_view_gujarati);

        // The Gujarati row appears only when the device reports a locale with language "gu".
        // Otherwise both the row and its divider are GONE, so the row takes no space and cannot be
        // tapped.
        if (isLanguageSupported()) {
            mTextViewDate4.setVisibility(View.VISIBLE);
            viewGujarati.setVisibility(View.VISIBLE);
        } else {
            mTextViewDate4.setVisibility(View.GONE);
            viewGujarati.setVisibility(View.GONE);
        }

        // The check state comes from the stored code: "nl", "en", "hi", "gu" and "fr" check their
        // own rows, and any other code checks the Chinese row. Each branch also rewrites the main
        // language label, so the label is brought in line with the stored code every time the
        // dialog opens.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_dutch);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("en")) {
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_english);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("hi")) {
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_hindi);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("gu")) {
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_gujarati);
        } else if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("fr")) {
            mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_french);
        } else {
            // The fallback branch, reached for "zh" and any code not listed above.
            mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null);
            mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null);
            mTextViewLanguage.setText(R.string.lbl_chinese);
        }
        // Row listeners share one pattern. Tapping the language that is already stored only closes
        // the dialog. Tapping a different one switches the icons, calls changeLanguage with a
        // two-letter code and closes the dialog. The codes passed are "en", "nl", "hi", "gu", "zh"
        // and "fr".
        mTextViewDate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored code is checked first, so changeLanguage runs only when the choice
                // differs from the current language.
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("en")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on),
                            null);
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    // Passes the host activity and the code. Whatever else changes after this,
                    // such as stored settings or resources, is done by the application class.
                    mActivity.getMyApplication().changeLanguage(mActivity, "en");
                    mDialogLanguage.dismiss();
                }
            }
        });
        // Dutch row; same pattern as the English row, using "nl".
        mTextViewDate2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on),
                            null);
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "nl");
                    mDialogLanguage.dismiss();
                }
            }
        });
        // Hindi row; same pattern, using "hi".
        mTextViewDate3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("hi")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on),
                            null);
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "hi");
                    mDialogLanguage.dismiss();
                }
            }
        });
        // Gujarati row; same pattern, using "gu". It can only be tapped when isLanguageSupported
        // left the row visible.
        mTextViewDate4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("gu")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on),
                            null);
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "gu");
                    mDialogLanguage.dismiss();
                }
            }
        });
        // Chinese row; same pattern, using "zh".
        mTextViewDate5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comparison uses "zh" exactly, while the open-state logic checks this row for
                // any unmatched code. With such a stored code, the row opens checked, yet tapping
                // it still calls changeLanguage with "zh".
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on),
                            null);
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "zh");
                    mDialogLanguage.dismiss();
                }
            }
        });
        // French row; same pattern, using "fr".
        mTextViewDate6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("fr")) {
                    mDialogLanguage.dismiss();
                } else {
                    mTextViewDate6.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on),
                            null);
                    mTextViewDate1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate3.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate4.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mTextViewDate5.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off),
                            null);
                    mActivity.getMyApplication().changeLanguage(mActivity, "fr");
                    mDialogLanguage.dismiss();
                }
            }
        });
    }

    /**
     * Scans Locale.getAvailableLocales and returns true at the first locale whose language code
     * equals "gu", ignoring case. It returns false only after the whole list fails to match, which
     * includes an empty list.
     */
    private boolean isLanguageSupported() {
        Locale locale[] = Locale.getAvailableLocales();

        for (Locale locale2 : locale) {
            if (locale2.getLanguage().equalsIgnoreCase("gu")) {
                return true;
            }
        }
        return false;
    }
}
