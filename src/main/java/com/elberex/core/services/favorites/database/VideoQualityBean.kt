package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

/**
 * The files of a video in standard and high quality.
 */
class VideoQualityBean(val sd: ApiFile?, val hd: ApiFile?) : Serializable
