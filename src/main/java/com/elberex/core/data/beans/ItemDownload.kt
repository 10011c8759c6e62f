package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.Downloadable

/**
 * A material as a module offers it for download: its key, name, module, picture and files.
 */
class ItemDownload(
    val id: EntityKey,
    val name: String,
    val moduleId: Int,
    val image: Image?,
    val downloadable: Downloadable?,
    val updatedAt: Long?
)
