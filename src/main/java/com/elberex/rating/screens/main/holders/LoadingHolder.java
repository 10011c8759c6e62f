package com.elberex.rating.screens.main.holders;

import android.view.View;

import com.elberex.rating.screens.main.RatingMainPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

/**
 * The progress row shown at an end of the rating while the next page loads.
 */
public class LoadingHolder extends ScreenViewHolder<RatingItem, RatingMainPresenter> {

    public LoadingHolder(View itemView, RatingMainPresenter presenter) {
        super(itemView, presenter);
    }

    @Override
    public void refreshState(RatingItem data) {
    }
}
