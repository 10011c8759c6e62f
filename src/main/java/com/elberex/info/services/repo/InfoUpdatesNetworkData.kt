package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.InfoCategoryUpdateDto

/**
 * The update stamps of info/updates; a missing list counts as empty.
 */
class InfoUpdatesNetworkData(
    val categories: List<InfoCategoryUpdateDto>?,
    val subcategories: List<InfoCategoryUpdateDto>?,
    val materials: List<InfoCategoryUpdateDto>?
)
