/*
 * Adds no members to the base presenter. It is the presenter type that container screens and views
 * bind to, so any presenter of a container screen must extend it.
 */
package com.elberex.screens.android.screen.container;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

public class ContainerPresenter<ROUTER extends RouterWrapper, VIEW extends AndroidView<?>, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {
}
