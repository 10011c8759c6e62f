package com.elberex.gift_store.screens.details

import com.elberex.screens.ScreenArguments

/**
 * The product to show; the title is null when the screen is opened from a link.
 */
class ShopDetailsArguments(
    val title: String?,
    val id: Int
) : ScreenArguments
