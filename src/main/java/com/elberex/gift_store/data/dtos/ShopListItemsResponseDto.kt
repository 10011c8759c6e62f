package com.elberex.gift_store.data.dtos

import com.elberex.core.data.api.Pagination

/**
 * A page of products (or the cart's lines) with the user's store status.
 */
class ShopListItemsResponseDto(
    val products: List<ShopItemDto>? = null,
    val meta: Pagination? = null
) : ShopStatusDto()
