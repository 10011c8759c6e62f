/*
 * Handler for offline-dialog actions: the Button action runs presenter.requestNextNodeDialog, and
 * any other action is ignored.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.dialogs.NodeOfflineDialog

internal class LearningProgramDetailsPresenterRequestNextNodeDialogClosure1x1(
    private val presenter: LearningProgramDetailsPresenter
) : Function1<NodeOfflineDialog.Action, Unit> {

    override fun invoke(action: NodeOfflineDialog.Action) {
        if (action == NodeOfflineDialog.Action.Button) {
            presenter.requestNextNodeDialog()
        }
    }
}
