/*
 * Fires a ShowBlockingMessage event on the UI thread whenever modules navigate or the current
 * state is reapplied, provided storage holds a blocking message and no deeplink is being
 * processed. handle always returns false, whatever the outcome.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.modules.Module
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState

class BlockingMessageShowingModuleController : NavigationController<Module> {

    /**
     * Each dependency is resolved lazily from the application assembly on first use, not at
     * construction.
     */
    private val processing by lazy {
        BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)
    }

    private val blockingMessageDataStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    }

    private val eventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }

    override fun handle(
        key: NavigationKey?,
        state: NavigationState<Module>?,
        navigation: Navigation<Module>?
    ): Boolean {
        requestBlockingMessage()

        return false
    }

    override fun reapplyToCurrentState(state: NavigationState<Module>?) {
        requestBlockingMessage()
    }

    private fun requestBlockingMessage() {
        // Both conditions are checked again on every call. While a message stays stored, each
        // navigation fires the event again.
        if (blockingMessageDataStorage.hasBlockingMessage() && !processing.isDeeplinkProcessing()) {
            eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
        }
    }
}
