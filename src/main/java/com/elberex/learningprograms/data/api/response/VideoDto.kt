package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile

/**
 * Video of a material or an interaction in its two qualities; duration in seconds.
 */
class VideoDto(
    val sd: ApiFile?,
    val hd: ApiFile?,
    val duration: Int?
)
