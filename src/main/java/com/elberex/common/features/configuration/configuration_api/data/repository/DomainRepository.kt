/*
 * Contract for adding, removing and querying DomainItem records; every operation suspends, so
 * callers must run them from a coroutine.
 */
package com.elberex.common.features.configuration.configuration_api.data.repository

import com.elberex.common.features.configuration.configuration_api.data.DomainItem

interface DomainRepository {
    suspend fun addDomain(domainItem: DomainItem)
    suspend fun removeDomain(domainItem: DomainItem)
    suspend fun getList(): List<DomainItem>
    suspend fun getListByIds(ids: List<Int>): List<DomainItem>
}
