/*
 * Adapts the domain provider to the DomainRepository interface by mapping each stored Domain to a
 * DomainItem through its id and domain name, and mapping back again when adding one.
 */
package com.elberex.common.features.configuration.configuration.data.repository

import com.elberex.common.features.configuration.configuration_api.data.DomainItem
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.core.data.user.Domain
import com.elberex.core.providers.DomainProvider

internal class DomainRepositoryImpl(
    private val domainProvider: DomainProvider,
) : DomainRepository {
    override suspend fun getList(): List<DomainItem> {
        return domainProvider.getList().map { domain ->
            DomainItem(
                id = domain.id,
                name = domain.domain,
            )
        }
    }

    override suspend fun addDomain(domainItem: DomainItem) {
        domainProvider.addObject(
            Domain(
                domainItem.id,
                domainItem.name,
            )
        )
    }

    /**
     * Removal uses only the item's id and ignores its name.
     */
    override suspend fun removeDomain(domainItem: DomainItem) {
        domainProvider.deleteObject(domainItem.id)
    }

    /**
     * The ids are passed through unchanged, and results are mapped the same way as in getList.
     */
    override suspend fun getListByIds(ids: List<Int>): List<DomainItem> {
        return domainProvider
            .getListByIds(ids, "id")
            .map { DomainItem(it.id, it.domain) }
    }
}
