/*
 * Base screen that hosts two child screens: a main one chosen by the subclass and an empty-state
 * one that defaults to EmptySupportScreen. bind assembles both through the module and, if the main
 * presenter supports it, routes its empty and title events to the wrapper view. Lifecycle calls
 * and arguments then pass from the wrapper to the children, so bind must run before showed, paused
 * or hided, whose loops call into fields that stay null until then.
 */
package com.elberex.core.screens.wrapper_screen;

import com.elberex.core.screens.empty_support.EmptySupportScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

public abstract class WrapperScreen extends Screen<RouterWrapper, WrapperPresenter, WrapperAndroidView, Interactor, ScreenArguments> {

    Screen<?, ?, ?, ?, ?> mainScreen;
    Screen<?, ?, ?, ?, ?> emptyScreen;

    @Inject
    public WrapperScreen(WrapperPresenter presenter, WrapperAndroidView androidView, Interactor interactor) {
        super(presenter, androidView, interactor);
    }

    public abstract Class<? extends Screen<?, ?, ?, ?, ?>> getChildMainScreen();

    public Class<? extends Screen<?, ?, ?, ?, ?>> getChildEmptyScreen() {
        return EmptySupportScreen.class;
    }

    /**
     * The returned list is fixed in size and holds nulls until bind has run.
     */
    public Collection<Screen<?, ?, ?, ?, ?>> getChildScreens() {
        return Arrays.asList(
                mainScreen,
                emptyScreen
        );
    }

    @Override
    public void showed() {
        super.showed();
        for (Screen<?, ?, ?, ?, ?> screen : getChildScreens()) {
            screen.showed();
        }
    }

    @Override
    public void paused() {
        super.paused();
        for (Screen<?, ?, ?, ?, ?> screen : getChildScreens()) {
            screen.paused();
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
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // Arguments go to the main child only; the null check covers calls made before bind, and
        // the raw cast lets any ScreenArguments pass the child's wildcard type.
        if (mainScreen != null) {
            ((Screen) mainScreen).setArguments(arguments);
        }
    }

    @Override
    public void bind(ScreenModule<?, ?> module) {
        super.bind(module);
        mainScreen = getModule().assembleScreen(getChildMainScreen());
        emptyScreen = getModule().assembleScreen(getChildEmptyScreen());

        // Presenters that do not implement ChildWrapperEmptyInterface get no listener and cannot
        // trigger the empty view.
        if (mainScreen.getPresenter() instanceof ChildWrapperEmptyInterface) {
            ((ChildWrapperEmptyInterface) mainScreen.getPresenter()).setEmptyListener(new EmptyWrapperListener() {
                @Override
                public void onEmpty() {
                    getView().onEmpty();
                }

                @Override
                public void setTitleView(String title) {
                    getView().setTitleView(title);
                }
            });
        }
    }

    public boolean isCustomToolbar() {
        return false;
    }

    public int getLayoutId() {
        return -1;
    }
}
