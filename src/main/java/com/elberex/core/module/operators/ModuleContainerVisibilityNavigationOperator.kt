package com.elberex.core.module.operators

import android.view.View
import com.elberex.core.module.ElberexModule
import com.elberex.modules.Module
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationState

/**
 * Этот класс предназначен для навигации к экранам модулей.
 * При переходе вперёд скрывает контейнер текущего модуля, если экран следующего модуля непрозрачный,
 * а при возврате назад снова показывает контейнер предыдущего модуля.
 */
class ModuleContainerVisibilityNavigationOperator: NavigationOperator<Module> {
    /**
     * Runs before the route changes: on Back the current node is still the screen being left, so
     * its parent is the module returning to view.
     */
    override fun handleNavigation(key: NavigationKey, state: NavigationState<Module>, navigation: Navigation<Module>): NavigationResult {
        when (key) {
            NavigationKey.Back -> {
                val previousContainer = ((state.currentNode?.parent?.data?.item as? ElberexModule<*, *>)?.moduleViewContainer)
                previousContainer?.visibility = View.VISIBLE
            }
            NavigationKey.BackToMark, NavigationKey.Forward, NavigationKey.NewRoot, NavigationKey.Replace -> {
                val currentContainer = ((state.currentNode?.data?.item as? ElberexModule<*, *>)?.moduleViewContainer)
                val nextModule = navigation.entry?.item as? ElberexModule<*, *>
                val nextRouter = nextModule?.router
                val currentScreen = nextRouter?.currentScreen
                // A missing screen or view counts as opaque, so the current container is hidden
                // unless the next screen is known to be transparent.
                val needHide = currentScreen?.view?.isTransparent() != true
                // The container only becomes GONE here; it is shown again on Back or BackToMark.
                if (currentContainer != null && needHide) {
                    currentContainer.visibility = View.GONE
                }
                if (key == NavigationKey.BackToMark) {
                    nextModule?.moduleViewContainer?.visibility = View.VISIBLE
                }
            }
            else -> {}
        }

        // The result is always Ok, so this operator never blocks navigation.
        return NavigationResult.Ok
    }

    override fun reapplyToCurrentState(state: NavigationState<Module>) {}
}
