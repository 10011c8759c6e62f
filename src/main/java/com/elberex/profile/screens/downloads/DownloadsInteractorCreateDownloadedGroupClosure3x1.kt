/*
 * Fills a ComponentData that stands for a group of downloaded items. It tags the data with the
 * "download" type, adds up the sizes of all the items and formats the total with the unit strings.
 * It then adds a title that holds that size, a delete-all description and the list itself.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.utils.FileSizeUtils

internal class DownloadsInteractorCreateDownloadedGroupClosure3x1(
    private val items: List<ComponentData>,
    private val interactor: DownloadsInteractor
) : (ComponentData) -> Unit {
    override fun invoke(item: ComponentData) {
        with(item) {
            +TypeStringComponent("download")
            // An item with no DownloadableComponent, or with a null downloadable, counts as 0
            // bytes, so an empty list gives a total of 0.
            val fileSize =
                items.sumOf { (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.size ?: 0L }
            val size =
                FileSizeUtils.readableFileSizeAdvertised(fileSize, interactor.stringProvider.getSizeUnitList())
            +TitleComponent("${interactor.profileStringProvider.getDownloaded()} $size")
            +DescriptionComponent(interactor.profileStringProvider.getDeleteAll())
            +ListComponent(items)
        }
    }
}
