package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image

/** A page of the team members of one material in one status. */
class MaterialFullDto(
    val users: List<MaterialUser>?
) {
    class MaterialUser(
        val id: Int,
        val name: String,
        val image: Image?
    )
}
