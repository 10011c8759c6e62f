/*
 * Factory that looks up SearchApiService in the application's assembly on every invocation,
 * returning it typed as Any.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.search.api.SearchApiService

object MaterialsInteractorSpecialInlinedLazyInjectClosure5 : () -> Any {
  override fun invoke(): Any {
    return BaseApp.getApplication().assembly.getInstance(SearchApiService::class.java)
  }
}
