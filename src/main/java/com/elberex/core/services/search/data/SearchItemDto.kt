/*
 * One module-scoped search result with id, type, name, module, image and nested AdditionalDataDto,
 * each of which may be null.
 */
package com.elberex.core.services.search.data

import com.elberex.common_api.data.network.ImageDto

class SearchItemDto(
    val id: Int?,
    val type: String?,
    val name: String?,
    val moduleId: Int?,
    val moduleName: String?,
    val image: ImageDto?,
    val additionalData: AdditionalDataDto?
)
