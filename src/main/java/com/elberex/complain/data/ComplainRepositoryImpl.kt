/*
 * Reports complaints over the network and records them locally. addComplain sends the text as
 * feedback and then stores the entity and message keys. getComplainList reads back the stored
 * message keys for one entity.
 */
package com.elberex.complain.data

import com.elberex.complain.data.db.ComplainProvider
import com.elberex.complain.data.db.ComplainTable
import com.elberex.complain.data.network.ComplainNetworkApiService
import com.elberex.complain.dialog.UserInfoProvider
import com.elberex.complain.resources.ComplainStringProvider
import com.elberex.complain_api.data.ComplainItem
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.core.data.beans.EntityKey

class ComplainRepositoryImpl(private val db: ComplainProvider,
                             private val api: ComplainNetworkApiService,
                             private val stringProvider: ComplainStringProvider,
                             private val userInfoProvider: UserInfoProvider) : ComplainRepository {
    override suspend fun getComplainList(entityType: String, entityId: Int): List<ComplainItem> {
        // Rows without a content key are dropped; for example rows for ("a",5) with contents
        // ("b",7) and null yield the single item ("b",7).
        return db.getListByEntity(entityType, entityId).mapNotNull { it.content }.map { item ->
            ComplainItem(item.entityType, item.entityId)
        }
    }

    override suspend fun addComplain(entityType: String, entityId: Int, messageType: String, messageId: Int, complain: String) {
        // Sending comes first, so if sendFeedback throws, nothing is written locally.
        api.sendFeedback(stringProvider.complainSubject, complain, userInfoProvider.getUserInfo())
        db.addObject(ComplainTable().apply {
            entity = EntityKey(entityType, entityId)
            content = EntityKey(messageType, messageId)
            // The this. prefix is required because the complain parameter shadows the property
            // inside apply.
            this.complain = complain
        })
    }

    override suspend fun clear() {
        db.deleteAll()
    }
}
