/*
 * Backs one competency test attempt. It fetches the test's questions from the API and reads the
 * test and its statistic record from local providers. It rewrites that statistic as the attempt
 * starts, is timestamped and ends, saving each change through the statistic provider's addObject.
 * Ending the session also starts a synchronization and reports back through a callback, and only
 * the first endSession call on an instance does anything.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class CompetencyProcessInteractor @Inject constructor(
        @param:TestStrictMode private val strictMode: Boolean,
        private val competenciesApi: CompetenciesApiService,
        private val competenciesProvider: CompetenciesProvider,
        private val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
        private val synchronizationService: CompetenciesSynchronizationService
) : Interactor() {

    fun loadQuestions(id: Int): Single<CompetenciesTestQuestionsResponse> {
        // Only the response's success payload is passed on; a failed request reaches the
        // subscriber as a Single error.
        return competenciesApi.questionsByTestId(id).map { it.success }
    }

    fun getCompetency(id: Int): CompetenciesTest {
        // The unchecked cast throws if getObject returns null or an object of another type.
        return competenciesProvider.getObject(id) as CompetenciesTest
    }

    fun getCompetencyStatistic(id: Int): CompetenciesTestStatistic {
        return competenciesTestStatisticProvider.getObject(id) as CompetenciesTestStatistic
    }

    fun incrementTurnsCount(testId: Int): Int {
        val statistic = competenciesTestStatisticProvider.getOrCreate(testId)

        // The new turn is one past the completed turns, so with 2 completed turns this attempt
        // becomes turn 3. Setting completed to false marks the record as in progress.
        val turn = statistic.completedCurrentTurns + 1
        statistic.currentTurn = turn
        statistic.completed = false

        competenciesTestStatisticProvider.addObject(statistic)

        return turn
    }

    @Volatile
    private var endedSession = false

    @Synchronized
    fun endSession(statistic: CompetenciesTestStatistic, listener: (() -> Unit)?) {
        if (!endedSession) {
            endedSession = true

            statistic.completed = true
            competenciesTestStatisticProvider.addObject(statistic)
            // The wrapper calls the callback when the sync ends or fails, so the caller's callback
            // runs in both cases.
            synchronizationService.syncAndWaitOnMainThread(EndSessionListener(listener))
        }
    }

    private class EndSessionListener constructor(private val listener: (() -> Unit)?) : UpdateListener {
        override fun onEndUpdate() {
            listener?.invoke()
        }

        /** The attempt is kept locally and sent by a later sync, so the screen moves on all the same. */
        override fun onError(e: Exception) {
            listener?.invoke()
        }
    }

    fun updateTimestamp(id: Int, timestamp: Long) {
        val statistic = competenciesTestStatisticProvider.getOrCreate(id)
        statistic.timestamp = timestamp
        statistic.changed = true
        // startTime is kept once set, so only the first timestamp of a record becomes its start.
        if (statistic.startTime == 0L) {
            statistic.startTime = timestamp
        }
        // The completion date is set one past the timestamp; for example, 1000 gives 1001.
        statistic.complitedDate = timestamp + 1
        competenciesTestStatisticProvider.addObject(statistic)
    }
}
