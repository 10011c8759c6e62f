/*
 * Orders items ascending by their GroupDto order value, so sorting with it lists groups by order.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.authorization.data.requests.GroupDto
import kotlin.comparisons.compareValues

// Sorts root groups by their order value.
class EmployeesFilterInteractorGetRootGroupsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Each item is cast to GroupDto, so any other type throws ClassCastException;
        // compareValues ranks a null before any non-null value.
        return compareValues((o1 as GroupDto).order, (o2 as GroupDto).order)
    }
}
