// Stand-in for andbase's AbPullToRefreshView: a vertical LinearLayout around a list or scroll view
// that reports a pull down at the top (refresh) and a pull up at the bottom (load more). No header
// or footer views are drawn.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final int touchSlop;
    private float downY;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    /** True once this gesture has started a refresh or load, until the next gesture or a finish call. */
    private boolean busy;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isEnablePullRefresh() {
        return pullRefreshEnable;
    }

    public boolean isEnableLoadMore() {
        return loadMoreEnable;
    }

    /**
     * This only clears busy, since no header is drawn; andbase's view also scrolls its header away
     * here.
     */
    public void onHeaderRefreshFinish() {
        busy = false;
    }

    public void onFooterLoadFinish() {
        busy = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            busy = false;
            return false;
        }
        // Take the gesture from the child once it has become a pull.
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            busy = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull(e.getY() - downY);
        }
        return true;
    }

    /**
     * Starts a refresh for a pull down with the content at its top, or a load for a pull up with
     * the content at its bottom; returns whether it started one.
     */
    private boolean pull(float dy) {
        if (busy) {
            return false;
        }
        View content = content();
        // A refresh or load starts as soon as the move passes the touch slop, while andbase's view
        // waits until its header or footer is pulled out and the finger is released.
        if (dy > touchSlop && pullRefreshEnable && !canScroll(content, -1)) {
            busy = true;
            if (headerListener != null) {
                headerListener.onHeaderRefresh(this);
            }
            return true;
        }
        if (dy < -touchSlop && loadMoreEnable && !canScroll(content, 1)) {
            busy = true;
            if (footerListener != null) {
                footerListener.onFooterLoad(this);
            }
            return true;
        }
        return false;
    }

    /** The list or scroll view among the children, else the first child. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Whether the content can still scroll up (direction < 0) or down (direction > 0). */
    private static boolean canScroll(View content, int direction) {
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            int shown = list.getChildCount();
            if (shown == 0) {
                return false;
            }
            if (direction < 0) {
                return list.getFirstVisiblePosition() > 0
                        || list.getChildAt(0).getTop() < list.getPaddingTop();
            }
            return list.getLastVisiblePosition() < list.getCount() - 1
                    || list.getChildAt(shown - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        return content != null && content.canScrollVertically(direction);
    }
}
