/*
 * Generic response envelope: a payload of type T, plus optional error and meta.
 */
package com.elberex.common_api.data.network

open class ResponseDto<T>(
    val success: T,
    val error: ErrorDto?,
    val meta: MetaDto?
)
