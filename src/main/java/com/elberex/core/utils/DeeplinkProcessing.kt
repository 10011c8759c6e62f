package com.elberex.core.utils

import javax.inject.Singleton

/**
 * Whether a deeplink is being opened right now; while it is, blocking messages wait.
 */
@Singleton
class DeeplinkProcessing {

    @Volatile
    private var processing = false

    fun runDeeplinkProcessing() {
        processing = true
    }

    fun finishDeeplinkProcessing() {
        processing = false
    }

    fun isDeeplinkProcessing(): Boolean = processing
}
