package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider

/**
 * Fetches ContentIconProvider from the application assembly each time it is called, with the
 * result typed as ContentIconProvider.
 */
object MaterialListInteractorSpecialInlinedLazyInjectClosure2 : () -> ContentIconProvider {
    override operator fun invoke() = BaseApp
            .getApplication()
            .assembly
            .getInstance(ContentIconProvider::class.java)
}
