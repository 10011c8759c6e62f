/*
 * Looks up NetworkStateProvider in the application assembly on every call and keeps no cached copy
 * of its own.
 */
package com.elberex.info.screens.search

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object SearchScreenSpecialInlinedLazyInjectClosure2 :() -> NetworkStateProvider  {
    override fun invoke(): NetworkStateProvider  = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    
}
