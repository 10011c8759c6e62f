/*
 * Carries a nullable error code and message, plus an untyped log payload.
 */
package com.elberex.common_api.data.network

class ErrorDto(
    val code: Int?,
    val message: String?,
    val log: Any?
)
