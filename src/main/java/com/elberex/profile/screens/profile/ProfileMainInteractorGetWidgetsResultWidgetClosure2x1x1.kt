/*
 * Predicate for removeAll in getWidgets: true for result entries whose amount total is zero.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData

internal object ProfileMainInteractorGetWidgetsResultWidgetClosure2x1x1 : (ResultData) -> Boolean {
    override fun invoke(it: ResultData): Boolean = it.amount.total == 0
}
