/*
 * Factory that looks up DownloadManager in the application's assembly on every invocation,
 * returning it typed as Any.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

object MaterialsInteractorSpecialInlinedLazyInjectClosure4 : () -> Any {
  override fun invoke(): Any {
    return BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
  }
}
