/*
 * Suspending block that ignores its CoroutineScope argument and asks the presenter's interactor to
 * sync settings.
 */
package com.elberex.authorization.screens.login

import kotlinx.coroutines.CoroutineScope

internal class CommonLoginPresenterOnSelectLanguageClickClosure1x1x2(
    private val presenter: CommonLoginPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        presenter.interactor.syncSettings()
    }
}
