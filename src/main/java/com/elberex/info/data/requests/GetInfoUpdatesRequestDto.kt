package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.InfoCategoryUpdateDto

/**
 * Answer of info/updates: the update stamps and marks of every category, subcategory and material.
 */
class GetInfoUpdatesRequestDto : BaseElberexBean<GetInfoUpdatesRequestDto.Updates, Any>() {
    class Updates(
        val categories: List<InfoCategoryUpdateDto>,
        val subcategories: List<InfoCategoryUpdateDto>,
        val materials: List<InfoCategoryUpdateDto>
    )
}
