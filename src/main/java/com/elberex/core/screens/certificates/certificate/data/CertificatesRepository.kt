/*
 * Keeps a local certificate store filled from the remote API. fetch pulls every group, flattens
 * their items into Certificate objects and swaps the whole store for them. getList and getItem
 * read from the store and call fetch only when the store is empty or the key is missing.
 */
package com.elberex.core.screens.certificates.certificate.data

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.certificates.CertificatesResponse
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.certificates.CertificatesApiService

class CertificatesRepository(
    val api: CertificatesApiService,
    val db: CertificateProvider,
) {

    suspend fun fetch() {
        val data: CertificatesResponse = api.getCertificates()
        val items: List<Certificate> = data.success.flatMap {
            // A group with null items adds nothing. For "tests" groups each item becomes one
            // certificate with a single CertificateItem whose id falls back from id to entityId to
            // 0, with url "" and date 0 when absent.
            it.items?.map { dto ->
                if (it.entityType == "tests") Certificate(
                    entityId = dto.id ?: dto.entityId,
                    entityType = it.entityType,
                    order = dto.order,
                    title = dto.name,
                    moduleId = it.moduleId,
                    moduleName = it.moduleName,
                    certificateList = listOf(
                        CertificateItem(
                            id = dto.id ?: dto.entityId ?: 0,
                            url = dto.url ?: "",
                            date = dto.date ?: 0
                        )
                    )
                )
                else Certificate(
                    dto = dto,
                    moduleId = it.moduleId,
                    moduleName = it.moduleName
                )
            }.orEmpty()
        }
        // Deleting before adding replaces the store outright, so entries the API no longer returns
        // are dropped.
        db.deleteAll()
        db.addList(items)
    }

    suspend fun getList(): List<Certificate> {
        if (db.getSize() == 0L) fetch()
        return db.getList()
    }

    suspend fun getItem(entityType: String?, id: Int): Certificate? {
        // On a miss, one full refresh runs and the lookup is repeated; null means the key is still
        // absent after that refresh.
        return db.getObject(EntityKey(entityType, id)) ?: run {
            fetch()
            db.getObject(EntityKey(entityType, id))
        }
    }
}
