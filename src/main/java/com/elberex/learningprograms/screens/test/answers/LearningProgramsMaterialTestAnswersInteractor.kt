/*
 * Loads one learning-program test material, its questions and its statistic from the compound
 * provider. getMaterial combines the global test settings from a lazily resolved settings provider
 * with the material's own custom settings, and writes the result back onto the material before
 * returning it. The other two calls pass straight through to the provider.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestAnswersInteractor @Inject constructor(
        private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
) : Interactor() {

    /**
     * Resolved from the application assembly on first access rather than injected through the
     * constructor.
     */
    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        // When no material matches, merge still runs with null, its result is discarded, and null
        // is returned.
        val settings = customSettingsProvider.settings.merge(material?.customSettings)
        material?.customSettings = settings
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion>? = learningProgramsCompoundProvider.getQuestions(materialId)

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? = learningProgramsCompoundProvider.getStatistic(materialId)
}
