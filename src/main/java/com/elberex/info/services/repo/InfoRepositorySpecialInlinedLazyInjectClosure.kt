/*
 * Supplies the ConfigurationManager as a function object, looking it up from the application's
 * assembly on every call.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object InfoRepositorySpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override operator fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

}
