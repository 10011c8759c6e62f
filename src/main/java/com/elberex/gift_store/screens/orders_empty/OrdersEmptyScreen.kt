package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Shown instead of the orders list when there are no orders.
 */
class OrdersEmptyScreen : Screen<GiftStoreRouter, OrdersEmptyPresenter, OrdersEmptyView, Interactor, ScreenArguments>(
    OrdersEmptyPresenter(), OrdersEmptyView(), Interactor()
)
