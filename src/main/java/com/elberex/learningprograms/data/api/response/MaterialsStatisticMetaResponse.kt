package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.MaterialLogError
/**
 * A page of material statistics; the error log names the materials the server refused.
 */
class MaterialsStatisticMetaResponse : BaseElberexBean<MaterialsStatisticMetaResponse.Data, MaterialLogError>() {
    class Data(val meta: Meta, val materials: List<ProgramMaterialStatisticDto>)
}
