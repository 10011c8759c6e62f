/*
 * Groups five size variants of one image, each a FileModel, built from an ImageDto or from a
 * single origin file.
 */
package com.elberex.common_api.data.model

import com.elberex.common_api.data.network.ImageDto

data class ImageModel (
    val sm: FileModel,
    val md: FileModel,
    val lg: FileModel,
    val origin: FileModel,
    val site: FileModel
) {
    constructor(dto: ImageDto?): this(
        sm = FileModel(dto?.sm),
        md = FileModel(dto?.md),
        lg = FileModel(dto?.lg),
        origin = FileModel(dto?.origin),
        site = FileModel(dto?.site)
    )

    /**
     * Only origin is set; every other variant gets an empty url and zero size.
     */
    constructor(origin: FileModel): this(
        FileModel(null),
        FileModel(null),
        FileModel(null),
        origin,
        FileModel(null)
    )

    /**
     * Leaves site out: true when sm, md, lg and origin all have empty urls, as with a model built
     * from a null dto.
     */
    fun isEmpty(): Boolean =
        listOf(
            sm,
            md,
            lg,
            origin
        ).all { it.url.isEmpty() }
}
