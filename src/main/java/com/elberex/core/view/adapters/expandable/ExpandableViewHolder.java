/*
 * Holds the expanded and can-expand flags that ExpandableListAdapter sets before each bind, for
 * subclasses to read while binding.
 */
package com.elberex.core.view.adapters.expandable;

import android.view.View;

import androidx.annotation.NonNull;

import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

public abstract class ExpandableViewHolder<PRESENTER extends Presenter<?, ?, ?, ?>> extends ScreenViewHolder<Object, PRESENTER> {

    private boolean isExpanded;
    private boolean canExpand;

    public ExpandableViewHolder(@NonNull View itemView, PRESENTER presenter) {
        super(itemView, presenter);
    }

    protected boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * Set by the adapter from canExpand, which is true only for a group with more items than
     * minimalCount.
     */
    public void canExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    protected boolean canExpand() {
        return canExpand;
    }
}
