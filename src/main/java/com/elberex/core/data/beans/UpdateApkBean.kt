/*
 * Carries an app update's download URL, description, file size, image, version and checksum as a
 * Serializable bean, filled either directly or from an UpdateApkDto.
 */
package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toImage
import com.elberex.update_api.data.UpdateApkDto

import java.io.Serializable

class UpdateApkBean(
    var url: String? = null,
    var description: String? = null,
    var filesize: Long = 0,
    var image: Image? = null,
    var version: String? = null,
    var checksum: String? = null,
) : Serializable {

    /**
     * A missing DTO file size becomes 0, and the other fields copy across as they are.
     */
    constructor(uploadUrlDto: UpdateApkDto) : this(
        url = uploadUrlDto.url,
        description = uploadUrlDto.description,
        filesize = uploadUrlDto.filesize ?: 0,
        image = uploadUrlDto.image?.toImage(),
        version = uploadUrlDto.version,
        checksum = uploadUrlDto.checksum
    )
}
