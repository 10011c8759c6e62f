/*
 * Each invocation fetches the ConfigurationManager from the application's assembly; the function
 * takes no arguments and holds no state.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object CommonLoginPresenterSpecialInlinedLazyInjectClosure4 : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
