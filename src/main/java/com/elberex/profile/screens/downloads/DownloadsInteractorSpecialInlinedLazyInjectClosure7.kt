/*
 * Returns the InfoCompoundProvider registered in the application's assembly, looking it up on
 * every invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.info.data.providers.InfoCompoundProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure7 : () -> InfoCompoundProvider {
    override fun invoke(): InfoCompoundProvider {
        return BaseApp.application.assembly.getInstance(InfoCompoundProvider::class.java)
    }
}
