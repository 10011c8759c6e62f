package com.elberex.core.services.favorites.database

import java.io.Serializable

/**
 * The addresses of a video in standard and high quality.
 */
class VideoQualityBean(val sd: String?, val hd: String?) : Serializable
