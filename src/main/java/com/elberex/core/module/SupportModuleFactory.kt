package com.elberex.core.module

import com.elberex.modules.Module

/**
 * Builds the modules whose ids no configuration lists.
 */
interface SupportModuleFactory {
    fun getLegacyModule(moduleId: Int): Module
}
