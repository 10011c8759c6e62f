/*
 * Tracks from app events whether user data was dropped since the last login. DataDrop sets the
 * flag, Login clears it, and every other event leaves it as is. get reports the latest state,
 * which is false before any event arrives.
 */
package com.elberex.authorization.services

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents

class UserDataDropListener : AppEventListener {

    private var isDataDropped = false

    override fun onEvent(event: AppEvent) {
        when(event) {
            is CoreEvents.DataDrop -> {
                isDataDropped = true
            }
            is CoreEvents.Login -> {
                isDataDropped = false
            }
        }
    }

    fun get(): Boolean {
        return isDataDropped
    }

}
