package com.elberex.downloadable

import java.io.Serializable

/**
 * One file given by its address; its size is asked of the server.
 */
open class SimpleUrlDownloadable(override val url: String?) : Downloadable, Serializable {
    override val type: String
        get() = javaClass.name

    override val id: Int
        get() = url.hashCode()

    override val size: Long
        get() = -1

    override fun getInnerContent(): List<Downloadable>? = null

    override fun neededForSizeCalculation(): Boolean = true

    override fun equals(other: Any?): Boolean = other is SimpleUrlDownloadable && other.url == url

    override fun hashCode(): Int = url.hashCode()
}
