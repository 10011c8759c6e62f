/*
 * Data access for stored messages on top of DaoExtender's dao: counting and listing unread ids,
 * marking messages read singly or in a batch, unblocking, and paging newest first. Most methods
 * catch SQLException, print it and fall back to 0, an empty list or nothing; saveAsRead(IntArray)
 * and getPage let failures propagate.
 */
package com.elberex.core.providers.admin_channel

import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesProvider @Inject @Throws(java.sql.SQLException::class) constructor(
    @MessagesDao daoProvider: com.elberex.objectstore.DaoProvider,
) : DaoExtender<Int, MessageBean>(
    daoProvider,
    MessageBean::class.java) {

    fun getUnreadCount(): Int {
        return try {
            // Only the is_new columns are selected, so other fields of these beans are not filled.
            val result = dao.queryBuilder().selectColumns("is_new", "is_new_offline")
                .where()
                .eq("is_new", true)
                .query()
            result.filter { it.isNew }.count()
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Clears only is_new for one id; unlike the array overload it leaves is_new_offline unchanged.
     */
    fun saveAsRead(id: Int) {
        try {
            val builder = dao.updateBuilder()
            builder.updateColumnValue("is_new", false)
            builder.where().idEq(id)
            builder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getIsNewIds(): List<Int> {
        try {
            val result = dao.queryBuilder()
                .selectColumns("id")
                .selectColumns("is_new")
                .apply { where().eq("is_new", true) }
                .query()

            return result.map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return emptyList()
    }

    /**
     * All per-id updates run inside one callBatchTasks call, and each id also gets is_new_offline
     * set to a MessagesIsNewBean built from that id.
     */
    fun saveAsRead(ids: IntArray) {
        dao.callBatchTasks {
            ids.forEach { id ->
                dao.updateBuilder()
                    .updateColumnValue("is_new", false)
                    .updateColumnValue("is_new_offline", MessagesIsNewBean(id))
                    .apply { where().idEq(id) }.update()
            }
        }
    }

    /**
     * Unblocking also marks the message read, with the same flags as the batch saveAsRead.
     */
    fun unblockMessage(id: Int) {
        try {
            val builder = dao.updateBuilder()
            builder.updateColumnValue("is_blocked", false)
            builder.updateColumnValue("is_new", false)
            builder.updateColumnValue("is_new_offline", MessagesIsNewBean(id))
            builder.where().idEq(id)
            builder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getPage(page: Int, perPage: Int): List<MessageBean> {
        var builder = dao.queryBuilder()
        val perPageLong = perPage.toLong()
        // The page is zero-based and multiplied as a Long: page 2 with perPage 20 skips 40 rows
        // and returns up to 20.
        builder = builder.offset(page * perPageLong).limit(perPageLong)
        // Passing false sorts by send_date descending, so the newest messages come first.
        builder.orderBy("send_date", false)
        return builder.query()
    }
}
