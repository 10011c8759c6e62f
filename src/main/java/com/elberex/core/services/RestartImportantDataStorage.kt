package com.elberex.core.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Keeps the link of the screen the user was on before the app restarts for an update; it is read
 * once, at the next start, and then forgotten.
 */
class RestartImportantDataStorage @Inject constructor(private val keyValueStore: KeyValueStore) {

    fun saveCurrentPositionBeforeUpdate(link: String) {
        keyValueStore.setString(KEY_POSITION, link)
    }

    /**
     * The saved link, or an empty string when there is none.
     */
    val currentPositionBeforeUpdate: String?
        get() {
            val position = keyValueStore.getString(KEY_POSITION, "")
            keyValueStore.setString(KEY_POSITION, "")
            return position
        }

    companion object {
        private const val KEY_POSITION = "restart_position_before_update"
    }
}
