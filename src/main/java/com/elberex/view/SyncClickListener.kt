package com.elberex.view

/**
 * Receives a tap on the drawer's sync control.
 */
interface SyncClickListener {
    fun onSyncClick()
}
