package personal.medication.diary.android.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.transition.TransitionInflater;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.fragments.AddMedicineFragment;
import personal.medication.diary.android.fragments.AddMedicineFromPrescriptionFragment;
import personal.medication.diary.android.fragments.AddNewMedicineFragment;
import personal.medication.diary.android.fragments.AddPreviousMedicineFragment;
import personal.medication.diary.android.fragments.AddPrescriptionFragment;
import personal.medication.diary.android.fragments.AddReportFragment;
import personal.medication.diary.android.fragments.AppointmentsFragment;
import personal.medication.diary.android.fragments.DoctorsListFragment;
import personal.medication.diary.android.fragments.DrProfileFragment;
import personal.medication.diary.android.fragments.FamilyMembersFragment;
import personal.medication.diary.android.fragments.HomeFragment;
import personal.medication.diary.android.fragments.MemberProfileFragment;
import personal.medication.diary.android.fragments.MyMedicationsFragment;
import personal.medication.diary.android.fragments.NewSettingsFragment;
import personal.medication.diary.android.fragments.PersonalProfileFragment;
import personal.medication.diary.android.fragments.PrescriptionListFragment;
import personal.medication.diary.android.fragments.ReportsListFragment;
import personal.medication.diary.android.fragments.SettingsAlertFragment;
import personal.medication.diary.android.parsers.LoginParser;
import personal.medication.diary.android.services.AppointmentAlarmBroadcastReceiver;
import personal.medication.diary.android.services.MedicineAlarmBroadcastReceiver;
import personal.medication.diary.android.services.RefreshReminders;
import personal.medication.diary.android.services.SyncDataService;
import personal.medication.diary.android.utilities.AppAlertDialog;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.utilities.EventType;
import personal.medication.diary.android.utilities.StaticData;
import personal.medication.diary.android.utilities.WebMethod;
import personal.medication.diary.android.views.Appirater;
import personal.medication.diary.android.views.sidemenu.ResideMenu;
import personal.medication.diary.android.views.sidemenu.ResideMenuItem;

/**
 * Implements View.OnClickListener so the header images and every side menu item share one onClick,
 * which tells the sources apart by comparing view references; only the menu button gets its own
 * listener, in setUpMenu.
 */
public class HomeActivity extends MyFragmentActivity implements View.OnClickListener {

