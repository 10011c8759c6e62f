package com.elberex.attestation.data.beans.downloadable

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

/**
 * A test's or survey's question images as one download, keyed by the item's id and its kind
 * ("tests" or "interviews"). Its size is the sum of the parts that count toward the size.
 */
class AttestationDownloadable(
    val moduleId: Int,
    override val id: Int,
    override val type: String,
    val name: String?,
    private val content: List<Downloadable>,
) : Downloadable {

    override val url: String?
        get() = null

    /** Computed once at construction, as ListDownloadable does: the collected list holds the bundle itself. */
    override val size: Long = DownloadableUtils.collectDownloadables(this)
            .filter { it.neededForSizeCalculation() && it.size > 0 }
            .sumOf { it.size }

    override fun getInnerContent(): List<Downloadable> = content

    /** The bundle adds nothing of its own to the size, only its parts do. */
    override fun neededForSizeCalculation(): Boolean = false

    override fun equals(other: Any?): Boolean =
        other is AttestationDownloadable && other.id == id && other.type == type && other.content == content

    override fun hashCode(): Int = 31 * (31 * id + type.hashCode()) + content.hashCode()
}
