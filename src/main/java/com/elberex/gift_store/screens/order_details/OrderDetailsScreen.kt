package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

/**
 * Puts the OrderDetails presenter, view and interactor together, each from the app assembly.
 */
class OrderDetailsScreen : Screen<GiftStoreRouter, OrderDetailsPresenter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(
    BaseApp.getApplication().assembly.getInstance(OrderDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(OrderDetailsView::class.java),
    BaseApp.getApplication().assembly.getInstance(OrderDetailsInteractor::class.java)
)
