/*
 * Receives each event that an AppEventBus delivers; as a fun interface it can be written as a
 * lambda.
 */
package com.elberex.core.events

fun interface AppEventListener {
    fun onEvent(event: AppEvent)
}
