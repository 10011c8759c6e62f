package com.elberex.core.data

/**
 * A group of certificates: those of one module.
 */
class CertificateCategory(
    val moduleId: Int,
    val categoryName: String,
    val count: Int = 0
)
