/*
 * Lays out the tablet rating screen, finding the right-pane container, divider and optional
 * conditions button, and lets the presenter hide or show them as one group. Title and menu are
 * taken from the left pane's view.
 */
package com.elberex.rating.screens.main.tablet;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.rating.R;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPaneView;

/**
 * Tablet view for rating main screen
 */
class RatingMainTabletView extends DualPaneView<RatingMainTabletPresenter> {

    private ViewGroup rightContainer;

    private View divider;

    private Screen<?, ?, ?, ?, ?> left;

    private View fab;

    @Override
    protected void bindView(View view) {
        // The conditions button may be absent from the layout, so each use of it checks for null.
        fab = view.findViewById(R.id.tablet_conditions);
        if (fab != null) {
            fab.setOnClickListener(v -> getPresenter().onConditionClick());
        }
        super.bindView(view);
        // Cached after super.bindView so getTitle can read the left pane's title; calling getTitle
        // before binding would hit a null field.
        left = getScreen().getLeft();
    }

    @Override
    protected void collectContainersFromRootView(View rootView) {
        super.collectContainersFromRootView(rootView);
        rightContainer = rootView.findViewById(com.elberex.screens.android.R.id.screen_right);
        divider = rootView.findViewById(R.id.divider);
    }

    @Override
    protected AndroidView<?> menuView() {
        return getScreen().getLeft().getView();
    }

    @Override
    public RatingMainTabletScreen getScreen() {
        return (RatingMainTabletScreen) super.getScreen();
    }

    @Override
    public String getTitle() {
        return left.getView().getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_rating_main;
    }

    /**
     * The right pane, divider and conditions button are hidden as one group, mirrored by
     * showRightContainer.
     */
    public void hideRightContainer() {
        rightContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    public void showRightContainer() {
        rightContainer.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }
}
