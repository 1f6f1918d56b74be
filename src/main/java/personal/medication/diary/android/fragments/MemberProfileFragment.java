/*
 * Shows a family member's profile and lets the user edit it and save it to the local SQLite
 * database, or add a new member. onCreateView binds the views, registers the listeners and calls
 * setData, which fills the form from getMemberDetails when arguments carry a member id and marks
 * the screen as an edit. Save comes from the update button, the keyboard Done action on the last
 * name, or the back-button prompt. All three go through saveData, then validation, then the
 * duplicate-name check, then insertData, which either updates the row or inserts one. Picture
 * changes go through a picker and a square crop. onActivityResult then stores the cropped file
 * path in a field that the next save writes to the database.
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
import java.util.List;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.BirthDatePickerFragment;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.InterfaceDialogClickListener;
import personal.medication.diary.android.utilities.StaticData;

/**
 * Fragment that holds both the form state and the save logic; its String fields act as a buffer
 * between the views and the ContentValues written by insertData.
 */
@SuppressLint("InflateParams")
/**
 * For update person profile data
 */

public class MemberProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Result of getMemberDetails for the member being shown; only row 0 is read.
     */
    public DataHolder mDataHolderProfile;
    public MySQLiteHelper mySQLiteHelper;
    public CommonMethod mCommonMethod;
    public View rootView;
    public MyFragmentActivity mActivity;
    private String mStringProfilePicturePath = "";
    public String mStringFname = "";
    public String mStringLname = "";
    /**
     * First name as last loaded or saved; checkMemberAlreadyExist compares against it so an
     * unchanged name does not match the member's own row.
     */
    public String mStringFnameCheck = "";
    public String mStringLnameCheck = "";
    /**
     * Like the other mString fields, this is filled from the views in saveData just before
     * insertData reads it.
     */
    public String mStringContact = "";
    private Dialog mDialogPickImage;
    public String mStringBloodType = "";
    public String mStringICENumber = "";
    public String mStringGender = "";
    public String mStringDob = "";
    /**
     * Date of birth as stored before any edit on this screen; it is passed to VaccineListFragment
     * under the "OldDob" key.
     */
    public String mStringOldDob = "";
    private Dialog mDialogGender;

    /**
     * Member row id as a string, "0" until setData reads it from the arguments or insertData sets
     * it from the new row id.
     */
    public String mStringUserID = "0";
    /**
     * Holds "TRUE" or "FALSE" as read from KEY_IS_PRIMARY; when it equals "TRUE" ignoring case, an
     * update also rewrites the personal profile and the shared preferences.
     */
    public String mStringPrimaryMember = "FALSE";
    /**
     * Index into StaticData.memberColor kept as a string and saved in the KEY_ADDRESS column.
     */
    public String mStringColor = "0";

    private CircleImageView mImageViewDp;
    private TextView mTextViewFName, mTextViewLName, mTextViewDob, mTextViewGender, mTextViewAge;
    private TextView mTextViewMyDoctors, mTextViewMyMedicines, mTextViewMyPrescriptons, mTextViewVaccine;
    private MaterialEditText materialEditTextFName, materialEditTextLName, materialEditTextContact, materialEditTextBloodType, materialEditTextICENumber;
    private TextView materialButtonUpdate;
    private LinearLayout mLinearLayoutAssign, mLinearLayoutMain;
    private ImageView mImageViewEdit, mImageViewBlureBg;
    /**
     * isEdit means an existing member was loaded, isSave means a name field was changed since load
     * or last save, and isFromEdit comes from the arguments and decides whether the form opens
     * unlocked.
     */
    private boolean isEdit = false, isSave = false, isFromEdit = false;

    public MemberProfileFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with the add-member screen; the header, back and right buttons are
        // set on the host activity because this fragment has no toolbar of its own.
        rootView = inflater.inflate(R.layout.fragment_add_family_member, container, false);
        mActivity = (MyFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.title_member_profile);
        mActivity.setBackButtonVisible(View.VISIBLE);
        mActivity.setRightButton(View.GONE, View.VISIBLE);
        mActivity.setAddVisible(View.GONE);
        // With unsaved name changes the back button asks before leaving, and the confirm action
        // saves instead of going back; with none it goes back at once.
        mActivity.onBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isSave) {
                    mActivity.getAppAlertDialog().showSaveExitAlert(new InterfaceDialogClickListener() {
                        @Override
                        public void onClick() {
                            saveData();
                        }
                    });
                } else {
                    mActivity.onBackPressed();
                }
            }
        });

        // The order matters: the views must be found before listeners are attached, and setData
        // needs both the helper and the views.
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        getWidgetRefrence(rootView);
        registerOnClick();
        setData();
        mActivity.setFirebaseScreenLogEvent(EventType.ADD_FAMILLY_MEMBER_FRAGMENT);
        return rootView;
    }

    private void getWidgetRefrence(View rootView) {
        mLinearLayoutMain = rootView.findViewById(R.id.fragment_family_member_linear_main);
        mLinearLayoutAssign = rootView.findViewById(R.id.fragment_member_profile_linear_report_medication);
        mImageViewEdit = rootView.findViewById(R.id.fragment_member_profile_imageview_edit);
        mImageViewBlureBg = rootView.findViewById(R.id.fragment_family_member_imageview_blure_bg);
        mImageViewDp = rootView.findViewById(R.id.fragment_family_member_imageview_dp);
        mTextViewFName = rootView.findViewById(R.id.fragment_family_member_textview_fname);
        mTextViewLName = rootView.findViewById(R.id.fragment_family_member_textview_lname);
        mTextViewDob = rootView.findViewById(R.id.fragment_family_member_textview_dob);
        mTextViewGender = rootView.findViewById(R.id.fragment_family_member_textview_gender);
        mTextViewAge = rootView.findViewById(R.id.fragment_family_member_textview_age);

        mTextViewMyDoctors = rootView.findViewById(R.id.fragment_member_profile_textview_doctors);
        mTextViewMyMedicines = rootView.findViewById(R.id.fragment_member_profile_textview_medicne);
        mTextViewMyPrescriptons = rootView.findViewById(R.id.fragment_member_profile_textview_hitory);
        mTextViewVaccine = rootView.findViewById(R.id.fragment_member_profile_textview_vaccine);

        materialEditTextFName = rootView.findViewById(R.id.fragment_family_member_edittext_f_name);
        materialEditTextLName = rootView.findViewById(R.id.fragment_family_member_edittext_l_name);
        materialEditTextContact = rootView.findViewById(R.id.fragment_family_member_edittext_contact);
        materialEditTextBloodType = rootView.findViewById(R.id.fragment_family_member_edittext_blood_type);
        materialEditTextICENumber = rootView.findViewById(R.id.fragment_family_member_edittext_ice_number);
        materialButtonUpdate = rootView.findViewById(R.id.fragment_family_member_button_update);

    }


    /**
     * The Done action is set on the last name only, so pressing Done there saves the whole form.
     */
    private void registerOnClick() {
        materialButtonUpdate.setOnClickListener(this);
        mImageViewDp.setOnClickListener(this);
        mTextViewDob.setOnClickListener(this);
        mTextViewGender.setOnClickListener(this);
        mImageViewEdit.setOnClickListener(this);
        mTextViewVaccine.setOnClickListener(this);

        mTextViewMyDoctors.setOnClickListener(this);
        mTextViewMyMedicines.setOnClickListener(this);
        mTextViewMyPrescriptons.setOnClickListener(this);

        materialEditTextLName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Returning true only for Done lets other IME actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveData();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before the view is matched, so dialogs and
        // pickers do not open under it.
        mCommonMethod.HideKeyboard(v);
        if (v == materialButtonUpdate) {
            saveData();
        } else if (v == mTextViewGender) {
            setGenderDialog(mTextViewGender.getText().toString().trim());

        } else if (v == mTextViewDob) {
            // The picker is given the date and age views; the chosen date is read back from
            // mTextViewDob's text when saving.
            BirthDatePickerFragment mBirthDatePickerFragment = new BirthDatePickerFragment(mTextViewDob, mTextViewAge, mActivity, true);

        } else if (v == mImageViewDp) {
            // The image picker opens only when checkPermission returns true for the activity.
            if (mCommonMethod.checkPermission(mActivity)) {
                showImagePickerDialog();
            }
        } else if (v == mImageViewEdit) {
            setEnableData(true);

        } else if (v == mTextViewMyDoctors) {
            updateGenderDOB();
            mActivity.replaceFragment(new DoctorsListFromMemberFragment(), true);

        } else if (v == mTextViewMyMedicines) {
            updateGenderDOB();
            mActivity.replaceFragment(new MedicationsFromMemberFragment(), true);

        } else if (v == mTextViewMyPrescriptons) {
            updateGenderDOB();
            mActivity.replaceFragment(new PrescriptionFromMemberFragment(), true);
        } else if (v == mTextViewVaccine) {
            // The vaccine screen needs a date of birth; if validateSelectkField rejects the text,
            // nothing is saved and the screen does not change.
            mStringDob = mTextViewDob.getText().toString().trim();
            if (mActivity.getAppAlertDialog().validateSelectkField(mStringDob, getString(R.string.lbl_select_dob), getString(R.string.validation_please_set_dob))) {
                updateGenderDOB();
                VaccineListFragment vaccineListFragment = new VaccineListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("OldDob", mStringOldDob);
                vaccineListFragment.setArguments(bundle);
                mActivity.replaceFragment(vaccineListFragment, true);
            }
        }
    }

    /**
     * Locks or unlocks every view under the main layout, then turns the four navigation links back
     * on so they work in both states.
     */
    private void setEnableData(boolean isEnable) {
        disableEnableControls(isEnable, mLinearLayoutMain);
        mTextViewMyMedicines.setEnabled(true);
        mTextViewMyDoctors.setEnabled(true);
        mTextViewMyPrescriptons.setEnabled(true);
        mTextViewVaccine.setEnabled(true);
        if (isEnable) {
            materialButtonUpdate.setVisibility(View.VISIBLE);
            mImageViewDp.setEnabled(true);
            mImageViewEdit.setVisibility(View.GONE);
            materialEditTextFName.requestFocus();
            // Putting the cursor after the last character lets the user keep typing the first name
            // right away.
            materialEditTextFName.setSelection(materialEditTextFName.getText().length());
        } else {
            mImageViewDp.setEnabled(false);
            mImageViewEdit.setVisibility(View.VISIBLE);
            materialButtonUpdate.setVisibility(View.GONE);
        }

    }

    /**
     * Walks the view tree depth first and sets each child, and each nested group's children, to
     * the same enabled state.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * Writes only gender and date of birth, and only for a member that already exists; for a new
     * member nothing is stored until insertData runs.
     */
    private void updateGenderDOB() {
        try {
            if (isEdit) {
                mStringDob = mTextViewDob.getText().toString().trim();
                mStringGender = mTextViewGender.getText().toString().trim();
                mySQLiteHelper.updateMemberBdateGender(mStringUserID, mStringGender, mStringDob);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh gender dialog each time; the current text decides which radio icon starts on.
     */
    private void setGenderDialog(String selectedGender) {
        mDialogGender = new Dialog(mActivity, R.style.PauseDialog);
        mDialogGender.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogGender.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogGender.setContentView(R.layout.dialog_gender);
        mDialogGender.setCancelable(true);
        mDialogGender.show();
        final TextView mTextViewMale = mDialogGender.findViewById(R.id.d_gender_textview_male);
        final TextView mTextViewFemale = mDialogGender.findViewById(R.id.d_gender_textview_female);
        // An empty value leaves both icons as the layout set them and does not touch
        // mStringGender. Any non-empty value other than the female label, compared ignoring case,
        // counts as male.
        if (!selectedGender.isEmpty()) {
            if (selectedGender.equalsIgnoreCase(getString(R.string.lbl_female))) {
                mStringGender = getString(R.string.lbl_female);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            } else {
                mStringGender = getString(R.string.lbl_male);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
            }
        }

        // A choice updates the field, the icons and the visible gender text, then closes the
        // dialog; nothing is written to the database here.
        mTextViewMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringGender = getString(R.string.lbl_male);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds
                        (ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds
                        (ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                mTextViewGender.setText(mStringGender);
                mDialogGender.dismiss();
            }
        });

        mTextViewFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringGender = getString(R.string.lbl_female);
                mTextViewFemale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_on), null, null, null);
                mTextViewMale.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_radio_button_off), null, null, null);
                mTextViewGender.setText(mStringGender);
                mDialogGender.dismiss();
            }
        });
    }


    /**
     * Fills the form for an existing member or leaves it blank for a new one, then attaches the
     * name watchers.
     */
    private void setData() {
        String stringMobile = "";

        // Pick a random color index for a new member
        Random random = new Random();
        List<String> mListColors = new ArrayList<>();
        // For example, with five entries in memberColor the list is "0" to "4" and nextInt(5)
        // picks one; an existing member's saved index replaces it further down.
        for (int i = 0; i < StaticData.memberColor.length; i++) {
            mListColors.add(String.valueOf(i));
        }
        mStringColor = mListColors.get(random.nextInt(mListColors.size()));

        // Arguments are present only when an existing member is opened, so this branch is the edit
        // path and a missing bundle means a new member.
        if (getArguments() != null) {
            mStringUserID = getArguments().getString(getString(R.string.bundle_member_id));
            isFromEdit = getArguments().getBoolean(getString(R.string.bundle_from_edit));
            setEnableData(isFromEdit);
            mLinearLayoutAssign.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The transition name pairs this image with a shared-element view named the same
                // way, "image" followed by the id.
                mImageViewDp.setTransitionName("image" + mStringUserID);
            }
            mDataHolderProfile = mySQLiteHelper.getMemberDetails(mStringUserID);

            // The loaded names are the baseline for both the duplicate check and the watchers'
            // change test.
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
            mStringColor = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_ADDRESS);
            mStringProfilePicturePath = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
            mStringPrimaryMember = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_IS_PRIMARY);
            mStringOldDob = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB);

            // Date and age are shown only for a non-empty stored date; otherwise the views keep
            // the placeholder text that the vaccine check compares against.
            if (mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB) != null && !mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB).isEmpty()) {
                mTextViewDob.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB));
                mTextViewAge.setText(getString(R.string.lbl_age, mCommonMethod.getAge(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_DOB))));
            }
            if (!mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_GENDER).isEmpty()) {
                mTextViewGender.setText(mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_GENDER));
            }

            materialButtonUpdate.setText(R.string.lbl_update);
            isEdit = true;

            // An empty stored path skips the rebuild; Picasso then fails to load and shows the
            // error drawable, and the file check below skips the blur.
            stringMobile = mDataHolderProfile.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);
            if (stringMobile.length() > 0) {
                // Rebuild the path against the current profile picture directory
                String separated = stringMobile.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                // For example, "<dir>/1700000000000.png" is cut to "1700000000000.png" and then
                // joined to the directory again.
                stringMobile = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + separated;
            }
            Picasso.with(mActivity).load("file:///" + stringMobile).noFade().placeholder(R.drawable.bg_user_profile).error(R.drawable.bg_user_profile).into(mImageViewDp);
            File imageFile = new File(stringMobile);
            // The blurred copy is made only when the file exists, so a stale path still leaves the
            // default background.
            if (imageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                try {
                    // The bitmap is reduced by a factor of five before blurring, tinted, and faded
                    // in over 500 ms off the main thread; a failure is printed and the picture
                    // itself stays.
                    Blurry.with(mActivity)
                            .sampling(5)
                            .color(Color.argb(66, 0, 0, 255))
                            .async()
                            .animate(500)
                            .from(myBitmap)
                            .into(mImageViewBlureBg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The watchers are added after the loaded names are set, so filling the form does not mark
        // it as changed.
        materialEditTextFName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The header name follows the field as the user types, trimmed of spaces.
                mTextViewFName.setText(charSequence.toString().trim());
                // Any non-empty text that differs, ignoring case, from the last saved first name
                // sets isSave. For example, "Ann" to "Anna" sets it and "Ann" to "ANN" does not.
                // Once set, the flag stays set until an update completes, even if the text is
                // changed back.
                if (charSequence.toString().length() > 0 && !charSequence.toString().equalsIgnoreCase(mStringFname)) {
                    isSave = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        materialEditTextLName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the last name into the header and sets isSave the same way as the
                // first-name watcher.
                mTextViewLName.setText(charSequence.toString().trim());
                if (charSequence.toString().length() > 0 && !charSequence.toString().equalsIgnoreCase(mStringLname)) {
                    isSave = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Reads every field into the buffer strings first, because insertData reads only those
     * strings.
     */
    private void saveData() {
        mStringFname = materialEditTextFName.getText().toString().trim();
        mStringLname = materialEditTextLName.getText().toString().trim();
        mStringContact = materialEditTextContact.getText().toString().trim();
        mStringBloodType = materialEditTextBloodType.getText().toString().trim();
        mStringICENumber = materialEditTextICENumber.getText().toString().trim();
        mStringDob = mTextViewDob.getText().toString().trim();
        mStringGender = mTextViewGender.getText().toString().trim();

        // The checks run in form order and the && stops at the first one that returns false: first
        // name, last name, gender, then date of birth.
        if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextFName, getString(R.string.validation_please_enter_first_name)) &&
                mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLName, getString(R.string.validation_please_enter_last_name)) &&
                mActivity.getAppAlertDialog().validateSelectkField(mStringGender, getString(R.string.lbl_select_gender), getString(R.string.validation_please_select_gender)) &&
                mActivity.getAppAlertDialog().validateSelectkField(mStringDob, getString(R.string.lbl_select_dob), getString(R.string.validation_please_set_dob))) {
            // A duplicate name shows an alert and leaves the form as it is; only a unique name
            // goes on to insert or update.
            if (checkMemberAlreadyExist(mStringFname, mStringLname, isEdit)) {
                mActivity.getAppAlertDialog().showDialog(getString(R.string.validation_member_name_exist), false);
            } else {
                insertData(isEdit);
            }
        }
    }

    /**
     * Returns true when another member has the same first and last name, compared ignoring case;
     * an empty member list gives false.
     */
    private boolean checkMemberAlreadyExist(String fName, String lName, boolean isUpdate) {
        DataHolder dataHolderCheckPerson = mySQLiteHelper.getFamilyMemberList();
        if (isUpdate) {
            // An unchanged name is accepted without scanning, because it would match the member's
            // own row. For example, editing "Ann Lee" to "ann lee" returns false, while changing
            // it to "Bob Ray" when a row holds "BOB RAY" returns true.
            if (fName.equalsIgnoreCase(mStringFnameCheck) && lName.equalsIgnoreCase(mStringLnameCheck)) {
                return false;
            } else {
                for (int i = 0; i < dataHolderCheckPerson.getRow().size(); i++) {
                    if (fName.equalsIgnoreCase(dataHolderCheckPerson.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME)) && lName.equalsIgnoreCase(dataHolderCheckPerson.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME))) {
                        return true;
                    }
                }
            }
        } else {
            // A new member is checked against every stored row, and the first match ends the scan.
            for (int i = 0; i < dataHolderCheckPerson.getRow().size(); i++) {
                if (fName.equalsIgnoreCase(dataHolderCheckPerson.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME)) && lName.equalsIgnoreCase(dataHolderCheckPerson.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One set of values serves both the update and the insert. The status flags are reset to
     * "FALSE", and the created date is set to the current time in both cases.
     */
    public void insertData(boolean isEdit) {
        ContentValues initialValue = new ContentValues();
        initialValue.put(mySQLiteHelper.KEY_FIRST_NAME, mStringFname);
        initialValue.put(mySQLiteHelper.KEY_LAST_NAME, mStringLname);
        initialValue.put(mySQLiteHelper.KEY_GENDER, mStringGender);
        initialValue.put(mySQLiteHelper.KEY_DOB, mStringDob);
        initialValue.put(mySQLiteHelper.KEY_PIC_PATH, mStringProfilePicturePath);
        initialValue.put(mySQLiteHelper.KEY_CONTACT, mStringContact);
        initialValue.put(mySQLiteHelper.KEY_BLOOD_TYPE, mStringBloodType);
        initialValue.put(mySQLiteHelper.KEY_ICE_NUMBER, mStringICENumber);
        initialValue.put(mySQLiteHelper.KEY_ADDRESS, mStringColor);
        initialValue.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
        initialValue.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
        initialValue.put(mySQLiteHelper.KEY_IS_PRIMARY, mStringPrimaryMember);
        initialValue.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
        initialValue.put(mySQLiteHelper.KEY_IS_SOFT_DELETE, "FALSE");
        initialValue.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
        if (isEdit) {
            // The row is matched by member id; the picture path is whatever the last crop or the
            // loaded row set.
            mySQLiteHelper.updateRecord(mySQLiteHelper.TABLE_FAMILY_MEMBER, initialValue, mySQLiteHelper.KEY_MEMBER_ID + " = ?", new String[]{String.valueOf(mStringUserID)});
            // The primary member's details are also copied to the personal profile and to the
            // stored name, mobile and user id, then the side menu is redrawn to show them.
            if (mStringPrimaryMember.equalsIgnoreCase("TRUE")) {
                mySQLiteHelper.updatePersonalProfile(mActivity.getMyApplication().userID(), mStringFname, mStringLname, mStringProfilePicturePath, mStringContact, mStringBloodType, mStringICENumber);
                mActivity.mEditor.putString(getString(R.string.sp_full_name), mStringFname + " " + mStringLname);
                mActivity.mEditor.putString(getString(R.string.sp_mobile), mStringContact);
                mActivity.mEditor.putString(getString(R.string.sp_user_id), String.valueOf(mStringUserID));
                mActivity.mEditor.commit();

                mActivity.refershSideMenu();
            }
            // After an update the form locks again, the saved names become the new baseline for
            // the duplicate check, and clearing isSave stops the back prompt.
            setEnableData(false);
            mStringFnameCheck = mStringFname;
            mStringLnameCheck = mStringLname;
            isSave = false;
            Toasty.success(mActivity, getString(R.string.alt_msg_update_profile), Toast.LENGTH_SHORT, true).show();
        } else {
            // The new row id becomes this member's id and is also stored as the primary member id
            // preference.
            Long rowId = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, initialValue);
            mStringUserID = String.valueOf(rowId);
            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), String.valueOf(rowId));
            mActivity.mEditor.commit();
            DataHolder dataHolderMember = mySQLiteHelper.getFamilyMemberList();
            // Finds the new row in the member list by id and passes its picture path, first
            // letters and color index to the activity's member image.
            if (dataHolderMember.getRow().size() > 0) {
                for (int i = 0; i < dataHolderMember.getRow().size(); i++) {
                    if (mStringUserID.equalsIgnoreCase(dataHolderMember.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID))) {
                        mStringUserID = dataHolderMember.getRow().get(i).get(mySQLiteHelper.KEY_MEMBER_ID);
                        String stringLetter1 = dataHolderMember.getRow().get(i).get(mySQLiteHelper.KEY_FIRST_NAME).substring(0, 1);
                        String stringLetter2 = dataHolderMember.getRow().get(i).get(mySQLiteHelper.KEY_LAST_NAME).substring(0, 1);
                        String stringColor = dataHolderMember.getRow().get(i).get(mySQLiteHelper.KEY_ADDRESS);
                        mActivity.setMemberImage(dataHolderMember.getRow().get(i).get(mySQLiteHelper.KEY_PIC_PATH), stringLetter1, stringLetter2, stringColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }
            }
            // Leaves this screen first, then opens the doctors list with this transaction added to
            // the back stack.
            mActivity.onBackPressed();
            mActivity.replaceFragment(new DoctorsListFragment(), true);
        }
    }

    /**
     * Builds the picker dialog and wires its three actions before showing it; each open creates a
     * new dialog that replaces the field.
     */
    private void showImagePickerDialog() {
        mDialogPickImage = new Dialog(mActivity);
        mDialogPickImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogPickImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogPickImage.setContentView(R.layout.dialog_pick_image);
        mDialogPickImage.setCancelable(true);
        TextView mTextViewOpenGallery = mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_gallery);
        TextView mTextViewOpenCamera = mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_camera);
        TextView mTextViewCancel = mDialogPickImage.findViewById(R.id.dialog_pick_image_textview_cancel);
        mTextViewOpenGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target path is fixed before the picker opens and given to the crop;
                // onActivityResult takes the cropped file from the crop output. A millisecond
                // timestamp gives each pick its own name, for example "<dir>/1700000000000.png".
                final String stringPicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                RxImagePicker.with(mActivity).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                        options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                        UCrop.of(uri, Uri.fromFile(new File(stringPicturePath)))
                                .withAspectRatio(1, 1).withOptions(options)
                                .start(mActivity);
                    }
                });
                // The dialog closes right after the request, without waiting for the picker to
                // return.
                mDialogPickImage.cancel();
            }
        });


        // Like the gallery path, but the target name is taken when this is clicked and the crop
        // saves at 80 percent quality.
        mTextViewOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String stringPicturePath = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                final UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.myAccentColor));
                options.setCompressionQuality(80);
                RxImagePicker.with(mActivity).requestImage(Sources.CAMERA)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@NonNull Uri uri) throws Exception {
                                // The camera result is cropped to a square into the fixed target
                                // file, and the crop reports back through the activity result.
                                UCrop.of(uri, Uri.fromFile(new File(stringPicturePath)))
                                        .withAspectRatio(1, 1).withOptions(options)
                                        .start(mActivity);
                            }
                        });
                mDialogPickImage.cancel();
            }
        });

        // Cancel only closes the dialog; the current picture and path stay as they were.
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPickImage.cancel();
            }
        });
        mDialogPickImage.show();
    }

    /**
     * Handles only the crop result: a successful crop replaces the picture and its blurred
     * background, and a crop error shows as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri mUri = UCrop.getOutput(data);
            // The new path is only held in the field; it reaches the database on the next save,
            // and it does not set isSave.
            mStringProfilePicturePath = mUri.getPath();
            Picasso.with(mActivity).load(mUri).noFade().placeholder(R.drawable.bg_user_profile)
                    .error(R.drawable.bg_user_profile).into(mImageViewDp);
            File imageFile = new File(mStringProfilePicturePath);
            // The blur is redrawn from the cropped file with the same settings used when the
            // profile loads.
            if (imageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                Blurry.with(mActivity)
                        .sampling(5)
                        .color(Color.argb(66, 0, 0, 255))
                        .async()
                        .animate(500)
                        .from(myBitmap)
                        .into(mImageViewBlureBg);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error's text is shown as is, so the user sees the crop library's message.
            final Throwable cropError = UCrop.getError(data);
            Toasty.error(mActivity, cropError.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }
}
