// Stand-in for WaveSwipeRefreshLayout (jp.co.recruit_lifestyle.android.widget): the support
// SwipeRefreshLayout does the pull-to-refresh, and the wave colour fills the spinner's disc.
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Set with setOnRefreshListener; onRefresh() is called when the user pulls to refresh. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        setProgressBackgroundColorSchemeColor(color);
    }
}
