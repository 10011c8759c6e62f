package com.elberex.tasks.screens.process

/**
 * Stateless, so one shared instance serves every call.
 */
internal object TaskProcessViewModelGetDraftUpdateFieldClosure1x1 :
    (List<TaskProcessViewModel.Commit.Change>) -> List<TaskProcessViewModel.Commit.Change> {

    /**
     * Returns the changes with one more Field change, so the list grows by one per invocation.
     */
    override fun invoke(changes: List<TaskProcessViewModel.Commit.Change>): List<TaskProcessViewModel.Commit.Change> =
        changes + TaskProcessViewModel.Commit.Change.Field()
}
