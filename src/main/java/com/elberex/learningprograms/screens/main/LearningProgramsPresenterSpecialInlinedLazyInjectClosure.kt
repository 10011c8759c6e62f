/*
 * Supplies SelectedTagProvider by asking the application's assembly for an instance on each
 * invocation.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.SelectedTagProvider

object LearningProgramsPresenterSpecialInlinedLazyInjectClosure : () -> SelectedTagProvider {

    override fun invoke(): SelectedTagProvider =
        BaseApp.getApplication().assembly.getInstance(SelectedTagProvider::class.java)
}
