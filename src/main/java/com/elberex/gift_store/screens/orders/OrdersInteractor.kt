/*
 * Fetches one page of orders from the API service, but only when the network state provider
 * reports a connection.
 */
package com.elberex.gift_store.screens.orders

import android.accounts.NetworkErrorException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class OrdersInteractor @Inject constructor(
        private val apiService: GiftStoreApiService,
        private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun isOnline(): Boolean = networkStateProvider.isConnected

    fun getOrders(page: Int, limit: Int): Single<OrdersResponse> {
        // isOnline() is read when getOrders is called, not on subscription. When offline, the
        // exception thrown in flatMap fails the Single with NetworkErrorException and
        // getListOrders is never called.
        return Single.just(isOnline()).flatMap {
            if (!it) {
                throw NetworkErrorException()
            }
            apiService.getListOrders(page, limit)
        }
    }
}
