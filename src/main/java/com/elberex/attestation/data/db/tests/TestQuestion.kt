/*
 * Turns a question DTO into a row of the tests_questions table linked to its parent Test. It fills
 * the inherited question fields with zero or empty-image defaults and wraps every DTO option in an
 * OptionImpl.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.core.data.attestation.QuestionDTO
import com.elberex.core.data.common.QuestionImage
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommonImpl
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.LinkedList

@DatabaseTable(tableName = "tests_questions")
class TestQuestion : QuestionCommonImpl, Serializable {
    /**
     * Stored as a foreign key to the parent test, and without foreignAutoRefresh, so reading a row
     * fills in only the parent's id.
     */
    @DatabaseField(foreign = true)
    var test: Test? = null

    constructor() : super()

    constructor(dto: QuestionDTO, parent: Test) {
        id = dto.id ?: 0
        image = dto.image ?: QuestionImage()
        question = dto.question
        test = parent
        options = LinkedList()

        dto.options?.let {
            for (dto in it) {
                options.add(OptionImpl(dto))
            }
        }
        type = dto.type
        order = dto.order ?: 0
        recommendation = dto.recommendation
    }
}
