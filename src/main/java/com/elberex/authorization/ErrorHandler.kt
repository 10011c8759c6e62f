package com.elberex.authorization

/**
 * Turns a server error code into the message shown to the user.
 */
interface ErrorHandler {
    fun getStringForErrorWithContext(code: Int): String
}
