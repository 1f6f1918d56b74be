package personal.medication.diary.android.views;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.utilities.CommonMethod;

/**
 * Shows one picture full screen as soon as it is created; a tap or back closes it.
 */
public class FullScreenImageDialog extends Dialog {

    public FullScreenImageDialog(MyFragmentActivity activity, String path) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The file is looked up in the image folder, as the thumbnails do ("pic.jpg" and
        // "<dir>/pic.jpg" both become "<dir>/pic.jpg").
        if (path.length() > 0) {
            String mStringDir = new CommonMethod(activity).getImageDirectory(activity.getString(R.string.folder_profile_pic));
            path = mStringDir + "/" + path.replace(mStringDir + "/", "");
        }
        // Decoded at a power-of-two fraction no smaller than the screen, to spare memory.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.inJustDecodeBounds = true;
        mOptions.inSampleSize = 1;
        BitmapFactory.decodeFile(path, mOptions);
        DisplayMetrics mMetrics = activity.getResources().getDisplayMetrics();
        int mIntMax = Math.max(mMetrics.widthPixels, mMetrics.heightPixels);
        while (Math.max(mOptions.outWidth, mOptions.outHeight) / (mOptions.inSampleSize * 2) >= mIntMax) {
            mOptions.inSampleSize *= 2;
        }
        mOptions.inJustDecodeBounds = false;

        ImageView mImageView = new ImageView(activity);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setImageBitmap(BitmapFactory.decodeFile(path, mOptions));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mImageView);
        show();
    }
}
