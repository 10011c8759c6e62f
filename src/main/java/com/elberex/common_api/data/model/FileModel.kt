/*
 * Holds a file's url, size and name as non-null values, filling empty strings or zero size when
 * the FileDto or its fields are null.
 */
package com.elberex.common_api.data.model

import com.elberex.common_api.data.network.FileDto

data class FileModel(
    val url: String,
    val size: Long,
    val name: String = ""
) {
    constructor(dto: FileDto?): this(
        url = dto?.url ?: "",
        size = dto?.size ?: 0,
        name = dto?.name?: ""
    )
}
