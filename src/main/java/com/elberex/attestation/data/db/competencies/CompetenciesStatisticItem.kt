/*
 * A serializable id, name and percent triple that can be built from its DTO; a null DTO name
 * becomes an empty string.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticItemDto
import java.io.Serializable

class CompetenciesStatisticItem(
        var id: Int = 0,
        var name: String = "",
        var percent: Int = 0
) : Serializable {

    constructor(dto: CompetenciesStatisticItemDto)
            : this(dto.id, dto.name ?: "", dto.percent)
}
