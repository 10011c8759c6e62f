/*
 * Manages saved task drafts, each with a delete_at expiry in epoch seconds, so every time check
 * here divides the current millisecond clock by 1000. Readers skip expired drafts. The two delete
 * methods first collect the ids they will remove, delete by that list and return it to the caller.
 */
package com.elberex.tasks.data.db.providers

import com.elberex.objectstore.DaoExtender
import com.elberex.tasks.TasksDaoProvider
import com.elberex.tasks.data.db.tables.TaskDraftTable
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TasksDraftProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: TasksDaoProvider
) : DaoExtender<Int, TaskDraftTable>(daoProvider, TaskDraftTable::class.java) {

    @Throws(SQLException::class)
    fun getAvailableList(ids: List<Int>): List<TaskDraftTable> {
        val time = System.currentTimeMillis() / 1000
        return dao.queryBuilder().where().apply {
            // Keeps drafts not yet expired that are either in ids or have a start_time; e.g. at
            // now=1000, a draft with delete_at 1500, an id absent from ids and start_time set is
            // returned.
            and(
                gt("delete_at", time),
                or(
                    `in`("id", ids),
                    isNotNull("start_time")
                )
            )
        }.query()
    }

    fun getListByTaskId(taskId: Int): List<TaskDraftTable> {
        val time = System.currentTimeMillis() / 1000
        return dao.queryBuilder().where().eq("task_id", taskId)
            .and().gt("delete_at", time).query()
    }

    /**
     * Removes drafts whose delete_at has passed or whose id is absent from existsIds; e.g. at
     * now=1000 with existsIds [3], id 2 with delete_at 900 and id 5 with delete_at 2000 both go,
     * while id 3 with delete_at 2000 stays.
     */
    fun deleteOutdated(existsIds: List<Int>): List<Int> {
        val time = System.currentTimeMillis() / 1000
        return dao.callBatchTasks {
            val list = dao.queryBuilder().selectColumns("id", "delete_at")
                .where().le("delete_at", time).or().notIn("id", existsIds)
                .query().map { it.id }
            // Deleting by the collected ids makes the returned list match exactly what was
            // targeted.
            dao.deleteBuilder().apply {
                where().`in`("id", list)
            }.delete()
            list
        }
    }

    fun deleteAllByTaskId(taskId: Int): List<Int> {
        return dao.callBatchTasks {
            val list = dao.queryBuilder().selectColumns("id")
                .where().eq("task_id", taskId).query().map { it.id }
            dao.deleteBuilder().apply {
                where().`in`("id", list)
            }.delete()
            list
        }
    }

    /**
     * Returns the id held by draft after create, so a key filled in on insert reaches the caller.
     */
    fun createDraft(draft: TaskDraftTable): Int {
        dao.create(draft)
        return draft.id
    }

    /**
     * Sets analytic_send to true for every listed id.
     */
    fun clearSendStatisticFlag(ids: List<Int>) {
        dao.updateBuilder().apply {
            where().`in`("id", ids)
        }.updateColumnValue("analytic_send", true).update()
    }
}
