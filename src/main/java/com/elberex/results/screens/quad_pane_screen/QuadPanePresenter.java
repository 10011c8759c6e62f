package com.elberex.results.screens.quad_pane_screen;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.container.ContainerPresenter;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * The presenter of a four-pane results screen; the panes are screens of their own.
 */
public class QuadPanePresenter extends ContainerPresenter<ResultsAndroidRouter, QuadPaneAndroidView, Interactor, ScreenArguments> {

    @Inject
    public QuadPanePresenter() {
    }
}
