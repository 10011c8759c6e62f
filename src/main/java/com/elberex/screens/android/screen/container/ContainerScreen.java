/*
 * Runs a screen that owns child screens. Each lifecycle call (showed, hided, paused) and each
 * activity result first runs for the container itself and then goes to every child, in the order
 * getChildScreens returns them. Subclasses decide which screens the children are. Showing a child
 * is passed to the container view, which places the child's view into the right container.
 */
package com.elberex.screens.android.screen.container;

import android.content.Intent;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.OnActivityResultListener;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Collection;

public abstract class ContainerScreen<
        ROUTER extends RouterWrapper,
        PRESENTER extends ContainerPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW extends ContainerView<PRESENTER>,
        INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>
        implements OnActivityResultListener {

    public ContainerScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void showed() {
        // The container's own handling runs before its children's, so children see the parent
        // already in the new state.
        super.showed();
        for (Screen<?, ?, ?, ?, ?> screen : getChildScreens()) {
            screen.showed();
        }
    }

    @Override
    public void hided() {
        super.hided();
        for (Screen<?, ?, ?, ?, ?> screen : getChildScreens()) {
            screen.hided();
        }
    }

    @Override
    public void paused() {
        super.paused();
        for (Screen<?, ?, ?, ?, ?> screen : getChildScreens()) {
            screen.paused();
        }
    }

    /**
     * Called again on every lifecycle call, every activity result and every ContainerView pass, so
     * it can return children that were replaced since the last call.
     */
    abstract public Collection<Screen<?, ?, ?, ?, ?>> getChildScreens();

    public void showScreen(Screen<?, ?, ?, ?, ?> screen) {
        // Only places the screen's view; ContainerView.initScreenView also hides the screens that
        // used the same container.
        getView().initScreenView(screen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Screen<?, ?, ?, ?, ?> screen : getChildScreens()) {
            // Only children that implement the listener get the result, each with the same request
            // code; other children are skipped silently.
            if (screen instanceof OnActivityResultListener) {
                ((OnActivityResultListener) screen).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
