/*
 * Orders locally built result entries by their module's configured order, read through the
 * interactor.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData

class ProfileMainInteractorGetStatisticsLambdaInlinedSortByClosure57x1(private val interactor: ProfileMainInteractor)
    : Comparator<Any> {
    /**
     * Entries whose module has no configuration compare as null and come first.
     */
    override fun compare(o1: Any?, o2: Any?): Int = compareValues(
        interactor.configurationManager.getModuleConfiguration((o1 as ResultData).moduleId)?.order,
        interactor.configurationManager.getModuleConfiguration((o2 as ResultData).moduleId)?.order
    )
}
