/*
 * Fetches the ProgramMaterialTestSettingsProvider instance from the application's assembly on
 * every invoke, exposing the lookup as a no-argument function so callers can defer it until
 * needed.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure5 : Function0<ProgramMaterialTestSettingsProvider> {
    override fun invoke(): ProgramMaterialTestSettingsProvider {
        return BaseApp.application.assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

}
