/*
 * Suspending block that ignores its CoroutineScope argument and returns the interface language, as
 * a LocaleModel, from the presenter's locale repository.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.services.LocaleModel
import kotlinx.coroutines.CoroutineScope

internal class CommonLoginPresenterOnSelectLanguageClickCurrentLocaleClosure1x1x1(
    private val presenter: CommonLoginPresenter
) : suspend (CoroutineScope) -> LocaleModel {
    override suspend fun invoke(coroutineScope: CoroutineScope): LocaleModel {
        return presenter.localeRepository.getInterfaceLanguage()
    }
}
