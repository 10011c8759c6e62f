/*
 * Each call asks the application's assembly for a ConfigurationManager, so the lookup happens at
 * call time and not when the object is created.
 */
package com.elberex.core.screens

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object BaseRouterSpecialInlinedLazyInjectClosure2 : () -> ConfigurationManager {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
