package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.UpdatedAtDto
/**
 * A page of learning program ids with the time each was last changed.
 */
class LearningProgramsUpdateResponse : BaseElberexBean<LearningProgramsUpdateResponse.Data, Any>() {
    class Data(val meta: Meta, val updatedAtDto: List<UpdatedAtDto>)
}
