package com.elberex.core.screens.videoplayer

/**
 * Hears the playback position move and the user drag the seek bar; seekTo takes over the seek
 * when set.
 */
interface OnVideoProgressChange {
    fun onProgressChanged(progress: Long)
    fun seekTo(progress: Long)
    fun onSeekInProcess()
    fun onSeekFinish()
}
