/*
 * Lays out child screens of a ContainerScreen inside container ViewGroups taken from the root
 * layout. Binding first collects the containers, then places each child. Placing a child hides
 * every child that shares its container and clears that container. The child's view is built only
 * on first use, and created() fires only then. getScreen() must return a ContainerScreen, because
 * every method here casts it.
 */
package com.elberex.screens.android.screen.container;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;

public abstract class ContainerView<PRESENTER extends ContainerPresenter<?, ?, ?, ?>> extends AndroidView<PRESENTER> {

    @Override
    protected void bindView(View view) {
        // Must run before the loop, because getContainerForScreen reads the containers gathered
        // here.
        collectContainersFromRootView(view);
        for (Screen<?, ?, ?, ?, ?> screen : ((ContainerScreen<?, ?, ?, ?, ?>) getScreen()).getChildScreens()) {
            initScreenView(screen);
        }
    }

    /**
     * Subclasses store the containers found in the root view; getContainerForScreen returns them
     * later.
     */
    protected abstract void collectContainersFromRootView(View view);

    protected abstract ViewGroup getContainerForScreen(Class<?> screen);

    public void initScreenView(Screen<?, ?, ?, ?, ?> screen) {
        ViewGroup container = getContainerForScreen(screen.getClass());
        for (Screen<?, ?, ?, ?, ?> childScreen : ((ContainerScreen<?, ?, ?, ?, ?>) getScreen()).getChildScreens()) {
            // Every current child mapped to the same container is told it is hidden before its
            // views are removed, including the screen being shown if it is already a child.
            if (container.equals(getContainerForScreen(childScreen.getClass()))) {
                childScreen.hided();
            }
        }
        container.removeAllViews();
        boolean constructed = false;
        AndroidView<?> view = screen.getView();
        // A view is constructed once and then only re-attached, so showing a screen again in the
        // same pane keeps its state and skips created().
        if (!view.isConstructed()) {
            view.initAndroidView(container, getProgress(), getActivity());
            constructed = true;
        }
        view.addToContainer(container);
        if (constructed) {
            screen.created();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach only the views of the current children, after the
        // container's own view has handled them.
        for (Screen<?, ?, ?, ?, ?> screen : ((ContainerScreen<?, ?, ?, ?, ?>) getScreen()).getChildScreens()) {
            AndroidView<?> view = screen.getView();
            view.onConfigurationChanged(newConfig);
        }
    }
}
