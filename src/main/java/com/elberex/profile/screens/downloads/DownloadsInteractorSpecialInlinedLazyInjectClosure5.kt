/*
 * Returns the MemoryService registered in the application's assembly, looking it up on every
 * invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object DownloadsInteractorSpecialInlinedLazyInjectClosure5 : () -> MemoryService {
    override fun invoke(): MemoryService {
        return BaseApp.application.assembly.getInstance(MemoryService::class.java)
    }
}
