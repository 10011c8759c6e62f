/*
 * Turns one InfoMaterial into a ComponentData record built from components. It records identity
 * and hierarchy (its own id, the subcategory as parent and the category as root), title, order and
 * description. It can also add an optional image, new and favorite flags, and the PDF sharing
 * setting. Each material then gets either a link or a downloadable file, and the progress always
 * starts at zero.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.RootIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.local.InfoMaterial

class InfoMaterialMapper : Mapper<InfoMaterial, ComponentData> {
    override fun map(from: InfoMaterial): ComponentData {
        return ComponentData {
            +IdComponent(from.id)
            +ParentIdComponent(from.subcategoryId)
            +RootIdComponent(from.categoryId)
            +TitleComponent(from.name)
            +ItemComponent(from)
            +OrderComponent(from.order)

            +from.image?.let { ImageComponent(it) }

            +DescriptionComponent(from.description)

            // IsNewComponent is added only when statistic exists and marks the material as new. A
            // null statistic leaves it out, the same as a material that is not new.
            from.statistic?.let { 
                if (it.isNew) {
                    +IsNewComponent
                }
            }

            if (from.isFavorite) {
                +IsFavoriteComponent
            }

            +PdfSettingsComponent(
                PdfSettingsBean(
                    isPdfShareEnabled = from.isPdfShareEnabled()
                )
            )

            // Links and files are exclusive. A link material gets its url, with null turned into
            // an empty string, plus the token flag, and it never gets download components.
            if (from.isLink()) {
                +LinkUseTokenComponent(
                    url = from.url.orEmpty(),
                    useToken = from.useIntegrationToken
                )
            } else {
                val fileDownloadable: InfoDownloadable? = from.downloadable
                // Download components need a downloadable with a positive size, so a missing or
                // zero-size one gives a plain entry. When there is no download record, the status
                // falls back to "none".
                if (fileDownloadable != null && fileDownloadable.size > 0) {
                    +DownloadableComponent(fileDownloadable)
                    +DownloadStatusStringComponent(from.download?.status ?: "none")
                }
            }

            +ProgressComponent(0f, 0f)

            +IsFileComponent(
                name = from.name,
                size = from.size
            )
        }
    }
}
