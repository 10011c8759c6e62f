/*
 * Base for gift store interactors. It gives subclasses the API service and a connectivity check,
 * each looked up from the application's assembly on first use.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor

open class ShopCommonInteractor : Interactor() {

    val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(GiftStoreApiService::class.java)
    }

    /**
     * Private, so subclasses reach connectivity only through isOnline.
     */
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }
}
