package com.elberex.gift_store.data.dtos

import com.elberex.commonresources.data.api.Image

/**
 * A product of the store, or a cart line (then amount is the count in the cart). Flags are 0/1.
 */
class ShopItemDto(
    val id: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val image: Image? = null,
    val images: List<Image>? = null,
    val availableCount: Long? = null,
    val isUnlimited: Int = 0,
    val isHit: Int = 0,
    val isFavorite: Int = 0,
    val isAvailable: Int = 1,
    val availableTill: Long? = null,
    val price: Long? = null,
    val amount: Int? = null,
    val sku: String? = null
)
