package com.elberex.tasks.data.db.providers

import com.elberex.objectstore.DaoExtender
import com.elberex.tasks.TasksDaoProvider
import com.elberex.tasks.data.db.tables.TaskTable
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TasksProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: TasksDaoProvider
) : DaoExtender<Int, TaskTable>(daoProvider, TaskTable::class.java) {

    /**
     * Returns null when no task has this id.
     */
    fun getTask(taskId: Int): TaskTable? {
        return dao.queryBuilder().where().eq("id", taskId).queryForFirst()
    }

    @Throws(SQLException::class)
    fun getSaveDateById(ids: List<Int>): Map<Int, Int> {
        // Loads only id and save_date; ids with no stored task are simply missing from the map.
        return dao.queryBuilder()
            .selectColumns("id", "save_date")
            .where().`in`("id", ids).query()
            .associate { it.id to it.savingDate }
    }

    /**
     * createOrUpdate updates the row with this id if it exists and creates it otherwise.
     */
    fun insertOrUpdate(task: TaskTable) {
        dao.createOrUpdate(task)
    }
}
