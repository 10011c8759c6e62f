/*
 * A callback asked to open the blocking message screen.
 */
package com.elberex.core.navigation

interface BlockingMessageShowListener {
    fun startBlockingMessageScreen()
}
