package com.elberex.gift_store.data.dtos

/**
 * One entry of an order error's log: the product and the code of what is wrong with it.
 */
class ShopItemErrorDto(
    val id: Int = 0,
    val code: Int = 0
)
