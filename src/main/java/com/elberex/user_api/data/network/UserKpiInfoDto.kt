/*
 * KPI figures where only totalAmount may be null; lastUpdate is a Long.
 */
package com.elberex.user_api.data.network

class UserKpiInfoDto(
    val totalAmount: Float?,
    val lastAmount: Float,
    val lastUpdate: Long
)
