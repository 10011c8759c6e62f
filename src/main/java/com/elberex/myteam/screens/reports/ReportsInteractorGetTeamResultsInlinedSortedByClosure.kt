/*
 * Comparator that casts both arguments to UserScoreDto, so any other element type throws
 * ClassCastException during sorting.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserScoreDto
import java.util.Comparator

// Orders user scores by name.
class ReportsInteractorGetTeamResultsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as UserScoreDto).name, (o2 as UserScoreDto).name)
    }
}
