/*
 * Looks up the StringProvider in the application's assembly each time it runs, storing nothing
 * between calls.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

object MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure2 : () -> StringProvider {
  override fun invoke(): StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
}
