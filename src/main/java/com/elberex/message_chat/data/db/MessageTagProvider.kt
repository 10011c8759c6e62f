/*
 * Runs the tag table's database access through a DAO from the messages DaoProvider. It reads tags
 * filtered by id and sorted, and inserts rows that are not yet stored.
 */
package com.elberex.message_chat.data.db

import com.elberex.core.data.message.MessageTagTable
import com.elberex.core.providers.admin_channel.MessagesDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessageTagProvider @Inject @Throws(SQLException::class) constructor(
    @MessagesDao
    daoProvider: DaoProvider
): DaoExtender<Int, MessageTagTable>(daoProvider, MessageTagTable::class.java) {

    init {
        // Turning off the object cache means each query builds new row objects.
        dao.setObjectCache(false)
    }

    fun getByIds(ids: List<Int>?): List<MessageTagTable> {
        val builder = dao.queryBuilder()
        // With null ids no where clause is added, so the query returns every row.
        ids?.let { builder.where().`in`("id", ids) }
        return builder.orderBy("order", true).query()
    }

    @Throws(Exception::class)
    fun insertNotExists(items: List<MessageTagTable>): List<MessageTagTable> {
        // Runs all inserts as one batch. createIfNotExists returns the stored row when the id is
        // already present.
        return dao.callBatchTasks {
            items.map { dao.createIfNotExists(it) }
        }
    }
}
