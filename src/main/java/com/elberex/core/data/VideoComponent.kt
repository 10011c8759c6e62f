package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile

/**
 * The video files of a material by quality key ("sd", "hd"); a quality without a file is absent.
 */
class VideoComponent(val qualityUrl: Map<String, ApiFile> = emptyMap())
