/*
 * Builds a paged results screen whose pages depend on which modules the interactor reports as
 * available. The material list is always the first page, followed by KPI categories and then
 * certificates when those modules are enabled. setArguments passes the attention type and module
 * id to the first page, and tabStringToScreenIndex reads the same screenClasses array, so tab
 * positions follow whichever pages are present.
 */
package com.elberex.results.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_list.CertificateListScreen
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.material_list.MaterialListAndroidScreen
import com.elberex.results.screens.material_list.MaterialListArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class MainResultScreen @Inject constructor(
        @IsTablet isTablet: Boolean,
        presenter: MainResultsPresenter,
        view: MainResultsView,
        interactor: MainResultsInteractor) : PagerAndroidScreen<ResultsAndroidRouter, MainResultsPresenter, MainResultsView, MainResultsInteractor, MainResultsScreenArguments>(presenter, view, interactor) {
    /**
     * The order here fixes the page indices. With both modules enabled, KPI is page 1 and
     * certificates is page 2; with only certificates enabled, certificates becomes page 1.
     */
    override val screenClasses: Array<Class<out Screen<*, *, *, *, *>>> =
            if (interactor.kpiEnabled() && interactor.certificateEnabled()) {
                arrayOf(MaterialListAndroidScreen::class.java, KpiCategoriesScreen::class.java, CertificateListScreen::class.java)
            } else if (interactor.kpiEnabled() && !interactor.certificateEnabled()) {
                arrayOf(MaterialListAndroidScreen::class.java, KpiCategoriesScreen::class.java)
            } else if (!interactor.kpiEnabled() && interactor.certificateEnabled()) {
                arrayOf(MaterialListAndroidScreen::class.java, CertificateListScreen::class.java)
            } else if (!interactor.kpiEnabled() && !interactor.certificateEnabled()) {
                arrayOf(MaterialListAndroidScreen::class.java)
            } else {
                arrayOf(MaterialListAndroidScreen::class.java)
            }

    override fun setArguments(arguments: MainResultsScreenArguments?) {
        super.setArguments(arguments)
        // The cast assumes the first screen is the material list, which every branch of
        // screenClasses puts first; with null arguments only the superclass receives them.
        if (arguments != null) {
            (getScreens().first() as Screen<*, *, *, *, MaterialListArguments>).setArguments(
                    MaterialListArguments(arguments.attentionType, arguments.moduleId))
        }
    }

    // Maps a tab key ("kpi", "certificates") to its page index
    val tabStringToScreenIndex: Map<String, Int> by lazy {
        // Records the index of each KPI or certificate page and gives no key to pages that are
        // absent, so lookups for those return null. Example: with only certificates enabled, the
        // map is {certificates=1}.
        mutableMapOf<String, Int>().let { map ->
            screenClasses.foldIndexed(map) { index, acc, clazz ->
                when (clazz) {
                    KpiCategoriesScreen::class.java, KpiCategoriesScreen::class.java -> acc["kpi"] = index
                    CertificateListScreen::class.java, CertificateListScreen::class.java -> acc["certificates"] = index
                }
                acc
            }
            map
        }
    }
}
