/*
 * ORMLite access to reminder periods: read a type's periods in position order, or replace them all
 * at once.
 */
package com.elberex.reminder.db

import com.elberex.objectstore.DaoExtender
import com.elberex.reminder.db.items.ReminderBean

class RemindersProvider(helper: RemindersDbHelper) : DaoExtender<Int, ReminderBean>(helper, ReminderBean::class.java) {

    fun getByType(type: Int): List<ReminderBean> =
        dao.queryBuilder().orderBy(ReminderBean.COLUMN_POSITION, true)
            .where().eq(ReminderBean.COLUMN_TYPE, type)
            .query()

    /**
     * The periods of a type are replaced as a whole.
     */
    fun replace(type: Int, reminders: List<ReminderBean>) {
        // The delete and the inserts run in one batch call, so they are committed together.
        dao.callBatchTasks {
            dao.deleteBuilder().apply { where().eq(ReminderBean.COLUMN_TYPE, type) }.delete()
            // An empty list leaves the type with no periods.
            reminders.forEach { dao.create(it) }
        }
    }
}
