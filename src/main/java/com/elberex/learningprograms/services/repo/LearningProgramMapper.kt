/*
 * Maps one LearningProgram to a ComponentData. It creates an empty ComponentData and lets
 * LearningProgramMapperMapClosure fill it. The closure is given the program and this mapper
 * itself, so it can use the internal providers and helpers declared here. Every provider is taken
 * from the application assembly while the singleton is being built, so the assembly has to be
 * ready before the mapper is first created.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider
import javax.inject.Singleton

/**
 * Turns a stored learning program into the row components of a program list.
 */
@Singleton
class LearningProgramMapper : Mapper<LearningProgram, ComponentData> {

    /**
     * Each provider is resolved once, when the mapper is constructed, and the same instance is
     * used for every later map call.
     */
    internal val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    internal val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    internal val materialIconProvider = BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)
    internal val learningProgramHelper = BaseApp.getApplication().assembly.getInstance(LearningProgramHelper::class.java)
    internal val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

    /**
     * The also call hands the new ComponentData to the closure and returns it after the closure
     * has run, so each map call yields a fresh object.
     */
    override fun map(from: LearningProgram): ComponentData =
        ComponentData().also(LearningProgramMapperMapClosure(from, this))

    /**
     * Delegates to the context service for the quality string of a downloadable that is already
     * downloaded.
     */
    internal fun getDownloadedQuality(downloadable: QualityDownloadable): String =
        contextService.getDownloadedQuality(downloadable)

    /**
     * Delegates to the context service to tell whether the downloadable is already loaded on the
     * device.
     */
    internal fun isProgramDownloaded(downloadable: Downloadable): Boolean =
        contextService.isLoaded(downloadable)
}
