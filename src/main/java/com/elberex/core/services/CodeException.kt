package com.elberex.core.services

/**
 * An error the server reported with its code.
 */
open class CodeException(val code: Int, message: String? = null) : Exception(message)
