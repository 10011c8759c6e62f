package com.elberex.core.events

interface AppEventListener {
    fun onEvent(event: AppEvent)
}
