/*
 * Shows the music-stream volume as a three-level icon and a progress bar. On construction it reads
 * the stream's current and maximum volume from AudioManager and turns them into a whole-number
 * percentage. It then sets the icon and records the matching VolumeState. Callers later feed new
 * percentages to setupVolumeIndicator and setVolumeLevel. The icon is replaced only when the band
 * differs from currentVolumeState, so callers must update currentVolumeState themselves.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView

class PlayerControlVolumeBarView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare()

    }

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        prepare()
    }

    var audioManager: AudioManager? = null

    private val volumeIndicator: AppCompatImageView by lazy { findViewById(R.id.volume_indicator) }
    private val volumeLevel: ProgressBar by lazy { findViewById(R.id.volume_level) }

    /**
     * Inflated in the property initializers, which run before the constructor bodies call
     * prepare(), so the lazy lookups find the layout's children.
     */
    val control: View = LayoutInflater.from(context).inflate(R.layout.layout_volume_control, this, true)

    /**
     * Starts as UNDEF so the first setupVolumeIndicator call in prepare() always sets an icon;
     * setupVolumeIndicator reads this value but never writes it.
     */
    var currentVolumeState = ExoPlayerVideoView.VolumeState.VOLUME_UNDEF

    @DrawableRes
    private val icVolumeFull = R.drawable.ic_volume_full
    @DrawableRes
    private val icVolumeMedium = R.drawable.ic_volume_medium
    @DrawableRes
    private val icVolumeNone = R.drawable.ic_volume_none



    /**
     * Order matters: the icon is set while the state is still UNDEF, and only afterwards is the
     * state updated to match.
     */
    protected fun prepare() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager?.also { audioManager ->
            setupVolumeIndicator(getCurrentVolumePercentage(audioManager))
        }
        currentVolumeState = audioManager?.let { getVolumeState(getCurrentVolumePercentage(it)) }
                ?: ExoPlayerVideoView.VolumeState.VOLUME_UNDEF
    }

    /**
     * Bands: above 50 is full, 1 to 50 is medium and 0 is none; negative values fall to UNDEF.
     */
    fun getVolumeState(currentVolumePercentage: Int): ExoPlayerVideoView.VolumeState {
        return when {
            currentVolumePercentage > 50 -> ExoPlayerVideoView.VolumeState.VOLUME_FULL
            currentVolumePercentage in 1..50 -> ExoPlayerVideoView.VolumeState.VOLUME_MEDIUM
            currentVolumePercentage == 0 -> ExoPlayerVideoView.VolumeState.VOLUME_NONE
            else -> ExoPlayerVideoView.VolumeState.VOLUME_UNDEF
        }
    }

    /**
     * A value below 0 matches no branch and leaves the icon unchanged; values above 100 count as
     * full.
     */
    fun setupVolumeIndicator(currentVolumePercentage: Int) {
        if (currentVolumePercentage > 50 &&
                currentVolumeState != ExoPlayerVideoView.VolumeState.VOLUME_FULL) {
            volumeIndicator.setImageResource(icVolumeFull)
        }
        if (currentVolumePercentage in 1..50 &&
                currentVolumeState != ExoPlayerVideoView.VolumeState.VOLUME_MEDIUM) {
            volumeIndicator.setImageResource(icVolumeMedium)
        }
        if (currentVolumePercentage == 0 &&
                currentVolumeState != ExoPlayerVideoView.VolumeState.VOLUME_NONE) {
            volumeIndicator.setImageResource(icVolumeNone)
        }
    }

    /**
     * Integer division truncates: volume 7 of a maximum of 15 gives 700 / 15 = 46, which falls in
     * the medium band.
     */
    fun getCurrentVolumePercentage(audioManager: AudioManager): Int {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return volume * 100 / maxVolume
    }

    /**
     * ProgressBar clamps the progress to its own range, so out-of-range percentages show as empty
     * or full.
     */
    fun setVolumeLevel(currentVolumePercentage: Int) {
        volumeLevel.progress = currentVolumePercentage
    }
}
