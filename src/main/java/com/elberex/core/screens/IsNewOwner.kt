package com.elberex.core.screens

/**
 * A page that counts its new items and reports the count to a listener.
 */
interface IsNewOwner {
    fun setIsNewListener(listener: IsNewListener)
}
