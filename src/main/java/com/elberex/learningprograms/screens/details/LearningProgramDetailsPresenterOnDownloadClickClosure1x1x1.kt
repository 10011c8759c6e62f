/*
 * Callback for the quality dialog: it sets the quality, then resumes the download and shows a
 * toast.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

/**
 * Downloads the program in the quality picked in the dialog.
 */
internal class LearningProgramDetailsPresenterOnDownloadClickClosure1x1x1(
    private val downloadable: Downloadable,
    private val presenter: LearningProgramDetailsPresenter
) : (Int, String) -> Unit {
    /**
     * When downloadable is not a QualityDownloadable, the quality is dropped but the download
     * still continues.
     */
    override fun invoke(id: Int, quality: String) {
        (downloadable as? QualityDownloadable)?.quality = quality
        // Runs after the quality is set, so the download uses it.
        presenter.continueDownload()
        presenter.view.showAddedToDownloadsToast()
    }
}
