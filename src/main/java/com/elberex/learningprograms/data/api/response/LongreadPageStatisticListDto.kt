package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

/**
 * A page of long read page statistics.
 */
class LongreadPageStatisticListDto(val meta: Meta, val pagesStat: List<LongreadPageStatisticDto>)
