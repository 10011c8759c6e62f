/*
 * Serializable file reference made of a url, a size and an optional name, with value equality over
 * all three fields and a file name taken from the last segment of the url.
 */
package com.elberex.commonresources.data.api

import java.io.File
import java.io.Serializable

class ApiFile(
    var url: String?,
    var size: Long,
    var name: String? = null
) : Serializable {

    constructor(url: String?, size: Long) : this(url, size, null)

    val isEmpty: Boolean
        get() = url.isNullOrEmpty()

    /**
     * Takes the text after the last separator; if there is none, lastIndexOf returns -1 and the
     * whole url is kept, and a null url gives an empty string.
     */
    val fileName: String
        get() = url?.run { substring(lastIndexOf(File.separator) + 1) } ?: ""

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is ApiFile && other.url == url && other.size == size && other.name == name
    }

    companion object {

        fun isEmpty(file: ApiFile?) = file?.url.isNullOrEmpty()
    }
}
