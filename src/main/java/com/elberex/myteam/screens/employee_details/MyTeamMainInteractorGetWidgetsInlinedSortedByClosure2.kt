/*
 * Compares two items as Widget by order, ascending; any other argument type throws on the cast.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.view.results_widget.Widget

class MyTeamMainInteractorGetWidgetsInlinedSortedByClosure2<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as Widget
        o2 as Widget
        return compareValues(o1.order, o2.order)
    }
}
