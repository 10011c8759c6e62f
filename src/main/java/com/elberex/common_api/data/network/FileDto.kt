/*
 * Raw file fields, all nullable; FileModel supplies the defaults.
 */
package com.elberex.common_api.data.network

class FileDto(
    val size: Long?,
    val url: String?,
    val name: String?
)
