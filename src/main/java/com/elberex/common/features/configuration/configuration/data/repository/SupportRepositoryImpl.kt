/*
 * Builds the support block from the stored configuration without refreshing it. It collects
 * whichever contact channels are set, in mail, phone, Telegram and FAQ order, and reports whether
 * the messages support module is available.
 */
package com.elberex.common.features.configuration.configuration.data.repository

import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.core.services.configuration.ConfigurationManager

internal class SupportRepositoryImpl(
    private val configurationManager: ConfigurationManager,
) : SupportRepository {

    override fun getSupport(): SupportModel? {
        val configuration = configurationManager.configuration
        val contacts = listOfNotNull(
            configuration.support?.mail?.let { SupportModel.Contact.Mail(it) },
            configuration.support?.phone?.let { SupportModel.Contact.Phone(it) },
            configuration.support?.telegram?.let { SupportModel.Contact.Telegram(it) },
            configuration.support?.faq?.let { SupportModel.Contact.Faq(it) },
        )
        // With no contacts the whole support model is absent, even if messaging is available.
        if (contacts.isEmpty()) return null
        val messageConfiguration = configurationManager.getSupportModuleConfiguration(type = "messages")
        // Anything other than true, including a missing module configuration, counts as
        // unavailable.
        val messageEnabled = messageConfiguration?.isAvailable == true

        return SupportModel(isMessageModuleAvailable = messageEnabled, contacts = contacts)
    }

}
