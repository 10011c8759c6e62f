package com.elberex.gift_store.data.dtos

/**
 * One product with the user's store status.
 */
class ShopItemResponseDto(
    val product: ShopItemDto? = null
) : ShopStatusDto()
