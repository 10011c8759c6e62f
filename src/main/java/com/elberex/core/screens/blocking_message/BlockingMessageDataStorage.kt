package com.elberex.core.screens.blocking_message

import android.content.Context
import com.elberex.core.app.BaseApp

/**
 * Remembers whether the server has flagged messages that block the app until they are read.
 */
class BlockingMessageDataStorage {

    private val preferences by lazy {
        BaseApp.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }

    fun hasBlockingMessage(): Boolean = preferences.getBoolean(KEY_HAS_BLOCKING_MESSAGE, false)

    fun setBlockingMessageFlag(hasBlockingMessage: Boolean) {
        preferences.edit().putBoolean(KEY_HAS_BLOCKING_MESSAGE, hasBlockingMessage).apply()
    }

    private companion object {
        const val PREFERENCES = "blocking_message"
        const val KEY_HAS_BLOCKING_MESSAGE = "has_blocking_message"
    }
}
