/*
 * One search hit, with a nullable parent id, a status, an optional image and a lock flag.
 */
package com.elberex.learningprograms.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial

data class LearningSearchModel(
    val id: Int,
    val parentId: Int?,
    val title: String,
    val description: String,
    val isNew: Boolean,
    val isFavorite: Boolean,
    val status: StatusMaterial,
    val image: ImageModel?,
    val type: String,
    val isLocked: Boolean
)
