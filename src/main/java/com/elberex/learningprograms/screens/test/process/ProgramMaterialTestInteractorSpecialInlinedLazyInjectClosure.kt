/*
 * A singleton function object; each invoke does a fresh lookup of
 * ProgramMaterialTestSettingsProvider in the application assembly, so it can be used as a lazy
 * supplier.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider

object ProgramMaterialTestInteractorSpecialInlinedLazyInjectClosure : () -> ProgramMaterialTestSettingsProvider {

    override fun invoke(): ProgramMaterialTestSettingsProvider {
        return BaseApp.getApplication().assembly.getInstance(
            ProgramMaterialTestSettingsProvider::class.java
        )
    }

}
