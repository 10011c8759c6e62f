package com.elberex.info.data.requests

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

/**
 * Categories, subcategories and materials as the info endpoints answer them.
 */
class InfoContent(
    val categories: List<CategoryDto>?,
    val subcategories: List<SubCategoryDto>?,
    val materials: List<MaterialDto>?
)
