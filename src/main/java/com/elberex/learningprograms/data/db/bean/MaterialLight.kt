package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.MaterialLightDto
import java.io.Serializable

/**
 * A material's place in its section and whether it must be passed.
 */
class MaterialLight() : Serializable {
    var id: Int = 0
    var order: Int = 0
    var isRequired: Boolean = false

    constructor(dto: MaterialLightDto) : this() {
        id = dto.id
        order = dto.order
        isRequired = dto.isRequired == 1
    }
}
