/*
 * Bundles the per-table lists of one load so they travel together through the repository callbacks
 * that take a LearningProgramsDatabase. The constructor parameters have short singular names and
 * are republished as plural properties. Only learningPrograms is a var, and it defaults to the
 * learningProgram list, so it can be replaced after construction while the other lists stay fixed.
 * Every list defaults to empty, so a value built with no arguments reports isNotEmpty as false.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.downloadable.Downloadable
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

/**
 * The learning programs data of one module as the database holds it: the programs read back with
 * their sections, materials and statistics, or, after a network load, every row to be written.
 * deleteFilesMaterials are the downloaded files of deleted programs and materials.
 */
class LearningProgramsDatabase(
    learningProgram: List<LearningProgram> = listOf(),
    programStatistic: List<LearningProgramStatistic> = listOf(),
    section: List<LearningProgramSection> = listOf(),
    material: List<LearningProgramMaterial> = listOf(),
    question: List<ProgramMaterialTestQuestion> = listOf(),
    questionSections: List<ProgramMaterialQuestionSection> = listOf(),
    materialStatistic: List<LearningProgramMaterialStatistic> = listOf(),
    val longreadPageStatistic: List<LongreadPageStatistic> = listOf(),
    longreadPageFile: List<ProgramMaterialLongreadPage> = listOf(),
    scormStatistic: List<MaterialScormStatistic> = listOf(),
    var learningPrograms: List<LearningProgram> = learningProgram,
    val deleteFilesMaterials: List<Downloadable> = listOf()
) {
    /**
     * These properties point at the same list instances the caller passed in, and nothing is
     * copied. A mutable list handed to the constructor therefore stays shared with the caller.
     */
    val learningProgramStatistics = programStatistic
    val learningProgramSections = section
    val learningProgramMaterials = material
    val learningProgramQuestions = question
    val learningProgramQuestionSections = questionSections
    val learningProgramMaterialStatistics = materialStatistic
    val longreadPageFiles = longreadPageFile
    val scormStatistics = scormStatistic

    /**
     * Emptiness is judged by learningPrograms alone. Statistics, materials or files to delete with
     * no program still count as empty. For example, a value with one deleteFilesMaterials entry
     * and no programs returns false.
     */
    fun isNotEmpty() = learningPrograms.isNotEmpty()
}
