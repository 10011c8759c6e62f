/*
 * Hosts four child screens inside one container screen, one per pane. Subclasses name the class
 * for each pane. bind assembles one instance of each class through the module, setArguments hands
 * the container's arguments to all four, and showScreen puts a newly shown screen into the pane
 * whose class it matches. The matching predicates are public so that the view can pick the same
 * pane for a given screen class.
 */
package com.elberex.results.screens.quad_pane_screen;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Arrays;
import java.util.Collection;

public abstract class QuadPaneAndroidScreen extends ContainerScreen<ResultsAndroidRouter,
        QuadPanePresenter,
        QuadPaneAndroidView,
        Interactor,
        ScreenArguments> {

    protected Screen<?, ?, ?, ?, ?> firstScreen;
    protected Screen<?, ?, ?, ?, ?> secondScreen;
    protected Screen<?, ?, ?, ?, ?> thirdScreen;
    protected Screen<?, ?, ?, ?, ?> fourthScreen;

    public QuadPaneAndroidScreen(QuadPanePresenter presenter, QuadPaneAndroidView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void setArguments(ScreenArguments args) {
        super.setArguments(args);
        ((Screen) firstScreen).setArguments(args);
        ((Screen) secondScreen).setArguments(args);
        ((Screen) thirdScreen).setArguments(args);
        ((Screen) fourthScreen).setArguments(args);
    }

    @Override
    public void bind(ScreenModule<?, ?> parentGraph) {
        super.bind(parentGraph);

        // Each pane's field gets the instance that the module assembles for the class named by
        // that pane's getter.
        firstScreen = getModule().assembleScreen(getFirstScreenClass());
        secondScreen = getModule().assembleScreen(getSecondScreenClass());
        thirdScreen = getModule().assembleScreen(getThirdScreenClass());
        fourthScreen = getModule().assembleScreen(getFourScreenClass());
    }

    @Override
    public void showScreen(Screen<?, ?, ?, ?, ?> screen) {
        super.showScreen(screen);
        // Matching uses exact class equality and is checked in pane order. A subclass of a pane's
        // class therefore matches no pane, and a class named by two getters goes to the earlier
        // pane. A screen that matches none leaves all four fields unchanged.
        if (isScreenForFirstContainer(screen.getClass())) {
            firstScreen = screen;
        } else if (isScreenForSecondContainer(screen.getClass())) {
            secondScreen = screen;
        } else if (isScreenForThirdContainer(screen.getClass())) {
            thirdScreen = screen;
        } else if (isScreenForFourContainer(screen.getClass())) {
            fourthScreen = screen;
        }
    }

    @Override
    public Collection<Screen<?, ?, ?, ?, ?>> getChildScreens() {
        // Returns a fixed-size list in pane order, whose entries are null until bind has run.
        return Arrays.asList(firstScreen, secondScreen, thirdScreen, fourthScreen);
    }

    protected abstract Class<?> getFirstScreenClass();

    protected abstract Class<?> getSecondScreenClass();

    protected abstract Class<?> getThirdScreenClass();

    protected abstract Class<?> getFourScreenClass();

    /**
     * QuadPaneAndroidView.getContainerForScreen uses the same predicates, so the field a screen
     * fills and the container it is drawn in belong to the same pane.
     */
    public boolean isScreenForFirstContainer(Class<?> screenClass) {
        return getFirstScreenClass().equals(screenClass);
    }

    public boolean isScreenForSecondContainer(Class<?> screenClass) {
        return getSecondScreenClass().equals(screenClass);
    }

    public boolean isScreenForThirdContainer(Class<?> screenClass) {
        return getThirdScreenClass().equals(screenClass);
    }

    public boolean isScreenForFourContainer(Class<?> screenClass) {
        return getFourScreenClass().equals(screenClass);
    }

}
