/*
 * Pager view for the results screen: its title is the module title or an empty string, it tells
 * the presenter when the KPI page is selected, and it switches pages by tab key.
 */
package com.elberex.results.screens.main

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.core.screens.PagerAndroidView
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import javax.inject.Inject

class MainResultsView @Inject constructor() : PagerAndroidView<MainResultsPresenter>() {

    override fun getTitle(): String = getModuleTitle() ?: ""

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        if ((screen as PagerAndroidScreen<*,*,*,*,*>).getScreens()[position] is KpiCategoriesScreen) {
            presenter.kpiTabSelected()
        }
    }

    private fun showTab(tabIndex: Int) {
        pagerView.currentItem = tabIndex
    }

    /**
     * Unknown keys, and keys for pages that are not shown, fall back to page 0. If the screen is
     * not a MainResultScreen, the page stays unchanged.
     */
    fun showTabFromString(tab: String) {
        (screen as? MainResultScreen)?.let { showTab(it.tabStringToScreenIndex[tab] ?: 0) }
    }
}
