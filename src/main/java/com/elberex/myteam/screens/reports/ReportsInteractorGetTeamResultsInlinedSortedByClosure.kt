package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserScoreDto
import java.util.Comparator

// Orders user scores by name.
class ReportsInteractorGetTeamResultsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // Null names sort before non-null ones; any element that is not a UserScoreDto throws.
        return compareValues((p0 as UserScoreDto).name, (p1 as UserScoreDto).name)
    }
}
