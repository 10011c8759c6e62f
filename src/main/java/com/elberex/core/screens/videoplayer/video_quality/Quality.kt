/*
 * Video quality levels; QualityController ranks them lowest first, SD then HD.
 */
package com.elberex.core.screens.videoplayer.video_quality

enum class Quality {
    HD,
    SD,
}
