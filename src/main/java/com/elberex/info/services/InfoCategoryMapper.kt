/*
 * Converts one InfoCategory into a ComponentData for display. It adds components for the id,
 * title, fallback icon, image, download size and status, an initial progress and the count of new
 * materials. When the category has an html part, it also chooses a different fallback icon, may
 * add a new flag and a size description, and adds the html file for the device type. The string
 * provider is fetched when the mapper is built; the others are fetched on first use.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.info.data.local.InfoCategory
import javax.inject.Inject

/**
 * isTablet decides whether the desktop or the mobile html file becomes the ApiFileComponent.
 */
class InfoCategoryMapper @Inject constructor(
    @IsTablet val isTablet: Boolean) : Mapper<InfoCategory, ComponentData> {

    internal val infoStringProvider: InfoStringProvider = BaseApp.getApplication().assembly.getInstance(
        InfoStringProvider::class.java)
    internal val stringProvider: StringProvider by lazy { BaseApp.getApplication().assembly.getInstance(StringProvider::class.java) }
    internal val iconProvider: MaterialIconProvider by lazy { BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java) }
    internal val networkStateProvider: NetworkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(
        NetworkStateProvider::class.java) }

    override fun map(from: InfoCategory): ComponentData {
        // The presence of html alone chooses both the fallback icon and whether the html-specific
        // block produces anything.
        val isHtml = from.html != null
        return ComponentData {
            +IdComponent(from.id)
            +TitleComponent(from.title)

            if (isHtml) {
                +ImageErrorResourceComponent(from.image, iconProvider.getIconLight("info_material"))
            } else {
                +ImageErrorResourceComponent(from.image, iconProvider.getIconLight("info"))
            }

            +from.image?.let { image -> ImageComponent(image) }

            // A downloadable with size zero or less gets no DownloadableComponent, although the
            // html block below still describes it.
            from.downloadable?.takeIf { it.size > 0 }?.let { downloadable ->
                +DownloadableComponent(downloadable)
            }
            from.download?.let { download ->
                download.status?.let { +DownloadStatusStringComponent(it) }
            }
            +ProgressComponent(0f, 0f)


            // Subcategories are sorted by descending order before flattening, so materials from a
            // subcategory with order 3 come before those with order 1. The list is used only for
            // the new count, where the order has no effect.
            val materials = from.subcategories.sortedWith { value1, value2 ->
                compareValues(value2.order, value1.order)
            }.flatMap { it.materials }

            // Offline, the new count is taken from the locally stored material statistics
            val newCount =  if(networkStateProvider.isConnected || materials.isEmpty()) from.newMaterialsCount else { materials.count{ it.statistic?.isNew == true }}
            +IsNewCountComponent(newCount)

            +from.html?.let { html ->
                +IsNewComponent.takeIf { from.statistic?.isNew == true }
                // The description uses the size formatted with the unit list from the string
                // provider and is added whenever downloadable is non-null, including size zero.
                from.downloadable?.let { downloadable ->
                    +DescriptionComponent(
                        infoStringProvider.getDownloadString(
                            FileSizeUtils.readableFileSizeAdvertised(
                                downloadable.size,
                                stringProvider.getSizeUnitList()
                            )
                        )
                    )
                }
                (if (isTablet) html.desktop else html.mobile)
                    ?.let { apiFile -> return@let ApiFileComponent(apiFile) }

            }
        }
    }
}
