/*
 * Builds the result summary for one competency test from the stored test, its statistics, the
 * merged settings, the favorite flag and the current user. getCompetency does plain provider reads
 * and picks the best, worst and fallback lists from competencies sorted by progress. isOnline and
 * setFavorite back the presenter's retry and favorite actions. All collaborators come from the
 * application assembly when the interactor is constructed.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationCompetencyFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.screens.types.base.interactor.Interactor
import kotlin.math.min

class CompetenciesResultInteractor : Interactor() {
    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val competencyProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider: CompetenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(
        CompetenciesTestStatisticProvider::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val competenciesSettingsProvider: CompetenciesSettingsProvider = BaseApp.getApplication().assembly.getInstance(
        CompetenciesSettingsProvider::class.java)

    /**
     * Progress at which a competency counts as complete; items at this value never appear in the
     * worst list.
     */
    private val maxResult = 100

    fun getCompetency(id: Int): CompetencyResult {
        val test = competencyProvider.getObject(id)
        val statistic = competencyStatisticProvider.getObject(id)
        val globalSettings = competenciesSettingsProvider.settings
        // Per-test settings are merged over the global ones, and the merged flags decide which of
        // the best, worst and fallback lists get filled.
        val settings = globalSettings.merge(test.testSettings)

        // Highest progress comes first, so best items come from the front and worst items from the
        // tail.
        val all = statistic.competencies.map {
            CompetencyResultItem(it.name, it.percent)
        }.sortedByDescending { it.progress }.toMutableList()

        // When neither best nor worst blocks are shown, the top three items are shown instead
        val all3Items =
            if (!settings.showWorstCompetencies && !settings.showBestCompetencies) all.toMutableList().subList(0, min(all.size, 3))
            else listOf()

        // Only competencies with some progress qualify as best, and up to three are taken:
        // progress [90, 70, 0, 0] gives best [90, 70].
        val best = (all.filter { it.progress > 0 }).toMutableList()
        val bestSize = min(best.size, 3)
        val best3Items = if (settings.showBestCompetencies) best.subList(0, bestSize) else listOf()
        // Removing the best items keeps them out of the worst list; the fallback list was cut from
        // a copy, so this does not change it.
        all.removeAll(best3Items)
        // Worst is the last up to three remaining items, minus any at maxResult: remaining [100,
        // 60, 20] yields [60, 20].
        val worst3startIndex = all.size - min(all.size, 3)

        val worst3endIndex = all.size

        val worst3Items =
            if (settings.showWorstCompetencies)
                all.subList(worst3startIndex, worst3endIndex)
                    .filter { it.progress < maxResult }
                    .toMutableList()
            else listOf()

        test.isFavorite = favoritesService.isFavorite(id, "competency_test")
        
        // Attempts left are the allowed turns minus the turns completed in the current statistic;
        // the presenter hides the retry action when this is zero.
        return CompetencyResult(
            id = id,
            userId = userStorage.user.id,
            time = timeHandler.getFormattedDate(test.completedDate),
            title = test.name,
            attempts = test.turnsCount - statistic.completedCurrentTurns,
            percent = statistic.percent,
            hasResults = statistic.userResults.isNotEmpty(),
            best = best3Items,
            worst = worst3Items,
            all = all3Items,
            settings = test.testSettings,
            isFavorite = test.isFavorite
        )
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    suspend fun setFavorite(id: Int, name: String, favorite: Boolean) {
        favoritesService.updateFavorite(attestationCompetencyFavorite(id, name, favorite))
    }
}
