package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.UpdatedAtDto
/**
 * A page of material ids with the time their statistic was last changed.
 */
class MaterialsStatisticUpdateResponse : BaseElberexBean<MaterialsStatisticUpdateResponse.Data, Any>() {
    class Data(val meta: Meta, val updatedAtDto: List<UpdatedAtDto>)
}
