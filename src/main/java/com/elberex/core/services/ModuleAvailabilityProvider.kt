package com.elberex.core.services

import com.elberex.modules.Module

/**
 * Whether a module is switched on for the company.
 */
interface ModuleAvailabilityProvider {
    fun isModuleAvailable(moduleId: Int): Boolean

    fun isModuleAvailable(moduleKey: String): Boolean

    fun isModuleAvailable(module: Module): Boolean
}
