/*
 * Reads and writes saved draft answers, one row per answer, tied to a draft through draft_task_id
 * and to a field through answer_id. Each method builds an ORMLite query on the inherited dao, and
 * the (draft_task_id, answer_id) pair serves as the lookup key for single answers. insertOrUpdate
 * reuses the existing row for a pair rather than adding another.
 */
package com.elberex.tasks.data.db.providers

import com.elberex.objectstore.DaoExtender
import com.elberex.tasks.TasksDaoProvider
import com.elberex.tasks.data.db.tables.TaskAnswerDraftTable
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TasksAnswerDraftProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: TasksDaoProvider
) : DaoExtender<Int, TaskAnswerDraftTable>(daoProvider, TaskAnswerDraftTable::class.java) {

    fun getListByDraftTaskId(draftId: Int): List<TaskAnswerDraftTable> {
        return dao.queryBuilder().apply {
            where().eq("draft_task_id", draftId)
        }.query()
    }

    fun deleteByDraftId(draftIds: List<Int>) {
        dao.deleteBuilder().apply {
            where().`in`("draft_task_id", draftIds)
        }.delete()
    }

    @Throws(SQLException::class)
    fun deleteById(draftId: Int, fieldId: Int) {
        // fieldId is matched against answer_id, the same column getAnswer and insertOrUpdate use.
        dao.deleteBuilder().apply {
            where().eq("draft_task_id", draftId)
                    .and()
                    .eq("answer_id", fieldId)
        }.delete()
    }

    /**
     * Only draft_task_id is loaded; distinct runs in memory and keeps the first-seen order.
     */
    fun getDraftIds(): List<Int> {
        return dao.queryBuilder()
            .selectColumns("draft_task_id")
            .query()
            .map { it.draftId }
            .distinct()
    }

    fun getAnswer(draftId: Int, answerId: Int): TaskAnswerDraftTable? {
        return dao.queryBuilder().apply {
            where().eq("draft_task_id", draftId)
                    .and()
                    .eq("answer_id", answerId)
        }.queryForFirst()
    }

    /**
     * Collects stored paths of file and image answers, optionally skipping whole drafts; rows with
     * a null path are dropped.
     */
    fun getFileList(excludeIds: List<Int>? = null): List<String> {
        return dao.queryBuilder().selectColumns("file_path").apply {
            where().`in`(
                "type", listOf(
                    TaskAnswerDraftTable.Type.FILE,
                    TaskAnswerDraftTable.Type.IMAGE
                )
            ).let { statement ->
                if (excludeIds == null) {
                    // Only leaves the let block, so the type filter alone applies.
                    return@let
                } else {
                    statement.and().notIn("draft_task_id", excludeIds)
                }
            }
        }.query().mapNotNull { it.filePath }
    }

    fun insertOrUpdate(answer: TaskAnswerDraftTable) {
        // The lookup and the write run together in one callBatchTasks call.
        dao.callBatchTasks {
            val existId = dao.queryBuilder().selectColumns("id").where()
                .eq("draft_task_id", answer.draftId)
                .and().eq("answer_id", answer.answerId).queryForFirst()?.id
            // Any id the caller set is replaced: with the matching row's id if one exists, so
            // createOrUpdate updates that row, otherwise with 0.
            answer.id = existId ?: 0
            dao.createOrUpdate(answer)
        }
    }
}
