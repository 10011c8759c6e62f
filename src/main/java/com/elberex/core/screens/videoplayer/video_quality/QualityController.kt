/*
 * Picks the video quality from three sources: a cached session value, a user preference saved in
 * KeyValueStore, and a per-video map of which qualities exist and whether each is downloaded. Call
 * setDownloadedQualityMap for the current video first, because the getters consult that map.
 * getCurrentQuality caches its answer until setQuality or clearQuality replaces it.
 */
package com.elberex.core.screens.videoplayer.video_quality

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

class QualityController @Inject constructor(
    private val keyValueStore: KeyValueStore,
) {
    private var quality: Quality? = null
    private val availableQuality = hashMapOf<Quality, Boolean>()
    private val qualityAscList = arrayOf(Quality.SD, Quality.HD)
    private val defaultQuality = qualityAscList.first()

    fun getCurrentQuality(): Quality = quality ?: getUserQuality().also {
        quality = it
    }

    fun getUserQuality(): Quality {
        val currentQuality = Quality.valueOf(
            keyValueStore.getString(VIDEO_QUALITY_BY_USER, defaultQuality.name)
        )
        return if (isAvailable(currentQuality)) {
            currentQuality
        } else {
            // With stored HD and map {SD=false}, this returns SD; with an empty map it returns SD
            // as the default.
            availableQuality.keys.firstOrNull() ?: defaultQuality
        }
    }

    fun getDownloadedQuality(): Quality {
        // Prefers the lowest downloaded quality (SD before HD), else the user's choice.
        val quality = qualityAscList.firstOrNull {
            isDownloaded(it)
        }
        return quality ?: getUserQuality()
    }

    fun setQuality(quality: Quality) {
        this.quality = quality
    }

    fun setQualityByUser(quality: Quality) {
        setQuality(quality)
        keyValueStore.setString(VIDEO_QUALITY_BY_USER, quality.name)
    }

    fun clearQuality() {
        this.quality = null
        keyValueStore.setString(VIDEO_QUALITY_BY_USER, Quality.SD.name)
    }

    fun setDownloadedQualityMap(qualityMap: Map<Quality, Boolean>) {
        availableQuality.clear()
        availableQuality.putAll(qualityMap)
    }

    //<editor-fold desc="Based on downloaded files">

    /**
     * Quality is available for video
     */
    fun isAvailable(quality: Quality) = availableQuality.containsKey(quality)

    /**
     * Quality is downloaded for video
     */
    fun isDownloaded(quality: Quality): Boolean {
        return isAvailable(quality) && availableQuality[quality] == true
    }

    companion object {
        private const val VIDEO_QUALITY_BY_USER = "video_quality_by_user"
    }
}
