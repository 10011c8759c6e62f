package com.elberex.core.utils

import android.content.Context
import android.os.Build
import javax.inject.Inject

/**
 * The User-Agent the app sends: its name and version, then the Android release and device.
 */
class UserAgentProvider @Inject constructor(private val context: Context) {
    fun getUserAgent(): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "0"
        return "Elberex/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
