/*
 * Function object that resolves the ConfigurationManager from the application's assembly on every
 * invocation, not when the object is created.
 */
package com.elberex.authorization

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object AuthRouterSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
