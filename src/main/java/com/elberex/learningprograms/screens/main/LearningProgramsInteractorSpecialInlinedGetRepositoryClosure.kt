/*
 * Looks the repository up in SupportServicesStore by the id of the interactor's module
 * configuration on every call, so nothing is cached here. The result is cast to
 * CompoundRepository, and an object of another class would throw ClassCastException.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase

/**
 * The learning programs repository of the screen's module, kept by the support services.
 */
internal class LearningProgramsInteractorSpecialInlinedGetRepositoryClosure(private val interactor: LearningProgramsInteractor) : () -> CompoundRepository<LearningProgramsDatabase> {
    override fun invoke(): CompoundRepository<LearningProgramsDatabase> = BaseApp.getApplication().assembly
        .getInstance(SupportServicesStore::class.java)
        .getRepository(interactor.getModuleConfiguration().id) as CompoundRepository<LearningProgramsDatabase>
}
