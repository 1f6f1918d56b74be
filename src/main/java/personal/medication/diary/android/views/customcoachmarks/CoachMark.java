package personal.medication.diary.android.views.customcoachmarks;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import personal.medication.diary.android.R;

/**
 * One step of a tour: an overlay on the window's content that dims everything but the target,
 * with a text next to it. A touch moves on; a "Skip" text, when allowed, ends the tour.
 */
public class CoachMark {

    private Activity mActivity;
    private Window mWindow;
    private String mStringText = "";
    private int mIntTextColor = -1, mIntTextSize = 18, mIntTextStyle = Typeface.NORMAL, mIntCutoutSpacing;
    private Typeface mTypeface;
    private boolean isAllowSkip, isAllowBackgroundTouch;
    private FrameLayout mFrameLayoutOverlay;

    public CoachMark(Activity activity, Window window) {
        mActivity = activity;
        mWindow = window;
    }

    /**
     * Size in sp; a null typeface keeps the default one, style is a Typeface style such as 0 (normal).
     */
    public CoachMark configureContentTextAttr(String text, int color, int size, Typeface typeface, int style) {
        mStringText = text;
        mIntTextColor = color;
        mIntTextSize = size;
        mTypeface = typeface;
        mIntTextStyle = style;
        return this;
    }

    public CoachMark setAllowSkipCoachMark(boolean allow) {
        isAllowSkip = allow;
        return this;
    }

    /**
     * Extra room in dp around the target (negative shrinks the cutout).
     */
    public CoachMark addCutoutSpacing(int spacing) {
        mIntCutoutSpacing = spacing;
        return this;
    }

    /**
     * With true a touch anywhere moves on, otherwise only a touch on the cutout.
     */
    public CoachMark setAllowChangeOnBackgroundTouch(boolean allow) {
        isAllowBackgroundTouch = allow;
        return this;
    }

    void show(View target, final CoachMarkPopupDelegate delegate) {
        delegate.onCoachMarkWillDisplay(this);
        ViewGroup mViewGroupContent = (ViewGroup) mWindow.findViewById(android.R.id.content);
        float mFloatDensity = mActivity.getResources().getDisplayMetrics().density;
        float mFloatSpacing = mIntCutoutSpacing * mFloatDensity;
        int[] mTarget = new int[2], mContent = new int[2];
        target.getLocationInWindow(mTarget);
        mViewGroupContent.getLocationInWindow(mContent);
        float mFloatLeft = mTarget[0] - mContent[0], mFloatTop = mTarget[1] - mContent[1];
        RectF mRectCutout = new RectF(mFloatLeft - mFloatSpacing, mFloatTop - mFloatSpacing,
                mFloatLeft + target.getWidth() + mFloatSpacing, mFloatTop + target.getHeight() + mFloatSpacing);

        mFrameLayoutOverlay = new FrameLayout(mActivity);
        mFrameLayoutOverlay.addView(new CoachBackgroundView(mActivity, mRectCutout));
        View.OnClickListener mOnClickNext = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                delegate.onCoachMarkWasDismissed();
            }
        };
        // The overlay takes every touch, so the screen below stays untouched during the tour.
        mFrameLayoutOverlay.setClickable(true);
        if (isAllowBackgroundTouch) {
            mFrameLayoutOverlay.setOnClickListener(mOnClickNext);
        } else {
            View mViewCutout = new View(mActivity);
            mViewCutout.setOnClickListener(mOnClickNext);
            FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) mRectCutout.width(), (int) mRectCutout.height());
            mParams.leftMargin = (int) mRectCutout.left;
            mParams.topMargin = (int) mRectCutout.top;
            mFrameLayoutOverlay.addView(mViewCutout, mParams);
        }

        // The text goes below a target in the upper half and above one in the lower half; the
        // skip text takes the far corner.
        boolean isTargetAbove = mRectCutout.centerY() < mViewGroupContent.getHeight() / 2;
        int mIntPadding = (int) (16 * mFloatDensity);
        TextView mTextView = new TextView(mActivity);
        mTextView.setText(mStringText);
        mTextView.setTextColor(mIntTextColor);
        mTextView.setTextSize(mIntTextSize);
        mTextView.setTypeface(mTypeface, mIntTextStyle);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(mIntPadding, mIntPadding, mIntPadding, mIntPadding);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isTargetAbove) {
            mParams.topMargin = (int) mRectCutout.bottom;
        } else {
            mParams.gravity = Gravity.BOTTOM;
            mParams.bottomMargin = mViewGroupContent.getHeight() - (int) mRectCutout.top;
        }
        mFrameLayoutOverlay.addView(mTextView, mParams);

        if (isAllowSkip) {
            TextView mTextViewSkip = new TextView(mActivity);
            mTextViewSkip.setText(R.string.lbl_skip);
            mTextViewSkip.setTextColor(mIntTextColor);
            mTextViewSkip.setTextSize(mIntTextSize);
            mTextViewSkip.setPadding(mIntPadding, mIntPadding, mIntPadding, mIntPadding);
            mTextViewSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    delegate.onCoachMarkSkipped();
                }
            });
            mFrameLayoutOverlay.addView(mTextViewSkip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | (isTargetAbove ? Gravity.BOTTOM : Gravity.TOP)));
        }
        mViewGroupContent.addView(mFrameLayoutOverlay);
    }

    private void dismiss() {
        ((ViewGroup) mFrameLayoutOverlay.getParent()).removeView(mFrameLayoutOverlay);
    }
}
