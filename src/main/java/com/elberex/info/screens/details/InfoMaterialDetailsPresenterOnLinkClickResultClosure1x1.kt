/*
 * Asks the presenter's interactor for an external link, passing the current material's url and
 * token flag.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope

internal class InfoMaterialDetailsPresenterOnLinkClickResultClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        // Both arguments become null when materialBean is null, and the coroutine scope is unused.
        return presenter.interactor.getExternalLink(
            presenter.materialBean?.url,
            presenter.materialBean?.useIntegrationToken
        )
    }
}
