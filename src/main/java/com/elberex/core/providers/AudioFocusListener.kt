/*
 * Shares one audio focus request among any number of callbacks. The first listener added requests
 * focus, removing the last one abandons it, and focus changes reported by the system are forwarded
 * to every registered listener. The isFocusListen flag prevents a second request while focus is
 * already held.
 */
package com.elberex.core.providers

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AudioFocusListener @Inject constructor(
    val context: Context
) : AudioManager.OnAudioFocusChangeListener {
    /**
     * A set, so adding the same listener twice registers it once.
     */
    private val listeners: MutableSet<OnAudioFocusChangeListener> = mutableSetOf()
    private var isFocusListen: Boolean = false

    private val focusListener: AudioFocusRequestCompat = AudioFocusRequestCompat.Builder(
        AudioManager.AUDIOFOCUS_GAIN
    ).setOnAudioFocusChangeListener(this@AudioFocusListener)
        .build()

    fun addListener(listener: OnAudioFocusChangeListener) {
        listeners.add(listener)
        updateFocusListener()
    }

    fun removeListener(listener: OnAudioFocusChangeListener) {
        listeners.remove(listener)
        updateFocusListener()
    }

    override fun onAudioFocusChange(focusChange: Int) {
        listeners.forEach {
            // Transient and full loss both map to onFocusLoss; other changes, such as transient
            // loss that allows ducking, are ignored.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> it.onFocusGain()
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS,
                -> it.onFocusLoss()

                else -> Unit
            }
        }
    }

    private fun updateFocusListener() {
        // Removing a listener while others remain changes nothing; an empty set always abandons
        // focus.
        if (listeners.size > 0 && !isFocusListen) beginFocusListener()
        else if (listeners.isEmpty()) stopFocusListener()
    }

    private fun beginFocusListener() {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
            AudioManagerCompat.requestAudioFocus(it, focusListener)
            isFocusListen = true
        }
    }

    private fun stopFocusListener() {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
            AudioManagerCompat.abandonAudioFocusRequest(it, focusListener)
            isFocusListen = false
        }
    }
}
