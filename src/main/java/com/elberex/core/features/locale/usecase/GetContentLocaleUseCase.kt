/*
 * Resolves the content locale: the stored one if present, else the only available locale, else an
 * error that lists the choices.
 */
package com.elberex.core.features.locale.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.LocaleRepository

class GetContentLocaleUseCase(val repository: LocaleRepository) : UseCase<Unit, LocaleModel>() {
    override suspend fun execute(args: Unit): LocaleModel {
        return if (!repository.isContentLocaleExists()) {
            val contentLocales = repository.getContentLocales()

            // With zero locales or two or more, the exception carries the full list, which is
            // empty when none exist.
            if (contentLocales.size == 1) {
                contentLocales.first()
            } else {
                throw ContentLanguageNotExistsThrowable(contentLocales)
            }
        } else repository.getContentLanguage()
    }
}
