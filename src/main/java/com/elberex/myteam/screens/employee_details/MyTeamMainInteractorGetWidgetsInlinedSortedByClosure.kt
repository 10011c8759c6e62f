/*
 * Compares two items as FormAnswer by order, ascending; any other argument type throws on the
 * cast.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.data.api.FormAnswer

class MyTeamMainInteractorGetWidgetsInlinedSortedByClosure<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as FormAnswer
        o2 as FormAnswer
        return compareValues(o1.order, o2.order)
    }
}
