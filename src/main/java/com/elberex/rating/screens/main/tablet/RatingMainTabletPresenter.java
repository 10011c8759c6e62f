package com.elberex.rating.screens.main.tablet;

import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * The tablet rating: the leaderboard on the left, the chosen user's achievements on the right.
 */
public class RatingMainTabletPresenter extends DualPanePresenter<RatingAndroidRouter, RatingMainTabletView, Interactor, ScreenArguments> {

    @Inject
    public RatingMainTabletPresenter() {
    }

    /**
     * A pane that has nothing to show shows the "select an employee" view on the right.
     */
    public void onStateChanged(boolean empty) {
        RatingMainTabletScreen screen = (RatingMainTabletScreen) getScreen();
        if (empty) {
            screen.showEmptyView();
        } else {
            screen.hideEmptyView();
        }
    }

    public void onConditionClick() {
        RatingMainTabletScreen screen = (RatingMainTabletScreen) getScreen();
        getRouter().startConditionsScreen(screen.getLeft().getInteractor().getRatingId());
    }
}
