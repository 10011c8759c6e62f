/*
 * Holds optional extra details for one search item. Every field is nullable, and flags such as
 * isNew and isFavorite are carried as Int rather than Boolean.
 */
package com.elberex.core.services.search.data

import com.elberex.commonresources.data.api.ApiFile

class AdditionalDataDto(
    val isNew: Int?,
    val isFavorite: Int?,
    val learningProgramId: Int?,
    val learningProgramName: String?,
    val status: String?,
    val availability: Int?,
    val withoutData: Int?,
    val startData: Int?,
    val categoryId: Int?,
    val subcategoryId: Int?,
    val subcategoryName: String?,
    val attachment: ApiFile?,
    val attachmentName: String?,
    val description: String?
)
