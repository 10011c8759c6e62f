/*
 * Gson model that holds a nullable list of material attempts and a non-null MetaDto read from the
 * "meta" key.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.common_api.data.network.MetaDto
import com.google.gson.annotations.SerializedName

class MaterialAttemptListDto(
    @SerializedName("attempts")
    val attempts: List<MaterialAttemptDto>?,

    @SerializedName("meta")
    val meta: MetaDto
)
