/*
 * Holds one category's id, favorite, new, view-date and update-time values, read from snake_case
 * JSON names via Gson.
 */
package com.elberex.info.data.requests.get

import com.google.gson.annotations.SerializedName

class InfoCategoryUpdateDto {
    var id = 0

    @SerializedName(value = "is_favorite")
    var isFavorite = 0

    @SerializedName(value = "is_new")
    var isNew = 0

    @SerializedName(value = "view_date")
    var viewDate = 0

    @SerializedName(value = "updated_at")
    var updatedAt = 0L
}
