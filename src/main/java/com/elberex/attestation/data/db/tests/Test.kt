/*
 * Maps a server attestation item onto a row of the ORMLite tests table, filling its own columns
 * and the inherited common test fields. The DTO constructor copies each value with zero, empty or
 * false defaults. It builds a TestQuestion for every incoming question, each pointing back at this
 * test, and merges any custom settings over the given TestSettings. It then derives the maximum
 * score from the mix of question types. The no-argument constructor is what ORMLite uses when it
 * reads rows.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.attestation.QuestionDTO
import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.TestSettings
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.finaltest.data.common.TestCommonImpl
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.LinkedList

@DatabaseTable(tableName = "tests")
open class Test : TestCommonImpl, Serializable {
    @DatabaseField
    var name: String = ""
    @DatabaseField
    var description: String = ""
    var downloadable: Downloadable? = null
    var download: Download? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true)
    @Deprecated(message = "do not use foreign keys, use levelId instead")
    var level: TestLevel? = null
    @DatabaseField
    var order = 0
    @DatabaseField
    var isNew = false
    @DatabaseField
    var updatedAt: Long = 0
    @DatabaseField
    var questionCount = 0
    @DatabaseField
    var levelId = 0
    @DatabaseField
    var isChecked = false
    @DatabaseField
    var isRating = false
    @DatabaseField
    var maxScores = 0
    @DatabaseField
    var isFavorite = false

    constructor() : super()

    constructor(
        dto: AttestationItemDTO, level: TestLevel?,
        testSettings: TestSettings
    ) : super() {
        idTest = dto.id ?: 0
        name = dto.name ?: ""
        description = dto.description ?: ""
        download = dto.download
        this.level = level
        order = dto.order ?: 0
        turnsCountTest = dto.turnsCount ?: 0
        // The DTO value is multiplied by 60, so a timeLimit of 5 becomes 300, and a null becomes
        // 0.
        timeLimitTest = (dto.timeLimit ?: 0) * 60
        isNew = dto.isNew != null && dto.isNew!! == 1
        updatedAt = dto.updatedAt ?: 0
        if (dto.questions != null) {
            questionCount = dto.questions?.size ?: 0
        }
        // A null levelId keeps the current value, which is still 0 at this point.
        levelId = dto.levelId ?: levelId
        scoresTest = dto.scores ?: 0
        isChecked = dto.isChecked ?: 0 == 1
        isRating = dto.isRating != null && dto.isRating == 1
        questionsTest = LinkedList()
        var openQuestionsCount = 0
        if (dto.questions != null) for (q: QuestionDTO in dto.questions!!) {
            questions.add(
                TestQuestion(q, this)
            )
            if (q.type == "open-question") openQuestionsCount++
        }
        testSettingsCommon = if (dto.customSettings != null) testSettings.merge(
            TestSettings(dto.customSettings!!)
        ) ?: testSettings else testSettings
        // Each closed question is worth scores and each open one is worth openQuestionMaxScore:
        // scores 2 with 10 questions, 3 of them open and an open maximum of 5, gives 2*7 + 3*5 =
        // 29.
        maxScores = (dto.scores ?: 0) * (questionCount - openQuestionsCount) +
                openQuestionsCount * (
                dto.openQuestionMaxScore ?: 0
                )
        isFavorite = dto.isFavorite.toBoolean()
    }
}
