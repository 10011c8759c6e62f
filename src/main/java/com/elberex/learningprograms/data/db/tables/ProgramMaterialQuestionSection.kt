/*
 * Stores one question section of a test material as an ORMLite row, built from
 * ProgramMaterialQuestionSectionDto. The section id is the primary key, and materialId links the
 * section to its material.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialQuestionSection() {

    companion object {
        //Column names:
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_ORDER = "order"
        const val COLUMN_QUESTION_COUNT = "question_count"
        const val COLUMN_MAX_POINTS = "max_points"
    }

    /**
     * Stays -1 when the DTO carries no testId.
     */
    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = -1

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_QUESTION_COUNT)
    var questionCount: Int = 0

    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    @DatabaseField
    var isPool: Boolean = false

    /**
     * Each null DTO value keeps the default above, for example a null questionsCount leaves
     * questionCount at 0.
     */
    constructor(dto: ProgramMaterialQuestionSectionDto) : this() {
        id = dto.id ?: id
        name = dto.name ?: name
        materialId = dto.testId ?: materialId
        order = dto.order ?: order
        questionCount = dto.questionsCount ?: questionCount
        maxPoints = dto.maxPoints ?: maxPoints
        // Only a value of exactly 1 marks the section as a pool; any other value, including 0,
        // gives false.
        isPool = (dto.isPool() == 1)
    }
}
