/*
 * Casts both arguments to UserDto before comparing, so any other element type throws
 * ClassCastException during sorting.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserDto
import java.util.Comparator

// Orders users by name.
class ReportsInteractorGetUserActivityItemsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as UserDto).name, (o2 as UserDto).name)
    }
}
