/*
 * Acts as a dialog action. If the AtomicReference holds a next node id, it opens that program
 * under the parent track in place of the current screen; otherwise it returns to the track.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.LearningProgramsRouter
import java.util.concurrent.atomic.AtomicReference

internal class LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure3(
    private val nextNodeId: AtomicReference<Int?>,
    private val presenter: LearningProgramDetailsPresenter,
    private val parentId: Int
) : () -> Unit {
    override fun invoke() {
        // Reads the reference once, when invoked. A null id falls through the elvis to
        // backToTrack.
        nextNodeId.get()?.also { nodeId ->
            presenter.router.navigate(
                LearningProgramsRouter.toProgramScreen(
                    programId = nodeId,
                    trackId = parentId,
                    replace = true
                )
            )
        } ?: presenter.router.backToTrack()
    }
}
