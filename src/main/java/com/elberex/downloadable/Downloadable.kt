package com.elberex.downloadable

import java.io.Serializable

/**
 * Something the app can download: one file at url, with the files it contains. Downloadables are
 * kept in the app's databases, so they are serializable.
 */
interface Downloadable : Serializable {
    val type: String
    val id: Int
    val url: String?

    /**
     * The size in bytes; zero or less when not known.
     */
    val size: Long

    fun getInnerContent(): List<Downloadable>?

    /**
     * Whether this file's bytes count toward the progress of its download.
     */
    fun neededForSizeCalculation(): Boolean
}
