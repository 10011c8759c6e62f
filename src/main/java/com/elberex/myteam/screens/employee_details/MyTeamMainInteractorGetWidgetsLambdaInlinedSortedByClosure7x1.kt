/*
 * Orders ResultData items by the order of each item's module configuration, looked up through the
 * interactor's configurationManager on every comparison.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.view.results_widget.ResultData

class MyTeamMainInteractorGetWidgetsLambdaInlinedSortedByClosure7x1<T>(
    private val interactor: MyTeamMainInteractor
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as ResultData
        val config1 = interactor.configurationManager.getModuleConfiguration(o1.moduleId)
        o2 as ResultData
        val config2 = interactor.configurationManager.getModuleConfiguration(o2.moduleId)
        // A module without configuration gives null, which compareValues places before any
        // non-null order.
        return compareValues(config1?.order, config2?.order)
    }
}
