// Stand-in for the RxImagePicker library (com.mlsdev.rximagepicker): HiddenActivity opens the
// system picture picker or the camera and the picked picture's Uri is emitted to the caller.
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxImagePicker {

    /** Receives the result of the request HiddenActivity is serving. */
    static PublishSubject<Uri> sSubject;

    private final Context mContext;

    private RxImagePicker(Context context) {
        mContext = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    /** Emits the picked picture's Uri, or just completes when the user cancels. */
    public Observable<Uri> requestImage(Sources source) {
        sSubject = PublishSubject.create();
        mContext.startActivity(new Intent(mContext, HiddenActivity.class)
                .putExtra(HiddenActivity.EXTRA_CAMERA, source == Sources.CAMERA));
        return sSubject;
    }
}
