/*
 * On each emitted Unit, hides the rating bar and both dialogs, then shows at most one of these,
 * checked in order: next-node dialog, rating bar update, rate-app dialog.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.flow.FlowCollector

internal class LearningProgramDetailsPresenterViewCreatedClosure1x1(
    private val presenter: LearningProgramDetailsPresenter
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) = with(presenter) {
        view.hideRatingBar()
        view.hideLikeUsDialog()
        view.hideNodeCompletedDialog()

        when {
            isFromMaterial && isCanShowNodePassedDialog() -> requestNextNodeDialog()

            isCanShowRatingBar() -> updateRatingBar()

            isFromMaterial && isCanShowRateAppDialog() -> showRateAppDialog()

            else -> {}
        }
        // After every emission both isFromMaterial branches stay off until the flag is set again,
        // and newStatus becomes the baseline.
        isFromMaterial = false
        oldStatus = newStatus
    }
}
