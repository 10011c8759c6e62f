/*
 * Adds a module's event listeners to the app-wide AppEventBus and removes them again. Subclasses
 * supply the listeners by overriding getModuleEventListener, which returns none by default.
 */
package com.elberex.core.new_support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener

open class SupportEventListenersManager(val moduleId: Int) {
    protected val eventBus: AppEventBus = BaseApp.getApplication()
        .assembly.getInstance(AppEventBus::class.java)

    open fun getModuleEventListener() : MutableList<AppEventListener> = arrayListOf()

    fun subscribeEvents() {
        getModuleEventListener().forEach {
            eventBus.addListener(it)
        }
    }

    fun unsubscribeEvents() {
        // Hands the bus each listener's class rather than the instance that subscribeEvents added,
        // so getModuleEventListener may build new objects on every call.
        getModuleEventListener().forEach {
            eventBus.removeListenersByClass(it.javaClass)
        }
    }
}
