/*
 * Reports whether the app configuration offers at least one support channel, resolving the
 * ConfigurationManager from the application's assembly only on first use.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.takeNotEmpty

class SupportProvider {

    private val configurationManager: ConfigurationManager by lazy {
        val application = BaseApp.getApplication()
        application.assembly.getInstance(ConfigurationManager::class.java)
    }

    fun hasAnySupport(): Boolean {
        val support =
            configurationManager.configuration.support ?: return false
        // True when any of faq, intercomKey, mail, phone or telegram survives takeNotEmpty; a
        // missing support section returns false before this check.
        return listOfNotNull(
            support.faq.takeNotEmpty(),
            support.intercomKey.takeNotEmpty(),
            support.mail.takeNotEmpty(),
            support.phone.takeNotEmpty(),
            support.telegram.takeNotEmpty(),
        ).isEmpty().not()
    }
}
