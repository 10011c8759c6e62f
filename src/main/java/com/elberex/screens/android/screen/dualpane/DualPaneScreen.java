/*
 * Runs a container with exactly two child screens, a left one and a right one. Each pane is chosen
 * by an exact class that the subclass supplies. bind assembles both children from the module.
 * Later, showScreen or setScreen can replace either pane by matching the new screen's class
 * against those two classes. The view asks isScreenForLeftContainer and isScreenForRightContainer
 * to find the container for each screen.
 */
package com.elberex.screens.android.screen.dualpane;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Arrays;
import java.util.Collection;

public abstract class DualPaneScreen<
        ROUTER extends RouterWrapper,
        PRESENTER extends DualPanePresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW extends DualPaneView<PRESENTER>,
        INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends ContainerScreen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS> {

    /**
     * Current occupants of the panes; they stay null until bind runs and are replaced by
     * showScreen and setScreen.
     */
    private Screen<?, ?, ?, ?, ?> left;
    private Screen<?, ?, ?, ?, ?> right;


    public DualPaneScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void bind(ScreenModule<?, ?> module) {
        super.bind(module);
        // Both children are built from the module only after the base bind has run, one per
        // configured class.
        left = getModule().assembleScreen(getLeftScreenClass());
        right = getModule().assembleScreen(getRightScreenClass());
    }

    @Override
    public Collection<Screen<?, ?, ?, ?, ?>> getChildScreens() {
        // A new two-element list on each call, so it always reflects the current left and right
        // references.
        return Arrays.asList(left, right);
    }

    abstract protected Class<?> getLeftScreenClass();

    abstract protected Class<?> getRightScreenClass();

    public boolean isScreenForLeftContainer(Class<?> screen) {
        // Uses exact class equality, so a subclass of the configured class matches neither pane.
        return screen.equals(getLeftScreenClass());
    }

    public boolean isScreenForRightContainer(Class<?> screen) {
        return screen.equals(getRightScreenClass());
    }

    public Screen<?, ?, ?, ?, ?> getLeft() {
        return left;
    }

    public Screen<?, ?, ?, ?, ?> getRight() {
        return right;
    }

    /**
     * The raw cast lets arguments of any type through, which the wildcard type of the field would
     * not accept.
     */
    public void setArgumentsToLeft(ScreenArguments arguments) {
        ((Screen) left).setArguments(arguments);
    }

    public void setArgumentsToRight(ScreenArguments arguments) {
        ((Screen) right).setArguments(arguments);
    }

    @Override
    public void showScreen(Screen<?, ?, ?, ?, ?> screen) {
        // The view is placed before the field is updated, so the hide loop in ContainerView still
        // reaches the old occupant of that pane.
        super.showScreen(screen);
        // If the class matches neither pane, the view call has already run but neither reference
        // changes.
        if (isScreenForLeftContainer(screen.getClass())) {
            left = screen;
        } else if (isScreenForRightContainer(screen.getClass())) {
            right = screen;
        }
    }

    /**
     * Swaps the pane reference only; no view is placed and no lifecycle call is made.
     */
    public void setScreen(Screen<?, ?, ?, ?, ?> screen) {
        if (isScreenForLeftContainer(screen.getClass())) {
            left = screen;
        } else if (isScreenForRightContainer(screen.getClass())) {
            right = screen;
        }
    }
}
