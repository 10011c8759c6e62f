/*
 * Runs as a suspending block that waits for the next learning node to become available and stores
 * its id in the shared AtomicReference. It returns at once when the given model already reports a
 * Delay. Otherwise each poll asks the interactor for the next node. An Available result records
 * its id, a Delay keeps waiting, and any other result goes back to the presenter's
 * showNodeCompleteDialog. Any exception, including giving up after the last poll, shows an error
 * NodeCompleteDialog.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import com.elberex.learningprograms.dialogs.NodeCompleteDialog
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay

internal class LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure2(
    private val nextNode: LearningItemNextNodeModel,
    private val nextNodeId: AtomicReference<Int?>,
    private val presenter: LearningProgramDetailsPresenter,
    private val parentId: Int
) : suspend () -> Unit {

    override suspend fun invoke() {
        if (nextNode.nextNode is LearningItemNextNodeModel.NextNode.Delay) return
        try {
            var repeatCount = 0
            // Polls every 10 seconds, at most 30 times, until a next node id is known
            while (repeatCount < 30 && nextNodeId.get() == null) {
                // The wait comes before each request, so the first request is made after 10
                // seconds and the thirtieth after about 300 seconds.
                delay(10000)
                val model = presenter.interactor.getNextNode(presenter.screen.module.id, parentId)
                when (val next = model.nextNode) {
                    is LearningItemNextNodeModel.NextNode.Available -> {
                        // A non-null id ends the loop at the next condition check.
                        nextNodeId.set(next.item.id)
                    }
                    is LearningItemNextNodeModel.NextNode.Delay -> {
                    }
                    else -> {
                        // Passes the fresh model back to the presenter, and the return skips the
                        // error check below.
                        presenter.showNodeCompleteDialog(model, parentId)
                        return
                    }
                }
                repeatCount++
            }
            // A null id after the loop, from 30 fruitless polls, is turned into an error so the
            // catch shows the error dialog.
            if (nextNodeId.get() == null) {
                error("no available nodes")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Catches every Throwable, both the error raised above and any exception from
            // getNextNode.
            presenter.view.showDialog(
                NodeCompleteDialog(
                    NodeCompleteDialog.Status.Error,
                    LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure2x1(presenter)
                )
            )
        }
    }
}
