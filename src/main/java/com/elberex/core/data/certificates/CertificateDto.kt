/*
 * Holds one certificate's id, URL and timestamp, any of which may be null.
 */
package com.elberex.core.data.certificates

class CertificateDto(
    val id: Int?,
    val url: String?,
    val date: Long?
)
