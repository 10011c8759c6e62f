package com.elberex.discover.data.dto.get

/**
 * The files of one video in standard (sd) and high (hd) quality.
 */
class Video(
    val sd: VideoFile? = null,
    val hd: VideoFile? = null
) {
    class VideoFile(
        val url: String? = null,
        val size: Long = 0
    )
}
