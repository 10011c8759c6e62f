/*
 * Gathers what the competency test details screen needs and carries out that screen's writes.
 * Every collaborator is taken from the application assembly when the interactor is built, so it
 * holds no state of its own. Reads are plain calls by test id: the test, its statistics, its
 * merged settings and its favorite flag are folded into one CompetencyDetails. The two suspend
 * methods change data elsewhere: one records that the test was viewed and then starts a sync, the
 * other stores a favorite change.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationCompetencyFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesDetailsInteractor : Interactor() {

    private val competencyProvider = BaseApp.application.assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider = BaseApp.application.assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val competenciesSettingsProvider: CompetenciesSettingsProvider = BaseApp.application.assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competenciesIsNewProvider = BaseApp.application.assembly.getInstance(IsNewEntityRepository::class.java)
    private val networkStateManager = BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    private val synchronizationService = BaseApp.application.assembly.getInstance(CompetenciesSynchronizationService::class.java)

    private val favoritesService: FavoritesService = BaseApp.application.assembly.getInstance(FavoritesService::class.java)

    /**
     * The test and its statistic are both looked up by the same id. Global settings are combined
     * with the test's own settings through merge. The favorite flag is read under the
     * "competency_test" key and written back onto the loaded test object before it is copied. The
     * current turn comes from the statistic's completedCurrentTurns, not from the test.
     */
    fun getCompetenciesTest(id: Int): CompetencyDetails {
        val test = competencyProvider.getObject(id)
        val stat = competencyStatisticProvider.getObject(id)
        val settings = competenciesSettingsProvider.settings.merge(test.testSettings)
        test.isFavorite = favoritesService.isFavorite(id, "competency_test")
        return CompetencyDetails(
            name = test.name,
            description = test.description,
            questionCount = test.countQuestions,
            timeLimit = test.timeLimit,
            currentTurn = stat.completedCurrentTurns,
            turnsCount = test.turnsCount,
            isNew = test.isNew,
            settings = settings,
            isFavorite = test.isFavorite
        )
    }

    fun isOnline(): Boolean {
        return networkStateManager.isConnected()
    }

    /**
     * The entry is recorded under the "competency" type for the given module, and then the local
     * flag is cleared. The sync runs last with an EmptyUpdateListener, so its result and any error
     * are not reported back to the caller.
     */
    suspend fun sendIsNew(moduleId: Int, id: Int) {
        competenciesIsNewProvider.addIsNew(moduleId, id, "competency")
        competencyProvider.setIsNew(id, false)
        synchronizationService.sync(EmptyUpdateListener())
    }

    /**
     * The id, name and new state are wrapped through attestationCompetencyFavorite and passed on
     * as one favorite update.
     */
    suspend fun setFavorite(id: Int, name:String, favorite: Boolean) {
        favoritesService.updateFavorite(attestationCompetencyFavorite(id, name, favorite))
    }

}
