/*
 * Names the two directions a volume change can take: up or down.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

enum class VolumeChangeType{
    VOLUME_UP,
    VOLUME_DOWN
}
