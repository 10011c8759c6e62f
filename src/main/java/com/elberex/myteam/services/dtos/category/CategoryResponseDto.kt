/*
 * Holds the decoded category list and passes meta up to the SuccessBean base class.
 */
package com.elberex.myteam.services.dtos.category

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class CategoryResponseDto(
    val categories: List<CategoryDto>,
    meta: Meta
): SuccessBean(meta = meta)
