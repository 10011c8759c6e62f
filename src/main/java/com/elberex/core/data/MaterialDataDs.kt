package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

/**
 * What a material card shows: title, info line, statuses, progress and, for videos, views and
 * likes.
 */
class MaterialDataDs(
    val title: String?,
    val info: String,
    val image: String?,
    val statuses: List<StatusMaterial>,
    progressCount: Int,
    progressMax: Int,
    val type: MaterialDataTypeDs,
    val id: Int = 0,
    val flags: List<Any> = emptyList(),
    val videoData: MaterialVideoData? = null
) {
    class Progress(val count: Int, val max: Int)

    val progress: Progress? = if (progressMax > 0) Progress(progressCount, progressMax) else null
}
