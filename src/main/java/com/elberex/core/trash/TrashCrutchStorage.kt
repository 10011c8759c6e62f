/*
 * Reads and writes two values in the shared key-value store: a boolean flag that defaults to false
 * when unset, and a string stored under the what's-new version key.
 */
package com.elberex.core.trash

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class TrashCrutchStorage {
    val store = BaseApp.application.assembly.getInstance(KeyValueStore::class.java)

    fun getDontFirstStartAfterUpdateCrutch(): Boolean {
        return store.getBoolean(DONT_FIRST_START_AFTER_UPDATE_CRUTCH, false)
    }

    fun setDontFirstStartAfterUpdateCrutch(value: Boolean) {
        store.setBoolean(DONT_FIRST_START_AFTER_UPDATE_CRUTCH, value)
    }

    fun getVersionForShowWhatsNew(): String {
        return store.getString(VERSION_FOR_SHOW_WHATSNEW, "")
    }

    fun setVersionForShowWhatsNew(value: String) {
        store.setString(VERSION_FOR_SHOW_WHATSNEW, value)
    }

    companion object {
        /**
         * Changing this key string hides any previously stored value, so reads would fall back to
         * false.
         */
        const val DONT_FIRST_START_AFTER_UPDATE_CRUTCH = "dont_irst_start_after_update_crutch2"
        const val VERSION_FOR_SHOW_WHATSNEW = "version_for_show_whatsnew"
    }
}
