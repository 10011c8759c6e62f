package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

/**
 * A page of long read page statistics with the time each was last changed.
 */
class LongreadPageUpdatedAtListDto(val meta: Meta, val pagesStat: List<LongreadPageStatisticUpdatedAtDto>)
