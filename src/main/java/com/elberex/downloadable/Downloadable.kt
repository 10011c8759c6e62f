package com.elberex.downloadable

/**
 * Something the app can download: one file at url, with the files it contains.
 */
interface Downloadable {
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
