/*
 * Combines several Downloadable items into one composite that exposes them as inner content and
 * reports their total size.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

open class ListDownloadable(
    override val id: Int,
    private val list: List<Downloadable>
) : Downloadable {

    constructor(downloadable: List<Downloadable>) : this(downloadable.hashCode(), downloadable)
    /**
     * The id is the vararg array's hashCode, which depends on the array instance, not its
     * contents.
     */
    constructor(vararg downloadable: Downloadable?) : this(
        downloadable.hashCode(),
        downloadable.filterNotNull()
    )

    /**
     * Computed once at construction: zero or negative sizes and items not needed for size
     * calculation are skipped.
     */
    override val size: Long = DownloadableUtils.collectDownloadables(this)
        .filter { it.neededForSizeCalculation() && it.size > 0 }
        .sumOf { it.size }

    override val type: String
        get() = javaClass.name
    override val url: Nothing?
        get() = null
    override fun neededForSizeCalculation(): Boolean = false
    override fun getInnerContent() = list

    override fun equals(other: Any?): Boolean {
        val listOther = other as? ListDownloadable ?: return false
        return listOther.size == size && listOther.list == list
    }

    /**
     * Same formula as List.hashCode, so equal lists give equal hashes.
     */
    override fun hashCode(): Int {
        var result = 1
        list.forEach {
            result = 31 * result + it.hashCode()
        }
        return result
    }
}
