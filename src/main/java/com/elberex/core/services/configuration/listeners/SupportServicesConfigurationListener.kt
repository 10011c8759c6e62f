/*
 * Rebuilds support-service wiring when a configuration with modules arrives. The "auth" listener
 * is resubscribed, existing store event managers are unsubscribed, and each module whose type has
 * a creator gets a reminders section, synchronizable, description, repository and subscribed event
 * manager registered under its id.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class SupportServicesConfigurationListener : ConfigurationChangeListener {

    override fun onConfigurationChange(item: ConfigurationBean) {
        // An empty module list skips everything, so existing event managers stay subscribed.
        if (item.modules.isNotEmpty()) {
            val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            val factory = BaseApp.getApplication().assembly.getInstance(SupportServicesFactoryInterface::class.java)
            factory.getCreator("auth")?.createEventListener(-1)?.apply {
                unsubscribeEvents()
                subscribeEvents()
            }
            // Managers from the previous configuration stop receiving events before the new ones
            // subscribe.
            store.getEventManagers().forEach { it.unsubscribeEvents() }
            // Modules whose type has no creator get no store entries.
            item.modules.forEach { module ->
                factory.getCreator(module.type)?.let { creator ->
                    store.addReminder(module.id, creator.createRemindersSection(module.id))
                    store.addSynchronizable(module.id, creator.createSynchronizable(module.id))
                    store.addDescription(module.id, creator.createDescription(module.id))
                    store.addRepository(module.id, creator.createRepository(module.id))
                    store.addEventManager(module.id, creator.createEventListener(module.id).apply {
                        subscribeEvents()
                    })
                }
            }
        }
    }
}
