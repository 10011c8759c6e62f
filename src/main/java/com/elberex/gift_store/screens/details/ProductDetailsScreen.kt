package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

/**
 * Puts the ShopDetails presenter, view and interactor together, each from the app assembly.
 */
class ProductDetailsScreen : Screen<GiftStoreRouter, ShopDetailsPresenter, ShopDetailsAndroidView, ShopDetailsInteractor, ShopDetailsArguments>(
    BaseApp.getApplication().assembly.getInstance(ShopDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopDetailsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopDetailsInteractor::class.java)
)
