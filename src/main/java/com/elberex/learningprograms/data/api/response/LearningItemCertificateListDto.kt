/*
 * Groups certificates under one named entry; unlike its children, the id, the date and the list
 * itself are non-null.
 */
package com.elberex.learningprograms.data.api.response

class LearningItemCertificateListDto(
    val id: Int,
    val name: String?,
    val url: String?,
    val date: Long,
    val certificateList: List<LearningItemCertificateDto>
) {
}
