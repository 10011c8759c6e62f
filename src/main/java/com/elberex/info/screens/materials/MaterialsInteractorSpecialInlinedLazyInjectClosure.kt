/*
 * Factory that looks up StringProvider in the application's assembly on every invocation,
 * returning it typed as Any.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

object MaterialsInteractorSpecialInlinedLazyInjectClosure : () -> Any {
  override fun invoke(): Any {
    return BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
  }
}
