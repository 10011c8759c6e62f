/*
 * Gets the ModuleDescriptionProvider from the application's assembly when invoked; the lookup is
 * repeated on every call rather than being stored in this object.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

object ConfigurationManagerSpecialInlinedLazyInjectClosure5 : Function0<ModuleDescriptionProvider> {

    override fun invoke(): ModuleDescriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)

}
