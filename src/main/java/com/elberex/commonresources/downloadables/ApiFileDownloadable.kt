/*
 * Wraps a possibly null ApiFile as a Downloadable with no inner content, reporting an empty url
 * and zero size when the file is null.
 */
package com.elberex.commonresources.downloadables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.downloadable.Downloadable
import java.util.Random

class ApiFileDownloadable(private val file: ApiFile?) : Downloadable {

    override val type: String
        get() = javaClass.name
    /**
     * Each read returns a new random number, so equals and hashCode compare the wrapped file
     * instead of this id.
     */
    override val id: Int
        get() = Random().nextInt()
    override val url: String
        get() = file?.url.orEmpty()
    override val size: Long
        get() = file?.size ?: 0

    override fun getInnerContent(): List<Downloadable>? = null

    override fun neededForSizeCalculation(): Boolean = true

    override fun equals(other: Any?): Boolean {
        return other is ApiFileDownloadable && other.file == file
    }

    override fun hashCode(): Int {
        return file.hashCode()
    }
}
