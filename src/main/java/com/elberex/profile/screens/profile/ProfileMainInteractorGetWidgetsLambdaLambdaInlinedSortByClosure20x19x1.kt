/*
 * Orders server result entries in getWidgets by their module's configured order, read through the
 * interactor.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData

class ProfileMainInteractorGetWidgetsLambdaLambdaInlinedSortByClosure20x19x1(
    private val interactor: ProfileMainInteractor
) : Comparator<Any> {
    /**
     * A missing module configuration gives null, which sorts first.
     */
    override fun compare(o1: Any?, o2: Any?): Int = compareValues(
        interactor.configurationManager.getModuleConfiguration((o1 as ResultData).moduleId)?.order,
        interactor.configurationManager.getModuleConfiguration((o2 as ResultData).moduleId)?.order
    )
}
