/*
 * Stores a user's statistics for one test in "test_statistics", built from a StatisticItemDTO.
 * When it is created, the server's answer results can be merged with the results kept from the
 * previous attempt. The helpers rebuild lastUserResults from the questions, total their scores
 * against a TestCommon, and judge whether another attempt can raise the score.
 */
package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.db.DatabaseAutoMigration
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.data.common.TestStatisticCommon
import com.elberex.finaltest.data.common.UserResults
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseAutoMigration
@DatabaseTable(tableName = "test_statistics")
class TestStatistic : TestStatisticCommon {

    constructor()

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var isChecking = false

    @DatabaseField
    var completeDate: Long = 0

    /**
     * Null DTO numbers default to 0, and isChecking is true only for 1. With justUpdate false,
     * every server result is kept in server order.
     */
    constructor(dto: StatisticItemDTO, oldResults: LinkedList<UserResults>?, justUpdate: Boolean) : super() {
        id = dto.id ?: 0
        completed = dto.completed ?: 0
        userScores = dto.userScores ?: 0
        currentTurn = dto.currentTurn ?: 0
        startTime = dto.startTime ?: 0
        timestamp = dto.timestamp ?: 0
        isChecking = dto.isChecking == 1

        // A certificate is kept only when its id, url and date are all present. The result is then
        // a one-element list, otherwise certificateList becomes null.
        val certificateItem = dto.certificate?.let { certificate ->
            certificate.id?.let { id ->
                certificate.url?.let { url ->
                    certificate.date?.let { date ->
                        listOf(
                            CertificateItem(
                                id = id,
                                url = url,
                                date = date
                            )
                        )
                    }
                }
            }
        }
        certificateList = certificateItem?.sortedByDescending { it.date }?.toMutableList()
        userResults = LinkedList()
        lastUserResults = LinkedList()
        completeDate = dto.completeDate ?: 0
        var tempUserResults: Array<UserResults> = dto.userResults?.let { UserResults.convertUserResultsList(it).toTypedArray() } ?: arrayOf()
        // With oldResults null the result is empty. With an empty list every server result is
        // copied. Otherwise the first server match for each old id is taken in old order, and
        // unmatched results are dropped. For example, old ids [3, 1] and server ids [1, 2, 3] give
        // [3, 1].
        if (justUpdate) {
            // Keep only results present in the old results, in their order
            val tempUserResult: Array<UserResults?> = arrayOfNulls(tempUserResults.size)
            if (oldResults != null) {
                if (oldResults.isEmpty()) {
                    for (i in tempUserResults.indices) {
                        tempUserResult[i] = tempUserResults[i]
                    }
                } else {
                    var counter = 0
                    for (q in oldResults) {
                        for (i in tempUserResults.indices) {
                            if (tempUserResults[i].id == q.id) {
                                tempUserResult[counter] = tempUserResults[i]
                                counter++
                                break
                            }
                        }
                    }
                }
            }
            tempUserResults = tempUserResult.filterNotNull().toTypedArray()
        }

        userResults!!.addAll(tempUserResults)
        // The caller's list itself becomes lastUserResults, not a copy.
        lastUserResults = oldResults ?: LinkedList()
    }

    /**
     * Builds one result per question, in question order. Selected options are used when the map
     * has an entry for the id, otherwise the result is built from the question alone.
     */
    fun addLastUserResults(questions: List<TestQuestion>, questionsOptions: Map<Int?, List<McqOptionItem>?>) {
        val lastUserResultsHelper: MutableList<UserResults> = LinkedList()

        for (i in questions.indices) {
            questions[i].let {
                if (questionsOptions[it.id] != null) lastUserResultsHelper.add(UserResults(it.id, questionsOptions[it.id] as List<McqOptionItem>)) else lastUserResultsHelper.add(UserResults(it as QuestionCommon))
            }
        }
        lastUserResults = LinkedList(lastUserResultsHelper)
    }


    /**
     * Adds up each last result's score against the test question with the same id.
     */
    fun getLastTestCompletionScore(test: TestCommon): Int {
        var lastTestPoints = 0
        for (userResultsTemp in lastUserResults) {
            lastTestPoints += userResultsTemp.getQuestionCompletionScore(test.getQuestion(userResultsTemp.id))
        }
        return lastTestPoints
    }

    /**
     * Returns false before any turn and once all turns are used. For example, 30 points out of 10
     * questions times 5 gives 60 percent, and with a target of 80 another turn can improve it. The
     * test's own percentGood overrides the global setting.
     */
    fun canImprove(test: Test, settings: TestSettings): Boolean {
        if (0 == currentTurn || currentTurn == test.turnsCount) return false
        val testCompletionScore = (userScores.toFloat() / (test.questionCount * test.scores) * 100).toInt()
        val targetPercentGood = test.testSettings?.percentGood ?: settings.percentGood
        return (testCompletionScore < targetPercentGood) && (currentTurn < test.turnsCount)
    }

    /**
     * True when any last result carries a non-empty user comment.
     */
    fun hasOpenQuestionAnswers(): Boolean {
        return lastUserResults.find { !StringUtils.isEmpty(it.userComment) } != null
    }

}
