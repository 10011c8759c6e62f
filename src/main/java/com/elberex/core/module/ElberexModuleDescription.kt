/*
 * Describes a module by id. The title comes from the module's configuration when it is non-empty,
 * and otherwise from a subclass default built with the activity context named in the assembly.
 */
package com.elberex.core.module

import android.content.Context
import com.elberex.core.annotations.ActivityContext
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.AndroidModuleDescription

abstract class ElberexModuleDescription(val moduleId: Int) : AndroidModuleDescription {
    override fun getId(): Int {
        return moduleId
    }

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)
    }

    /**
     * A null configuration, a null title and an empty title all end in getDefaultTitle. For
     * example, a configured title of "" becomes null at the length check, so the default is
     * returned.
     */
    override fun getTitle(): String? {
        var title: String? = null
        val configuration = configurationManager.getModuleConfiguration(moduleId)
        if (configuration != null) {
            title = configuration.title
            if (title != null) {
                title = if (title.length > 0) title else null
            }
            if (title != null) {
                return title
            }
        }
        return getDefaultTitle(BaseApp.getApplication().getAssembly().getNamedInstance(Context::class.java, ActivityContext::class.java))
    }

    protected abstract fun getDefaultTitle(context: Context): String
}
