/*
 * Supplies the two container ViewGroups of the dual-pane layout and maps each screen class to one
 * of them by asking the owning DualPaneScreen. Menu resource, menu preparation, item selection and
 * title all come from the current right screen's view. The view itself therefore contributes no
 * menu or title of its own.
 */
package com.elberex.screens.android.screen.dualpane;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.container.ContainerView;

public abstract class DualPaneView<PRESENTER extends DualPanePresenter<?, ?, ?, ?>>
        extends ContainerView<PRESENTER> {

    private ViewGroup leftContainer;
    private ViewGroup rightContainer;

    @Override
    protected void collectContainersFromRootView(View view) {
        // Both ids must exist in the layout that getLayoutId returns; the containers are read
        // later by getContainerForScreen.
        leftContainer = view.findViewById(R.id.screen_left);
        rightContainer = view.findViewById(R.id.screen_right);
    }

    @Override
    protected ViewGroup getContainerForScreen(Class<?> screen) {
        DualPaneScreen<?, ?, ?, ?, ?> dpScreen = (DualPaneScreen<?, ?, ?, ?, ?>) getScreen();
        if (dpScreen.isScreenForLeftContainer(screen)) {
            return leftContainer;
        }
        if (dpScreen.isScreenForRightContainer(screen)) {
            return rightContainer;
        }
        // A class that matches neither pane gets no container.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_dualpane;
    }

    @Override
    public int getMenuResourceId() {
        return menuView().getMenuResourceId();
    }

    @Override
    public void prepareMenu(Menu menu) {
        menuView().prepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return menuView().onMenuItemSelected(item);
    }

    @Override
    public String getTitle() {
        return menuView().getTitle();
    }

    /**
     * Looked up on each call, so after the right pane is replaced, the menu and title follow the
     * new screen. It relies on bind having assembled the right screen.
     */
    protected AndroidView<?> menuView() {
        return ((DualPaneScreen) getScreen()).getRight().getView();
    }
}
