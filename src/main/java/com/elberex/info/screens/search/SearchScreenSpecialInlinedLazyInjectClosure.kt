/*
 * Looks up ConfigurationManager in the application assembly on every call and keeps no cached copy
 * of its own.
 */
package com.elberex.info.screens.search

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object SearchScreenSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager  = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
