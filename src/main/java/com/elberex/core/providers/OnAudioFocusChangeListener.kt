package com.elberex.core.providers

/**
 * Hears when the app gains or loses the audio focus.
 */
interface OnAudioFocusChangeListener {
    fun onFocusGain()

    fun onFocusLoss()
}
