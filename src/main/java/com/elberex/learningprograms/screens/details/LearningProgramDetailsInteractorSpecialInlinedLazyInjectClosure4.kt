/*
 * Looks up and returns the DeadlineProvider held by the application's assembly each time this
 * no-argument function object is invoked.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DeadlineProvider

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4 : Function0<DeadlineProvider> {
    override fun invoke(): DeadlineProvider {
        return BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)
    }

}
