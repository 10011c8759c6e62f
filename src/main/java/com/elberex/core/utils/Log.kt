package com.elberex.core.utils

/** The app's debug log; writes to logcat only in debuggable builds. */
object Log {
    @JvmStatic
    fun d(tag: String, message: String) {
        if (DebugChecker().isDebug()) android.util.Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        android.util.Log.e(tag, message, throwable)
    }
}
