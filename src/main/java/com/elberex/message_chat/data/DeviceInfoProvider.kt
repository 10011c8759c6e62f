package com.elberex.message_chat.data

import android.os.Build
import javax.inject.Inject

/**
 * The device lines appended to a message to support.
 */
class DeviceInfoProvider @Inject constructor() {

    fun get(): String = "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
