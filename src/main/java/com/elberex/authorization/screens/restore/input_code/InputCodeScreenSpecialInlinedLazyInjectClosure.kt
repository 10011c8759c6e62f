/*
 * Resolves the ConfigurationManager from the application's assembly on every call, so it can serve
 * as a lazy initializer.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object InputCodeScreenSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {

    override fun invoke(): ConfigurationManager {

        return BaseApp.getApplication().assembly.getInstance(
            ConfigurationManager::class.java
        )
    }
}
