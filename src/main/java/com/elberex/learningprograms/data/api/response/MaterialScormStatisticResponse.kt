/*
 * Wraps one page of saved SCORM states, with its Meta, as the data of the shared response bean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of saved SCORM states.
 */
class MaterialScormStatisticResponse : BaseElberexBean<MaterialScormStatisticResponse.Data, Any>() {
    class Data(val meta: Meta, val items: List<MaterialScormStatisticDto>)
}
