/*
 * Returns a ConfigurationManager from the application's assembly on each call, as a function
 * object for wherever a () -> ConfigurationManager provider is expected.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object FullSynchronizationServiceSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
}
