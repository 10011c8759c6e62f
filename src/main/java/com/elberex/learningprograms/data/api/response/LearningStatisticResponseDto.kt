/*
 * Response that carries per-item learning statistics together with a meta block, either of which
 * may be absent.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.MetaDto

class LearningStatisticResponseDto(
    val learningItems: List<LearningItemStatisticDto>?,
    val meta: MetaDto?,
)
