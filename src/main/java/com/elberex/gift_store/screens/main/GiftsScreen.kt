package com.elberex.gift_store.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

/**
 * Puts the ShopMain presenter, view and interactor together, each from the app assembly.
 */
class GiftsScreen : Screen<GiftStoreRouter, ShopMainPresenter, ShopMainAndroidView, ShopMainInteractor, ShopMainArguments>(
    BaseApp.getApplication().assembly.getInstance(ShopMainPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopMainAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopMainInteractor::class.java)
)
