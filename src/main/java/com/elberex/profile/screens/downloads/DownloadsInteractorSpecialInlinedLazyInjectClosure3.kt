/*
 * Returns the DownloadManager registered in the application's assembly, looking it up on every
 * invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

object DownloadsInteractorSpecialInlinedLazyInjectClosure3 : () -> DownloadManager {
    override fun invoke(): DownloadManager {
        return BaseApp.application.assembly.getInstance(DownloadManager::class.java)
    }
}
