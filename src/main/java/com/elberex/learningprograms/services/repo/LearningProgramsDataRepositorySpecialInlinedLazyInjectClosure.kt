/*
 * Resolves the ConfigurationManager from the application's assembly on each invocation, as a
 * function object suited to lazy injection.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object LearningProgramsDataRepositorySpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
}
