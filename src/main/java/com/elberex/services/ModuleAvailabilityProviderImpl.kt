/*
 * Decides whether a module is available by looking up its ConfigurationModule in the
 * ConfigurationManager, either by id or by type key; the Module overload uses the module's id. A
 * missing configuration counts as unavailable.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.modules.Module

import javax.inject.Singleton

@Singleton
class ModuleAvailabilityProviderImpl: ModuleAvailabilityProvider {
    /**
     * Resolved from the application's assembly on first use, not at construction.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    override fun isModuleAvailable(moduleId: Int): Boolean {
        return configurationManager.getModuleConfiguration(moduleId)?.isConfigurationModuleAvailable() ?: false
    }

    override fun isModuleAvailable(moduleKey: String): Boolean {
        // If several configurations share the key, only the first is checked; an empty list gives
        // false.
        return configurationManager.getModuleConfigurationForType(moduleKey).firstOrNull()?.isConfigurationModuleAvailable() ?: false
    }

    override fun isModuleAvailable(module: Module): Boolean {
        return isModuleAvailable(module.id)
    }

    // Modules made available through a child module are not treated as available themselves
    private fun ConfigurationModule.isConfigurationModuleAvailable(): Boolean {
        // Any String value under this key counts, whatever its content; a missing or non-String
        // value falls back to isAvailable.
        return if (defaultSettings?.get("is_available_by_child_module") is String) {
            false
        } else {
            isAvailable
        }
    }
}
