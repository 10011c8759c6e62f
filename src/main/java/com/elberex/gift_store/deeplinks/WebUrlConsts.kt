package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_STORE = "store"
    const val SEGMENT_ORDERS = "orders"

    /**
     * What a shop link opens over the catalogue: a product (STORE) or an order (ORDERS).
     */
    enum class Action {
        STORE,
        ORDERS
    }
}
