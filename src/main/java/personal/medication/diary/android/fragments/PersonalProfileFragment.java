/*
 * Shows and edits one family member's profile row in the local SQLite database, with name labels
 * that mirror the name fields, a circular photo and a blurred copy of that photo behind it.
 * onCreateView sets up the host activity's header, resolves the views, registers listeners and
 * then calls setData. When the fragment has arguments, setData loads the member whose id the
 * application reports, fills the form and locks it until the edit icon is tapped; without
 * arguments the form stays as laid out, for a new member. Saving reads every field, validates it,
 * rejects a first and last name pair already in the member list, then updates or inserts the row
 * and navigates back. A new photo comes from a chooser dialog, RxImagePicker and a square UCrop
 * crop; onActivityResult keeps its path in memory until the next save.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.BirthDatePickerFragment;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.StaticData;

/**
 * The fragment is its own click listener for the update button, photo, birth date label, gender
 * label and edit icon, and onClick dispatches on view identity. The mString fields carry form
 * values between setData, saveData and insertData, so those methods depend on each other's field
 * writes rather than on parameters.
 */
@SuppressLint("InflateParams")
public class PersonalProfileFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public MyFragmentActivity mActivity;
    public DataHolder mDataHolderProfile;
    public CommonMethod mCommonMethod;
    public MySQLiteHelper mySQLiteHelper;
    private LinearLayout mLinearLayoutMain;
    private TextView materialButtonUpdate, mTextViewFName, mTextViewLName, mTextViewDob, mTextViewGender;
    private ImageView mImageViewEdit, mImageViewBlureBg;
    private MaterialEditText materialEditTextFName, materialEditTextLName, materialEditTextContact, materialEditTextBloodType, materialEditTextICENumber;
    private CircleImageView mImageViewDp;
    private Dialog mDialogPickImage, mDialogGender;
    /**
     * Stays empty for a new member until a crop succeeds. It is written to KEY_PIC_PATH on every
     * save, so an empty value stores an empty path.
     */
    private String mStringProfilePicturePath = "";
    public String mStringFname = "";
    public String mStringLname = "";
    /**
     * Names as loaded from the database. checkMemberAlreadyExist compares the edited names against
     * these, so keeping the same name, in any letter case, does not count as a duplicate of the
     * member's own row.
     */
    public String mStringFnameCheck = "";
    public String mStringLnameCheck = "";
    public String mStringContact = "";
    public String mStringBloodType = "";
    public String mStringICENumber = "";
    public String mStringGender = "";
    public String mStringDob = "";
    /**
     * Member id used as the key for updates. "0" is the default until setData reads the
     * application's user id or insertData replaces it with the new row id.
     */
    public String mStringUserID = "0";
    /**
     * Compared case-insensitively with "TRUE" in insertData. Only a primary member's edits also
     * update the personal profile and the stored full name and mobile.
     */
    public String mStringPrimaryMember = "FALSE";
    /**
     * Holds an index into StaticData.memberColor as a string, such as "3". It is persisted in the
     * KEY_ADDRESS column and passed back as the image position when a new member's avatar is set.
     */
    public String mStringColor = "0";
    /**
     * Becomes true only when setData loads an existing record. It picks update versus insert in
     * insertData and the duplicate-check mode in checkMemberAlreadyExist.
     */
    private boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cast to MyFragmentActivity at once because the header, back button,
        // database helper, alert dialog and preference editor all come from it. Hosting this
        // fragment in any other activity fails here with a ClassCastException.
        rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_my_profile);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        mActivity.setAddVisible(View.GONE);
        mActivity.onBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });

        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // Order matters: the widget fields must be resolved before registerOnClick and setData
        // touch them, and setData needs mySQLiteHelper, which was fetched on the line above.
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        return rootView;
    }

    /*
     * method to get reference of widgets
     * present in layout file class
     * */
    private void getWidgetRefrence(View rootView) {
        // Every view is looked up in the inflated layout. mLinearLayoutMain is the root that
        // setEnableData walks to enable or disable all of its descendants at once.
        mLinearLayoutMain = (LinearLayout) rootView.findViewById(R.id.fragment_family_member_linear_main);
        mImageViewEdit = (ImageView) rootView.findViewById(R.id.fragment_member_profile_imageview_edit);
        mImageViewBlureBg = (ImageView) rootView.findViewById(R.id.fragment_family_member_imageview_blure_bg);
        mImageViewDp = (CircleImageView) rootView.findViewById(R.id.fragment_family_member_imageview_dp);
        mTextViewFName = (TextView) rootView.findViewById(R.id.fragment_family_member_textview_fname);
        mTextViewLName = (TextView) rootView.findViewById(R.id.fragment_family_member_textview_lname);
        mTextViewDob = (TextView) rootView.findViewById(R.id.fragment_family_member_textview_dob);
        mTextViewGender = (TextView) rootView.findViewById(R.id.fragment_family_member_textview_gender);
        materialEditTextFName = (MaterialEditText) rootView.findViewById(R.id.fragment_family_member_edittext_f_name);
        materialEditTextLName = (MaterialEditText) rootView.findViewById(R.id.fragment_family_member_edittext_l_name);
        materialEditTextContact = (MaterialEditText) rootView.findViewById(R.id.fragment_family_member_edittext_contact);
        materialEditTextBloodType = (MaterialEditText) rootView.findViewById(R.id.fragment_family_member_edittext_blood_type);
        materialEditTextICENumber = (MaterialEditText) rootView.findViewById(R.id.fragment_family_member_edittext_ice_number);
        materialButtonUpdate = (TextView) rootView.findViewById(R.id.fragment_family_member_button_update);
    }

    /*
     * method to register click event on button
     * registered in onClick event class
     * */
    private void registerOnClick() {
        materialButtonUpdate.setOnClickListener(this);
        mImageViewDp.setOnClickListener(this);
        mTextViewDob.setOnClickListener(this);
        mTextViewGender.setOnClickListener(this);
        mImageViewEdit.setOnClickListener(this);
        // Pressing the keyboard's Done action on the last name field saves the form. The local
        // isEdit only reports whether the event was consumed (true for Done) and hides the field
        // of the same name.
        materialEditTextLName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEdit = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveData();
                    isEdit = true;
                }
                return isEdit;
            }
        });

        // These watchers copy the trimmed field text into the header labels on each keystroke.
        // Because they are registered before setData fills the fields, loading a record also
        // updates the labels through them.
        materialEditTextFName.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextViewFName.setText(s.toString().trim());
            }
        });

        materialEditTextLName.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextViewLName.setText(s.toString().trim());
            }
        });
    }

    /*
     * on click implemented for all the views
     * registerd in this class
     * */
    @Override
    public void onClick(View v) {
        // hide key board
        mCommonMethod.HideKeyboard(v);
        // HideKeyboard runs first for every click, so the keyboard closes before a dialog or
        // picker opens.
        if (v==materialButtonUpdate) {
            saveData();
        } else if (v==mTextViewGender) {
            setGenderDialog(mTextViewGender.getText().toString().trim());
        } else if (v== mTextViewDob) {
            // The date picker is given the birth date label itself. saveData later reads the
            // chosen date back from that label's text, not from a field.
            new BirthDatePickerFragment(mTextViewDob, mActivity, true);
        } else if (v== mImageViewDp) {
            // The chooser opens only when mCommonMethod.checkPermission returns true. Otherwise
            // the tap does nothing further here.
            if (mCommonMethod.checkPermission(mActivity)) {
                showImagePickerDialog();
            }
        } else if (v== mImageViewEdit) {
            setEnableData(true);
        }
    }

    /**
     * Enabling unlocks every control under the main layout, shows the update button, hides the
     * edit icon and puts the cursor at the end of the first name. Disabling reverses this and also
     * disables the photo, so tapping it cannot open the picker.
     */
    private void setEnableData(boolean isEnable) {
        disableEnableControls(isEnable, mLinearLayoutMain);
        if (isEnable) {
            materialButtonUpdate.setVisibility(View.VISIBLE);
            mImageViewDp.setEnabled(true);
            mImageViewEdit.setVisibility(View.GONE);
            materialEditTextFName.requestFocus();
            materialEditTextFName.setSelection(materialEditTextFName.getText().length());
        } else {
            mImageViewDp.setEnabled(false);
            mImageViewEdit.setVisibility(View.VISIBLE);
            materialButtonUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the tree depth first and sets each child's enabled state, including nested layouts and
     * their children. The group passed in is not changed itself.
     */
    private void disableEnableControls(boolean isEnable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(isEnable);
            if (child instanceof ViewGroup) {
                disableEnableControls(isEnable, (ViewGroup) child);
            }
        }
    }


    /**
     * Each call builds a new dialog and replaces mDialogGender. The str argument is the label's
     * current text and is used only to preselect a radio icon.
     */
    private void setGenderDialog(String str) {
        mDialogGender = new Dialog(mActivity, R.style.PauseDialog);
        mDialogGender.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogGender.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        mDialogGender.setContentView(R.layout.dialog_gender);
        // Cancelling by back or an outside tap closes the dialog without touching the label.
        // saveData reads the gender from the label, so only a tap on Male or Female changes what
        // is saved.
        mDialogGender.setCancelable(true);
        mDialogGender.show();

        final TextView mTextViewMale = (TextView) mDialogGender.findViewById(R.id.d_gender_textview_male);
        final TextView mTextViewFemale = (TextView) mDialogGender.findViewById(R.id.d_gender_textview_female);

        // Text matching the Female label, in any case, marks Female. Any other non-empty text
        // marks Male, and empty text leaves both icons as the layout draws them.
        if (!str.isEmpty()) {
            if (str.equalsIgnoreCase(getString(R.string.lbl_female))) {
                mStringGender =  getString(R.string.lbl_female);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            } else {
                mStringGender =  getString(R.string.lbl_male);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            }
        }

        // Each choice sets mStringGender, swaps the two radio icons, writes the choice to the
        // gender label and closes the dialog.
        mTextViewMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringGender =  getString(R.string.lbl_male);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                mTextViewGender.setText(mStringGender);
                mDialogGender.dismiss();
            }
        });

        mTextViewFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringGender =  getString(R.string.lbl_female);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                mTextViewGender.setText(mStringGender);
                mDialogGender.dismiss();
            }
        });
    }

    /**
     * Always picks a random colour index first. The loaded row's value overwrites it when
     * arguments are present, so only a new member keeps the random choice.
     */
    private void setData() {
        Random rand = new Random();
        List<String> positions = new ArrayList();
        for (int i = 0; i <  StaticData.memberColor.length; i++) {
            positions.add(String.valueOf(i));
        }
        // For example, if memberColor has 5 entries, the list holds "0" to "4" and nextInt(5)
        // returning 3 gives "3". An empty memberColor would make nextInt(0) throw
        // IllegalArgumentException.
        mStringColor = positions.get(rand.nextInt(positions.size()));
        if (getArguments()!=null) {
            // The member id comes from the application's userID(), not from the argument bundle;
            // arguments only signal edit mode. The form is locked right away so it is shown
            // read-only first.
            mStringUserID = mActivity.getMyApplication().userID();
            setEnableData(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transition names exist only from API 21. The name "image" plus the member id
                // lets a shared element transition match this photo view.
                mImageViewDp.setTransitionName("image"+mStringUserID);
            }
            // Only row 0 of the result is read. All later reads assume the query returned at least
            // one row for this id.
            mDataHolderProfile = mySQLiteHelper.getMemberDetails(mStringUserID);
            mStringFnameCheck = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME);
            mStringLnameCheck = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME);

            materialEditTextFName.setText(mStringFnameCheck);
            materialEditTextLName.setText(mStringLnameCheck);
            mTextViewFName.setText(mStringFnameCheck);
            mTextViewLName.setText(mStringLnameCheck);
            mStringFname = mStringFnameCheck;
            mStringLname = mStringLnameCheck;

            materialEditTextContact.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT));
            materialEditTextBloodType.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_BLOOD_TYPE));
            materialEditTextICENumber.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_ICE_NUMBER));
            // The colour index is read from KEY_ADDRESS, the same column insertData writes it to.
            mStringColor =   mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_ADDRESS);
            mStringProfilePicturePath =   mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
            mStringPrimaryMember = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_IS_PRIMARY);
            // Birth date is stored and shown in DATE_FORMAT_1, the form the date picker writes and
            // saveData stores back. It is skipped when null or empty, leaving the label's default text.
            if (mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB)!=null && !mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB).isEmpty()) {
                mTextViewDob.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB));
            }

            // A non-empty stored gender replaces the label's default text. An empty one leaves the
            // prompt text, which then fails the gender validation in saveData.
            if (!mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_GENDER).isEmpty()) {
                mTextViewGender.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_GENDER));
            }
            // isEdit is set here, after the fields are filled, so the next save updates this row
            // instead of inserting a new one.
            materialButtonUpdate.setText(R.string.lbl_update);
            isEdit = true;

            String strImage = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
            // Strips the profile picture directory prefix and adds it back. A bare stored name
            // such as "123.png" becomes "<dir>/123.png", and a full path under that directory
            // comes out unchanged.
            if (strImage.length() > 0) {
                String mStringImageName = strImage.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                strImage = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStringImageName;
            }

            Picasso.with(mActivity).load("file:///" + strImage).noFade().placeholder(R.drawable.bg_user_profile).error(R.drawable.bg_user_profile).into(mImageViewDp);
            // The blurred backdrop is drawn only when the file exists on disk. The bitmap is
            // decoded at full size, and Blurry blurs it with sampling 5 and a blue tint at alpha
            // 66 of 255, fading in over 500 ms.
            File file = new File(strImage);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Blurry.with(mActivity)
                        .sampling(5)
                        .color(Color.argb(66,0,0,255))
                        .async()
                        .animate(500)
                        .from(bitmap)
                        .into(mImageViewBlureBg);
            }

        }
        // A second pair of watchers is added on each setData call. They mirror the trimmed text
        // into the header labels in the same way as the first pair.
        materialEditTextFName.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextViewFName.setText(s.toString().trim());
                if (s.toString().length() > 0) {
                    if (s.toString().equalsIgnoreCase(mStringFname)) {
                    }
                }
            }
        });

        materialEditTextLName.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextViewLName.setText(s.toString().trim());
                if (s.toString().length() > 0) {
                    if (s.toString().equalsIgnoreCase(mStringLname)) {
                    }
                }
            }
        });
    }

    /**
     * All values are taken from the widgets before validation, so the fields always hold the
     * latest input even when saving stops at a failed check.
     */
    private void saveData() {
        mStringFname = materialEditTextFName.getText().toString().trim();
        mStringLname = materialEditTextLName.getText().toString().trim();
        mStringContact = materialEditTextContact.getText().toString().trim();
        mStringBloodType = materialEditTextBloodType.getText().toString().trim();
        mStringICENumber = materialEditTextICENumber.getText().toString().trim();
        mStringDob = mTextViewDob.getText().toString().trim();
        mStringGender = mTextViewGender.getText().toString().trim();

        // The checks short-circuit in order: first name, last name, gender, then birth date.
        // Gender and date are compared against their prompt labels, so a label still showing its
        // prompt fails with the matching message.
        if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextFName, getString(R.string.validation_please_enter_first_name)) && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLName, getString(R.string.validation_please_enter_last_name)) && mActivity.getAppAlertDialog().validateSelectkField(mStringGender, getString(R.string.lbl_select_gender), getString(R.string.validation_please_select_gender)) && mActivity.getAppAlertDialog().validateSelectkField(mStringDob, getString(R.string.lbl_select_dob), getString(R.string.validation_please_set_dob))) {
            // The duplicate check runs only after validation passes. A match shows an alert and
            // nothing is written.
            if (checkMemberAlreadyExist(mStringFname, mStringLname, isEdit)) {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_member_name_exist), false);
            } else {
                insertData(isEdit);
            }
        }
    }

    /**
     * Returns true when some member row has the same first and last name, ignoring case. The
     * member list is queried even when the edit branch skips the scan.
     */
    private boolean checkMemberAlreadyExist(String fName, String lName, boolean isEdit) {
        boolean isExist = false;
        DataHolder mDataHolderFamilyMember = mySQLiteHelper.getFamilyMemberList();
        if (isEdit) {
            // In edit mode the scan runs only if the name changed. For example, loaded "Ann Lee"
            // edited to "ann lee" returns false without scanning, while "Ann Smith" is checked
            // against every row.
            if (!fName.equalsIgnoreCase(mStringFnameCheck) || !lName.equalsIgnoreCase(mStringLnameCheck)) {
                for (int i = 0; i < mDataHolderFamilyMember.getRow().size(); i++) {
                    if (fName.equalsIgnoreCase(mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME)) && lName.equalsIgnoreCase(mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME))) {
                        isExist = true;
                        break;
                    }
                }
            }

        } else {
            // For a new member every row counts. An empty member list returns false.
            for (int i = 0; i < mDataHolderFamilyMember.getRow().size(); i++) {
                if (fName.equalsIgnoreCase(mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME)) && lName.equalsIgnoreCase(mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME))) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Builds one ContentValues used for both update and insert. The delete, update, sync and
     * soft-delete flags are reset to "FALSE" each time.
     */
    public void insertData(boolean isEdit) {
        ContentValues values = new ContentValues();
        values.put(mySQLiteHelper.KEY_FIRST_NAME, mStringFname);
        values.put(mySQLiteHelper.KEY_LAST_NAME, mStringLname);
        values.put(mySQLiteHelper.KEY_GENDER, mStringGender);
        values.put(mySQLiteHelper.KEY_DOB, mStringDob);
        values.put(mySQLiteHelper.KEY_PIC_PATH, mStringProfilePicturePath);
        values.put(mySQLiteHelper.KEY_CONTACT, mStringContact);
        values.put(mySQLiteHelper.KEY_BLOOD_TYPE, mStringBloodType);
        values.put(mySQLiteHelper.KEY_ICE_NUMBER, mStringICENumber);
        // The colour index goes into the KEY_ADDRESS column, and setData reads it back from there.
        values.put(mySQLiteHelper.KEY_ADDRESS, mStringColor);

        values.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_PRIMARY, mStringPrimaryMember);
        values.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        values.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        // KEY_CREATED_DATE gets the current time in milliseconds on every save, including updates.
        values.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        if (isEdit) {
            // Update the member record in the table
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_FAMILY_MEMBER, values, mySQLiteHelper.KEY_MEMBER_ID + " = ?", new String[]{String.valueOf(mStringUserID)});
            // Only a primary member's update is also copied to the personal profile and to shared
            // preferences as "First Last" and the contact number. commit writes them before
            // refershSideMenu redraws the menu.
            if (mStringPrimaryMember.equalsIgnoreCase("TRUE")) {
                mySQLiteHelper.updatePersonalProfile(mActivity.getMyApplication().userID(), mStringFname, mStringLname, mStringProfilePicturePath, mStringContact, mStringBloodType, mStringICENumber);

                mActivity.mEditor.putString(getString(R.string.sp_full_name), mStringFname + " " + mStringLname);
                mActivity.mEditor.putString(getString(R.string.sp_mobile), mStringContact);
                mActivity.mEditor.commit();
                mActivity.refershSideMenu();
            }

            // The form is locked again before the toast and back navigation. It only matters if
            // the fragment stays visible.
            setEnableData(false);
            Toasty.success(mActivity, getString(R.string.alt_msg_update_profile), Toast.LENGTH_SHORT, true).show();
            mActivity.onBackPressed();
        } else {
            // Insert the new member record into the table
            Long chemBookId = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, values);
            // The new row id becomes the member id and is also stored in preferences as the
            // primary member id.
            mStringUserID = String.valueOf(chemBookId);
            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), String.valueOf(chemBookId));
            mActivity.mEditor.commit();

            // refresh member list
            DataHolder mDataHolderFamilyMember = mySQLiteHelper.getFamilyMemberList();
            // Looks up the newly inserted row by id to set the activity's member image from its
            // picture path and name initials. substring(0, 1) expects both stored names to be
            // non-empty.
            if (mDataHolderFamilyMember.getRow().size() > 0) {
                for (int i = 0; i < mDataHolderFamilyMember.getRow().size(); i++) {
                    if (mStringUserID.equalsIgnoreCase(mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                        mStringUserID = mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                        String strFName = mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                        String strLName = mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                        String imagePosition = mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                        mActivity.setMemberImage(mDataHolderFamilyMember.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), strFName, strLName, imagePosition, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
            }
            // Back navigation runs first, and then DoctorsListFragment replaces whatever fragment
            // is shown, with true passed to replaceFragment.
            mActivity.onBackPressed();
            mActivity.replaceFragment(new DoctorsListFragment(), true);
        }
    }

    /**
     * Builds a chooser with gallery, camera and cancel options. Both sources end in the same
     * square UCrop crop written into the profile picture directory.
     */
    private void showImagePickerDialog() {
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);

        final TextView mTextViewGallery = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        final TextView mTextViewCamera = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        final TextView mTextViewCancel = (TextView) mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);


        mTextViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target file is named after the current time in milliseconds, e.g.
                // "<dir>/1234567890123.png". onActivityResult takes it from the crop output only
                // when the crop succeeds, so a cancelled pick or crop keeps the current path.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                RxImagePicker.with(mActivity)
                        .requestImage(Sources.GALLERY)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {
                                UCrop.Options options = new UCrop.Options();
                                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                                // The crop is forced to a 1:1 square and written to
                                // mStringCropPath. It is started on the activity, so the
                                // result reaches this fragment's onActivityResult only if the
                                // activity passes it on.
                                UCrop.of(uri, Uri.fromFile(new File(mStringCropPath)))
                                        .withAspectRatio(1f, 1f).withOptions(options)
                                        .start(mActivity);
                            }
                        });
                // The chooser closes as soon as the request is made. The picked image arrives
                // later through the subscriber.
                mDialogPickImage.cancel();
            }
        });
        mTextViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target file name is fixed when Camera is tapped, like the gallery path.
                // Unlike the gallery branch, this crop also sets compression quality 80.
                final String mStringCropPath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                options.setCompressionQuality(80);
                RxImagePicker.with(mActivity)
                        .requestImage(Sources.CAMERA)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {
                                UCrop.of(uri, Uri.fromFile(new File(mStringCropPath)))
                                        .withAspectRatio(1f, 1f).withOptions(options)
                                        .start(mActivity);
                            }
                        });
                mDialogPickImage.cancel();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPickImage.cancel();
            }
        });
        // The dialog is shown only after all three listeners are attached.
        mDialogPickImage.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only UCrop results are handled below. Any other request code falls through with no
        // effect here.
        super.onActivityResult(requestCode, resultCode, data);
        // Region Setting Image
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // The path is kept only in memory. It reaches the database on the next save, through
            // insertData's KEY_PIC_PATH value.
            mStringProfilePicturePath = resultUri.getPath();
            Picasso.with(mActivity).load(resultUri).noFade().placeholder(R.drawable.bg_user_profile).error(R.drawable.bg_user_profile).into(mImageViewDp);
            // Like setData, the backdrop is redrawn only if the cropped file exists, with the same
            // sampling, tint and fade.
            File file = new File(mStringProfilePicturePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Blurry.with(mActivity)
                        .sampling(5)
                        .color(Color.argb(66,0,0,255))
                        .async()
                        .animate(500)
                        .from(bitmap)
                        .into(mImageViewBlureBg);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // On a crop error the throwable's text is shown as an error toast, and the stored
            // picture path is left unchanged.
            final Throwable cropError = UCrop.getError(data);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }
}
