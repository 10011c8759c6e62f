/*
 * Wraps one page of materials, with its Meta, as the shared response bean's data.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of materials.
 */
class MaterialsResponse : BaseElberexBean<MaterialsResponse.Data, Any>() {
    class Data(val meta: Meta, val materials: List<MaterialDto>)
}
