/*
 * Starts the blocking message screen through the listener and returns true on each navigation. If
 * the current screen is a ContentScreen or a deeplink is being processed, it returns false and
 * does nothing.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen

class BlockinMessageShowingController(
    val listener: BlockingMessageShowListener
) : NavigationController<Screen<*, *, *, *, *>> {

    private val processing = BaseApp.getApplication().assembly
            .getInstance(DeeplinkProcessing::class.java)

    override fun handle(key: NavigationKey?, state: NavigationState<Screen<*, *, *, *, *>>?, navigation: Navigation<Screen<*, *, *, *, *>>?): Boolean {
        val target = state?.currentNode?.data?.item
        // The check uses the screen already on top, not the navigation target. A null state gives
        // a null target, so the decision then falls to the deeplink check.
        if (target is ContentScreen || processing.isDeeplinkProcessing()) {
            return false
        }

        listener.startBlockingMessageScreen()
        return true
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>?) {}

}
