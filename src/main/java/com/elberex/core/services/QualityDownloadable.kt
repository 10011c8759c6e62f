/*
 * Models a downloadable made of one shared part plus an optional part for each quality key, with
 * size and inner content following the currently selected quality. Lists given for the shared part
 * or for a quality are wrapped in ListDownloadable. The first quality registered becomes current
 * only while no quality is set. Equality and hashing look only at type and id, so switching
 * quality or adding content never changes identity.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable

open class QualityDownloadable(
        val moduleId: Int,
        override val type: String,
        override val id: Int,
        private val sharedContent: Downloadable,
        private val qualityContent: HashMap<String, Downloadable> = HashMap(),
        private var currentQuality: String = ""
) : Downloadable {

    /**
     * Reports no URL of its own.
     */
    override val url: String?
        get() = null

    constructor(
            moduleId: Int,
            type: String,
            id: Int,
            shared: List<Downloadable>) : this(moduleId, type, id, ListDownloadable(shared))

    /**
     * Shared size plus the current quality's size: with shared 100 and "hd" 400, an "hd" selection
     * gives 500, and an unregistered key gives 100.
     */
    override val size: Long
        get() = this.getSize(this.currentQuality)

    override fun neededForSizeCalculation(): Boolean {
        return false
    }

    fun getSize(key: String): Long {
        return sharedContent.size + (getQualityContent(key)?.size ?: 0L)
    }

    override fun getInnerContent(): List<Downloadable> {
        val list = ArrayList<Downloadable>()
        list.add(sharedContent)

        val qualityFile = this.getQualityContent(currentQuality)
        qualityFile?.let { list.add(it) }

        return list
    }

    fun setQualityContent(key: String, content: List<Downloadable>) {
        // Later keys leave the current quality as it is; registering the same key again replaces
        // its content.
        if (this.currentQuality.isEmpty()) this.currentQuality = key

        this.qualityContent[key] = ListDownloadable(content)
    }

    fun getQualityContent(key: String): Downloadable? {
        return this.qualityContent[key]
    }

    fun getForQuality(key: String): ListDownloadable {
        return ListDownloadable(this.sharedContent, this.qualityContent[key])
    }

    /** Kotlin callers read and set the quality as a property too. */
    var quality: String
        /**
         * JVM names are changed because the default accessors getQuality/setQuality would clash
         * with the explicit methods of the same signatures below.
         */
        @JvmName("quality") get() = currentQuality
        @JvmName("quality") set(value) { currentQuality = value }

    fun getQuality(): String {
        return this.currentQuality
    }

    fun setQuality(key: String) {
        this.currentQuality = key
    }

    fun hasQuality(key: String): Boolean {
        return this.qualityContent.keys.contains(key)
    }

    /**
     * A view of the map's keys, so it reflects qualities registered later.
     */
    val qualities: Set<String>
        get() = this.qualityContent.keys

    /**
     * Any Downloadable with matching type and id is equal, not only another QualityDownloadable.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Downloadable) {
            return other.type == type && other.id == id
        }

        return false
    }

    /**
     * Hashes the same type and id that equality compares, so equal objects hash alike whatever
     * their content or current quality.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id
        return result
    }
}
