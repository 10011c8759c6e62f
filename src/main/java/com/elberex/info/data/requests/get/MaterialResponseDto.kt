/*
 * Wraps a list of materials with response metadata, passing the metadata up to SuccessBean.
 */
package com.elberex.info.data.requests.get

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.info.data.requests.get.dto.MaterialDto

class MaterialResponseDto(
    val materials: List<MaterialDto>,
    meta: Meta
) : SuccessBean(meta)
