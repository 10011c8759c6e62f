/*
 * Resolves a MaterialIconProvider from the application's assembly on each invocation. It stores
 * nothing between calls.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MaterialIconProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure2 : () -> MaterialIconProvider {
    override fun invoke(): MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
}
