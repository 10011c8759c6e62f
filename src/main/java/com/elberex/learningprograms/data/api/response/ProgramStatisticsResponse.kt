package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of the user's learning program statistics.
 */
class ProgramStatisticsResponse : BaseElberexBean<ProgramStatisticsResponse.Data, Any>() {
    class Data(val meta: Meta, val learningPrograms: List<ProgramStatisticDto>)
}
