package com.elberex.authorization.screens.united_url_login

import kotlinx.coroutines.CoroutineScope

/**
 * Поиск ID компании по введённому домену.
 */
internal class UnitedUrlViewModelOnDomainInputIdClosure1x1(
    private val viewModel: UnitedUrlViewModel,
    private val url: String,
) : suspend (CoroutineScope) -> Int {
    /**
     * Returns the company ID for the domain string exactly as the user entered it; an unknown domain or
     * any error from the repository propagates to the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): Int {
        return viewModel.configurationRepository.getCompanyIdByDomain(url) ?: throw NoSuchElementException(url)
    }
}
