package personal.medication.diary.android.views.sidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Side menu behind the activity's content. Opening shrinks the content and moves it right to show
 * the menu items; a touch on the shrunk content closes the menu again.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;

    private ImageView mImageViewBackground;
    private ScrollView mScrollViewMenu;
    private LinearLayout mLinearLayoutMenu;
    private View mViewActivity;
    private OnMenuListener mMenuListener;
    private float mScaleValue = 0.5f;
    private boolean isOpened;
    private Rect mRect = new Rect();

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    public ResideMenu(Activity activity) {
        super(activity);
        mImageViewBackground = new ImageView(activity);
        mImageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageViewBackground);
        mLinearLayoutMenu = new LinearLayout(activity);
        mLinearLayoutMenu.setOrientation(LinearLayout.VERTICAL);
        int mIntPadding = (int) (24 * getResources().getDisplayMetrics().density);
        mLinearLayoutMenu.setPadding(mIntPadding, mIntPadding, 0, mIntPadding);
        mScrollViewMenu = new ScrollView(activity);
        mScrollViewMenu.addView(mLinearLayoutMenu);
        mScrollViewMenu.setAlpha(0f);
        mScrollViewMenu.setVisibility(GONE);
        addView(mScrollViewMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setBackground(int imageResource) {
        mImageViewBackground.setImageResource(imageResource);
    }

    /**
     * Moves the activity's content from the window's decor view into this menu, which takes its
     * place. Call after setContentView.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup mViewGroupDecor = (ViewGroup) activity.getWindow().getDecorView();
        mViewActivity = mViewGroupDecor.getChildAt(0);
        mViewGroupDecor.removeViewAt(0);
        // The content needs its own background now, else the menu shows through it.
        if (mViewActivity.getBackground() == null) {
            TypedArray mTypedArray = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            mViewActivity.setBackground(mTypedArray.getDrawable(0));
            mTypedArray.recycle();
        }
        addView(mViewActivity);
        mViewGroupDecor.addView(this, 0);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        mMenuListener = menuListener;
    }

    /**
     * The content's size while the menu is open, as a fraction of the full size.
     */
    public void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
    }

    /**
     * Casts a shadow of the content on the menu (API 21 and up).
     */
    public void setShadowVisible(boolean isVisible) {
        if (Build.VERSION.SDK_INT >= 21)
            mViewActivity.setElevation(isVisible ? 24 * getResources().getDisplayMetrics().density : 0);
    }

    /**
     * Items are stacked from the top in the order added; the menu has only the left side.
     */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        mLinearLayoutMenu.addView(menuItem);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void openMenu(int direction) {
        isOpened = true;
        // The pivot right of the screen moves the shrinking content to the right.
        mViewActivity.setPivotX(getWidth() * 1.5f);
        mViewActivity.setPivotY(getHeight() / 2f);
        mScrollViewMenu.setVisibility(VISIBLE);
        animateMenu(mScaleValue, 1f, null);
        if (mMenuListener != null)
            mMenuListener.openMenu();
    }

    public void closeMenu() {
        isOpened = false;
        animateMenu(1f, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked again, in case the menu was reopened during the animation.
                if (!isOpened)
                    mScrollViewMenu.setVisibility(GONE);
            }
        });
        if (mMenuListener != null)
            mMenuListener.closeMenu();
    }

    private void animateMenu(float scale, float menuAlpha, Animator.AnimatorListener listener) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(ObjectAnimator.ofFloat(mViewActivity, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(mViewActivity, View.SCALE_Y, scale),
                ObjectAnimator.ofFloat(mScrollViewMenu, View.ALPHA, menuAlpha));
        if (listener != null)
            mAnimatorSet.addListener(listener);
        mAnimatorSet.setDuration(250).start();
    }

    /**
     * The activity sends every touch here. While closed they all go on to the content; while open
     * a touch on the shrunk content closes the menu, and the rest reach the menu items.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isOpened) {
            mViewActivity.getHitRect(mRect);
            if (mRect.contains((int) ev.getX(), (int) ev.getY())) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP)
                    closeMenu();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
