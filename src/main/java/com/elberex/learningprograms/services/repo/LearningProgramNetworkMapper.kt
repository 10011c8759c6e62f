/*
 * Converts a LearningProgramsNetwork payload into a LearningProgramsDatabase bundle, mapping each
 * network list to its table entity. Sections are pulled out of every program's nested list, and
 * program statistics are tagged with the moduleId given at construction. Test materials are
 * checked against the questions and question sections in the same payload. As they are mapped,
 * their updatedAt is adjusted and any gaps are reported to analytics.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

class LearningProgramNetworkMapper(val moduleId: Int) :
    Mapper<LearningProgramsNetwork, LearningProgramsDatabase> {

    /**
     * Resolved once per mapper instance from the application's assembly, so the app must be set up
     * before a mapper is constructed.
     */
    private val analyticsTracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Entities keep payload order. Longread page statistics take their id from the DTO's
     * longreadId rather than from a field of their own.
     */
    override fun map(from: LearningProgramsNetwork): LearningProgramsDatabase =
        LearningProgramsDatabase(
            learningProgram = from.learningPrograms.map { LearningProgram(it) },
            programStatistic = from.programStatistics.map { LearningProgramStatistic(it, moduleId) },
            section = from.learningPrograms.map { dto ->
                dto.sections.map { LearningProgramSection(it) }
            }.flatten(),
            material = run {
                // Grouping by testId lets each test material look up its questions by its own id.
                // A test with no entries yields null, which isNullOrEmpty treats as missing.
                val questions = from.questions.groupBy { it.testId }
                val questionsSections = from.questionSections.groupBy { it.testId }

                from.materials.map { materialDto ->
                    val material = LearningProgramMaterial(materialDto)
                    material.run {
                        // Only materials whose type is exactly "test" are checked; all others pass
                        // through unchanged.
                        if (type == "test") {
                            // У теста нет вопросов или вопросных секций - обнуляем updated_at
                            if (questions[id].isNullOrEmpty() || questionsSections[id].isNullOrEmpty()) {
                                updatedAt = 0
                            }

                            // The two checks are independent, so a test missing both questions and
                            // sections sends both events. Every map call sends them again for the
                            // same data.
                            if (questions[id].isNullOrEmpty()) {
                                analyticsTracker.sendLPLoadNoQuestionsEvent()
                            }
                            if (questionsSections[id].isNullOrEmpty()) {
                                analyticsTracker.sendLPLoadNoSectionsEvent()
                            }
                        }
                    }
                    // The same instance, possibly with updatedAt reset to 0, goes into the
                    // material list.
                    material
                }
            },
            question = from.questions.map { ProgramMaterialTestQuestion(it) },
            questionSections = from.questionSections.map { ProgramMaterialQuestionSection(it) },
            materialStatistic = from.materialStatistics.map { LearningProgramMaterialStatistic(it) },
            longreadPageStatistic = from.longreadPagesStatistic.map { dto ->
                LongreadPageStatistic(
                    id = dto.longreadId,
                    materialStatisticDto = dto)
            },
            longreadPageFile = from.longreadPageFiles.map { ProgramMaterialLongreadPage(it) },
            scormStatistic = from.scormStatistics.map { MaterialScormStatistic(it) }
        )
}
