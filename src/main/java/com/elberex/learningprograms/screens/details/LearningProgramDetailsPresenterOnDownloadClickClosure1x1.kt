/*
 * Callback that shows the view's quality dialog for the captured downloadable with reserved size,
 * upload permission and a follow-up callback holding the same downloadable.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

internal class LearningProgramDetailsPresenterOnDownloadClickClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val downloadable: Downloadable
) : Function0<Unit> {

    override fun invoke() {
        // The downloadable must be a QualityDownloadable, or the cast throws.
        presenter.view.showQualityDialog(
            downloadable as QualityDownloadable,
            presenter.reservedSize,
            presenter.isUploadAllowed,
            LearningProgramDetailsPresenterOnDownloadClickClosure1x1x1(downloadable, presenter)
        )
    }
}
