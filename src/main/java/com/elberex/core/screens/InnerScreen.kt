/*
 * Wraps one child screen built from screenClass: setting arguments assembles it through the
 * module, adopts its presenter, view and interactor as this screen's own, binds to the module and
 * passes the arguments on. Lifecycle calls run on this screen first, then on the child if one was
 * assembled.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

abstract class InnerScreen<ROUTER : RouterWrapper,
        PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW : AndroidView<PRESENTER>,
        INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments>
( presenter: PRESENTER, view: VIEW, interactor: INTERACTOR )
    : Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor) {

    var screen: Screen<*, *, *, *, *>? = null
    abstract val screenClass: Class<out Screen<*, *, *, *, *>>

    @Suppress("UNCHECKED_CAST")
    private fun rebind( arg: ScreenArguments ) {
        // A null result leaves the previous child in place, or none, so the lifecycle calls below
        // skip it.
        val screen = module.assembleScreenUnsafe( screenClass ) ?: return
        this.screen = screen
        super.presenter = screen.presenter as PRESENTER
        super.view = screen.view as VIEW
        super.interactor = screen.interactor as INTERACTOR
        super.bind( module as ScreenModule<ROUTER, *> )
        screen.presenter.setScreen( screen )
        screen.view.setScreen( screen )
        screen.interactor.setScreen( screen )
        // Calls the base setArguments rather than the override, so rebinding does not recurse.
        super.setArguments( arg as ARGUMENTS )
    }

    override fun setArguments(args: ARGUMENTS ) {
        // Arguments reach the current parts first, then reach the adopted parts a second time
        // after rebind.
        super.setArguments(args)
        rebind( args as ScreenArguments )
    }

    override fun showed() {
        super.showed()
        screen?.showed()
    }

    override fun paused() {
        super.paused()
        screen?.paused()
    }

    override fun hided() {
        super.hided()
        screen?.hided()
    }

    override fun destroy() {
        super.destroy()
        screen?.destroy()
    }

}
