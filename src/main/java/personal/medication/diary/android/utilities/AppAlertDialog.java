/*
 * Builds the app's modal dialogs and field validators for one activity. Each show method creates a
 * Dialog in the PauseDialog style with a transparent, untitled window, stores it in mDialogComman,
 * wires its buttons and shows it. Callers pass an InterfaceDialogClickListener when a button
 * should trigger work back in the activity. Several buttons leave the screen through onBackPressed
 * or finish. The validate and check methods return false on bad input, after either putting an
 * error on the field or, for selections, showing a message dialog.
 */
package personal.medication.diary.android.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import personal.medication.diary.android.R;

public class AppAlertDialog
{
    /**
     * Holds the dialog most recently built by this object. The click listeners read this field at
     * click time, so they act on whichever dialog was built last, not necessarily the one they
     * were attached to.
     */
    Dialog mDialogComman;
    Activity mActivity;

    /**
     * The activity supplies the dialog context and the string resources, and it is the screen that
     * the back-press and finish calls act on.
     */
    public AppAlertDialog(Activity activity)
    {
        mActivity = activity;
    }


    /**
     * Full-screen message with one OK button. When isFinish is true, OK also calls onBackPressed
     * on the activity before closing the dialog.
     */
    public void showDialog(String message, final boolean isFinish)
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_comman);
        // Fills the window in both directions, unlike the save, exit and single-button alerts,
        // which wrap their height.
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView txtView = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView texView = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        txtView.setText(message);
        texView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isFinish)
                {
                    mActivity.onBackPressed();
                }
                mDialogComman.cancel();
            }
        });
        mDialogComman.show();
    }


    /**
     * Yes/No confirmation. Yes closes the dialog first and then runs the listener. If the listener
     * opens another dialog from this helper, the field already points to the new one, so closing
     * afterwards would close that one instead. No only closes.
     */
    public void showDeleteAlert(String message, final InterfaceDialogClickListener listener)
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_comman);
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        final TextView mTextViewCancel = mDialogComman.findViewById(R.id.dialog_comman_textview_cancel);
        mTextViewMessage.setText(message);
        // The shared layout's second button is made visible here, and both buttons get Yes/No
        // labels in place of the layout's own text.
        mTextViewCancel.setVisibility(View.VISIBLE);
        mTextViewOk.setText(mActivity.getString(R.string.lbl_yes));
        mTextViewCancel.setText(mActivity.getString(R.string.lbl_no));
        mTextViewOk.setBackgroundResource(R.drawable.cancel_button_selector);
        mTextViewCancel.setBackgroundResource(R.drawable.app_button_selector);

        mTextViewOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialogComman.dismiss();
                listener.onClick();
            }
        });
        mTextViewCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialogComman.cancel();

            }
        });
        mDialogComman.show();
    }


    /**
     * Single OK alert. OK closes and then calls the listener. The second button is set to GONE so
     * it takes no space in the layout.
     */
    public void showSingleButtonAlert(String message, final InterfaceDialogClickListener listener)
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_comman);
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        TextView mTextViewCancel = mDialogComman.findViewById(R.id.dialog_comman_textview_cancel);
        mTextViewMessage.setText(mActivity.getString(R.string.alt_msg_your_information_is_not_saved));
        mTextViewMessage.setText(message);
        mTextViewCancel.setVisibility(View.GONE);
        mTextViewOk.setText(mActivity.getString(R.string.lbl_ok));

        mTextViewOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialogComman.dismiss();
                listener.onClick();
            }
        });
        mDialogComman.show();
    }

    /**
     * Fixed unsaved-changes prompt. Save closes the dialog and runs the listener.
     */
    public void showSaveExitAlert(final InterfaceDialogClickListener listener)
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_comman);
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        TextView mTextViewCancel = mDialogComman.findViewById(R.id.dialog_comman_textview_cancel);
        mTextViewMessage.setText(mActivity.getString(R.string.alt_msg_your_information_is_not_saved));
        mTextViewCancel.setVisibility(View.VISIBLE);
        mTextViewOk.setText(mActivity.getString(R.string.lbl_save));
        mTextViewCancel.setText(mActivity.getString(R.string.lbl_discard));

        mTextViewOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialogComman.dismiss();
                listener.onClick();
            }
        });
        // Discard calls onBackPressed before closing the dialog. No listener runs on this path.
        mTextViewCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mActivity.onBackPressed();
                mDialogComman.cancel();
            }
        });
        mDialogComman.show();
    }


    /**
     * Incomplete-information prompt with no callback. The first button, labelled No, only closes
     * the dialog and keeps the user on the screen. Discard leaves through onBackPressed.
     */
    public void showIncompleteInfoExitAlert()
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_comman);
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        TextView mTextViewCancel = mDialogComman.findViewById(R.id.dialog_comman_textview_cancel);
        mTextViewMessage.setText(mActivity.getString(R.string.alt_msg_your_information_is_not_complete));
        mTextViewCancel.setVisibility(View.VISIBLE);
        mTextViewOk.setText(mActivity.getString(R.string.lbl_no));
        mTextViewCancel.setText(mActivity.getString(R.string.lbl_discard));

        mTextViewOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialogComman.cancel();
            }
        });
        mTextViewCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mActivity.onBackPressed();
                mDialogComman.cancel();
            }
        });
        mDialogComman.show();
    }


    /**
     * Uses its own dialog_share_doctor layout with a single share action. Unlike the other alerts,
     * the listener runs before the dialog is cancelled. Because the dialog is cancelable, back can
     * close it without running the listener.
     */
    public void showShareDoctorAlert(final InterfaceDialogClickListener listener)
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_share_doctor);
        mDialogComman.setCancelable(true);
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView texView = mDialogComman.findViewById(R.id.d_share_doctor_textview_share);
        texView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick();
                mDialogComman.cancel();
            }
        });
        mDialogComman.show();
    }

    /**
     * Blocking notice. setCancelable(false) stops back from closing it, so the only way out is OK,
     * which finishes the activity.
     */
    public void showExpireDialog(String message)
    {
        mDialogComman = new Dialog(mActivity, R.style.PauseDialog);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.setContentView(R.layout.dialog_comman);
        mDialogComman.setCancelable(false);
        mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView txtView = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView texView = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        txtView.setText(message);
        texView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mActivity.finish();
                mDialogComman.cancel();
            }
        });
        mDialogComman.show();
    }


    /**
     * Show an error message when the EditText is blank
     */
    public boolean validateBlankField(EditText editText, String field)
    {
        boolean check = true;

        // Trimming makes an all-space entry count as blank. The second parameter is the error text
        // shown on the field, which also receives focus, and the method returns false.
        if (editText.getText().toString().trim().length() == 0)
        {
            editText.setError(field);
            editText.requestFocus();
            check = false;
        }

        return check;
    }


    /**
     * Returns whether strEmail matches Android's EMAIL_ADDRESS pattern. The text is passed
     * separately from the view, and on a mismatch the error message and focus go to edtEmail.
     */
    public boolean checkValidEmail(String strEmail, final EditText edtEmail)
    {
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches())
        {
            edtEmail.setError(mActivity.getString(R.string.validation_email));
            edtEmail.requestFocus();
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
    }

    /**
     * Same check as checkValidEmail, for a MaterialEditText. checkValidEditTextEmail at the end of
     * the class repeats it.
     */
    public boolean checkValidEmailId(String strEmail, final MaterialEditText edtEmail)
    {
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches())
        {
            edtEmail.setError(mActivity.getString(R.string.validation_email));
            edtEmail.requestFocus();
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
    }

    /**
     * Returns false and shows the message when the selected value still equals the given value,
     * ignoring case. For example, strTocheck "select" against field "Select" opens the dialog and
     * returns false, while any other choice returns true with no dialog.
     */
    public boolean validateSelectkField(String strTocheck, String field, String message)
    {
        boolean check = true;

        if (strTocheck.equalsIgnoreCase(field))
        {
            // Built without the PauseDialog style that the show methods use, so this dialog takes
            // the activity's default dialog theme.
            mDialogComman = new Dialog(mActivity);
            mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialogComman.setContentView(R.layout.dialog_comman);
            mDialogComman.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            TextView txtView = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
            TextView texView = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
            txtView.setText(message);
            texView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDialogComman.cancel();
                }
            });
            mDialogComman.show();
            check = false;
        }
        return check;
    }


    /**
     * Show an error message when the MaterialEditText is blank or only holds "Dr."
     */
    @SuppressWarnings("deprecation")
    public boolean validateEditTextField(MaterialEditText editText, String error)
    {
        boolean check = true;

        // The test runs on trimmed text, so " Dr. " or "dr." is rejected like an empty field,
        // while "Dr. A" passes.
        if (editText.getText().toString().trim().length() == 0 || editText.getText().toString().trim().equalsIgnoreCase("Dr."))
        {
            editText.setError(error);
            editText.requestFocus();
            check = false;
        }

        return check;
    }

    /**
     * Same rule as validateEditTextField, applied to an AutoCompleteTextView.
     */
    @SuppressWarnings("deprecation")
    public boolean validateEditTextFieldS(AutoCompleteTextView editText, String error)
    {
        boolean check = true;

        if (editText.getText().toString().trim().length() == 0 || editText.getText().toString().trim().equalsIgnoreCase("Dr."))
        {
            editText.setError(error);
            editText.requestFocus();
            check = false;
        }

        return check;
    }

    /**
     * Same email check as checkValidEmailId.
     */
    public boolean checkValidEditTextEmail(String strEmail, final MaterialEditText edtEmail)
    {
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches())
        {
            edtEmail.setError(mActivity.getString(R.string.validation_email));
            edtEmail.requestFocus();
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
    }
}
