package com.elberex.finaltest.data.common

import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.data.common.TestSettings
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.io.Serializable
import java.util.LinkedList

/** The stored columns of a test; tables of tests extend it. */
open class TestCommonImpl : TestCommon, Serializable {
    @DatabaseField(id = true, columnName = "id")
    var idTest: Int = 0

    @DatabaseField
    var turnsCountTest: Int = 0

    @DatabaseField
    var timeLimitTest: Int = 0

    @DatabaseField
    var scoresTest: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var testSettingsCommon: TestSettings = TestSettings(CustomTestSettings())

    /** Kept in the test's row too, so a test read back from the table still knows its questions. */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var questionsTest: LinkedList<QuestionCommon> = LinkedList()

    override val id: Int get() = idTest
    override val questions: LinkedList<QuestionCommon> get() = questionsTest
    override val turnsCount: Int get() = turnsCountTest
    override val timeLimit: Int get() = timeLimitTest
    override val scores: Int get() = scoresTest
    override val testSettings: TestSettings get() = testSettingsCommon

    override fun getQuestion(id: Int): QuestionCommon? = questions.firstOrNull { it.id == id }
}
