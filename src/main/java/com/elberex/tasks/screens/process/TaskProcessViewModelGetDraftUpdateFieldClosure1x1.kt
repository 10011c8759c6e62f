package com.elberex.tasks.screens.process

/**
 * Stateless, so one shared instance serves every call.
 */
internal object TaskProcessViewModelGetDraftUpdateFieldClosure1x1 :
    (MutableList<TaskProcessViewModel.Commit.Change>) -> MutableList<TaskProcessViewModel.Commit.Change> {

    /**
     * Mutates and returns the same list, so the caller's list gains one Field change per
     * invocation.
     */
    override fun invoke(changes: MutableList<TaskProcessViewModel.Commit.Change>): MutableList<TaskProcessViewModel.Commit.Change> {
        changes.add(TaskProcessViewModel.Commit.Change.Field())
        return changes
    }
}
