package com.elberex.core.screens.videoplayer.exoPlayer

/**
 * Runs callback once, on the first playback tick after the time set in activeOn; setting activeOn
 * again arms it anew.
 */
class PlayerDelayedEvent(val callback: () -> Unit) {

    private var isAvailable = true

    var activeOn: Long = 0
        set(value) {
            field = value
            isAvailable = true
        }

    fun onTimeChanged(timeMs: Long) {
        if (isAvailable && timeMs > activeOn) {
            isAvailable = false
            callback()
        }
    }
}
