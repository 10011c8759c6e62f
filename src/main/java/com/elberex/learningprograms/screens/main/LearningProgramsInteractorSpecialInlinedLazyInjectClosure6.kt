/*
 * Resolves a SearchApiService from the application's assembly whenever invoked. It keeps no state
 * between calls.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.services.search.api.SearchApiService

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure6 : () -> SearchApiService {
    override fun invoke(): SearchApiService =
        BaseApp.getApplication().assembly.getInstance(SearchApiService::class.java)
}
