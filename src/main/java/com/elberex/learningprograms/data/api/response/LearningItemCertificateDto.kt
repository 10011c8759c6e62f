/*
 * One certificate record made of an id, a link and a numeric date, all nullable.
 */
package com.elberex.learningprograms.data.api.response

class LearningItemCertificateDto(
    val id: Int?,
    val url: String?,
    val date: Long?,
)
