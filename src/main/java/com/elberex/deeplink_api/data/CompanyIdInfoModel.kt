/*
 * Pairs a company id with the provider's united flag.
 */
package com.elberex.deeplink_api.data

data class CompanyIdInfoModel(val id: Int, val isUnited: Boolean)
