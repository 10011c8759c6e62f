/*
 * Response that wraps LearningUpdateDto entries with meta data; a null list and an empty list
 * reach callers as different states.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.MetaDto

class LearningUpdatesResponseDto(
    val learningItems: List<LearningUpdateDto>?,
    val meta: MetaDto?,
)
