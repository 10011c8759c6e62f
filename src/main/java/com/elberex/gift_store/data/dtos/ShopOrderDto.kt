/*
 * One order with its products, total, status and comment; every field is nullable.
 */
package com.elberex.gift_store.data.dtos

class ShopOrderDto(
    val id: Int? = null,
    val createdAt: Long? = null,
    val status: Int? = null,
    val totalPrice: Long? = null,
    val comment: String? = null,
    val order: Int? = null,
    val products: List<ShopItemDto>? = null
)