    /**
     * These fields are public so that code holding the activity can use them directly; this class
     * itself goes through mActivity.mEditor in several places, which is the same editor as mEditor
     * because mActivity is set to this.
     */
    public AppAlertDialog mAppAlertDialog;
    public CommonMethod mCommonMethod;
    public WebMethod mWebMethod;
    public SharedPreferences mSharedPreferences;
    /**
     * One editor shared by every write in this class; each group of puts is followed by commit,
     * which writes synchronously before the next step runs.
     */
    public SharedPreferences.Editor mEditor;
    public MyFragmentActivity mActivity;
    /**
     * Header images: the menu button toggles the side menu, back gets its listener from the
     * current fragment through onBackButton, and add and home are shown or hidden through
     * setRightButton.
     */
    public ImageView mImageViewMenu, mImageViewBack, mImageViewAdd;
    public AdView mAdView;
    public MyApplication myApplication;
    public MySQLiteHelper mySQLiteHelper;
    private ImageView mImageViewHome;
    private TextView mTextViewHeaderTitle;
    private RelativeLayout mRelativeLayoutHeader, mLinearLayoutMain;
    private ResideMenu resideMenu;
    private ResideMenuItem mResideMenuProfile, mResideMenuHome, mResideMenuDoctor, mResideMenuMedication, mResideMenuReport, mResideMenuAppointment, mResideMenuFamilyMember, mResideMenuPrescriptions, mResideMenuSettings;
    private IInAppBillingService mService = null;
    /**
     * Mirrors the side menu's open state through menuListener: true after openMenu, false after
     * closeMenu.
     */
    private boolean isClose = false;
    private Dialog mDialogPrimaryMember, mDialogAppUpdate;
    private LinearLayout mLinearLayoutAds, mLinearLayoutMember;
    /**
     * Separate result holders for the email registration call and the update check; each
     * background task stores the returned parser here and its onPostExecute reads it on the main
     * thread.
     */
    private LoginParser mLoginParser, mUpdateAppParser;
    /**
     * Distinct account names that match the email pattern, in account order; index 0 is the
     * address sent by BackProcessRegisterEmail and stored under sp_email.
     */
    private ArrayList<String> mArrayList;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RoundedImageView mRoundedImageViewMember;
    private TextView mTextViewMember;
    private BackProcessDatabseMigration mBackProcessDatabseMigration;
    private Gson mGson;
    private ProgressDialog mProgressDialog;
    /**
     * Installed versionCode, filled by getWidgetReference; it stays 1 if the package lookup fails,
     * and is compared with the server's version number in BackProcessUpdateApp.
     */
    private int mStringVersion = 1;
    /**
     * Member id taken from a notification extra, which sets it to null when that extra is absent,
     * or from the row id of a newly created primary member.
     */
    private String mStringMemberId = "0";
    /**
     * Delay between lock checks: 30000 ms, that is 30 seconds.
     */
    private static final int INTERVAL = 30000;
    Handler mHandler = new Handler();
    /**
     * Inactivity lock check, run on the main thread through mHandler; it reposts itself at the
     * end, so once started from onResume it repeats every INTERVAL until onPause removes it.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Elapsed time since the stored login time, compared with the lock time string parsed
            // as a long in the same unit. Example: login time 1,000,000 and now 1,045,000 give
            // 45,000; with a lock time of "30000", 45,000 is greater, so the lock screen opens,
            // while with "60000" it does not.
            long lTime = System.currentTimeMillis() - getMyApplication().getLoginTime();
            if (lTime > Long.parseLong(myApplication.getLockTime())) {
                mEditor.remove(getString(R.string.sp_last_time));
                mEditor.commit();

                // API 23 and later get LockActivityM, older versions LockActivity; either is
                // started only while the application reports a logged-in user.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent mIntent = new Intent(HomeActivity.this, LockActivityM.class);
                    if (myApplication.isLogin())
                        startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(HomeActivity.this, LockActivity.class);
                    if (myApplication.isLogin())
                        startActivity(mIntent);
                }

            }

            // Walks the main layout again on each tick, so views added since the previous walk,
            // such as a newly attached fragment's views, also record touch time.
            if (mLinearLayoutMain != null) {
                setTouchForHideKeyboard(mLinearLayoutMain);
            }

            // Reposting here keeps the cycle alive; without it the check would run only once per
            // onResume.
            mHandler.postDelayed(mHandlerTask, INTERVAL); //Frequency in millisec
        }
    };
    //BackRoundProcess
    private String mCurrentMethod = "", mMethodBackupOldData = "BackupOldData", mMethodInsertData = "InsertData";
    /**
     * Medication id from the launching intent; a non-empty value opens that medication when the
     * activity starts.
     */
    private String mStringMedicinId = "";
    /**
     * Created only in setPrimaryAccount when family members exist; displayInterstitial relies on
     * it being non-null.
     */
    private InterstitialAd interstitial;
    /**
     * Keeps isClose in step with the menu, which calls these methods when it opens or closes.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {

        @Override
        public void openMenu() {
            isClose = true;
        }

        @Override
        public void closeMenu() {
            isClose = false;
        }
    };

    /**
     * Order matters: preferences, helpers and the database must exist before the view and menu
     * setup, since replaceFragment writes through mEditor and refreshes the menu's profile item,
     * and getDefaultEmail must fill mArrayList before BackProcessRegisterEmail reads its first
     * entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setBackgroundDrawableResource(R.drawable.app_bg_image);
        // finish() only asks the framework to close the activity; the rest of onCreate still runs
        // after it.
        if (getIntent().getBooleanExtra(getString(R.string.sp_is_exit), false)) {
            finish();
        }
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        mActivity = this;
        myApplication = (MyApplication) getApplication();
        mAppAlertDialog = new AppAlertDialog(this);
        mCommonMethod = new CommonMethod(this);
        mWebMethod = new WebMethod(this);
        mArrayList = new ArrayList<String>();
        mLoginParser = new LoginParser();
        mUpdateAppParser = new LoginParser();
        // Database helper owned by the application object, used by the migration and
        // member-creation code below.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mGson = new Gson();

        getWidgetReference();
        registerClickEvent();
        getDefaultEmail();

        setUpMenu();

        // Email registration runs only for a logged-in user, while the update check runs on every
        // creation; the update check's result is what carries startup on into the migration or
        // setPrimaryAccount.
        if (getMyApplication().isLogin())
            new BackProcessRegisterEmail().execute("");
        new BackProcessUpdateApp().execute();
        // HomeFragment is committed without a back stack entry, which makes it the screen that
        // removePreviousFragment returns to.
        replaceFragment(new HomeFragment(), false);

        // Start syncing when auto sync is on and the device is online
        if (getMyApplication().isAutoSyncOn() && mCommonMethod.isOnline(mActivity)) {
            // The sync service starts only when auto sync is on and the device is online at the
            // same time.
            Intent mIntentSyncData = new Intent(mActivity,
                    SyncDataService.class);
            mActivity.startService(mIntentSyncData);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Minimum session length of 20 * 1000 = 20,000 ms.
        mFirebaseAnalytics.setMinimumSessionDuration(20 * 1000);

        // Runs after HomeFragment is set, so a medication opened from a notification sits on the
        // back stack above home and Back returns there.
        openMedicationDetaionFromNotification();

    }

    /**
     * Handles intents delivered to the running instance. getIntent() still returns the original
     * intent here because setIntent is not called, so the extras are read from the parameter
     * rather than through openMedicationDetaionFromNotification.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra(getString(R.string.sp_is_exit), false)) {
            finish();
        } else if (intent.getStringExtra(getString(R.string.bundle_medication_id)) != null && !intent.getStringExtra(getString(R.string.bundle_medication_id)).isEmpty()) {
            try {
                // Makes the notification's member the primary member and switches off all-member
                // mode, committed synchronously before the medication screen is created; any
                // exception is printed and the screen stays as it was.
                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), intent.getStringExtra(getString(R.string.bundle_member_id)));
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();
                AddMedicineFragment mAddMedicineFragment = new AddMedicineFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString(getString(R.string.bundle_medication_id), intent.getStringExtra(getString(R.string.bundle_medication_id)));
                // An empty prescription id travels with the medication id.
                mBundle.putString(getString(R.string.bundle_prescription_id), "");
                mAddMedicineFragment.setArguments(mBundle);
                mActivity.replaceFragment(mAddMedicineFragment, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the medication and member ids from the launching intent. The member id field is
     * overwritten even when no medication id is present; only a non-null, non-empty medication id
     * changes preferences and opens AddMedicineFragment with a back stack entry.
     */
    private void openMedicationDetaionFromNotification() {
        try {
            mStringMedicinId = getIntent().getStringExtra(getString(R.string.bundle_medication_id));
            mStringMemberId = getIntent().getStringExtra(getString(R.string.bundle_member_id));

            if (mStringMedicinId != null && !mStringMedicinId.isEmpty()) {

                mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_set_all_member), false);
                mActivity.mEditor.commit();

                AddMedicineFragment mAddMedicineFragment = new AddMedicineFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString(getString(R.string.bundle_medication_id), mStringMedicinId);
                mBundle.putString(getString(R.string.bundle_prescription_id), "");
                mAddMedicineFragment.setArguments(mBundle);
                mActivity.replaceFragment(mAddMedicineFragment, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the header, ad, member badge and main layout views; every later method that touches
     * these fields relies on this running first in onCreate.
     */
    private void getWidgetReference() {
        mImageViewMenu = (ImageView) findViewById(R.id.activity_home_imageview_menu);
        mImageViewBack = (ImageView) findViewById(R.id.activity_home_imageview_back);
        mImageViewAdd = (ImageView) findViewById(R.id.activity_home_imageview_add);
        mImageViewHome = (ImageView) findViewById(R.id.activity_home_imageview_home);
        mTextViewHeaderTitle = (TextView) findViewById(R.id.activity_home_textview_title);
        mRelativeLayoutHeader = (RelativeLayout) findViewById(R.id.activity_home_header);
        mLinearLayoutAds = (LinearLayout) findViewById(R.id.activity_home_linear_ads);
        mLinearLayoutMain = (RelativeLayout) findViewById(R.id.a_home_relatieve_main);

        mLinearLayoutMember = (LinearLayout) findViewById(R.id.activity_home_linear_prescripton);
        mTextViewMember = (TextView) findViewById(R.id.activity_home_textview_photo);
        mRoundedImageViewMember = (RoundedImageView) findViewById(R.id.activity_home_imageview_photo);

        mAdView = (AdView) findViewById(R.id.adView);

        // A selected TextView is what lets marquee ellipsizing scroll, if the layout uses it.
        mTextViewHeaderTitle.setSelected(true);

        // Reads the versionCode of this package; on any failure the default of 1 is kept.
        try {
            PackageInfo pinfo = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            mStringVersion = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back, home and add share this activity's onClick; the back listener is later replaced by
     * each fragment through onBackButton.
     */
    private void registerClickEvent() {
        mImageViewBack.setOnClickListener(this);
        mImageViewHome.setOnClickListener(this);
        mImageViewAdd.setOnClickListener(this);
    }

    /**
     * Home stores the activity time, pops the whole back stack and sets a new HomeFragment as
     * root. Add opens NewSettingsFragment on the back stack. Side menu items close the menu, pop
     * the back stack and, except for the home item, open their screen with a back stack entry.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        if (v == mImageViewHome) {
            mEditor.putLong(getString(R.string.sp_last_time), System.currentTimeMillis());
            mEditor.commit();
            removePreviousFragment();
            replaceFragment(new HomeFragment(), false);
        } else if (v == mImageViewAdd) {
            mEditor.putLong(getString(R.string.sp_last_time), System.currentTimeMillis());
            mEditor.commit();
            replaceFragment(new NewSettingsFragment(), true);
        } else if (v == mResideMenuHome) {
            resideMenu.closeMenu();
            removePreviousFragment();
        } else if (v == mResideMenuProfile) {
            resideMenu.closeMenu();
            removePreviousFragment();

            PersonalProfileFragment personalProfileFragment = new PersonalProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.bundle_from_home), true);
            personalProfileFragment.setArguments(bundle);

            // API 21 and later animate the menu's profile image into the fragment through a
            // shared-element transition named profile_image; this path commits directly, so unlike
            // replaceFragment it stores no activity time, sets no fade animations and does not
            // refresh the side menu. Older versions go through replaceFragment.
            if (Build.VERSION.SDK_INT >= 21) {
                personalProfileFragment.setSharedElementReturnTransition(TransitionInflater.from(mActivity).inflateTransition(R.transition.tran_product));
                personalProfileFragment.setSharedElementEnterTransition(TransitionInflater.from(mActivity).inflateTransition(R.transition.tran_product));

                personalProfileFragment.setEnterTransition(TransitionInflater.from(mActivity).inflateTransition(android.R.transition.fade));

                View sharedView = findViewById(R.id.rsidemenu_item_imageview_dp);
                getSupportFragmentManager().beginTransaction().addSharedElement(sharedView, "profile_image").replace(R.id.content_frame, personalProfileFragment).addToBackStack(null).commit();
            } else
                mActivity.replaceFragment(personalProfileFragment, true);
        } else if (v == mResideMenuDoctor) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new DoctorsListFragment(), true);
        } else if (v == mResideMenuMedication) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new MyMedicationsFragment(), true);
        } else if (v == mResideMenuReport) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new ReportsListFragment(), true);
        } else if (v == mResideMenuAppointment) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new AppointmentsFragment(), true);

        } else if (v == mResideMenuFamilyMember) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new FamilyMembersFragment(), true);
        } else if (v == mResideMenuPrescriptions) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new PrescriptionListFragment(), true);
        } else if (v == mResideMenuSettings) {
            resideMenu.closeMenu();
            removePreviousFragment();
            replaceFragment(new NewSettingsFragment(), true);
        }
    }

    /**
     * Builds the sliding menu: attaches it to this activity, scales the content to half size when
     * open, and adds the profile entry followed by the eight titled entries, all on the left side.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.bg_gradiant);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.5f);
        resideMenu.setShadowVisible(true);

        // create menu items;
        mResideMenuProfile = new ResideMenuItem(this, 0, "", true);
        // Every item but the profile one gets an icon and a title; the profile item is filled
        // later by refershSideMenu through setProfile.
        mResideMenuHome = new ResideMenuItem(this, R.drawable.icon_sidemenu_home, getString(R.string.title_home), false);
        mResideMenuDoctor = new ResideMenuItem(this, R.drawable.icon_sidemenu_doctor, getString(R.string.lbl_my_doctors), false);
        mResideMenuMedication = new ResideMenuItem(this, R.drawable.icon_sidemenu_medicine, getString(R.string.lbl_my_medications), false);
        mResideMenuReport = new ResideMenuItem(this, R.drawable.icon_sidemenu_report, getString(R.string.lbl_my_reports), false);
        mResideMenuAppointment = new ResideMenuItem(this, R.drawable.icon_sidemenu_appointment, getString(R.string.lbl_my_appointments), false);
        mResideMenuFamilyMember = new ResideMenuItem(this, R.drawable.icon_sidemenu_family_member, getString(R.string.lbl_family_members), false);
        mResideMenuPrescriptions = new ResideMenuItem(this, R.drawable.icon_sidemenu_prescriptions, getString(R.string.lbl_prescriptions), false);
        mResideMenuSettings = new ResideMenuItem(this, R.drawable.icon_sidemenu_settings, getString(R.string.title_settings), false);

        mResideMenuProfile.setOnClickListener(this);
        mResideMenuHome.setOnClickListener(this);
        mResideMenuDoctor.setOnClickListener(this);
        mResideMenuMedication.setOnClickListener(this);
        mResideMenuReport.setOnClickListener(this);
        mResideMenuAppointment.setOnClickListener(this);
        mResideMenuFamilyMember.setOnClickListener(this);
        mResideMenuPrescriptions.setOnClickListener(this);
        mResideMenuSettings.setOnClickListener(this);

        resideMenu.addMenuItem(mResideMenuProfile, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuHome, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuDoctor, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuMedication, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuReport, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuAppointment, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuFamilyMember, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuPrescriptions, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mResideMenuSettings, ResideMenu.DIRECTION_LEFT);

        // Toggles the menu; closing it from this button also replaces the content with a new
        // HomeFragment on the back stack.
        mImageViewMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                    openHome(true);
                } else {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                }
            }
        });

    }

    /**
     * Back first closes an open menu; only with the menu closed does the normal back handling pop
     * fragments or leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * All touches to the activity go to the side menu's dispatcher and its result is returned as
     * is; super.dispatchTouchEvent is not called here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Entry for fragments and the menu button to show home; isBackStack decides whether Back can
     * return to the previous screen.
     */
    public void openHome(boolean isBackStack) {
        replaceFragment(new HomeFragment(), isBackStack);
    }

    /**
     * Shows the full-screen ad only if it has finished loading; called from that ad's own
     * onAdLoaded listener.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Without GET_ACCOUNTS, requests it with request code 123 and leaves mArrayList empty for this
     * call. With it, keeps each account name matching Patterns.EMAIL_ADDRESS once, and after each
     * match stores the first kept name under sp_email. Example: names A (email), B (not email), A,
     * C (email) give the list [A, C] and sp_email A.
     */
    private void getDefaultEmail() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.GET_ACCOUNTS}, 123);
        } else {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(mActivity).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    String possibleEmail = account.name;
                    if (!mArrayList.contains(possibleEmail))
                        mArrayList.add(possibleEmail);
                    mEditor.putString(getString(R.string.sp_email), mArrayList.get(0));
                    mEditor.commit();
                }
            }
        }
    }

    /**
     * popBackStack only queues a pop, so the count read in the loop condition does not shrink
     * while looping; the loop queues one pop per entry present at the start. Example: three
     * entries queue three pops, leaving only the root fragment.
     */
    private void removePreviousFragment() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * Every ordinary screen change goes through here: fade animations for enter, exit and both pop
     * directions, then the new fragment replaces content_frame.
     */
    @SuppressLint("CommitTransaction")
    @Override
    public void replaceFragment(Fragment mFragment, boolean isBackStack) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

        mTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        mTransaction.replace(R.id.content_frame, mFragment);

        // A fragment change counts as user activity, so the last-activity time is stored here.
        mEditor.putLong(getString(R.string.sp_last_time), System.currentTimeMillis());
        mEditor.commit();

        if (isBackStack)
            mTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets a change requested after the activity state was saved go
        // through instead of throwing, at the cost that it may be lost if the activity is
        // recreated. The side menu refresh follows every change.
        mTransaction.commitAllowingStateLoss();
        refershSideMenu();
    }

    /**
     * Left empty; header colours are set in setBackButtonVisible.
     */
    @Override
    public void setHeaderColor(int bgColor, int textColor) {
    }

    @Override
    public void setHeaderTitle(int title) {
        mTextViewHeaderTitle.setText(title);

    }

    /**
     * With back shown, the menu button is hidden and the header uses a white title on the primary
     * colour. Otherwise the menu button returns and the colours depend on the fragment now in
     * content_frame: HomeFragment gets a primary-tinted icon and title on white, any other
     * fragment the reverse.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setBackButtonVisible(int visible) {
        mImageViewBack.setVisibility(visible);
        if (visible == View.VISIBLE) {
            mImageViewMenu.setVisibility(View.GONE);
            mTextViewHeaderTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            mRelativeLayoutHeader.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
        } else {
            mImageViewMenu.setVisibility(View.VISIBLE);
            if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment) {
                Drawable mDdrawable = ContextCompat.getDrawable(mActivity, R.drawable.icon_sidemenu);
                // SRC_ATOP paints the colour only over the icon's opaque pixels, keeping its
                // shape.
                mDdrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.myPrimaryColor), PorterDuff.Mode.SRC_ATOP));
                mImageViewMenu.setImageDrawable(mDdrawable);
                mTextViewHeaderTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
                mRelativeLayoutHeader.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Drawable mDdrawable = ContextCompat.getDrawable(mActivity, R.drawable.icon_sidemenu);
                mDdrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity, R.color.white), PorterDuff.Mode.SRC_ATOP));
                mImageViewMenu.setImageDrawable(mDdrawable);
                mTextViewHeaderTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                mRelativeLayoutHeader.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.myPrimaryColor));
            }
        }
    }

    /**
     * Each fragment supplies its own back action; the keyboard is hidden at the same time.
     */
    @Override
    public void onBackButton(View.OnClickListener clickListener) {
        mImageViewBack.setOnClickListener(clickListener);
        mActivity.HideKeyboard(mTextViewHeaderTitle);
    }

    /**
     * The member badge shows only when add is not VISIBLE and home is neither VISIBLE nor
     * INVISIBLE, that is home is GONE. Example: (GONE, GONE) shows it; (GONE, INVISIBLE) and
     * (VISIBLE, GONE) hide it.
     */
    @Override
    public void setRightButton(int add, int home) {
        mImageViewAdd.setVisibility(add);
        mImageViewHome.setVisibility(home);

        if (add == View.VISIBLE || home == View.VISIBLE) {
            mLinearLayoutMember.setVisibility(View.GONE);
        } else if (home == View.INVISIBLE) {
            mLinearLayoutMember.setVisibility(View.GONE);
        } else {
            mLinearLayoutMember.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

    @Override
    public WebMethod getWebMethod() {
        return mWebMethod;
    }

    @Override
    public AppAlertDialog getAppAlertDialog() {
        return mAppAlertDialog;
    }

    // Record the last user activity time on every touch, for the view and all its children.
    public void setTouchForHideKeyboard(View view) {
        // A view holds only one touch listener, so each repeated walk from mHandlerTask replaces
        // the earlier listener rather than adding another.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditor.putLong(getString(R.string.sp_last_time), System.currentTimeMillis());
                mEditor.commit();
                // Returning false leaves the touch unconsumed, so the view's normal handling still
                // runs.
                return false;
            }

        });

        // Recurses into every child of a ViewGroup, reaching all descendants.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setTouchForHideKeyboard(innerView);
            }
        }
    }

    /**
     * Runs the first check immediately on the calling thread; the task then schedules its own
     * repeats.
     */
    void startRepeatingTask() {
        mHandlerTask.run();
    }

    /**
     * The badge's click listener is set first in every case. In all-member mode the badge shows
     * the text ALL. Otherwise a picture path wins over initials; with an empty path and an empty
     * first name neither the image nor the text is changed.
     */
    @Override
    public void setMemberImage(String path, String fName, String lName, String color, View.OnClickListener clickListener) {
        mLinearLayoutMember.setOnClickListener(clickListener);
        if (mActivity.getMyApplication().isSetAllMember()) {
            mTextViewMember.setVisibility(View.VISIBLE);
            mTextViewMember.setText("ALL");
            mRoundedImageViewMember.setVisibility(View.GONE);
        } else {

            // Normalises the path by removing the profile picture directory prefix and adding it
            // back, so a bare file name and a full path give the same result. Example: with
            // directory D, both "x.jpg" and "D/x.jpg" become "D/x.jpg".
            if (path.length() > 0) {
                String mStrIMGPath = path.replace(mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/", "");
                path = mCommonMethod.getImageDirectory(getString(R.string.folder_profile_pic)) + "/" + mStrIMGPath;
            }
            if (!path.isEmpty()) {
                // Loads the local file as a file URI; the same default drawable serves as
                // placeholder and on error.
                Picasso.with(this).load("file:///" + path)
                        .noFade().placeholder(R.drawable.bg_user_profile)
                        .error(R.drawable.bg_user_profile).into(mRoundedImageViewMember);

                mRoundedImageViewMember.setVisibility(View.VISIBLE);
                mTextViewMember.setVisibility(View.GONE);
            } else if (fName.length() > 0) {

                // Initials are the first character of each name; Ann and Lee give AL.
                String fLetter = fName.substring(0, 1);
                String lLetter = lName.substring(0, 1);
                mTextViewMember.setText(fLetter + lLetter);
                mRoundedImageViewMember.setVisibility(View.GONE);
                mTextViewMember.setVisibility(View.VISIBLE);
                try {
                    // The colour string indexes StaticData.memberColor; a non-numeric value or an
                    // out-of-range index falls back to entry 0. Example: "3" uses entry 3, "x"
                    // uses entry 0.
                    mTextViewMember.setBackgroundResource(StaticData.memberColor[Integer.parseInt(color)]);
                } catch (Exception e) {
                    mTextViewMember.setBackgroundResource(StaticData.memberColor[0]);
                }
            }
        }
    }

    @Override
    public void setEnableMemberView(boolean isEnable) {
        mLinearLayoutMember.setEnabled(isEnable);
    }

    /**
     * With no family member rows, shows a full-screen dialog that cannot be cancelled until a
     * first member is saved; with existing members, refreshes the menu and starts the ads. Any
     * exception, including one from the member count, is printed and nothing further happens.
     */
    private void setPrimaryAccount() {
        try {
            if (mySQLiteHelper.getFamilyMemberList().getRow().size() == 0) {

                // Pan mode moves the window instead of resizing it when the keyboard opens over
                // the dialog; resize mode is restored after saving or when members already exist.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                mDialogPrimaryMember = new Dialog(mActivity, R.style.PauseDialog);
                mDialogPrimaryMember.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialogPrimaryMember.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialogPrimaryMember.setContentView(R.layout.dialog_primary_account);
                mDialogPrimaryMember.setCancelable(false);
                mDialogPrimaryMember.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mDialogPrimaryMember.show();

                final MaterialEditText materialEditTextFName = (MaterialEditText) mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_f_name);
                final MaterialEditText materialEditTextLName = (MaterialEditText) mDialogPrimaryMember.findViewById(R.id.d_family_member_edittext_l_name);
                TextView textViewSave = (TextView) mDialogPrimaryMember.findViewById(R.id.d_family_member_button_save);
                textViewSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String strFname = materialEditTextFName.getText().toString().trim();
                        String strLname = materialEditTextLName.getText().toString().trim();
                        // Both names must pass validation; otherwise nothing is stored and the
                        // dialog stays open.
                        if (mActivity.getAppAlertDialog().validateEditTextField(materialEditTextFName, getString(R.string.validation_please_enter_first_name)) && mActivity.getAppAlertDialog().validateEditTextField(materialEditTextLName, getString(R.string.validation_please_enter_last_name))) {

                            ContentValues mContentValues = new ContentValues();
                            mContentValues.put(mySQLiteHelper.KEY_FIRST_NAME, strFname);
                            mContentValues.put(mySQLiteHelper.KEY_LAST_NAME, strLname);
                            mContentValues.put(mySQLiteHelper.KEY_GENDER, "");
                            mContentValues.put(mySQLiteHelper.KEY_DOB, "");
                            mContentValues.put(mySQLiteHelper.KEY_PIC_PATH, "");
                            mContentValues.put(mySQLiteHelper.KEY_CONTACT, "");
                            mContentValues.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                            mContentValues.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                            mContentValues.put(mySQLiteHelper.KEY_ADDRESS, "0");
                            mContentValues.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                            mContentValues.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                            // The new row is flagged primary and not yet synced, with empty
                            // personal details.
                            mContentValues.put(mySQLiteHelper.KEY_IS_PRIMARY, "TRUE");
                            mContentValues.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                            mContentValues.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                            // The returned row id becomes both the user id and the primary member
                            // id; mEditor and mActivity.mEditor are the same editor, so one commit
                            // stores both keys.
                            long lMemberId = mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_FAMILY_MEMBER, mContentValues);
                            mStringMemberId = String.valueOf(lMemberId);
                            mEditor.putString(getString(R.string.sp_user_id), mStringMemberId);
                            mActivity.mEditor.putString(getString(R.string.sp_primary_member_id), mStringMemberId);
                            mActivity.mEditor.commit();

                            // A matching user profile row is added with the member's full name,
                            // e.g. Ann and Lee give "Ann Lee".
                            ContentValues mContentValuesUser = new ContentValues();
                            mContentValuesUser.put(mySQLiteHelper.KEY_USER_NAME, strFname + " " + strLname);
                            mContentValuesUser.put(mySQLiteHelper.KEY_EAMIL, "");
                            mContentValuesUser.put(mySQLiteHelper.KEY_PIC_PATH, "");
                            mContentValuesUser.put(mySQLiteHelper.KEY_CONTACT, "");
                            mContentValuesUser.put(mySQLiteHelper.KEY_BLOOD_TYPE, "");
                            mContentValuesUser.put(mySQLiteHelper.KEY_ICE_NUMBER, "");
                            mContentValuesUser.put(mySQLiteHelper.KEY_ADDRESS, "");
                            mContentValuesUser.put(mySQLiteHelper.KEY_IS_DELETE, "FALSE");
                            mContentValuesUser.put(mySQLiteHelper.KEY_IS_UPDATE, "FALSE");
                            mContentValuesUser.put(mySQLiteHelper.KEY_IS_COMPLETED, "FALSE");
                            mContentValuesUser.put(mySQLiteHelper.KEY_IS_SYNC, "FALSE");
                            mContentValuesUser.put(mySQLiteHelper.KEY_CREATED_DATE, System.currentTimeMillis());
                            mySQLiteHelper.addRowIntoTable(mySQLiteHelper.TABLE_USER_PROFILE,
                                    mContentValuesUser);

                            myApplication.addSpecialization();
                            refershSideMenu();
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            mDialogPrimaryMember.cancel();
                            // After saving, the dialog is closed and a new HomeFragment becomes
                            // the root screen; ads are not loaded on this path.
                            replaceFragment(new HomeFragment(), false);
                        }
                    }
                });
            } else {
                refershSideMenu();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                AdRequest adRequest = new AdRequest.Builder().build();
                // Premium users never request the banner and have it hidden. For others, a failed
                // load hides both the banner and its container through setAddVisible, and a
                // successful load shows the banner.
                if (!getMyApplication().getPremiumUser()) {
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            mAdView.setVisibility(View.GONE);
                            setAddVisible(View.GONE);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    mAdView.setVisibility(View.GONE);
                }

                // The full-screen ad is created for every user here but loaded only for
                // non-premium ones, and it is shown as soon as it loads.
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(getString(R.string.banner_ad_full_screen));
                if (!getMyApplication().getPremiumUser()) {
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            displayInterstitial();
                        }
                    });
                }

                Appirater.appLaunched(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the update prompt. Update opens the store page for this package, first as a market URI
     * and, if no activity handles that, as the web page. Dismiss continues startup exactly as the
     * no-update path does: migration when it is not complete, otherwise setPrimaryAccount.
     */
    private void showUpdateAppDialog(String message, String updateFlag) {
        mDialogAppUpdate = new Dialog(mActivity, R.style.PauseDialog);
        mDialogAppUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAppUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogAppUpdate.setContentView(R.layout.dialog_update_app);
        mDialogAppUpdate.setCancelable(true);
        mDialogAppUpdate.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDialogAppUpdate.show();

        TextView mTextView = (TextView) mDialogAppUpdate
                .findViewById(R.id.d_update_app_textview_msg);
        TextView mTextViewUpdate = (TextView) mDialogAppUpdate
                .findViewById(R.id.d_update_app_textview_update);
        TextView mTextViewDismis = (TextView) mDialogAppUpdate
                .findViewById(R.id.d_update_app_textview_dismiss);
        mTextView.setText(message);

        // A flag of "1", compared ignoring case, makes the update mandatory: the dismiss option is
        // removed and the dialog cannot be cancelled.
        if (updateFlag.equalsIgnoreCase("1")) {
            mTextViewDismis.setVisibility(View.GONE);
            mDialogAppUpdate.setCancelable(false);
        }

        mTextViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // package name of the app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Only this listener continues startup; closing the dialog with Back, possible when the
        // flag is not "1", leaves startup where it is.
        mTextViewDismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getMyApplication().isDatabaseMigrationComplete())
                    new BackProcessDatabseMigration().execute(mMethodBackupOldData);
                else
                    setPrimaryAccount();
                mDialogAppUpdate.cancel();
            }
        });
    }

    /**
     * Fills the menu's profile item from the first row of the user profile for the current user
     * id: picture path and first plus last name. If the lookup returns no rows, the exception is
     * printed and the item keeps its previous content.
     */
    @Override
    public void refershSideMenu() {
        try {
            DataHolder mDataHolderUser = mySQLiteHelper.getUserProfile(getMyApplication().userID());

            mResideMenuProfile.setProfile(mDataHolderUser.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH),
                    mDataHolderUser.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME) + " " + (mDataHolderUser.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users always get GONE, whatever visibility is requested.
     */
    @Override
    public void setAddVisible(int visibility) {
        if (!getMyApplication().getPremiumUser())
            mLinearLayoutAds.setVisibility(visibility);
        else
            mLinearLayoutAds.setVisibility(View.GONE);
    }

    /**
     * Starts the lock check immediately each time the activity comes to the front, hides the ad
     * container for premium users and refreshes the menu profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startRepeatingTask();
        if (getMyApplication().getPremiumUser())
            mLinearLayoutAds.setVisibility(View.GONE);
        mActivity.HideKeyboard(mImageViewHome);
        refershSideMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the lock checks while the activity is not in front; without this removal each
        // onResume would start another self-reposting chain beside the old one.
        mHandler.removeCallbacks(mHandlerTask);
    }

    /**
     * Passes the result on to the fragment currently in content_frame when it is one of ten listed
     * screen types; any other fragment receives nothing from here. Each type is checked by its own
     * independent instanceof test.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment mFragmentProfile = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mFragmentProfile instanceof PersonalProfileFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof DrProfileFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof MemberProfileFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof AddMedicineFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof AddNewMedicineFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof AddPreviousMedicineFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof AddMedicineFromPrescriptionFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof AddPrescriptionFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof AddReportFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);


        if (mFragmentProfile instanceof SettingsAlertFragment)
            mFragmentProfile.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setFirebaseLogEvent(String eventName, Bundle event) {
        mFirebaseAnalytics.logEvent(eventName, event);
    }

    @Override
    public void setFirebaseScreenLogEvent(String screenName) {
        // Sets the current screen name and also logs a separate SCREEN_VIEW event that carries it
        // under SCREEN_NAME.
        mFirebaseAnalytics.setCurrentScreen(mActivity, screenName, null /* class override */);
        Bundle eventBundle = new Bundle();
        eventBundle.putString(EventType.SCREEN_NAME, screenName);
        setFirebaseLogEvent(EventType.SCREEN_VIEW, eventBundle);
    }

    /**
     * Backup phase of the migration, run on the background thread. It first calls updateLocaliId
     * for nine tables, then reads every row of the same tables with its rowid and turns each
     * table's row list into a JSON array through Gson. The arrays are joined into one JSON object
     * and written to old_backup.txt.
     */
    public void getOldData() {
        updateLocaliId(mySQLiteHelper.TABLE_FAMILY_MEMBER, mySQLiteHelper.KEY_MEMBER_ID);
        updateLocaliId(mySQLiteHelper.TABLE_DOCTORS, mySQLiteHelper.KEY_DOCTORE_ID);
        updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS, mySQLiteHelper.KEY_MEDICINE_ID);
        updateLocaliId(mySQLiteHelper.TABLE_REPORTS, mySQLiteHelper.KEY_REPORT_ID);
        updateLocaliId(mySQLiteHelper.TABLE_APPOINTMENTS, mySQLiteHelper.KEY_APPOINTMENT_ID);
        updateLocaliId(mySQLiteHelper.TABLE_MEDICATIONS_ALARM, mySQLiteHelper.KEY_ALARM_ID);
        updateLocaliId(mySQLiteHelper.TABLE_SPECIALIZATIONS, mySQLiteHelper.KEY_SP_ID);
        updateLocaliId(mySQLiteHelper.TABLE_PRESCRIPTION, mySQLiteHelper.KEY_PRESCRIPTION_ID);
        updateLocaliId(mySQLiteHelper.TABLE_REPORT_IMAGES, mySQLiteHelper.KEY_IMAGE_ID);

        // Family Member Table
        String mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_FAMILY_MEMBER;
        DataHolder mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mMember = mGson.toJson(mTableDataHolder.getRow());

        // Doctor Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_DOCTORS;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mDoctor = mGson.toJson(mTableDataHolder.getRow());

        // Medicine Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mMedications = mGson.toJson(mTableDataHolder.getRow());

        // Report Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORTS;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mReports = mGson.toJson(mTableDataHolder.getRow());

        // Appointment Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mAppointment = mGson.toJson(mTableDataHolder.getRow());

        // Alarm Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mAlarms = mGson.toJson(mTableDataHolder.getRow());

        // Specialization Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_SPECIALIZATIONS;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mSpecialization = mGson.toJson(mTableDataHolder.getRow());

        // Prescription Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_PRESCRIPTION;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mPrescription = mGson.toJson(mTableDataHolder.getRow());

        // Report Images Table
        mTableQuery = "SELECT rowid, * FROM " + mySQLiteHelper.TABLE_REPORT_IMAGES;
        mTableDataHolder = mySQLiteHelper.read(mTableQuery);
        String mReportImages = mGson.toJson(mTableDataHolder.getRow());

        // The object text is built by string concatenation around each Gson result, so each key's
        // value is exactly what Gson produced for that table's rows.
        final String mMedicationJson = "{\"docotors\":" + mDoctor + ",\"reports\":" + mReports + ",\"report_images\":" + mReportImages + ",\"appointments\":" + mAppointment + ",\"medications\":" + mMedications + "," +
                "\"medications_alarm\":" + mAlarms + ",\"member\":" + mMember + ",\"prescription\":" + mPrescription + "," +
                "\"specialization_table\":" + mSpecialization + "}";

        // A write failure comes back from backupToTextFile as a RuntimeException and propagates
        // out of this method.
        backupToTextFile(mMedicationJson);
    }

    /**
     * Reads all rows of the table with their rowid and calls updatepRrimaryID once per row,
     * passing the table, the column and that row's KEY_ROW_ID value; an empty table makes no
     * calls.
     */
    private void updateLocaliId(String mTable, String mPriColumName) {
        String mTableQuery = "SELECT rowid, * FROM " + mTable;
        DataHolder mTableDataHolder = mySQLiteHelper.read(mTableQuery);

        for (int i = 0; i < mTableDataHolder.getRow().size(); i++) {
            mySQLiteHelper.updatepRrimaryID(mTable, mPriColumName, mTableDataHolder.getRow().get(i).get(mySQLiteHelper.KEY_ROW_ID));
        }
    }

    /**
     * Overwrites old_backup.txt on every call. Write failures are printed and rethrown, so the
     * migration does not continue to the restore phase.
     */
    public void backupToTextFile(String mText) {
        // The target is the .Backup folder under the app-name folder in the private files
        // directory; the folders are created if missing.
        try {
            File backup = getMigrationBackupDir();
            if (!backup.exists()) {
                backup.mkdirs();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(backup, "old_backup.txt")));
            writer.write(mText);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Shared by the backup writer and by the insert phase of BackProcessDatabseMigration, so both
     * phases resolve the same file.
     */
    private File getMigrationBackupDir() {
        return new File(new File(getFilesDir(), getString(R.string.app_name)), ".Backup");
    }

    /**
     * Insert phase of the migration. The file is read line by line with a newline added after each
     * line; a read error is printed and whatever text was collected is still parsed, and a parse
     * failure is printed with nothing inserted.
     */
    public void restoreNewData(File FILE) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(FILE));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject mJsonObject = new JSONObject(text.toString());

            // Order: the first eight tables are inserted, then pending reminders are cancelled,
            // then appointments and alarms are inserted, and finally RefreshReminders is started.
            // Any exception stops the remaining steps.
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_DOCTORS);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_REPORTS);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_REPORT_IMAGES);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_MEDICATIONS);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_USER_PROFILE);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_FAMILY_MEMBER);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_PRESCRIPTION);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_SPECIALIZATIONS);

            // Runs before appointments and alarms are inserted, so it cancels reminders only for
            // the rows those two tables hold at this point.
            cancelOldReminders();

            insertAllData(mJsonObject, mySQLiteHelper.TABLE_APPOINTMENTS);
            insertAllData(mJsonObject, mySQLiteHelper.TABLE_MEDICATIONS_ALARM);

            Intent intent = new Intent(mActivity, RefreshReminders.class);
            mActivity.startService(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the array stored under the table's name; for each object, every key becomes a column
     * whose value is the string form from getString, so numbers arrive as text. Example:
     * {"rowid":5,"k":"v"} gives rowid="5" and k="v". A key that fails is skipped and the rest of
     * the row kept; a missing array is printed and that table skipped while later tables still
     * run.
     */
    public void insertAllData(JSONObject mMainJsonObject, String mTable) {
        try {
            JSONArray mArray = mMainJsonObject.getJSONArray(mTable);
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mJson = (JSONObject) mArray.get(i);
                Iterator<String> mIterator = mJson.keys();
                ContentValues mContentValues = new ContentValues();
                while (mIterator.hasNext()) {
                    String key = mIterator.next();
                    try {
                        mContentValues.put(key, mJson.getString(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each row goes to insertOrUpdate on its own, with no batching here.
                mySQLiteHelper.insertOrUpdate(mTable, mContentValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each appointment and alarm row, builds a PendingIntent for the matching receiver with
     * the row's id as request code and cancels it, which cancels one created earlier with the same
     * receiver and request code; with flags 0, getBroadcast creates one if none exists, and that
     * one is cancelled too. An id that is not an integer throws NumberFormatException out to
     * restoreNewData.
     */
    public void cancelOldReminders() {
        String query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_APPOINTMENTS;
        DataHolder mDataHolderAppointment = mySQLiteHelper.read(query);

        for (int i = 0; i < mDataHolderAppointment.getRow().size(); i++) {
            String mStringApntId = mDataHolderAppointment.getRow().get(i).get(mySQLiteHelper.KEY_APPOINTMENT_ID);
            final Intent mIntent = new Intent(mActivity, AppointmentAlarmBroadcastReceiver.class);
            final PendingIntent mPendingInent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringApntId), mIntent, 0);
            mPendingInent.cancel();
        }

        query = "SELECT rowid,* FROM " + mySQLiteHelper.TABLE_MEDICATIONS_ALARM;
        DataHolder mDataHolderAlarm = mySQLiteHelper.read(query);

        for (int i = 0; i < mDataHolderAlarm.getRow().size(); i++) {
            String mStringAlarmId = mDataHolderAlarm.getRow().get(i).get(mySQLiteHelper.KEY_ALARM_ID);
            final Intent mIntent = new Intent(mActivity, MedicineAlarmBroadcastReceiver.class);
            final PendingIntent mPendingInent = PendingIntent.getBroadcast(mActivity, Integer.parseInt(mStringAlarmId), mIntent, 0);
            mPendingInent.cancel();
        }
    }

    /**
     * Runs one migration phase per instance, named by its single parameter. The phase is kept in
     * the outer field mCurrentMethod so that onPostExecute knows which phase just ran: after
     * backup it starts a new task for the insert phase, after insert it calls setPrimaryAccount
     * and stores the completion flag. An AsyncTask instance runs only once, which is why the
     * second phase needs a new object.
     */
    @SuppressLint("StaticFieldLeak")
    public class BackProcessDatabseMigration extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Each phase shows its own indeterminate loading dialog in the shared mProgressDialog
            // field; the first is dismissed in onPostExecute before the second task's onPreExecute
            // shows the next.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only BackupOldData and InsertData, matched ignoring case, do any work; any other
                // value leaves mCurrentMethod set and onPostExecute just refreshes the menu.
                mCurrentMethod = params[0];

                if (mCurrentMethod.equalsIgnoreCase(mMethodBackupOldData)) {

                    try {
                        getOldData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing the phase on a failed backup stops onPostExecute from chaining
                        // into the insert phase, so tables are not recreated from a missing or
                        // partial backup.
                        mCurrentMethod = "";
                    }

                } else if (mCurrentMethod.equalsIgnoreCase(mMethodInsertData)) {
                    // Tables are created first; the restore runs only when the backup file exists,
                    // so without a file the insert phase still creates tables and completes.
                    mySQLiteHelper.createTables();
                    File file = new File(getMigrationBackupDir(), "old_backup.txt");
                    if (file.exists()) {
                        restoreNewData(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            try {
                // The completion flag is stored after setPrimaryAccount whether or not the restore
                // inserted anything, since restoreNewData handles its own errors.
                if (mCurrentMethod.equalsIgnoreCase(mMethodBackupOldData)) {
                    mBackProcessDatabseMigration = new BackProcessDatabseMigration();
                    mBackProcessDatabseMigration.execute(mMethodInsertData);

                } else if (mCurrentMethod.equalsIgnoreCase(mMethodInsertData)) {
                    setPrimaryAccount();
                    mActivity.mEditor.putBoolean(getString(R.string.sp_is_database_migration_complete), true);
                    mActivity.mEditor.commit();
                }
                // The menu profile is refreshed after every phase, including one whose phase name
                // was cleared.
                mActivity.refershSideMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    //****** AsyncTask for app update check
    @SuppressLint("StaticFieldLeak")
    public class BackProcessUpdateApp extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fetches the latest version information in the background and stores the returned parser;
         * a failed call is printed and the previous parser object stays in place.
         */
        @Override
        protected String doInBackground(String... arg0) {

            try {
                mUpdateAppParser = (LoginParser) getWebMethod().callAppUpdateAPI(mUpdateAppParser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (mUpdateAppParser.getWs_status().equalsIgnoreCase("true")) {

                    // The installed versionCode is compared with the server version parsed as a
                    // double. Example: installed 12 and server "13" give 12 < 13.0, so the update
                    // dialog opens; server "12" continues startup.
                    if (mStringVersion < Double.parseDouble(mUpdateAppParser.getData().getVersion_no())) {
                        showUpdateAppDialog(mUpdateAppParser.getData().getVersion_message(), mUpdateAppParser.getData().getVersion_update());
                    } else {
                        if (!getMyApplication().isDatabaseMigrationComplete())
                            new BackProcessDatabseMigration().execute(mMethodBackupOldData);
                        else
                            setPrimaryAccount();
                    }
                } else {
                    // A status other than "true" continues startup the same way as when no update
                    // is needed.
                    if (!getMyApplication().isDatabaseMigrationComplete())
                        new BackProcessDatabseMigration().execute(mMethodBackupOldData);
                    else
                        setPrimaryAccount();
                }

            } catch (NullPointerException e) {
                // If anything in onPostExecute throws, such as a null field or an unparsable
                // version, the exception is printed and neither the migration nor
                // setPrimaryAccount runs on this launch.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Registers the first account email with the server and records the premium status it reports.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackProcessRegisterEmail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // mArrayList must hold at least one address; with an empty list get(0) throws, the
                // exception is printed and the earlier parser stays.
                mLoginParser = (LoginParser) getWebMethod().callRegisterEmail(mArrayList.get(0), mLoginParser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (mLoginParser.getWs_status().equalsIgnoreCase("true")) {

                    // On success the email is stored in both branches, and premium "1" also sets
                    // the premium flag to true. Any other premium value leaves an already stored
                    // flag unchanged, since nothing here sets it false.
                    if (mLoginParser.getPremium().equalsIgnoreCase("1")) {
                        mEditor.putBoolean(getString(R.string.sp_is_premium_user), true);
                        mEditor.putString(getString(R.string.sp_email),
                                mArrayList.get(0));
                        mEditor.commit();
                    } else {
                        mEditor.putString(getString(R.string.sp_email),
                                mArrayList.get(0));
                        mEditor.commit();
                    }

                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

}
