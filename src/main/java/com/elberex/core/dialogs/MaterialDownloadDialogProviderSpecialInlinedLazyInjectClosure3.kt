/*
 * Returns the CommonAnalyticService held by the application's assembly, fetched anew on every
 * invoke with nothing cached here.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.services.CommonAnalyticService

object MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure3 : () -> CommonAnalyticService {
  override fun invoke(): CommonAnalyticService = BaseApp.getApplication().assembly.getInstance(CommonAnalyticService::class.java)
}
