/*
 * Looks up NetworkStateProvider in the application's assembly on every invoke; this object caches
 * nothing itself.
 */
package com.elberex.events.screens.home.list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object EventsListScreenSpecialInlinedLazyInjectClosure : () -> NetworkStateProvider {
    override fun invoke(): NetworkStateProvider {
        return BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }
}
