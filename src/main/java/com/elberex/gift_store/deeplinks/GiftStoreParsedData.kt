package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * A parsed shop link: the action and the product or order id it names (null for the catalogue).
 */
class GiftStoreParsedData(
    deeplink: Deeplink,
    val action: WebUrlConsts.Action?,
    val id: String?
) : ParsedData(deeplink)
