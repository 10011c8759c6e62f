/*
 * A list of learning items together with its meta block.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.MetaDto

class LearningItemsResponseDto(
        val learningItems: List<LearningItemDto>?,
        val meta: MetaDto?
)
