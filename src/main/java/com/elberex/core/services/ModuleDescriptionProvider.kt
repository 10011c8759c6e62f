package com.elberex.core.services

import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * The app's own description (title, icon) of each module, by module type or configured id.
 */
interface ModuleDescriptionProvider {
    fun getModuleDescription(type: String): AndroidModuleDescription?

    fun getModuleDescription(moduleId: Int): AndroidModuleDescription?
}
