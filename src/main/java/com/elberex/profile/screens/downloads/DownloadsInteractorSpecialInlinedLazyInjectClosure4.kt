/*
 * Returns the NetworkStateProvider registered in the application's assembly, looking it up again
 * on every invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure4 : () -> NetworkStateProvider {
    override fun invoke(): NetworkStateProvider {
        return BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    }
}
