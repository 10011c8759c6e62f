/*
 * Carries an API error's code, message and log list; log reads the first entry, and setting it
 * non-null replaces the list.
 */
package com.elberex.core.data.api

class ErrorBean<R> {
    @JvmField
    var code = 0
    @JvmField
    var message: String = ""
    var errorLog: List<R> = emptyList()
    var log: R?
        get() = errorLog.firstOrNull()
        set(value) {
            if (value != null) errorLog = listOf(value)
        }
}
