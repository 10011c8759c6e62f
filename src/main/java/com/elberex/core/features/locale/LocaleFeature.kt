/*
 * Supplies the get and set content-locale use cases to the dependency framework, each wrapping the
 * LocaleRepository taken from the application assembly.
 */
package com.elberex.core.features.locale

import com.elberex.core.app.BaseApp
import com.elberex.core.features.locale.usecase.GetContentLocaleUseCase
import com.elberex.core.features.locale.usecase.SetContentLocaleUseCase
import com.elberex.core.services.LocaleRepository
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer

class LocaleFeature {

    companion object : DependencyContainer {

        @Provides
        fun getContentLocaleUseCase(): GetContentLocaleUseCase {
            // Each call builds a new use case and looks the repository up again, so the
            // application assembly must be ready first.
            return GetContentLocaleUseCase(BaseApp.getApplication().assembly.getInstance(LocaleRepository::class.java))
        }

        @Provides
        fun setContentLocaleUseCase(): SetContentLocaleUseCase {
            return SetContentLocaleUseCase(BaseApp.getApplication().assembly.getInstance(LocaleRepository::class.java))
        }
    }

}
