/*
 * Resolves a MemoryService from the application's assembly on every invoke; this object keeps no
 * copy of it.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure : () -> MemoryService {
  override fun invoke(): MemoryService = BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
}
