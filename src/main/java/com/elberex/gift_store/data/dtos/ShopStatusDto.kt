package com.elberex.gift_store.data.dtos

/**
 * The user's store status that every store answer carries: points, cart lines and whether one of
 * the user's orders changed since it was last seen.
 */
open class ShopStatusDto(
    val userPoints: Long = 0,
    val cart: List<ShopItemDto>? = null,
    val hasChangedOrders: Boolean = false
)
