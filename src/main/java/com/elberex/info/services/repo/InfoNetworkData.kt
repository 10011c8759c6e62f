package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

/**
 * The categories, subcategories and materials fetched in one network pass.
 */
class InfoNetworkData(
    val categories: List<CategoryDto>,
    val subCategories: List<SubCategoryDto>,
    val materials: List<MaterialDto>
)
