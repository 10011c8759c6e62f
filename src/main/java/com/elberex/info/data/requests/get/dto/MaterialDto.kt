/*
 * Carries one material as received, every field nullable, with flags and useIntegrationToken held
 * as Int values.
 */
package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

class MaterialDto(
    val type: String?,
    val description: String?,
    val content: String?,
    val attachment: ApiFile?,
    val attachmentName: String?,
    val size: Long?,
    val customSettings: Map<String, String>?,
    val id: Int?,
    val name: String?,
    val order: Int?,
    val categoryId: Int?,
    val subcategoryId: Int?,
    val image: Image?,
    val updatedAt: Int?,
    val isFavorite: Int?,
    val isNew: Int?,
    val viewDate: Int?,
    val url: String?,
    val urlTitle: String?,
    val useIntegrationToken: Int?
) {
    /**
     * Known type values; type itself is a plain String, so no other value is rejected when a
     * material is built.
     */
    companion object {
        const val typeDocument = "document"
        const val typeLink = "link"
    }
}
