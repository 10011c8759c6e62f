/*
 * Gives the base DAO provider the application context, the database name "tasks_module" and four
 * table classes for drafts, answer drafts, tasks and task fields.
 */
package com.elberex.tasks

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.tasks.data.db.tables.TaskAnswerDraftTable
import com.elberex.tasks.data.db.tables.TaskDraftTable
import com.elberex.tasks.data.db.tables.TaskFieldTable
import com.elberex.tasks.data.db.tables.TaskTable
import javax.inject.Inject

class TasksDaoProvider @Inject constructor(@AppContext context: Context) : BaseDaoProvider(context, "tasks_module") {

    /**
     * The base provider gets its table list from this array.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(
        TaskDraftTable::class.java,
        TaskAnswerDraftTable::class.java,
        TaskTable::class.java,
        TaskFieldTable::class.java
    )

}
