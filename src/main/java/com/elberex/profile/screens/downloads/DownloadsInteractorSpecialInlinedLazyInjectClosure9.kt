/*
 * Returns the FilterByContentTypeProvider registered in the application's assembly, looking it up
 * again each time it is invoked.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FilterByContentTypeProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure9 : () -> FilterByContentTypeProvider {
    override fun invoke(): FilterByContentTypeProvider {
        return BaseApp.application.assembly.getInstance(FilterByContentTypeProvider::class.java)
    }
}
