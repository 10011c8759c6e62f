package com.elberex.core.data

/** The video qualities a material is offered in ("sd" and "hd"). */
object MaterialQuality {
    const val SD = "sd"
    const val HD = "hd"

    private val qualities = setOf(SD, HD)

    @JvmStatic
    fun isQuality(type: String?): Boolean = type?.lowercase() in qualities
}
