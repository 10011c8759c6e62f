/*
 * Dialog callback that navigates back to the track only when the next node reports a successful
 * track status.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.model.LearningItemNextNodeModel

internal class LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure(
    private val nextNode: LearningItemNextNodeModel,
    private val presenter: LearningProgramDetailsPresenter
) : Function0<Unit> {

    override fun invoke() {
        // Any other status does nothing.
        if (nextNode.trackStatus == StatusMaterial.SUCCESS) {
            presenter.router.backToTrack()
        }
    }
}
