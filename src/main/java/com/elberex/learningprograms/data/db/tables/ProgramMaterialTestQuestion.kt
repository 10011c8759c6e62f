/*
 * Turns a test question from the API into an ORMLite row keyed by id and linked to its material
 * and section through named columns. The DTO constructor replaces null API fields with defaults
 * and converts the API type name into an internal code. It then builds the answer options with
 * that code. Options and the image are stored as serialized values inside the row.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialTestQuestion {
    @DatabaseField
    var name: String = ""
    @DatabaseField
    var questionType: String = ""
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var options: ArrayList<ProgramMaterialTestAnswer> = arrayListOf()
    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = -1
    @DatabaseField
    var recommendation: String = ""
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0
    @DatabaseField
    var order: Int = 0
    @DatabaseField
    var isRequired: Boolean = false
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null
    @DatabaseField
    var score: Int = 0
    @DatabaseField(columnName = COLUMN_SECTION_ID)
    var sectionId: Int = 0
    @DatabaseField
    var isRandomAnswers: Boolean = false
    @DatabaseField
    var fileUploadAllowed: Boolean = false
    @DatabaseField
    var fileUploadRequired: Boolean = false
    @DatabaseField
    var ignoreCase: Boolean = false

    constructor()

    constructor(dto: ProgramMaterialTestQuestionDto) {
        id = dto.id ?: 0
        order = dto.order ?: 0
        name = dto.name ?: ""
        // Only an exact 1 marks the question required; null or any other number gives false.
        isRequired = dto.isRequired == 1
        // API type names become internal codes, for example "fill-blank" becomes "input_gap"; a
        // null or unknown type yields an empty string.
        questionType = when (dto.questionType) {
            "mcq" -> "mcq"
            "open-question" -> "open"
            "select-sequence" -> "select_sequence"
            "fill-blank" -> "input_gap"
            "select-from-list" -> "select_from_list"
            "select-image" -> "select_image"
            "select-accordance" -> "select_accordance"
            else -> ""
        }
        image = dto.image
        // Runs after questionType is assigned, so every answer receives the mapped code rather
        // than the API name.
        options = ArrayList(dto.options.map { option ->
            ProgramMaterialTestAnswer(option, questionType)
        })
        materialId = dto.testId ?: 0
        // A null score, section or recommendation keeps the field's initial value: 0, 0 or an
        // empty string.
        score = dto.score ?: score
        sectionId = dto.sectionId ?: sectionId
        recommendation = dto.recommendation ?: recommendation
        isRandomAnswers = dto.allowRandomizeAnswers.toBoolean()
        fileUploadAllowed = dto.fileUploadIsAllowed.toBoolean()
        fileUploadRequired = dto.fileUploadIsRequired.toBoolean()
        // The stored flag is the inverse of the API flag, so when letter case is checked,
        // ignoreCase is false.
        ignoreCase = !dto.checkLetterCase.toBoolean()
    }

    val isOpenQuestion: Boolean
        get() = questionType == "open"

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_SECTION_ID = "section_id"
    }
}
