/*
 * Coordinates one attestation test session with the local providers. It loads a test with its
 * questions and options, tracks attempts and the first start time, and on finish stores scores,
 * marks the test as seen, may unlock the next level and triggers a sync. endSessionOnce guards
 * endSession with a volatile flag under a synchronized lock, so per instance only the first end
 * request saves and notifies.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.screens.common_test.CommonTestInteractor
import com.elberex.finaltest.screens.common_test.OnEndSessionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap
import java.util.LinkedList
import javax.inject.Inject

class AttestationInteractor @Inject constructor(
    private val testLevelProvider: TestLevelProvider,
    private val testProvider: TestProvider,
    private val testQuestionProvider: TestQuestionProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val synchronizationService: AttestationSynchronizationService,
    private val timeHandler: TimeHandler,
    @TestStrictMode private val strictMode: Boolean
) : CommonTestInteractor() {

    /**
     * The flag is set once and never cleared in this class, so any later endSessionOnce on the
     * same instance does nothing.
     */
    @Volatile
    private var endedSession = false

    override fun getTest(testId: Int): FullTest {
        val test = testProvider.getObject(testId)
        // A null question list becomes an empty one, which yields an empty options map instead of
        // a failure.
        val questions = testQuestionProvider.getQuestionsByTestID(testId) ?: LinkedList()
        // The map is keyed by question id and keeps question order; a repeated id keeps the
        // options of its last question.
        val questionsOptions = LinkedHashMap<Int, LinkedList<Option>>(questions.size).apply {
            questions.forEach { put(it.id, it.options) }
        }
        // The test!! throws if no test exists for the id.
        return FullTest(test!!, questions, questionsOptions)
    }

    fun getTestStatistic(testID: Int): TestStatistic {
        return testStatisticProvider.getObject(testID)
    }

    fun reloadTest(listener: EmitListener<Unit>) {
        runCoroutineWithEmitter(listener) {
            listener.onStart()
            // The sync runs on the IO dispatcher, and onCompleted fires only after it returns.
            withContext(Dispatchers.IO) {
                synchronizationService.sync(EmptyUpdateListener())
            }
            listener.onCompleted()
        }
    }

    /**
     * This returns the next turn number but saves it only in strict mode; otherwise currentTurn 2
     * yields 3 on every call.
     */
    override fun incrementTurnsCount(testID: Int): Int {
        val userStatistic = testStatisticProvider.getOrCreate(testID)
        return (userStatistic.currentTurn + 1)
            .also {
                if (strictMode) {
                    userStatistic.currentTurn = it
                    testStatisticProvider.addObject(userStatistic)
                }
            }
    }

    override fun startSession(testID: Int) {
        val userStatistic = testStatisticProvider.getOrCreate(testID)
        // A start time of 0 means unset, so only the first session writes it and restarts keep the
        // original time.
        if (userStatistic?.startTime == 0L) {
            userStatistic.startTime = timeHandler.time
            testStatisticProvider.addObject(userStatistic)
        }
    }

    @Synchronized
    override fun endSessionOnce(
        save: Boolean,
        test: TestCommon,
        userAnswers: Map<Int, List<McqOptionItem>>,
        currentTurn: Int,
        listener: OnEndSessionListener
    ) {
        // The check and set happen under the lock, so concurrent callers cannot both pass; the
        // listener fires for the first call whether or not save is true.
        if (endedSession.not()) {
            endedSession = true
            if (save) {
                endSession(test, userAnswers, currentTurn)
            }
            listener.onEndSession()
        }
    }

    override fun endSession(
        test: TestCommon,
        userAnswers: Map<Int, List<McqOptionItem>>,
        currentTurn: Int
    ) {
        val userStatistic = testStatisticProvider.getOrCreate(test.id)
        userStatistic.addLastUserResults(test.questions, userAnswers)
        userStatistic.completed = 1
        // The score is the statistic's completion value for this test multiplied by test.scores.
        val lastScores = userStatistic.getLastTestCompletionScore(test) * test.scores
        userStatistic.lastUserScores = lastScores
        userStatistic.completeDate = timeHandler.time
        // This compares against the best score read fresh from the provider; with >=, a tie also
        // replaces the stored best results.
        if (lastScores >= testStatisticProvider.getObject(test.id).userScores) {
            userStatistic.userResults = LinkedList(userStatistic.lastUserResults)
            userStatistic.userScores = lastScores
        }
        // The turn count only moves forward here, never back.
        if (userStatistic.currentTurn < currentTurn) {
            userStatistic.currentTurn = currentTurn
        }
        val storedTest = testProvider.getObject(test.id)
        userStatistic.changed = true
        userStatistic.isChecking = userStatistic.hasOpenQuestionAnswers()
        testStatisticProvider.addObject(userStatistic)
        // The storedTest!! throws if the test has disappeared from the provider.
        updateIsNew(storedTest!!)
        updateLevelIsAvailable(storedTest.levelId)
        // Unlike reloadTest, this sync runs on the caller's thread.
        synchronizationService.sync(EmptyUpdateListener())
    }

    private fun updateLevelIsAvailable(levelId: Int) {
        // The next level stays unlockable unless some test in this level still has turns left and
        // is below percentGood. Example: 10 questions at 2 points gives a maximum of 20, and 12
        // points is 60%. With percentGood 70 and turn 1 of 3, the level stays locked.
        var nextLevelAvailable = true
        for (test in testProvider.getListByLevelId(levelId)) {
            val userStatistic = testStatisticProvider.getOrCreate(test.id)
            val userScores = userStatistic.userScores.toFloat()
            val maxUserScores = (test.questionCount * test.scores).toFloat()
            // Global settings are combined with this test's own settings before percentGood is
            // read.
            val testSettings = testSettingsProvider.settings.merge(test.testSettings)
            // Tests with a maximum score of 0 are skipped, avoiding a division by zero.
            if (maxUserScores != 0F) {
                val userScorePercent = userScores / maxUserScores * 100
                if (userStatistic.currentTurn < test.turnsCount
                    && userScorePercent < testSettings.percentGood
                ) {
                    nextLevelAvailable = false
                    break
                }
            }
        }
        val list: List<TestLevel> = testLevelProvider.listOrdered
        val listSize: Int = list.size
        // The loop stops at listSize - 2 so that i + 1 stays in bounds. If the level is last or
        // not found, nothing changes, and an empty list runs no iterations.
        for (i in 0..listSize - 2) {
            if (list[i].id == levelId) {
                val nextTestLevel = list[i + 1]
                // Only a locked next level is written, so this code never re-locks a level that is
                // already open.
                if (!nextTestLevel.isAvailable) {
                    nextTestLevel.isAvailable = nextLevelAvailable
                    testLevelProvider.addObject(nextTestLevel)
                    return
                }
            }
        }
    }

    private fun updateIsNew(test: Test) {
        test.isNew = false
        testProvider.addObject(test)
    }
}
