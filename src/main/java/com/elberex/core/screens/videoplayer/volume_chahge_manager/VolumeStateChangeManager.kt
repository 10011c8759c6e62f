package com.elberex.core.screens.videoplayer.volume_chahge_manager

import javax.inject.Singleton

/**
 * Hands the volume key presses that the activity catches to the players listening; with no
 * listener the activity lets the system change the volume.
 */
@Singleton
class VolumeStateChangeManager {

    val listeners: MutableList<VolumeChangeListener> = mutableListOf()

    fun addListener(listener: VolumeChangeListener) {
        if (listener !in listeners) listeners += listener
    }

    fun removeListener(listener: VolumeChangeListener) {
        listeners -= listener
    }

    fun notify(type: VolumeChangeType) {
        listeners.toList().forEach { it.volumeChanged(type) }
    }
}
