package com.elberex.gift_store.screens

/**
 * The gift store module's settings from the configuration: the support address for order questions
 * and whether the user may mark an order as not received.
 */
class GiftStoreModuleSettings(
    val storeSupportEmail: String? = null,
    val userCanChangeStatus: Int? = null
)
