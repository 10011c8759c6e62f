/*
 * Fetches the shop user storage from the application's assembly on each call, serving as a lazy
 * initializer for it.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.data.ShopUserStorage

object CartPresenterSpecialInlinedLazyInjectClosure2 : () -> ShopUserStorage {
    override fun invoke(): ShopUserStorage {
        return BaseApp
            .getApplication()
            .assembly
            .getInstance(ShopUserStorage::class.java)
    }
}
