/*
 * Carries one category as received, every field nullable, with flags such as isFavorite, isNew and
 * isHtml held as Int values.
 */
package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.Html

class CategoryDto(
    val id: Int?,
    val parentId: Int?,
    val name: String?,
    val updatedAt: Int?,
    val description: String?,
    val image: Image?,
    val isHtml: Int?,
    val html: Html?,
    val isFavorite: Int?,
    val viewDate: Int?,
    val isNew: Int?,
    val newMaterialsCount: Int?,
    val order: Int?
)
