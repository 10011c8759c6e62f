package com.elberex.core

/** Told whether a screen part is showing its empty state. */
fun interface OnEmptyStateListener {
    fun onStateChanged(isEmpty: Boolean)
}
