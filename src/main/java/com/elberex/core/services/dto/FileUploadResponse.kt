/*
 * Upload result holding a token and the returned URL.
 */
package com.elberex.core.services.dto

class FileUploadResponse(
    val token: String,
    val url: String
)
