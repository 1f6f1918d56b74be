/*
 * Shows a PDF file by rendering it with PdfViewer into a WebView. onCreate reads the file path
 * from the bundle_from intent extra before calling getWidgetReference, which loads that file. The
 * back image and the back key both finish the activity, and onDestroy destroys the viewer.
 */
package personal.medication.diary.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.csj.pdfviewer.viewer.PdfViewer;

import java.io.File;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.utilities.AppAlertDialog;
import personal.medication.diary.android.utilities.CommonMethod;

public class PDFViewActivity extends MyFragmentActivity implements View.OnClickListener {

    // Widget GUI declaration
    private WebView mWebView;
    private ImageView mImageViewBack;

    // Instance Declaration
    public MyApplication myApplication;
    public CommonMethod mCommonMethod;
    public AppAlertDialog mAppAlertDialog;
    public String mStringPath = "";

    // Activity Declaration
    public MyFragmentActivity mActivity;
    private PdfViewer mPdfViewer;
    private Integer pageNumber = 1;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        mActivity = this;
        myApplication = (MyApplication) getApplication();
        mAppAlertDialog = new AppAlertDialog(this);
        mCommonMethod = new CommonMethod(this);
        // The path must be set before getWidgetReference runs; if the extra is missing, new
        // File(null) throws a NullPointerException there.
        mStringPath = getIntent().getStringExtra(getString(R.string.bundle_from));

        getWidgetReference();
        registerClickEvent();
    }

    /**
     * get the reference of widget from xml and initializing them
     */
    private void getWidgetReference() {
        mWebView = (WebView) findViewById(R.id.webview);
        mImageViewBack = (ImageView) findViewById(R.id.activity_pdf_imageview_back);

        // PdfViewer renders into the bound WebView, and loading starts here during onCreate.
        mPdfViewer = new PdfViewer(mWebView);
        mPdfViewer.loadPdf(new File(mStringPath));

    }

    // register the widget click event
    private void registerClickEvent() {
        mImageViewBack.setOnClickListener(this);
    }

    // Click event method
    @Override
    public void onClick(View view) {
        if (view == mImageViewBack) {
            finish();
        }
    }

    /**
     * Back closes the screen the same way as the back image, without calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public MyApplication getMyApplication() {
        return myApplication;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The viewer's destroy call runs after super.onDestroy, once the activity is ending.
        mPdfViewer.destroy();
    }

    /**
     * MyFragmentActivity requires the fragment and header hooks, but they are left empty on this
     * screen.
     */
    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {

    }

    @Override
    public void onBackButton(View.OnClickListener listener) {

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
}
