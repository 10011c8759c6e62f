/*
 * Stores the given locale as the content locale by passing it straight to the repository.
 */
package com.elberex.core.features.locale.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.LocaleRepository

class SetContentLocaleUseCase(val repository: LocaleRepository) : UseCase<LocaleModel, Unit>() {
    override suspend fun execute(args: LocaleModel) {
        return repository.setContentLocale(args)
    }
}
