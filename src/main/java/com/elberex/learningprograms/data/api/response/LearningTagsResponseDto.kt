/*
 * Response that wraps learning tags and meta data; the tags list is nullable, so callers must
 * handle a missing list.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.MetaDto

class LearningTagsResponseDto(
    val tags: List<LearningTagDto>?,
    val meta: MetaDto?,
)
