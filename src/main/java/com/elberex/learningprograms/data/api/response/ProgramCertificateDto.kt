package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.certificates.CertificateDto

/**
 * certificateList is non-null while name and url may be absent.
 */
class ProgramCertificateDto (
    val id: Int,
    val name: String?,
    val url: String?,
    val date: Long,
    val certificateList: List<CertificateDto>
)
