/*
 * Opens the reminders database file with schema version 8 and registers the reminder and event
 * bean classes as its tables.
 */
package com.elberex.reminder.db;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.reminder.db.items.EventBean;
import com.elberex.reminder.db.items.ReminderBean;

public class RemindersDbHelper extends BaseDaoProvider {

    public RemindersDbHelper(Context context) {
        super(context, "periods.db", null, 8);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                ReminderBean.class,
                EventBean.class,
        };
    }
}
