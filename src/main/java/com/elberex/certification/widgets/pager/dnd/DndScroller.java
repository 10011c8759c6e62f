/*
 * Scrolls a NestedScrollView automatically while an item is dragged over it. A drag listener,
 * wrapped in a DndMotionDragListener, turns each drag position into a per-frame scroll step stored
 * in lastScroll. A runnable on the main looper applies that step every frame and reposts itself
 * until the drag ends.
 */
package com.elberex.certification.widgets.pager.dnd;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.core.widget.NestedScrollView;

/**
 * Prototype of auto scroller component for Drag and Drop.
 * */
public class DndScroller {
    /**
     * Delay between scroll ticks, which gives about 30 ticks per second.
     */
    public static final int FRAME_MS = 33;

    public static final int MAX_SCROLL_SPEED = 6;

    public static final int DEAD_ZONE = 48;

    public static final int ACCELERATION_FACTOR = 8;

    private final NestedScrollView nestedScroll;
    private final Rect nestedScrollVisibleBox;
    private final OnDragListener onDragListener;
    private final Runnable scroller;
    private final int maxScrollSpeed;
    private final int deadZone;
    private final Handler scrollHandler;

    private boolean isDragEnabled;

    private int lastScroll = 0;

    public DndScroller(NestedScrollView nestedScroll) {
        this.nestedScroll = nestedScroll;
        nestedScrollVisibleBox = new Rect();

        final float density = nestedScroll.getResources().getDisplayMetrics().density;
        // The dp constants are converted to pixels. At density 2, the top speed is 12 px per tick
        // and the dead zone is 96 px.
        maxScrollSpeed = (int) (MAX_SCROLL_SPEED * density);
        deadZone = (int) (DEAD_ZONE * density);

        onDragListener = new OnDragListener() {
            @Override
            public void onDragStarted() {
                isDragEnabled = true;
                lastScroll = 0;
                // Starts the tick loop. The runnable keeps reposting itself, and only onDragEnded
                // stops it by removing the callbacks.
                scrollHandler.postDelayed(scroller, FRAME_MS);
            }

            @Override
            public void onDragLocationChanged(float x, float y) {
                if (!isDragEnabled) {
                    onDragStarted();
                }
                nestedScroll.getGlobalVisibleRect(nestedScrollVisibleBox);

                // The offset of y from the middle of the visible box, negative above the middle.
                final int yRelativeToScrollRegion = (int) (y - nestedScrollVisibleBox.height() / 2);

                // Reset on every move, so dragging back toward the middle stops the scrolling.
                lastScroll = 0;
                // Scrolling happens only within deadZone of the top or bottom edge. With height
                // 1000, a dead zone of 96 and y of 40, the offset is -460 and the distance is 57,
                // so the step is -12 px, which scrolls up.
                if (y <= deadZone || y >= nestedScrollVisibleBox.height() - deadZone) {
                    int distance = Math.abs(yRelativeToScrollRegion) / ACCELERATION_FACTOR;
                    lastScroll = (int) (Math.min(maxScrollSpeed, distance) * Math.signum(yRelativeToScrollRegion));
                }
            }

            @Override
            public void onDragEnded() {
                isDragEnabled = false;
                scrollHandler.removeCallbacks(scroller);
            }
        };
        nestedScroll.setOnDragListener(new DndMotionDragListener(onDragListener));

        // The listener above reads this field only when it is called, so assigning it here still
        // precedes any drag callback.
        scrollHandler = new Handler(Looper.getMainLooper());
        scroller = new Runnable() {
            @Override
            public void run() {
                if (isDragEnabled) {
                    nestedScroll.scrollBy(0, lastScroll);
                }
                // Reposts even while dragging is disabled, which keeps the loop alive until its
                // callbacks are removed.
                scrollHandler.postDelayed(this, FRAME_MS);
            }
        };
    }

}
