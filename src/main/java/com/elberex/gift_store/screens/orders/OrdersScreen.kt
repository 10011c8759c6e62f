package com.elberex.gift_store.screens.orders

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * Puts the Orders presenter, view and interactor together, each from the app assembly.
 */
class OrdersScreen : Screen<GiftStoreRouter, OrdersPresenter, OrdersView, OrdersInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(OrdersPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(OrdersView::class.java),
    BaseApp.getApplication().assembly.getInstance(OrdersInteractor::class.java)
)
