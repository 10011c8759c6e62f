package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * A short vibration on a tap, when the user turned haptic feedback on in the profile settings
 * (the "haptics" key of the key-value store, off until set).
 */
open class HapticsService @Inject constructor(
    private val keyValueStore: KeyValueStore
) {

    open val isEnabled: Boolean
        get() = keyValueStore.getBoolean(KEY)

    open fun trigger(view: View?) {
        if (view == null || !isEnabled) return
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    companion object {
        const val KEY = "haptics"
    }
}
