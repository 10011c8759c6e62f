/*
 * Looks up the analytics service in the application's assembly on each invoke, so the instance can
 * be resolved lazily when first needed.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.services.GiftStoreAnalyticService

object CartPresenterSpecialInlinedLazyInjectClosure : () -> GiftStoreAnalyticService {
    override fun invoke(): GiftStoreAnalyticService {
        return BaseApp
            .getApplication()
            .assembly
            .getInstance(GiftStoreAnalyticService::class.java)
    }
}
