/*
 * Snaps a horizontal list so the chosen item's decorated start lines up with the list's padded
 * start edge. findSnapView picks the first visible item if its decorated end is at least half its
 * width from the left edge, and otherwise picks the next item. It stops snapping once the last
 * item is fully visible. calculateDistanceToFinalSnap returns the horizontal distance to scroll,
 * and the vertical distance is always zero.
 */
package com.elberex.core.view;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {

    /**
     * Built for the first layout manager passed in and reused afterwards.
     */
    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        OrientationHelper horizontalHelper = getHorizontalHelper(layoutManager);
        // Example: a decorated start of 40 with 16 of start padding gives a scroll of 24.
        out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        out[1] = 0;
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper horizontalHelper = getHorizontalHelper(layoutManager);
        View out = null;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            boolean isLastItem = manager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            // Returning null means no snap, so a list scrolled to its end is left where it is.
            if (firstVisiblePosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View currentView = layoutManager.findViewByPosition(firstVisiblePosition);

            int halfDecoratedSize = horizontalHelper.getDecoratedMeasurement(currentView) / 2;
            int end = horizontalHelper.getDecoratedEnd(currentView);

            // Example: an item 200 wide has a half size of 100. An end at 120 keeps this item; an
            // end at 80 moves on to the next one.
            if (end >= halfDecoratedSize && end > 0) {
                out = currentView;
            } else {
                if (manager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                    return null;
                return layoutManager.findViewByPosition(firstVisiblePosition + 1);
            }

        } else {
            // Other layout managers fall back to LinearSnapHelper's centre-based choice.
            return super.findSnapView(layoutManager);
        }
        return out;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager manager) {
        if (helper == null)
            helper = OrientationHelper.createHorizontalHelper(manager);
        return helper;
    }
}
