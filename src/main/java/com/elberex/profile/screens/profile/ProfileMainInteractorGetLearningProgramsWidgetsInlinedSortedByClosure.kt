/*
 * Orders the module groups in getLearningProgramsWidgets by each module's configured order.
 */
package com.elberex.profile.screens.profile

class ProfileMainInteractorGetLearningProgramsWidgetsInlinedSortedByClosure(private val interactor: ProfileMainInteractor) : Comparator<Any> {
    /**
     * The first part of each element is the module id and title key; unconfigured modules give
     * null and sort first.
     */
    override fun compare(o1: Any?, o2: Any?): Int =
        compareValues(
            interactor.configurationManager.getModuleConfiguration((((o1 as Pair<*,*>).first as Pair<*,*>).first as Number).toInt())?.order,
            interactor.configurationManager.getModuleConfiguration((((o2 as Pair<*,*>).first as Pair<*,*>).first as Number).toInt())?.order
        )
}
