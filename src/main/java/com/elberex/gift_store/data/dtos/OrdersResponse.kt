/*
 * A page of the user's orders with its paging; both are empty by default.
 */
package com.elberex.gift_store.data.dtos

class OrdersResponse(
    val meta: MetaDto = MetaDto(),
    val orders: List<OrdersDto> = emptyList()
)
