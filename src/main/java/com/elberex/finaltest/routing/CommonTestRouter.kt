package com.elberex.finaltest.routing

import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The routes a test flow (taking a test, its result) needs from the module that hosts it.
 */
abstract class CommonTestRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    abstract fun startTestResultScreen(id: Int)

    abstract fun startTestResultScreen(id: Int, isTimeOver: Boolean)

    /** Leaves the test flow back to the list of tests. */
    open fun goBackToRootTests() {
        goBackToCommonHome()
    }
}
