package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.objectstore.DaoExtender
import javax.inject.Singleton

/**
 * The stored module list of the company configuration.
 */
@Singleton
class ModulesProvider : DaoExtender<Int, ConfigurationModule>(
    BaseApp.getApplication().getAssembly().getInstance(ConfigurationDaoProvider::class.java),
    ConfigurationModule::class.java
) {
    /**
     * The module that comes first in the menu order, or null without modules.
     */
    val firstModule: ConfigurationModule?
        get() = list.minByOrNull { it.order ?: 0 }
}
