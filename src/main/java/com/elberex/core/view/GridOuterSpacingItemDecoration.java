/*
 * Puts spacing around grid items: half the spacing on each side of inner columns, the full spacing
 * on the left and none on the right for the first column, and none on the left and the full
 * spacing on the right for the last column.
 */
package com.elberex.core.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridOuterSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridOuterSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // applyForType lets a subclass skip items by position or view type; skipped items keep
        // whatever offsets outRect already holds.
        if (!applyForType(position, parent.getAdapter().getItemViewType(position))) return;

        // Outside a GridLayoutManager these defaults match neither edge rule, so each item gets
        // half spacing on all sides.
        int spanCount = 1;
        int spanIndex = 1;

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = gridManager.getSpanCount();

            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
        }

        // Integer division: a spacing of 16 gives 8 per side, and 15 gives 7.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;

        outRect.top = spacing / 2;
        outRect.bottom = spacing / 2;

        if (spanIndex == 0) {
            outRect.left = spacing;
            outRect.right = 0;
        }
        // Checked after the first-column rule; with one span the item keeps its full left gap and
        // also gets a full right gap.
        if (spanIndex == spanCount - 1) {
            outRect.left = spanIndex == 0 ? spacing : 0;
            outRect.right = spacing;
        }
    }


    /**
     * Hook for subclasses; the default applies the spacing to every item.
     */
    public boolean applyForType(int position, int type) {
        return true;
    }
}
