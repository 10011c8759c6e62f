/*
 * Looks up a LearningProgramStringProvider in the application's assembly whenever it is invoked.
 * It holds no state of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.LearningProgramStringProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure3 : () -> LearningProgramStringProvider {
    override fun invoke(): LearningProgramStringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
}
