/*
 * Stateless supplier that asks the application's assembly for a MaterialScormStatisticProvider. It
 * stores nothing, so every invoke repeats the lookup.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.app.BaseApp

/** Получение [MaterialScormStatisticProvider] из assembly. */
object LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure : () -> (MaterialScormStatisticProvider) {

    override fun invoke(): MaterialScormStatisticProvider {
        return BaseApp.getApplication().assembly
            .getInstance(MaterialScormStatisticProvider::class.java)
    }
}
