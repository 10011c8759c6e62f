/*
 * Delivers app events to registered listeners, but first passes each event through a
 * SwitchableEventsManager that can swallow repeats. Delivery and every listener change take one
 * lock on the class object, so all bus instances share it; the listener set is copy-on-write.
 */
package com.elberex.core.events

import android.content.Context
import android.os.Handler
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject

class AndroidAppEventBus @Inject constructor(private val context: Context) : AppEventBus {

    private val eventListeners = CopyOnWriteArraySet<AppEventListener>()
    private val manager = SwitchableEventsManager()

    override fun fireEvent(event: AppEvent) {
        synchronized(AndroidAppEventBus::class.java) {
            // A true result means the event is suppressed and no listener sees it.
            if (manager.handleIfSwitchable(event)) return
            eventListeners.forEach { it.onEvent(event) }
        }
    }

    override fun fireEventOnUiThread(event: AppEvent) {
        // This always posts, so delivery happens later on the main thread even when called from
        // it.
        Handler(context.mainLooper).post { fireEvent(event) }
    }

    override fun addListener(listener: AppEventListener) {
        synchronized(AndroidAppEventBus::class.java) { eventListeners.add(listener) }
    }

    override fun removeListener(listener: AppEventListener) {
        synchronized(AndroidAppEventBus::class.java) { eventListeners.remove(listener) }
    }

    override fun removeListenersByClass(cls: Class<*>?) {
        synchronized(AndroidAppEventBus::class.java) {
            val listenersToRemove = CopyOnWriteArraySet<AppEventListener>()
            eventListeners.forEach {
                // Classes must match exactly, so subclasses are kept, and a null cls removes
                // nothing.
                if (it.javaClass == cls) listenersToRemove.add(it)
            }
            eventListeners.removeAll(listenersToRemove)
        }
    }

    override fun removeAllListener() {
        synchronized(AndroidAppEventBus::class.java) { eventListeners.clear() }
    }
}
