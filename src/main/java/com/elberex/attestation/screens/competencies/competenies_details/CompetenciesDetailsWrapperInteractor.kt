/*
 * Decides whether a competencies test is on its first attempt by reading the test's stored
 * statistics through a provider taken from the application assembly.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesDetailsWrapperInteractor : Interactor() {

    private val statisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    /**
     * Проверка на 1-ую попытку тестирования.
     */
    fun isFirstAttempt(id: Int): Boolean {
        val statistic = statisticProvider.getObject(id)
        // A missing statistics record counts as a first attempt; with a record,
        // completedCurrentTurns 0 gives true and 2 gives false.
        return statistic == null || statistic.completedCurrentTurns == 0
    }
}
