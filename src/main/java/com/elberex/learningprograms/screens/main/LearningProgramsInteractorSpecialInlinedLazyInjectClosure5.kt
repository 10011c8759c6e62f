/*
 * Resolves a StatusMaterialProvider from the application's assembly on each call. It caches
 * nothing between invocations.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.StatusMaterialProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure5 : () -> StatusMaterialProvider {
    override fun invoke(): StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
}
