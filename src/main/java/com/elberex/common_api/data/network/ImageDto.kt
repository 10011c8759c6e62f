/*
 * Five nullable file variants of one image, which ImageModel maps.
 */
package com.elberex.common_api.data.network

class ImageDto(
    val sm: FileDto?,
    val md: FileDto?,
    val lg: FileDto?,
    val origin: FileDto?,
    val site: FileDto?
)
