/*
 * Wraps a list of categories with response metadata, passing the metadata up to SuccessBean.
 */
package com.elberex.info.data.requests.get

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.info.data.requests.get.dto.CategoryDto

class CatalogResponseDto(
    val catalogs: List<CategoryDto>,
    meta: Meta
) : SuccessBean(meta)
