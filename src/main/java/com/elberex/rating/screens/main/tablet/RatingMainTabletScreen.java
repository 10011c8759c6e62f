/*
 * Pairs the rating list on the left with the detalization screen on the right in one dual-pane
 * screen. Once bound, both panes report empty-state changes to the presenter, and show or hide
 * empty-view calls are forwarded to the right pane only.
 */
package com.elberex.rating.screens.main.tablet;

import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.screens.detalization.DetalizationScreen;
import com.elberex.rating.screens.main.RatingAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * DualPane screen for rating main screen in tablet mode
 */
public class RatingMainTabletScreen extends DualPaneScreen<RatingAndroidRouter, RatingMainTabletPresenter, RatingMainTabletView, Interactor, ScreenArguments> {

    @Inject
    public RatingMainTabletScreen(RatingMainTabletPresenter presenter,
                                  RatingMainTabletView view,
                                  Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public RatingAndroidScreen getLeft() {
        // The cast holds because getLeftScreenClass names RatingAndroidScreen; the same pairing
        // links getRight with getRightScreenClass, so each pair must change together.
        return (RatingAndroidScreen) super.getLeft();
    }

    @Override
    public void bind(ScreenModule<?, ?> module) {
        super.bind(module);

        // Both panes feed the same presenter callback, which receives the empty flag without
        // knowing which pane sent it.
        getLeft().setEmptyStateListener(empty -> getPresenter().onStateChanged(empty));
        getRight().setEmptyStateListener(empty -> getPresenter().onStateChanged(empty));
    }

    @Override
    protected Class<? extends Screen<?, ?, ?, ?, ?>> getLeftScreenClass() {
        return RatingAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen<?, ?, ?, ?, ?>> getRightScreenClass() {
        return DetalizationScreen.class;
    }

    @Override
    public DetalizationScreen getRight() {
        return (DetalizationScreen) super.getRight();
    }

    @Override
    public void construct() {
        super.construct();
        // The child screens are constructed only after the dual-pane container's own construct has
        // run.
        getLeft().construct();
        getRight().construct();
    }

    public void hideEmptyView() {
        getRight().hideEmptyView();
    }

    public void showEmptyView() {
        getRight().showEmptyView();
    }
}
