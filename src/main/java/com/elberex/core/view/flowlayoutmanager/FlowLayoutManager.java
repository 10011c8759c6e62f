/*
 * Places every adapter item in rows that wrap when the next item would pass the width, and scrolls
 * those rows vertically by a stored offset. onLayoutChildren measures and positions all views at
 * once, shifting them up by scrollOffset, and records contentHeight. scrollVerticallyBy clamps
 * scrolling against that height and moves the attached views. Alignment RIGHT pushes each row to
 * the right edge; any other value keeps it at the left padding.
 */
package com.elberex.core.view.flowlayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.view.Alignment;

/**
 * Lays items out in rows like words in a paragraph: each row takes as many items as fit the width,
 * leaning to the alignment side, and the rows scroll vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private Alignment alignment = Alignment.LEFT;
    /**
     * Pixels scrolled from the top, kept between 0 and contentHeight minus the visible height.
     */
    private int scrollOffset = 0;
    /**
     * Total height of all rows, set by onLayoutChildren; it is 0 before the first layout, so no
     * scrolling is possible until then.
     */
    private int contentHeight = 0;

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every position is bound and added on each layout, not only the visible ones.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop() - scrollOffset;
        int rowStart = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int count = state.getItemCount();
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            views[i] = view;
            int childWidth = getDecoratedMeasuredWidth(view);
            // The rowWidth > 0 test puts an item wider than the row on its own row, so no row is
            // ever empty. Example: at width 300, items of 120, 120 and 100 wrap before the third,
            // because 240 + 100 > 300.
            if (rowWidth > 0 && rowWidth + childWidth > width) {
                placeRow(views, rowStart, i, top, rowWidth, width);
                top += rowHeight;
                rowStart = i;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
        }
        if (count > 0) {
            placeRow(views, rowStart, count, top, rowWidth, width);
            top += rowHeight;
        }
        contentHeight = top + scrollOffset - getPaddingTop();
        int maxOffset = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        // When the content has shrunk, the views are pulled back down. Example: contentHeight 500
        // and visible 400 give maxOffset 100, so a scrollOffset of 150 moves the children down by
        // 50.
        if (scrollOffset > maxOffset) {
            offsetChildrenVertical(scrollOffset - maxOffset);
            scrollOffset = maxOffset;
        }
    }

    private void placeRow(View[] views, int from, int to, int top, int rowWidth, int width) {
        // A RIGHT row wider than the width starts at the left padding.
        int left = getPaddingLeft() + (alignment == Alignment.RIGHT ? Math.max(0, width - rowWidth) : 0);
        for (int i = from; i < to; i++) {
            View view = views[i];
            int childWidth = getDecoratedMeasuredWidth(view);
            layoutDecoratedWithMargins(view, left, top, left + childWidth, top + getDecoratedMeasuredHeight(view));
            left += childWidth;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int max = Math.max(0, contentHeight - visible);
        // The clamp can make consumed smaller than dy. Example: at offset 10, a dy of -30 returns
        // -10, the amount actually scrolled.
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
