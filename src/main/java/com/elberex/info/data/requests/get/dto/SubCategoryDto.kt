/*
 * Carries one subcategory; Gson fills parentId from parent_id, or from category_id when that name
 * appears instead.
 */
package com.elberex.info.data.requests.get.dto

import com.google.gson.annotations.SerializedName

class SubCategoryDto(
    val id: Int?,
    val name: String?,
    val order: Int?,
    val updatedAt: Int?,
    @SerializedName(value = "parent_id", alternate = ["category_id"])
    val parentId: Int?
)
