package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserDto
import java.util.Comparator

// Orders users by name.
class ReportsInteractorGetUserActivityItemsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // Null names sort first; elements must be UserDto or the cast throws.
        return compareValues((p0 as UserDto).name, (p1 as UserDto).name)
    }
}
