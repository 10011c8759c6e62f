package com.elberex.core.screens.empty

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A presenter of no screen, for adapters and holders that need one but report nothing.
 */
open class EmptyPresenter : Presenter<RouterWrapper, AndroidView<*>, Interactor, ScreenArguments>()

/**
 * The shared EmptyPresenter for lists that only display.
 */
val emptyPresenter: EmptyPresenter = EmptyPresenter()
