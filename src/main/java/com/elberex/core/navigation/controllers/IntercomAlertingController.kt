/*
 * Hides intercom notifications when the screen that navigation is heading to is a ContentScreen
 * and shows them for any other screen. A forward move targets the navigation entry's item and Back
 * targets the parent of the current node. BackToMark climbs from the router's current item node,
 * or else the current node, until a node's mark equals the entry's mark. reapplyToCurrentState
 * applies the same rule to the current node.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.router.StackEntry
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen

class IntercomAlertingController : NavigationOperator<Screen<*, *, *, *, *>> {

    private val intercomActionsProvider = BaseApp.getApplication()
        .assembly.getInstance(IntercomActionsProvider::class.java)

    override fun handleNavigation(
        key: NavigationKey?,
        state: NavigationState<Screen<*,*,*,*,*>>?,
        navigation: Navigation<Screen<*,*,*,*,*>>?,
    ): NavigationResult {
        var screen = navigation?.entry?.item
        if (key == NavigationKey.Back) {
            screen = state?.currentNode?.parent?.data?.item
        } else if (key == NavigationKey.BackToMark) {
            val router = state?.currentNode?.data?.router
            var node = if (router != null) router.currentItemNode else state?.currentNode
            // If no mark matches, the climb stops at the node the state reports empty, and that
            // node's item becomes the target. A null target is not a ContentScreen, so
            // notifications are then shown.
            while (state?.isEmpty(node) != true) {
                if (navigation?.entry?.mark == node?.data?.mark) break
                node = node?.parent
            }
            screen = node?.data?.item
        }

        if (screen is ContentScreen)
            intercomActionsProvider.hideNotifications()
        else
            intercomActionsProvider.showNotifications()

        // The result is always Ok, so this operator reacts to navigation but never vetoes it.
        return NavigationResult.Ok
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*,*,*,*,*>>) {
        if(state.currentNode.data.item is ContentScreen)
            intercomActionsProvider.hideNotifications()
        else
            intercomActionsProvider.showNotifications()
    }

}
