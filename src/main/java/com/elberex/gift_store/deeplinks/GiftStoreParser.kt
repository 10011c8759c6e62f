package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

/**
 * Reads shop links of the form store/:product_id or orders/:order_id; anything else opens the
 * catalogue alone.
 */
class GiftStoreParser : LinkParser<GiftStoreParsedData> {

    override fun parse(deeplink: Deeplink): GiftStoreParsedData {
        val action = when (deeplink.getNextSegmentOrNull()) {
            WebUrlConsts.SEGMENT_STORE -> WebUrlConsts.Action.STORE
            WebUrlConsts.SEGMENT_ORDERS -> WebUrlConsts.Action.ORDERS
            else -> null
        }
        val id = if (action != null) deeplink.getNextSegmentOrNull() else null
        return GiftStoreParsedData(deeplink, action, id)
    }
}
