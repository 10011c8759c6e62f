/*
 * Describes an entity by id, type, name, URL, date and order, together with its certificates.
 */
package com.elberex.core.data.certificates

class CertificateMaterialDto(
    val id: Int?,
    val entityId: Int?,
    val entityType: String?,
    val name: String?,
    val url: String?,
    val date: Long?,
    val order: Int?,
    val certificateList: List<CertificateDto>?
)
