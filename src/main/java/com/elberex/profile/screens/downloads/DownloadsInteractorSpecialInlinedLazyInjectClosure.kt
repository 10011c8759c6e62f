/*
 * Returns the DownloadsProvider registered in the application's assembly, looking it up on every
 * invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure : () -> DownloadsProvider {
    override fun invoke(): DownloadsProvider {
        return BaseApp.application.assembly.getInstance(DownloadsProvider::class.java)
    }
}
