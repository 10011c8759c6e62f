/*
 * Resolves a MaterialsSendRepository from the application's assembly on every invoke, typed as Any
 * to fit a () -> Any factory.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp

object LearningProgramSendRepositorySpecialInlinedLazyInjectClosure : () -> Any {
    override fun invoke(): Any {
        return BaseApp.getApplication().assembly.getInstance(MaterialsSendRepository::class.java)
    }
}
