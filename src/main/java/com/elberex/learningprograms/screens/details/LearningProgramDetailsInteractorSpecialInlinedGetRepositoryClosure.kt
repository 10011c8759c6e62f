/*
 * Looks up the learning programs repository on demand from the shared support services store,
 * keyed by the interactor's module configuration id.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository

/**
 * The learning programs repository of the screen's module, kept by the support services.
 */
internal class LearningProgramDetailsInteractorSpecialInlinedGetRepositoryClosure(private val interactor: LearningProgramDetailsInteractor) : () -> LearningProgramCompoundRepository {
    /**
     * The repository stored under that module id must be a LearningProgramCompoundRepository; any
     * other type throws ClassCastException here.
     */
    override fun invoke(): LearningProgramCompoundRepository = BaseApp.getApplication().assembly
        .getInstance(SupportServicesStore::class.java)
        .getRepository(interactor.getModuleConfiguration().id) as LearningProgramCompoundRepository
}
