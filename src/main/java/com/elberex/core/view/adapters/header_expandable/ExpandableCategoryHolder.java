/*
 * Binds a category row: the title shows a status-specific counted text and colour, and an expand
 * button appears only when the count exceeds the preview size. Tapping the button reports the
 * bound category and its adapter position to the presenter. setFirstGroup and
 * setIsPreviousCategory are empty hooks that the adapter calls before binding.
 */
package com.elberex.core.view.adapters.header_expandable;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elberex.core.R;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

public class ExpandableCategoryHolder<PRESENTER extends ListPresenter<?, ?, ?, ?> & ExpandablePresenter>
        extends ScreenViewHolder<Object, PRESENTER> {

    private final TextView title;
    private final TextView expand;
    private final int minVisibleCount;
    protected Category category;

    public ExpandableCategoryHolder(View itemView, PRESENTER presenter, int minVisibleCount) {
        super(itemView, presenter);
        this.minVisibleCount = minVisibleCount;
        title = (TextView) itemView.findViewById(R.id.title);
        expand = (TextView) itemView.findViewById(R.id.expand);
        // Reads the bound data and the position at click time, so the listener stays correct as
        // the holder is reused for other rows.
        expand.setOnClickListener(v -> {
            presenter.onExpandClick((Category) getActualData(), getAdapterPosition());
        });
    }

    @Override
    public void refreshState(@Nullable Object o) {
        category = (Category) o;
        switch (category.status) {
            case NOT_STARTED:
                title.setText(notStartedText(category));
                title.setTextColor(itemView.getContext().getResources().getColor(R.color.headline_text));
                break;
            case SUCCESS:
                title.setText(successText(category));
                title.setTextColor(itemView.getContext().getResources().getColor(R.color.correct));
                break;
            case FAIL:
                title.setText(failText(category));
                title.setTextColor(itemView.getContext().getResources().getColor(R.color.wrong));
                break;
        }
        // Uses the category's count, not the number of loaded items, to decide whether there is
        // more to reveal.
        if (category.count > minVisibleCount) {
            expand.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.GONE);
        }
        // The button label follows isExpanded, which this holder only reads and never changes.
        if (category.isExpanded) {
            expand.setText(R.string.common_roll_up_button);
        } else {
            expand.setText(R.string.common_expand_button);
        }
    }

    /**
     * Each text method formats the count into a string resource; subclasses can override them to
     * change the wording.
     */
    protected String failText(Category category) {
        return itemView.getContext().getResources().getString(R.string.common_failed_counts, category.count);
    }

    protected String successText(Category category) {
        return itemView.getContext().getResources().getString(R.string.common_passed_counts, category.count);
    }

    protected String notStartedText(Category category) {
        return itemView.getContext().getResources().getString(R.string.common_not_started_counts, category.count);
    }

    public void setFirstGroup() {
    }

    public void setIsPreviousCategory() {
    }
}
