/*
 * Wraps subcategories, under the field name catalogs, with response metadata passed up to
 * SuccessBean.
 */
package com.elberex.info.data.requests.get

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.info.data.requests.get.dto.SubCategoryDto

class SubCategoriesResponseDto(
    val catalogs: List<SubCategoryDto>,
    meta: Meta
) : SuccessBean(meta)
