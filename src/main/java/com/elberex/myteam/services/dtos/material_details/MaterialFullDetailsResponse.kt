package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

/** One material with every team member's progress in it. */
class MaterialFullDetailsResponse : BaseElberexBean<MaterialFullDetails, Any>()

class MaterialFullDetails(
    val material: MaterialDto,
    val users: List<UserDto>
)
