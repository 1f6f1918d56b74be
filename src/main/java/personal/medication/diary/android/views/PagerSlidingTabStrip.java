/*
 * Draws a row of tabs for a ViewPager. Its own page listener, registered on the pager, records the
 * current position and scroll fraction, redraws, and then forwards each event to the listener set
 * by setOnPageChangeListener. setViewPager rebuilds the tabs from the adapter as equal-width
 * TextViews inside an inner LinearLayout. onDraw paints thin dividers between the tabs and an
 * indicator bar that slides between neighbours by the recorded fraction. Text colour and size are
 * read only while the tabs are built, but indicator and divider colours apply at the next draw.
 */
package personal.medication.diary.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, titled from the adapter's getPageTitle. A click on a tab selects
 * its page, and an indicator line under the current tab follows the paging.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mLinearLayoutTabs;
    private ViewPager mViewPager;
    /**
     * Gets every pager event after the strip has updated its own state; null means there is no
     * listener.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private Paint mPaint = new Paint();
    private int mIndicatorColor = Color.DKGRAY, mDividerColor = Color.LTGRAY, mTextColor = Color.DKGRAY;
    /**
     * mDensity turns dp into pixels for the 16 dp tab padding, the 12 dp divider inset and the 3
     * dp indicator height.
     */
    private float mTextSize, mDensity, mCurrentOffset;
    private int mCurrentPosition;

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager gives the page at the left of the visible area and an offset in [0, 1)
            // toward the next page; onDraw interpolates with these.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            invalidate();
            if (mDelegatePageListener != null)
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // A zero offset makes the indicator snap onto the selected tab.
            mCurrentOffset = 0;
            invalidate();
            if (mDelegatePageListener != null)
                mDelegatePageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null)
                mDelegatePageListener.onPageScrollStateChanged(state);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the dividers and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mDensity = getResources().getDisplayMetrics().density;
        // 14 sp in pixels, because the tabs set their size with COMPLEX_UNIT_PX.
        mTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        mLinearLayoutTabs = new LinearLayout(context);
        addView(mLinearLayoutTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /**
     * Applies to the tabs made by the next setViewPager.
     */
    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * Size in pixels, as getDimension() gives it; applies to the tabs made by the next setViewPager.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Builds one tab per page of the pager's current adapter; call again after a new adapter.
     */
    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // Removing the listener first keeps a repeated call on the same pager from registering it
        // twice.
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);
        mLinearLayoutTabs.removeAllViews();
        // The pager needs an adapter before this call, since its getCount is read directly.
        PagerAdapter mAdapter = pager.getAdapter();
        int mIntPadding = (int) (16 * mDensity);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy lets each click listener hold its own tab's index.
            final int position = i;
            TextView mTextViewTab = new TextView(getContext());
            mTextViewTab.setText(mAdapter.getPageTitle(i));
            mTextViewTab.setTextColor(mTextColor);
            mTextViewTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mTextViewTab.setGravity(Gravity.CENTER);
            mTextViewTab.setSingleLine();
            mTextViewTab.setPadding(mIntPadding, 0, mIntPadding, 0);
            mTextViewTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            mLinearLayoutTabs.addView(mTextViewTab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mIntCount = mLinearLayoutTabs.getChildCount();
        // Nothing is drawn before any tabs exist, or when the recorded position lies beyond the
        // tabs built.
        if (mIntCount == 0 || mCurrentPosition >= mIntCount)
            return;
        int mIntHeight = getHeight();
        // Dividers between the tabs
        mPaint.setColor(mDividerColor);
        for (int i = 0; i < mIntCount - 1; i++) {
            // Each tab except the last gets a 1 dp divider at its right edge, inset 12 dp from the
            // top and bottom.
            float mFloatX = mLinearLayoutTabs.getChildAt(i).getRight();
            canvas.drawRect(mFloatX, 12 * mDensity, mFloatX + mDensity, mIntHeight - 12 * mDensity, mPaint);
        }
        // Indicator, moved part of the way to the next tab while paging
        View mViewTab = mLinearLayoutTabs.getChildAt(mCurrentPosition);
        float mFloatLeft = mViewTab.getLeft(), mFloatRight = mViewTab.getRight();
        if (mCurrentOffset > 0 && mCurrentPosition < mIntCount - 1) {
            View mViewNext = mLinearLayoutTabs.getChildAt(mCurrentPosition + 1);
            // For example, with tab 0 spanning 0–100, tab 1 spanning 100–250 and an offset of 0.4,
            // left = 0 + 0.4 × 100 = 40 and right = 100 + 0.4 × 150 = 160.
            mFloatLeft += mCurrentOffset * (mViewNext.getLeft() - mFloatLeft);
            mFloatRight += mCurrentOffset * (mViewNext.getRight() - mFloatRight);
        }
        mPaint.setColor(mIndicatorColor);
        // The indicator is the bottom 3 dp of the strip.
        canvas.drawRect(mFloatLeft, mIntHeight - 3 * mDensity, mFloatRight, mIntHeight, mPaint);
    }
}
