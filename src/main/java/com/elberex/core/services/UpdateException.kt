package com.elberex.core.services

/**
 * The server no longer supports this version of the app.
 */
class UpdateException(message: String? = null) : Exception(message) {
    /** The server's code for this failure: the app version is no longer supported. */
    val errorCode: Int = ErrorCodes.VERSION_NOT_SUPPORTED
}
