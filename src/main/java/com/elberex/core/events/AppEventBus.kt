package com.elberex.core.events

/**
 * Delivers app-wide events to the listeners registered on it.
 */
interface AppEventBus {
    fun fireEvent(event: AppEvent)

    fun fireEventOnUiThread(event: AppEvent)

    fun addListener(listener: AppEventListener)

    fun removeListener(listener: AppEventListener)

    fun removeListenersByClass(cls: Class<*>?)

    fun removeAllListener()
}
