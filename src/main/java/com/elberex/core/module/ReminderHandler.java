package com.elberex.core.module;

import com.elberex.ReminderManager;
import com.elberex.core.services.reminder.ReminderParams;
import com.elberex.data.Reminder;

import java.util.List;

/**
 * The reminders of one module: which reminder types it owns, the object a reminder points at,
 * and the periods it registers with the reminder manager.
 */
public interface ReminderHandler {
    ReminderParams getObjectForType(String type, int id);

    void attachReminder(ReminderManager manager);

    boolean isTypeForModule(String type);

    void registerPeriodsWithType(String type, List<Reminder> periods);

    void updateLocalDataState();
}
