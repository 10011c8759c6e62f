/*
 * A mutable string-keyed settings map that can be copied, merged, and read as Boolean, String or
 * Int with lenient type conversion.
 */
package com.elberex.core.data.common

import com.elberex.core.toBoolean

import java.io.Serializable

class CustomTestSettings() : HashMap<String, Any>(), Serializable {

    constructor(settings: Map<String, Any>?) : this() {
        if (settings != null) {
            putAll(settings)
        }
    }

    constructor(settings: CustomTestSettings): this() {
        putAll(settings)
    }

    /**
     * Returns this same instance for null or empty input; otherwise it returns a new map in which
     * keys from settings override this one's.
     */
    fun merge(settings: HashMap<String, Any>?): CustomTestSettings {
        if (settings == null || settings.isEmpty())
            return this
        return CustomTestSettings(this + settings)
    }

    /**
     * Missing keys and unhandled types read as false, and a String also counts as true when it is
     * exactly "1".
     */
    fun getBoolean(key: String): Boolean {
        when (val value = get(key)) {
            is Int -> return value.toBoolean()
            is Double -> return value.toBoolean()
            is String -> return value.toBoolean() || value == "1"
            is Boolean -> return value
            else -> return false
        }
    }

    fun getString(key: String): String {
        return get(key)?.toString() ?: ""
    }

    /**
     * Doubles truncate toward zero, so 2.9 gives 2. A non-numeric String throws
     * NumberFormatException, and a missing key gives 0.
     */
    fun getInt(key: String): Int {
        when (val value = get(key)) {
            is Int -> return value
            is Double -> return value.toInt()
            is String -> return value.toInt()
            else -> return 0
        }
    }

    companion object {

        const val SETTING_SHOW_ANSWERS_NONE = 1
        const val SETTING_SHOW_ANSWERS_ALL = 2
        const val SETTING_SHOW_ANSWERS_ONLY_FAILS = 3

        const val ALLOW_PDF_SHARING = "allow_pdf_sharing"

    }


}
