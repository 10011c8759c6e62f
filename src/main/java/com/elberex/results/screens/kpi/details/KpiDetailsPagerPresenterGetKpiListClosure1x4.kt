/*
 * Turns a loaded KPI list into the pages of the KPI details pager. Each item in the pair's list
 * becomes a KpiDetailsScreen built by the pager screen's module, with its title, id and rating
 * flag taken from its components. A summary page is then put in front of them. The pages go to the
 * view, which jumps once to the requested KPI if asked. It then shows the pager and the update
 * time carried in the pair's first value.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Source

internal class KpiDetailsPagerPresenterGetKpiListClosure1x4(
        private val presenter: KpiDetailsPagerPresenter
) : suspend (Pair<Long, List<ComponentData>>, Source) -> Unit {
    override suspend fun invoke(pair: Pair<Long, List<ComponentData>>, source: Source) {
        val kpiData = pair.second
        val module = (presenter.screen as KpiDetailsPagerScreen).module
        val screens = kpiData
                .asSequence().map {
                    val screen = KpiDetailsScreen::class.java
                            .let(module::assembleScreenUnsafe)
                    if (screen != null)
                        screen.arguments = KpiDetailsArguments(
                                (it.data[TitleComponent::class.java] as? TitleComponent)?.title,
                                (it.data[IdComponent::class.java] as? IdComponent)?.id,
                                it.contains(InRatingComponent))
                    screen
                }.toMutableList()
        val kpiTitle = presenter.interactor.customTitle
        // The summary page goes at index 0 with the interactor's custom title and no id. Its
        // rating flag is true if any loaded item has an InRatingComponent.
        screens.add(0, KpiDetailsScreen::class.java
                .let(module::assembleScreenUnsafe)?.also {
                    val contains = kpiData.any { it.contains(InRatingComponent) }
                    it.arguments = KpiDetailsArguments(kpiTitle, null, contains)
                })
        presenter.view.setScreens(screens)
        // The flag is cleared first, so the jump happens only on the first delivery and not on
        // later refreshes.
        if (presenter.needScroll) {
            presenter.needScroll = false
            // If no item has the requested id, indexOfFirst gives -1 and the pager scrolls to page
            // 0, the summary. A match at index 2 lands on page 3.
            presenter.arguments.kpiId?.let { kpiId ->
                val position = pair.second.indexOfFirst { (it.data[IdComponent::class.java] as? IdComponent)?.id == kpiId }
                // the first page is the summary screen, so KPI pages are shifted by one
                presenter.view.scrollTo(position + 1)
            }
        }
        presenter.view.hideEmptyView()
        presenter.view.showUpdateTime(pair.first)
    }
}
