/*
 * Factory that looks up MemoryService in the application's assembly on every invocation, returning
 * it typed as Any.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object MaterialsInteractorSpecialInlinedLazyInjectClosure3 : () -> Any {
  override fun invoke(): Any {
    return BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
  }
}
