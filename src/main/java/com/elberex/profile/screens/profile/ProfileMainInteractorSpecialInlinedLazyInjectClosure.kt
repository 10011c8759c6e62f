/*
 * Initializer for the interactor's lazy moduleDescriptionFactory: fetches
 * ModuleDescriptionProvider from the application assembly on first access.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

object ProfileMainInteractorSpecialInlinedLazyInjectClosure : () -> ModuleDescriptionProvider {

    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        ModuleDescriptionProvider::class.java
    )
}
