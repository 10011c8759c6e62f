/*
 * Handles a click on one material. Download arguments drive the download state machine, and every
 * other argument opens either the details screen or a link. For downloads, the presenter's dialog
 * handling goes first, and only when it returns false does the item's status string pick a
 * presenter action. For link materials, two IO steps run before the link opens, and any throwable
 * inside them turns into a no-network toast.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LinkUseTokenComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MaterialsPresenterOnComponentClickClosure(
    private val argument: String?,
    private val presenter: MaterialsPresenter,
    private val item: ComponentData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null argument also falls into the else branch and opens the material.
        when (argument) {
            "download_click", "action_download_dialog" -> {
                // A true result from dialogsBtnActions ends handling here, so only a false result
                // lets the status choose the action.
                if (!presenter.dialogsBtnActions(item)) {
                    val statusString = item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent

                    // An item without DownloadStatusStringComponent gives a null status, which
                    // matches no case and does nothing; for example "paused" resumes and
                    // "downloading" pauses.
                    when (statusString?.status) {
                        "none" -> {
                            presenter.onDownloadClick(item)
                        }
                        "in_queue" -> {
                            presenter.onRemoveFromQueueDownload(item)
                        }
                        "download" -> {
                            presenter.onRemoveDownload(item)
                        }
                        "paused" -> {
                            presenter.onResumeDownload(item)
                        }
                        "need_update" -> {
                            presenter.onUpdateClick(item)
                        }
                        "error_no_space" -> {
                            presenter.onErrorNoSpace(item)
                        }
                        "error_network" -> presenter.onErrorDownload(item)
                        "downloading" -> presenter.onPauseDownload(item)
                        else -> { }
                    }
                }
            }
            else -> {
                // Materials with a link token open the resolved link instead of the details screen
                when ((item.data[LinkUseTokenComponent::class.java] as? LinkUseTokenComponent)) {
                    null -> {
                        presenter.analitycService.sendMaterialOpenEvent()
                        // The id falls back to -1 when the item has no IdComponent, and the full
                        // materials map travels together with the view's current offset.
                        presenter.router.startMaterialDetailsScreen(
                            presenter.arguments.categoryId, (item.data[IdComponent::class.java] as? IdComponent)?.id
                                ?: -1, presenter.materials, presenter.view.getOffset())
                    }
                    else -> {
                        // Read again as a non-null local so it can be handed to the IO closure.
                        val linkUseTokenComponent = item.data[LinkUseTokenComponent::class.java] as? LinkUseTokenComponent
                        if (linkUseTokenComponent != null) {
                            try {
                                // Runs on Dispatchers.IO and suspends until the link string is
                                // returned.
                                val result: String = withContext(
                                    Dispatchers.IO,
                                    MaterialsPresenterOnComponentClickClosure1x2x1(presenter, linkUseTokenComponent)
                                )
                                // Removed only after the link string is obtained, so a failure in
                                // the first step leaves the item marked as new.
                                item.minusAssign(IsNewComponent)
                                (item.data[IdComponent::class.java] as? IdComponent)?.let {
                                    // Skipped when the item has no IdComponent, and the link still
                                    // opens.
                                    withContext(
                                        Dispatchers.IO,
                                        MaterialsPresenterOnComponentClickClosure1x2x2x1x1(presenter, it, item)
                                    )
                                }
                                // Reached only after both IO steps have finished without throwing.
                                presenter.router.openLink(result)
                            } catch (e: Throwable) {
                                // Catches any throwable from the steps above, including openLink,
                                // so the item may already have lost its new mark.
                                presenter.view.showNoNetworkToast()
                            }
                        }
                    }
                }
            }
        }
    }
}
