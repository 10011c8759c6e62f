/*
 * Orders KPI transactions by date, newest first, by comparing the second argument's date with the
 * first's.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.screens.kpi.dto.KpiTransactionDto

class KpiDetailsInteractorMapDateGroupInvokeInlinedSortedByDescendingClosure1x1x1 : Comparator<KpiTransactionDto> {
    override fun compare(o1: KpiTransactionDto, o2: KpiTransactionDto): Int {
        return compareValues(o2.date, o1.date)
    }
}
