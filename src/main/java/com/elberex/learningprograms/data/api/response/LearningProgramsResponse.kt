/*
 * Wraps one page of learning programs, with its Meta, as the data of the shared response bean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of learning programs.
 */
class LearningProgramsResponse : BaseElberexBean<LearningProgramsResponse.Data, Any>() {
    class Data(val meta: Meta, val learningPrograms: List<LearningProgramDto>)
}
