package com.elberex.core.module.accesscode.api

/**
 * The log of an access-code error: attempts left, and the seconds until entry is open again.
 */
class AccessLogError {
    var attempts: Int = 0
    var expires_in: Int = 0
}
