package com.elberex.rating.screens.detalization.holders;

import android.view.View;

import com.elberex.core.view.adapters.header_expandable.Category;
import com.elberex.core.view.adapters.header_expandable.ExpandableCategoryHolder;
import com.elberex.rating.R;
import com.elberex.rating.screens.detalization.DetalizationPresenter;

/**
 * A group of the user's materials by status; the in-progress group tells how many points can
 * still be got.
 */
public class CategoryHolder extends ExpandableCategoryHolder<DetalizationPresenter> {

    public CategoryHolder(View itemView, DetalizationPresenter presenter, int minVisibleCount) {
        super(itemView, presenter, minVisibleCount);
    }

    @Override
    protected String notStartedText(Category category) {
        return super.notStartedText(category) + ", " + itemView.getResources()
                .getQuantityString(R.plurals.achievements_rating_can_get_text, category.points, category.points);
    }
}
