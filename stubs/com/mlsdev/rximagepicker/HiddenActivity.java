// Stand-in for RxImagePicker's invisible helper screen (com.mlsdev.rximagepicker): starts the
// picker (ACTION_GET_CONTENT image/*) or the camera (ACTION_IMAGE_CAPTURE into a file in the
// cache folder, lent through CameraFileProvider), hands the picture's Uri to RxImagePicker and
// finishes.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import io.reactivex.subjects.PublishSubject;

public class HiddenActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";

    private boolean mCamera;
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCamera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        mCameraUri = Uri.parse("content://" + getPackageName() + ".rximagepicker/camera_picture.jpg");
        if (savedInstanceState == null) {
            Intent intent = mCamera
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PublishSubject<Uri> subject = RxImagePicker.sSubject;
        if (subject != null) {
            if (resultCode == RESULT_OK) {
                Uri uri = mCamera ? mCameraUri : data == null ? null : data.getData();
                if (uri != null) {
                    subject.onNext(uri);
                }
            }
            subject.onComplete();
        }
        finish();
    }
}
