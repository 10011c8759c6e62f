/*
 * Carries lists of ids and string keys to update or delete for each entity kind, beside read-only
 * network updated-at records. The update and delete lists are mutable so callers can fill them in
 * after construction, while the network lists are fixed at creation.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

/**
 * Every list defaults to empty, so an instance built with no arguments reports isNotEmpty() as
 * false.
 */
class LearningProgramsDatabaseUpdatedAt(
    var updateLearningPrograms: List<Int> = listOf(),
    var deleteLearningPrograms: List<Int> = listOf(),
    var updateLearningProgramStatistics: List<Int> = listOf(),
    var deleteLearningProgramStatistics: List<Int> = listOf(),
    var updateMaterials: List<Int> = listOf(),
    var deleteMaterials: List<Int> = listOf(),
    var updateMaterialStatistics: List<Int> = listOf(),
    var deleteMaterialStatistics: List<Int> = listOf(),

    var updatedLongreadPageStatistics: List<String> = listOf(),
    var deletedLongreadPageStatistics: List<String> = listOf(),
    var updatedLongreadPageFilesByLongreadIds: List<Int> = listOf(),
    var deletedLongreadPageFiles: List<String> = listOf(),

    var updateScormStatistics: List<Int> = listOf(),
    var deleteScormStatistics: List<Int> = listOf(),

    val networkLearningPrograms: List<UpdatedAtDto> = listOf(),
    val networkLearningProgramStatistics: List<UpdatedAtDto> = listOf(),
    val networkMaterials: List<UpdatedAtDto> = listOf(),
    val networkMaterialStatistics: List<UpdatedAtDto> = listOf(),
    val networkLongreadPagesStatistics: List<LongreadPageStatisticUpdatedAtDto> = listOf(),
    val networkLongreadPages: List<LongreadPageUpdateDto> = listOf()
) {

    /**
     * Only the learning program and learning program statistic lists are checked, so pending
     * material, longread page or scorm changes on their own still give false.
     */
    fun isNotEmpty(): Boolean {
        return updateLearningPrograms.isNotEmpty() || deleteLearningPrograms.isNotEmpty()
                || updateLearningProgramStatistics.isNotEmpty() || deleteLearningProgramStatistics.isNotEmpty()
    }
}
