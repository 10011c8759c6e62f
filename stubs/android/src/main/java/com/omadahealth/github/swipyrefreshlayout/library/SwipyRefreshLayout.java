// Stand-in for the swipy library (com.omadahealth.github:swipy), which Maven Central does not serve:
// a frame that starts a refresh when its content is pulled down from the top (or up from the
// bottom) further than a threshold, and tells its listener the edge.
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private boolean refreshing;
    private float downY;
    private final float threshold;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setColorSchemeColors(int... colors) {
    }

    public void setColorSchemeResources(int... colorResIds) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulledEdge(event) != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SwipyRefreshLayoutDirection edge = pulledEdge(event);
        if (edge != null) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh(edge);
            }
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    /**
     * The edge the content is pulled from far enough to refresh, or null.
     */
    private SwipyRefreshLayoutDirection pulledEdge(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return null;
        }
        if (!isEnabled() || refreshing || event.getActionMasked() != MotionEvent.ACTION_MOVE || getChildCount() == 0) {
            return null;
        }
        float dy = event.getY() - downY;
        View child = getChildAt(0);
        if (dy > threshold && direction != SwipyRefreshLayoutDirection.BOTTOM && !child.canScrollVertically(-1)) {
            return SwipyRefreshLayoutDirection.TOP;
        }
        if (-dy > threshold && direction != SwipyRefreshLayoutDirection.TOP && !child.canScrollVertically(1)) {
            return SwipyRefreshLayoutDirection.BOTTOM;
        }
        return null;
    }
}
