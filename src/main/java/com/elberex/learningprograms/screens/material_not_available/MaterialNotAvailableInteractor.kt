/*
 * Gives the presenter a connectivity check by delegating to the learning-program context service,
 * which is fetched from the application assembly when the interactor is created.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

internal class MaterialNotAvailableInteractor : Interactor() {

    private val contextService = BaseApp.getApplication().assembly
        .getInstance(LearnProgramContextInteractorService::class.java)

    fun isOnline() = contextService.isOnline()
}
