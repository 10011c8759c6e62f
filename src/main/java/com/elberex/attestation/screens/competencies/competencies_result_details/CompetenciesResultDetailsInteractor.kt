/*
 * Loads the stored statistic for a competency test by id and turns each of its competencies into a
 * list row of name and percent, handed to the presenter as an RxJava Single.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single

class CompetenciesResultDetailsInteractor: Interactor() {

    private val statisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    /**
     * The work runs only on subscription, on whatever scheduler the caller picks, and an exception
     * from getOrCreate reaches the subscriber as an error.
     */
    fun getCompetencies(id: Int): Single<List<CompetencyResultItem>> = Single.create { emitter ->
        emitter.onSuccess(statisticProvider.getOrCreate(id).competencies.map { CompetencyResultItem(
                title = it.name,
                progress = it.percent
        ) })
    }
}
