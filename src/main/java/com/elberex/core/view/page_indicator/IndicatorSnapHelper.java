/*
 * Keeps a page indicator in step with a pager-style RecyclerView. Whenever the snap helper picks a
 * target page, that same position is pushed to the indicator before it is returned.
 */
package com.elberex.core.view.page_indicator;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class IndicatorSnapHelper extends PagerSnapHelper {
    private final PageIndicator pageIndicator;

    public IndicatorSnapHelper(PageIndicator pageIndicator) {
        super();
        this.pageIndicator = pageIndicator;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        pageIndicator.setCurrentPosition(position);
        return position;
    }
}
