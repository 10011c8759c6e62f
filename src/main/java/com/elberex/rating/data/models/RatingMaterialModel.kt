/*
 * Holds one rated material entry: title, optional image, completion date, status, earned and
 * maximum points, active flag and deeplink, with a sealed Type marking content or material.
 */
package com.elberex.rating.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial

class RatingMaterialModel(
    val id: Int,
    val title: String,
    val type: Type,
    val image: ImageModel?,
    val completeDate: Int,
    val status: StatusMaterial,
    val points: Int,
    val maxPoints: Int,
    val isActive: Boolean,
    val deeplink: String
) {

    sealed class Type {
        class Content(val type: String) : Type()
        class Material(val type: String) : Type()
    }
}
