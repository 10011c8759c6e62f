package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * Target of a shop link: the catalogue, or with an id the product. isToast opens the product as a
 * single screen over the current one (as from the profile's gift list).
 */
class GiftStoreFormatterArguments(
    moduleId: Int,
    val id: Int? = null,
    val isToast: Boolean = false
) : RouterFormatterArguments(moduleId)
