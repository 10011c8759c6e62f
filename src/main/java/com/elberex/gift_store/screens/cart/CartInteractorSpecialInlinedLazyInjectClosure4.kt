/*
 * Function object whose invoke asks the application assembly for GiftStoreStringProvider; the
 * result is typed Any?, so callers must cast it.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreStringProvider

object CartInteractorSpecialInlinedLazyInjectClosure4 : () -> Any? {

    override fun invoke(): Any? {
        return BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java)
    }
}
