/*
 * Builds a Test subclass from an existing test by copying its fields into the matching *Test
 * fields, then attaches the question list and a keyed map of option lists. The option map is kept
 * here, not in Test.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.tests.Test
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import java.util.LinkedList

open class FullTest(test: Test, questions: LinkedList<QuestionCommon>, options: LinkedHashMap<Int, LinkedList<Option>>?) : Test() {

    /**
     * May be null, because the constructor accepts a nullable map.
     */
    var options: LinkedHashMap<Int, LinkedList<Option>>? = null

    init {
        idTest = test.id
        name = test.name
        description = test.description
        level = test.level
        turnsCountTest = test.turnsCount
        timeLimitTest = test.timeLimit
        updatedAt = test.updatedAt
        this.isNew = test.isNew
        order = test.order
        questionCount = test.questionCount
        scoresTest = test.scores
        maxScores = test.maxScores
        testSettingsCommon = test.testSettings
        questionsTest = questions
        this.options = options
    }
}
