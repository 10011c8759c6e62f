package com.elberex.core.services.auth

import com.elberex.core.services.haptics.HapticsService
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/** The settings one user chose on this device (haptic feedback, ...); put back to defaults on logout. */
open class UserSettingsStorage @Inject constructor(private val keyValueStore: KeyValueStore) {

    open fun deleteSettings() {
        keyValueStore.setBoolean(HapticsService.KEY, false)
    }
}
