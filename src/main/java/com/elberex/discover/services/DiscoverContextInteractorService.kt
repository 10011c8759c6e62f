package com.elberex.discover.services

import android.content.Context
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.android.module.interactor.ContextInteractorService

/**
 * The application's context service, as the discover module provides it: the context for the
 * interactors and the network state.
 */
class DiscoverContextInteractorService(
    context: Context?,
    private val networkStateProvider: NetworkStateProvider?
) : ContextInteractorService(context) {

    fun isOnline(): Boolean = networkStateProvider?.isConnected() ?: false
}
