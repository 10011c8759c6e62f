/*
 * Fills a fresh ComponentData from one Download. It adds the title, the id and the module with its
 * configured title, or an empty title when the module has no configuration. It then adds the
 * downloadable, optional interactive and link markers, the type, progress set at 0 of 100, the
 * file size, an image or a fallback icon, the item itself and its status string. Only after all of
 * that is the data passed to the interactor's updateDownloadProgress.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsInteractiveComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.Download
import com.elberex.info.data.downloadable.InfoDownloadable

internal class DownloadsInteractorGetDownloadsClosure3x1(
    private val item: Download,
    private val interactor: DownloadsInteractor
) : (ComponentData) -> Unit {
    override fun invoke(newItem: ComponentData) {
        with(newItem) {
            +TitleComponent(item.name)
            +IdComponent(item.entityId)
            +ModuleComponent(item.moduleId, interactor.manager.getModuleConfiguration(item.moduleId)?.title ?: "")
            // Inside this block `this` is the nullable downloadable, so IsFileComponent gets size
            // 0 when there is none.
            with(item.downloadable) {
                item.downloadable?.let { +DownloadableComponent(it) }
                if ((item.downloadable as? InfoDownloadable)?.isInteractive == true) {
                    +IsInteractiveComponent
                }
                // An empty deeplink adds no LinkComponent.
                item.deeplink.takeIf { it.isNotEmpty() }?.let {
                    +LinkComponent(it)
                }
                +TypeStringComponent(item.entityType)
                +ProgressComponent(0f, 100f)
                +IsFileComponent(size = this?.size ?: 0L)
            }
            // When the image is null or has no size, the elvis branch adds an icon chosen by
            // entity type instead.
            item.image.takeIf { it?.hasAnySize() == true }?.let { +ImageComponent(it) }
                ?: +ImageErrorComponent(interactor.iconProvider.getIcon(item.entityType))
            +ItemComponent(item)
            +DownloadStatusStringComponent(item.status)
            // Runs last, after every component above has been added.
            interactor.updateDownloadProgress(this)
        }
    }
}
