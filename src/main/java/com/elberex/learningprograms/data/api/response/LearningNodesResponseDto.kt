/*
 * A list of learning nodes together with its meta block.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.MetaDto

class LearningNodesResponseDto(
        val nodes: List<LearningNodeDto>?,
        val meta: MetaDto?
)
