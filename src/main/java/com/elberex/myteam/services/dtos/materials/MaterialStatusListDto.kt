/*
 * Gson wrapper whose only field, statuses, holds the per-status breakdown and may be null.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class MaterialStatusListDto(
    @SerializedName("statuses")
    val statuses: StatusesDto?
)
