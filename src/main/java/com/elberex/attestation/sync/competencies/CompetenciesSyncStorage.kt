/*
 * Groups test and statistic persistence behind the calls the synchronization handler uses,
 * delegating each to one of two providers. Reads fall back to defaults when a test is absent, and
 * saving a server statistic reply updates the stored statistic in place and stores it again
 * through its provider.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesStatisticItem
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider

class CompetenciesSyncStorage(
    private val testProvider: CompetenciesProvider,
    private val testStatisticProvider: CompetenciesTestStatisticProvider
) {
    fun getTestProvider(): CompetenciesProvider = testProvider

    fun getTestStatisticProvider(): CompetenciesTestStatisticProvider = testStatisticProvider

    fun deleteTest(id: Int) {
        testProvider.deleteObject(id)
    }

    fun getTimestamp(testId: Int): Long {
        // Uses getOrCreate, so asking for an unknown test id still yields a statistic object to
        // read from.
        val testStatistic = testStatisticProvider.getOrCreate(testId)
        return testStatistic.getTimestamp()
    }

    fun getTestUpdateAt(testId: Int): Long {
        val test = testProvider.getObject(testId)
        // -1 stands for a missing test and ranks below any non-negative server value.
        return test?.updatedAt ?: -1L
    }

    fun saveTests(tests: List<CompetenciesTest>) {
        testProvider.addList(tests)
    }

    fun saveStatistic(statistics: List<CompetenciesTestStatistic>) {
        testStatisticProvider.addList(statistics)
    }

    fun saveReceivedStatistic(testId: Int, statistic: CompetenciesSendStatisticDto) {
        val testStatistic: CompetenciesTestStatistic = testStatisticProvider.getOrCreate(testId)
        // Replaces the stored competencies with the server's list; a null list becomes an empty
        // one.
        testStatistic.setCompetencies(
            ArrayList(statistic.competencies?.map { CompetenciesStatisticItem(it) } ?: emptyList())
        )
        testStatistic.percent = statistic.percent ?: 0
        // Clearing the flag removes this statistic from changedStatistic, so it is not sent again
        // until it changes.
        testStatistic.isChanged = false
        testStatisticProvider.addObject(testStatistic)
    }

    val statistic: List<CompetenciesTestStatistic>
        get() = testStatisticProvider.list

    val changedStatistic: List<CompetenciesTestStatistic>
        get() = testStatisticProvider.getChangedElements()

    /**
     * Emptiness is judged by tests alone; stored statistics do not count.
     */
    fun isEmpty(): Boolean = testProvider.getTests().isEmpty()
}
