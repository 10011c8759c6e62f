/*
 * A no-argument function that resolves the LearningItemsFormatter from the application's assembly,
 * looking it up again on every call rather than caching it.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.deeplinks.LearningItemsFormatter

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure3 : Function0<LearningItemsFormatter> {
    override fun invoke(): LearningItemsFormatter {
        return BaseApp.application.assembly.getInstance(LearningItemsFormatter::class.java)
    }
}
