/*
 * Synchronizes competency tests and their per-test statistics between a remote API and local
 * storage, as a handler driven by a base synchronization state machine. Sending turns every
 * changed, started statistic into one request body keyed by test id and writes each server reply
 * back through the storage. A full receive downloads all tests, then all statistics, and saves
 * both. An incremental receive builds one id set for deletion and one for refetching from local
 * tests, the payload's change flags and the server's update list, deletes first, then fetches
 * tests and statistics for the refetch set.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.beans.competencies.CompetenciesUpdateTest
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.attestation.data.response.competencies.CompetenciesUserResult
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.core.data.attestation.CompetenciesTestDto
import com.elberex.core.data.attestation.CompetenciesTestResponse
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.synchronization.fsm.BaseStateHandler

class CompetenciesStateHandler(
    val eventBus: AppEventBus,
    val storage: CompetenciesSyncStorage,
    val apiService: CompetenciesApiService
) : BaseStateHandler<CompetenciesSyncState>(eventBus) {

    /**
     * Initial payload: nothing sent yet, no pending test changes, no send or receive error.
     */
    override fun createPayload(): CompetenciesSyncState = CompetenciesSyncState(false, hashMapOf(), null, null)

    /**
     * Copies the earlier receive exception so a send failure does not erase it; the receive
     * variant below keeps the send exception the same way.
     */
    override fun createPayloadWithSendException(payload: CompetenciesSyncState, error: Exception): CompetenciesSyncState =
        CompetenciesSyncState(payload.isUserResultSended, payload.testChanges, error, payload.recieveExeption)

    override fun createPayloadWithReceiveException(payload: CompetenciesSyncState, error: Exception): CompetenciesSyncState =
        CompetenciesSyncState(payload.isUserResultSended, payload.testChanges, payload.sendExeption, error)

    override fun sendData(payload: CompetenciesSyncState): CompetenciesSyncState {
        sendTestStatistic()
        return payload
    }

    override fun receiveAllData(payload: CompetenciesSyncState): CompetenciesSyncState? {
        // Tests are requested before statistics, and each response is cast to its expected type,
        // so a different reply type throws a ClassCastException before anything is saved.
        val tests: List<CompetenciesTest> = (callAsyncAndWaitCompletion(apiService.testsCall()) as CompetenciesTestResponse)
            .tests
            .map { it: CompetenciesTestDto -> CompetenciesTest(it) }
        val statistic: List<CompetenciesTestStatistic> =
            (callAsyncAndWaitCompletion(apiService.getAllTestsStatisticCall()) as CompetenciesStatisticResponse)
                .tests.map { CompetenciesTestStatistic(it) }
        saveTests(tests)
        saveTestsStatistic(statistic)
        return null
    }

    override fun receiveUpdates(payload: CompetenciesSyncState): CompetenciesSyncState? {
        val updatedTests = hashMapOf<Int, Boolean>()
        val deletedTests = hashMapOf<Int, Boolean>()
        // Order matters: every local test starts as a deletion candidate, payload flags are added
        // next, and the server update list then removes every id it still reports. Example: local
        // ids {1, 2, 3}, server lists {2, 3, 4} with 4 newer than local, so 1 is deleted and 4 is
        // fetched.
        mapAllAsDeleted(deletedTests)
        mapAllAsUpdated(payload, updatedTests, deletedTests)
        getUpdatedIdsAndCheckTimestamps(updatedTests, deletedTests)
        deletedTests.forEach { (key, _) -> storage.deleteTest(key) }
        // Tests and statistics are requested with the same id list, so both stay aligned to one
        // refetch set.
        if (updatedTests.size > 0) {
            val tests: List<CompetenciesTest> = (callAsyncAndWaitCompletion(
                apiService.getTestsByIdCall(CompetenciesTestByIdResponse(updatedTests.keys.toList()))
            ) as CompetenciesTestResponse).tests.map { CompetenciesTest(it) }
            saveTests(tests)
            val statistic: List<CompetenciesTestStatistic> = (callAsyncAndWaitCompletion(
                apiService.getTestsStatisticCall(CompetenciesTestByIdResponse(updatedTests.keys.toList()))
            ) as CompetenciesStatisticResponse).tests.map { CompetenciesTestStatistic(it) }
            saveTestsStatistic(statistic)
        }
        return null
    }

    override fun handleReceiveErrors(payload: CompetenciesSyncState): CompetenciesSyncState? {
        payload.recieveExeption?.printStackTrace()
        return null
    }

    override fun handleSendErrors(payload: CompetenciesSyncState): CompetenciesSyncState? {
        payload.sendExeption?.printStackTrace()
        return null
    }

    override fun onCancel() {}

    override fun isLocalDataInvalidOrEmpty(payload: CompetenciesSyncState): Boolean =
        storage.isEmpty()

    /**
     * Synchronized on this handler, so two calls cannot read the same changed statistics and send
     * them twice in parallel.
     */
    @Synchronized
    fun sendTestStatistic() {
        val changed = storage.changedStatistic
        val sendingBodies = hashMapOf<Int, CompetenciesSendStatisticBody>()
        for (statistic in changed) {
            // Statistics with a start time of zero or less are skipped; since no reply is saved
            // for them, they keep their changed flag and are considered again on the next send.
            if (statistic.startTime > 0L) {
                val userResults = ArrayList<CompetenciesUserResult>()
                for (result in statistic.userResults) {
                    val userAnswerDTOList = ArrayList<UserAnswerDTO>()
                    result.userAnswers.forEach { answer ->
                        userAnswerDTOList.add(UserAnswerDTO(answer.id, if (answer.checked) 1 else 0))
                    }
                    userResults.add(CompetenciesUserResult(result.id, userAnswerDTOList))
                }
                // Keyed by statistic id, so if two changed entries share an id only the last one
                // is sent.
                sendingBodies[statistic.id] = CompetenciesSendStatisticBody(
                    statistic.timestamp,
                    statistic.complitedDate,
                    userResults
                )
            }
        }
        // Bodies are sent one after another; each reply is stored right away, which clears that
        // statistic's changed flag before the next request.
        sendingBodies.forEach { (key, value) ->
            val dto: CompetenciesSendStatisticDto =
                callAsyncAndWaitCompletion(apiService.sendTestStatisticCall(key, value)) as CompetenciesSendStatisticDto
            storage.saveReceivedStatistic(key, dto)
        }
    }

    fun saveTests(tests: List<CompetenciesTest>) {
        storage.saveTests(tests)
    }

    fun saveTestsStatistic(statistics: List<CompetenciesTestStatistic>) {
        storage.saveStatistic(statistics)
    }

    fun getUpdatedIdsAndCheckTimestamps(
        updatedTests: HashMap<Int, Boolean>,
        deletedTests: HashMap<Int, Boolean>
    ) {
        val updates: List<CompetenciesUpdateTest> = (callAsyncAndWaitCompletion(apiService.updatesCall()) as CompetenciesTestUpdatesResponse)
            .tests.map { CompetenciesUpdateTest(it) }
        updates.forEach { test ->
            deletedTests.remove(test.id)
            // A test missing locally reads an updatedAt of -1, so any server value of zero or more
            // marks it for refetch.
            val timestamp = storage.getTimestamp(test.id)
            val updatedAt = storage.getTestUpdateAt(test.id)
            // Refetch when the server timestamp is newer, or when the server reports 0 and local
            // differs. Example: local 500, server 0 gives refetch; local 0, server 0 does not.
            if (test.timestamp > timestamp || (test.timestamp == 0L && timestamp != test.timestamp)) {
                updatedTests[test.id] = true
            }
            if (test.updatedAt > updatedAt || (test.updatedAt == 0L && updatedAt != test.updatedAt)) {
                updatedTests[test.id] = true
            }
        }
    }

    fun mapAllAsDeleted(deletedTests: HashMap<Int, Boolean>) {
        // Seeds the deletion set with the id of every locally stored test.
        storage.getTestProvider().getTests().forEach { deletedTests[it.id] = true }
    }

    fun mapAllAsUpdated(
        syncState: CompetenciesSyncState,
        updatedTests: HashMap<Int, Boolean>,
        deletedTests: HashMap<Int, Boolean>
    ) {
        // A null change map adds nothing; an id flagged both ways lands in both sets unless the
        // server update list later removes it from deletion.
        syncState.testChanges?.forEach { (key, value) ->
            if (value.isNeedUpdate) {
                updatedTests[key] = true
            }
            if (value.isNeedDelete) {
                deletedTests[key] = true
            }
        }
    }
}
