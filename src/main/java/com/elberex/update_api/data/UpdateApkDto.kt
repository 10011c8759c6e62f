/*
 * Carries the server's description of a build; every field may be null, and only filesize can be
 * reassigned.
 */
package com.elberex.update_api.data

import com.elberex.common_api.data.network.ImageDto

class UpdateApkDto(
    val url: String?,
    var filesize: Long?,
    val description: String?,
    val checksum: String?,
    val version: String?,
    val image: ImageDto?
)
