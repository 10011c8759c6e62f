package com.elberex.core.data

/**
 * Holds one certificate entry: id, url and date, immutable.
 */
class CertificateItem(
    val id: Int,
    val url: String,
    val date: Long
)
