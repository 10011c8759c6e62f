/*
 * Holds support settings: whether the message module is available, plus typed contact entries.
 */
package com.elberex.common.features.configuration.configuration_api.data.repository

data class SupportModel(
    val isMessageModuleAvailable: Boolean,
    val contacts: List<Contact>
) {
    /**
     * Subtypes are plain classes, so contacts with equal strings are unequal, which also affects
     * SupportModel equality.
     */
    sealed class Contact(val contact: String) {
        class Mail(contact: String) : Contact(contact)
        class Telegram(contact: String) : Contact(contact)
        class Phone(contact: String) : Contact(contact)
        class Faq(contact: String) : Contact(contact)
    }
}
