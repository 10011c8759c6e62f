/*
 * Zero-argument function object that asks the application assembly for ShopUserStorage on each
 * call, returning it as Any?.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.data.ShopUserStorage

object CartInteractorSpecialInlinedLazyInjectClosure3 : () -> Any? {

    override fun invoke(): Any? {
        return BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

}
