package com.elberex.core.services

/**
 * A request failed or came back without a usable body.
 */
class RequestException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
