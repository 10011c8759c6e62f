/*
 * Returns the StringProvider registered in the application's assembly, looking it up on every
 * invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure2 : () -> StringProvider {
    override fun invoke(): StringProvider {
        return BaseApp.application.assembly.getInstance(StringProvider::class.java)
    }
}
