/*
 * Holds a user's stored progress on one test as an ORMLite row, with answer lists kept as
 * serialized LinkedLists and certificates stored through a custom persister. addLastUserResults
 * records the latest attempt from the questions and the chosen options.
 * getLastFinalTestCompletionScore grades that attempt against a TestCommon. canImprove uses
 * userScores and currentTurn to decide whether another attempt is allowed.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.CertificateItem
import com.elberex.core.data.CertificateListPersister
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.util.LinkedList

open class TestStatisticCommon {
    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: LinkedList<UserResults?>? = null

    @DatabaseField
    var userScores = 0

    @DatabaseField
    var lastUserScores = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var lastUserResults = LinkedList<UserResults>()

    @DatabaseField(persisterClass = CertificateListPersister::class)
    var certificateList: MutableList<CertificateItem>? = null

    @DatabaseField
    var currentTurn = 0

    @DatabaseField
    var completed = 0

    @DatabaseField(columnName = CHANGED_COLUMN_NAME)
    var changed = false
    /**
     * Replaces lastUserResults with one entry per question, in question order. A question missing
     * from questionsOptions gets every one of its options recorded as unchecked.
     */
    fun addLastUserResults(
            questions: LinkedList<QuestionCommon>,
            questionsOptions: Map<Int, List<McqOptionItem>>,
    ) {
        val testResults = LinkedList<UserResults>()
        for (i in questions.indices) {
            val question = questions[i]
            if (questionsOptions.containsKey(question.id)) {
                val userResults = UserResults(question.id, questionsOptions[question.id].orEmpty())
                testResults.add(userResults)
            } else testResults.add(UserResults(question))
        }
        lastUserResults = testResults
    }

    fun getLastFinalTestCompletionScore(test: TestCommon): Int {
        var completedCount = 0
        for (i in lastUserResults.indices) {
            val userResults = lastUserResults[i]
            // Each question adds 0 or 1, so the sum counts fully correct answers. If getQuestion
            // returns null, that question adds 0.
            val question = test.getQuestion(userResults.id)
            completedCount += userResults.getQuestionCompletionScore(question)
        }
        return completedCount
    }

    /**
     * Можно ли перепроходить тест?
     */
    fun canImprove(test: TestCommon?): Boolean {
        // A retake needs a non-empty question list and a turn strictly between 0 and turnsCount.
        if (test != null && test.questions != null && test.questions.size > 0 && currentTurn < test.turnsCount && currentTurn > 0) {
            val maximumScore = test.questions.size * test.scores
            // The percentage is truncated. For example, 10 questions at 2 scores give a maximum of
            // 20, so userScores 13 gives 65, and with percentGood 70 the test can be improved.
            val userPercentResult = (userScores.toFloat() / maximumScore * 100f).toInt()
            if (userPercentResult < test.testSettings.percentGood && currentTurn < test.turnsCount) return true
        }
        return false
    }

    /**
     * Identity is the id alone, so two rows with the same id compare equal whatever their results.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is TestStatisticCommon) false else id == other.id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val CHANGED_COLUMN_NAME = "changed"
    }
}
