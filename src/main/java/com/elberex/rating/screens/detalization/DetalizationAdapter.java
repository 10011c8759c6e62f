/*
 * Expandable list adapter for the rating detail screen. The base adapter asks it for three kinds
 * of holder: a profile header, category groups and material items. It inflates a separate layout
 * for each. The header holder receives the horizontal scroll listener, and item holders receive
 * the time handler. Building rows, expanding groups and binding data are left to the base adapter
 * and the holders.
 */
package com.elberex.rating.screens.detalization;

import android.view.ViewGroup;

import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.view.HorizontalScrollListener;
import com.elberex.core.view.adapters.header_expandable.BaseHeaderExpandableAdapter;
import com.elberex.rating.R;
import com.elberex.rating.data.beans.HeaderBean;
import com.elberex.rating.data.models.RatingMaterialModel;
import com.elberex.rating.screens.detalization.holders.CategoryHolder;
import com.elberex.rating.screens.detalization.holders.ItemHolder;
import com.elberex.rating.screens.detalization.holders.ProfileHeaderHolder;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

public class DetalizationAdapter extends BaseHeaderExpandableAdapter<
        HeaderBean,
        DetalizationPresenter,
        RatingMaterialModel
        > {
    private final HorizontalScrollListener.ScrollEventListener scrollListener;
    private final TimeHandler timeHandler;

    /**
     * mode is passed unchanged to the base adapter, which decides what it means.
     */
    public DetalizationAdapter(DetalizationPresenter presenter, HorizontalScrollListener.ScrollEventListener scrollEventListener, int mode, TimeHandler timeHandler) {
        super(presenter, mode);
        this.timeHandler = timeHandler;
        this.scrollListener = scrollEventListener;
    }


    @Override
    protected ScreenViewHolder<Object, DetalizationPresenter> headerHolder(ViewGroup p, DetalizationPresenter presenter) {
        return new ProfileHeaderHolder(inflateView(p, R.layout.item_detalization_profile), presenter, scrollListener);
    }

    @Override
    protected ScreenViewHolder<Object, DetalizationPresenter> categoryHolder(int viewType, ViewGroup p, DetalizationPresenter presenter, int viewIndex) {
        // viewType is ignored; every category uses the same layout, and viewIndex is passed on to
        // the holder.
        return new CategoryHolder(inflateView(p, R.layout.item_statused_expandable_group), presenter,viewIndex);
    }

    @Override
    protected ScreenViewHolder<Object, DetalizationPresenter> itemHolder(ViewGroup p, DetalizationPresenter presenter) {
        // Each item holder receives the shared time handler.
        return new ItemHolder(inflateView(p, R.layout.item_training_holder), presenter, timeHandler);
    }
}
