package com.elberex.core.services

/**
 * The server no longer supports this version of the app.
 */
class UpdateException(message: String? = null) : Exception(message)
