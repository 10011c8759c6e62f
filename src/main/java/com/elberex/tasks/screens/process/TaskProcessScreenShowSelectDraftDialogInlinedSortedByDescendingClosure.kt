/*
 * Orders drafts newest first by comparing b's creation time with a's. Any element that is not a
 * draft fails the cast.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

class TaskProcessScreenShowSelectDraftDialogInlinedSortedByDescendingClosure<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int =
        compareValues(
            (b as TaskDetailsUiModel.Drafts.Draft).createdAt,
            (a as TaskDetailsUiModel.Drafts.Draft).createdAt
        )
}
