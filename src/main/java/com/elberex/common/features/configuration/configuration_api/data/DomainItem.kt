package com.elberex.common.features.configuration.configuration_api.data

/**
 * A known company domain: the company id and the domain name the user entered.
 */
data class DomainItem(
    val id: Int,
    val name: String,
)
