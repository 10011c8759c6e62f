/*
 * Compares TaskTable rows by savingDate with the arguments swapped.
 */
package com.elberex.tasks.data.repository

import com.elberex.tasks.data.db.tables.TaskTable
import kotlin.comparisons.compareValues

// Orders tasks by saving date, newest first
internal class TaskRepositoryGetPageFlowInvokeSuspendInlinedSortedByDescendingClosure1x1: Comparator<TaskTable> {
    override fun compare(t1: TaskTable, t2: TaskTable): Int {
        // Passing t2 first reverses compareValues, giving descending order.
        return compareValues(t2.savingDate, t1.savingDate)
    }
}
