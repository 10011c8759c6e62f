/*
 * Suspend loader that fetches the next learning node for the captured parent id within the current
 * screen module, returning the interactor's model unchanged.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterRequestNextNodeDialogNextNodeClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val parentId: Int
) : suspend (CoroutineScope) -> LearningItemNextNodeModel {

    override suspend fun invoke(scope: CoroutineScope): LearningItemNextNodeModel {
        return presenter.interactor.getNextNode(presenter.screen.module.id, parentId)
    }
}
