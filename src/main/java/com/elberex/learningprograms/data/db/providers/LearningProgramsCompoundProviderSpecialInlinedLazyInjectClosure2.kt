/*
 * Stateless supplier that asks the application's assembly for the ConfigurationManager. It stores
 * nothing, so each invoke repeats the lookup and returns whatever instance the assembly gives.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

/** Получение [ConfigurationManager] из assembly. */
object LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure2 : () -> (ConfigurationManager) {

    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly
            .getInstance(ConfigurationManager::class.java)
    }
}
