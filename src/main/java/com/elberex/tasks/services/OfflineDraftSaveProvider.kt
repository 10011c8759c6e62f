/*
 * Holds one in-memory flag for whether a draft was saved offline; it starts false.
 */
package com.elberex.tasks.services

import javax.inject.Singleton

@Singleton
class OfflineDraftSaveProvider {
    private var isSavedInOffline: Boolean = false

    fun setIsDraftSaved(value: Boolean) {
        isSavedInOffline = value
    }

    fun isDraftSaved(): Boolean {
        return isSavedInOffline
    }
}
