package com.elberex.downloadable

import java.io.Serializable

/**
 * One file given by its address, and its size when the caller knows it (-1: asked of the server).
 */
open class SimpleUrlDownloadable @JvmOverloads constructor(
    override val url: String?,
    override val size: Long = -1
) : Downloadable, Serializable {
    override val type: String
        get() = javaClass.name

    override val id: Int
        get() = url.hashCode()

    override fun getInnerContent(): List<Downloadable>? = null

    override fun neededForSizeCalculation(): Boolean = true

    override fun equals(other: Any?): Boolean = other is SimpleUrlDownloadable && other.url == url

    override fun hashCode(): Int = url.hashCode()
}
