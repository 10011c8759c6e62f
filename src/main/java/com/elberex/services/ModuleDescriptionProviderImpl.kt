/*
 * Returns an AndroidModuleDescription from the SupportServicesStore by module id. For a type
 * string it first resolves the support module configuration through the ConfigurationManager and
 * then uses that configuration's id.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.AndroidModuleDescription

class ModuleDescriptionProviderImpl : ModuleDescriptionProvider {
    /**
     * Both dependencies are fetched lazily from the application's assembly, on first access.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val servicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }

    override fun getModuleDescription(type: String): AndroidModuleDescription? {
        val config = configurationManager.getSupportModuleConfiguration(type)
        // An unknown type yields null without querying the store.
        return config?.let { servicesStore.getDescription(it.id) }
    }

    override fun getModuleDescription(id: Int): AndroidModuleDescription? {
        return servicesStore.getDescription(id)
    }
}
