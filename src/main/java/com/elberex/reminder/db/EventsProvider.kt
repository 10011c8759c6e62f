/*
 * ORMLite queries on the events table through the inherited dao, keyed by event type and object
 * id.
 */
package com.elberex.reminder.db

import com.elberex.objectstore.DaoExtender
import com.elberex.reminder.db.items.EventBean

class EventsProvider(helper: RemindersDbHelper) : DaoExtender<Int, EventBean>(helper, EventBean::class.java) {

    /**
     * Null when no row matches; the query has no ordering, so which of several matches comes first
     * is unspecified.
     */
    fun getEvent(type: Int, objectId: Int): EventBean? =
        dao.queryBuilder().where()
            .eq(EventBean.COLUMN_TYPE, type).and()
            .eq(EventBean.COLUMN_OBJECT_ID, objectId)
            .queryForFirst()

    fun deleteByType(type: Int) {
        dao.deleteBuilder().apply { where().eq(EventBean.COLUMN_TYPE, type) }.delete()
    }
}
