/*
 * Removes one domain through the view model's domain repository on the IO dispatcher, then sends a
 * delete-domain analytics event and reloads the domain list. Any failure is printed and swallowed.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.common.features.configuration.configuration_api.data.DomainItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Удаление домена с последующей отправкой события аналитики и обновлением списка доменов.
 */
internal class UnitedUrlViewModelOnRemoveDomainClickClosure1x1(
    private val viewModel: UnitedUrlViewModel,
    private val domain: DomainItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO) {
                viewModel.domainRepository.removeDomain(domain)
            }

            // Runs only after the removal returns, so a failed removal sends no event and skips
            // the refresh.
            viewModel.analyticService.sendDeleteDomainEvent()

            viewModel.updateDomains()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
