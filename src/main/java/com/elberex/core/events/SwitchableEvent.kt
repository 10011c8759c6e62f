/*
 * Keeps an on/off flag driven by event classes, so a repeated "on" event is suppressed until an
 * "off" event arrives. Subclasses supply both class lists.
 */
package com.elberex.core.events

abstract class SwitchableEvent {

    var isProcessEvent = false

    /**
     * For on, on, off, on this gives delivered, suppressed (true), delivered, delivered; if a
     * class is in both lists, the on-list check wins.
     */
    fun handle(event: AppEvent): Boolean {
        if (switchStateOnClasses().any { it.isInstance(event) }) {
            if (isProcessEvent) {
                //another event has already occurred
                return true
            } else {
                isProcessEvent = true
            }
        } else if (switchStateOffClasses().any { it.isInstance(event) }) {
            isProcessEvent = false
        }

        return false
    }

    abstract fun switchStateOnClasses(): List<Class<*>>
    abstract fun switchStateOffClasses(): List<Class<*>>
}
