/*
 * Factory that looks up NetworkStateProvider in the application's assembly on every invocation, so
 * callers must cast the Any result.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object MaterialsInteractorSpecialInlinedLazyInjectClosure2 : () -> Any {
  override fun invoke(): Any {
    return BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
  }

}
