/*
 * Looks up ContentIconProvider in the application assembly on every invocation, which lets the
 * material icons be resolved only when first needed.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider

object MyTeamConverterSpecialInlinedLazyInjectClosure4 : () -> ContentIconProvider {
    override fun invoke(): ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
}
