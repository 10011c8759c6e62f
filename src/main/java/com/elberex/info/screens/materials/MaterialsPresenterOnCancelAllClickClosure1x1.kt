/*
 * Goes through every material item the presenter holds and cancels its download, skipping items
 * whose interactor status is "download" or "need_update". Items carrying an
 * IsPreviousStatusNeedUpdate component have their download removed and are then set back to
 * "need_update", both on the item's status string and through the interactor. Other items only
 * have their download removed. The two atomic references carry the id and type from getIdAndType's
 * callback out to the later updateStatus call.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IsPreviousStatusNeedUpdate
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

class MaterialsPresenterOnCancelAllClickClosure1x1(
    private val presenter: MaterialsPresenter,
    private val idMaterial: AtomicReference<Int?>,
    private val typeMaterial: AtomicReference<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Flattens the grouped lists of the materials map into one run over all items.
        presenter.materials.values.flatten().forEach { item ->
            val status = (item.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable
                ?.let { presenter.interactor.getStatus(it) }
            // An item without a downloadable component gets a null status and so also takes the
            // else branch.
            when (status) {
                "download", "need_update" -> Unit
                else -> {
                    if (item.data[IsPreviousStatusNeedUpdate::class.java] as? IsPreviousStatusNeedUpdate != null) {
                        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)
                            ?.downloadable
                            ?.apply {
                                presenter.getIdAndType(item) { id, type ->
                                    idMaterial.set(id)
                                    typeMaterial.set(type)
                                    presenter.interactor.removeDownloading(
                                        id,
                                        type,
                                        this@apply
                                    )
                                }
                            }
                        (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)
                            ?.status = "need_update"
                        // The status string is changed on the item first, so the presenter
                        // refreshes it with "need_update" already set.
                        presenter.updateDownloadableState(item)
                        // Reads the id and type last stored by a getIdAndType callback; the
                        // references are shared by all items of the loop, not reset per item.
                        presenter.interactor.updateStatus(
                            idMaterial.get()!!,
                            typeMaterial.get()!!,
                            "need_update"
                        )
                    } else {
                        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
                            ?.apply {
                                presenter.getIdAndType(item) { id, type ->
                                    presenter.interactor.removeDownloading(id, type, this)
                                }
                            }
                    }
                }
            }
        }
    }
}
