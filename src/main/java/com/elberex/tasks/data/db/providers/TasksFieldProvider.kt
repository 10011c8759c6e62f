/*
 * Loads the stored fields of one task by task_id, on top of the generic DAO access inherited from
 * DaoExtender; the query applies no ordering, so rows come back in whatever order the database
 * returns.
 */
package com.elberex.tasks.data.db.providers

import com.elberex.objectstore.DaoExtender
import com.elberex.tasks.TasksDaoProvider
import com.elberex.tasks.data.db.tables.TaskFieldTable
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TasksFieldProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: TasksDaoProvider
) : DaoExtender<Int, TaskFieldTable>(daoProvider, TaskFieldTable::class.java) {

    fun getListByTaskId(taskId: Int): List<TaskFieldTable> {
        return dao.queryBuilder().where().eq("task_id", taskId).query()
    }
}
