/*
 * Holds one search result: an entity's id and type, its name, url, and an optional image and
 * description.
 */
package com.elberex.profile.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.EntityType

data class SearchItemModel(
    val entityId: Int,
    val entityType: EntityType,
    val name: String,
    val image: ImageModel?,
    val url: String,
    val description: String?
)
