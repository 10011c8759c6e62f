package com.elberex.core.utils

import com.elberex.core.app.BaseApp
import android.content.pm.ApplicationInfo

/**
 * Whether this is a debuggable build, where extra logging and tester aids are switched on.
 */
class DebugChecker {
    fun isDebug(): Boolean =
        BaseApp.getApplication()?.applicationInfo?.let { it.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 } ?: false

    fun isDebugForTesters(): Boolean = isDebug()
}
