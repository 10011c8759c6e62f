package com.elberex.info.data.downloadable

import com.elberex.downloadable.Downloadable

/**
 * A catalog (category) or material of the knowledge base as one download: its images and attached
 * files. Its size is the sum of the parts that count toward the size.
 */
class InfoDownloadable(
    val parentId: Int,
    override val id: Int,
    private val content: List<Downloadable>,
    val isInteractive: Boolean,
    override val type: String = "info"
) : Downloadable {

    override val url: String?
        get() = null

    // Summed over the nested parts directly: collecting them sorts by size, which asked this size again without end.
    override val size: Long
        get() = sizeOf(content)

    private fun sizeOf(items: List<Downloadable>?): Long = items.orEmpty()
        .sumOf { (if (it.neededForSizeCalculation() && it.size > 0) it.size else 0L) + sizeOf(it.getInnerContent()) }

    override fun getInnerContent(): List<Downloadable> = content

    /**
     * The container adds nothing of its own to the size, only its parts do.
     */
    override fun neededForSizeCalculation(): Boolean = false

    override fun equals(other: Any?): Boolean =
        other is InfoDownloadable && other.id == id && other.type == type && other.content == content

    override fun hashCode(): Int = 31 * (31 * id + type.hashCode()) + content.hashCode()
}
