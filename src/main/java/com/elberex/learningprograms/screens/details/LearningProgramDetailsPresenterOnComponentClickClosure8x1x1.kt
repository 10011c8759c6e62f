/*
 * Opens the SCORM screen for one material: sends open and start tracker events, then gives the
 * router the content fields, a web link, the download status, an analytics map and a follow-up
 * callback for id.
 */
package com.elberex.learningprograms.screens.details

import java.util.concurrent.atomic.AtomicReference

internal class LearningProgramDetailsPresenterOnComponentClickClosure8x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val materialId: Int?,
    private val title: String,
    private val programId: Int?,
    private val type: String,
    private val url: String,
    private val data: String,
    private val mobileIncompatibility: Boolean,
    private val downloadStatus: AtomicReference<String?>,
    private val programName: String?,
    private val id: Int
): Function0<Unit> {

    override fun invoke() {
        presenter.tracker.sendScormOpenEvent()
        presenter.tracker.sendScormStartEvent(materialId, title, presenter.analyticData)
        // Both ids are needed; materialId 5 with programId null yields an empty link.
        val webLinkToMaterial = when {
            (materialId != null && programId != null) -> presenter.getWebLinkToMaterial(
                programId,
                materialId,
                type
            )
            else -> ""
        }

        presenter.router.startScormScreen(
            title,
            url,
            data,
            mobileIncompatibility,
            webLinkToMaterial,
            downloadStatus.get().orEmpty(),
            mapOf(
                "content_id" to (materialId ?: -1),
                "content_name" to title,
                "parent_id" to (programId ?: -1),
                "parent_name" to (programName ?: "")
            ),
            LearningProgramDetailsPresenterOnComponentClickClosure8x1x1x1(presenter, id)
        )
    }
}
