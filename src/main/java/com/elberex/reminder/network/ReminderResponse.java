package com.elberex.reminder.network;

import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/**
 * The notification config: for each reminder type, the periods (in hours) after which a reminder
 * with its message is shown.
 */
public class ReminderResponse extends BaseElberexBean<ReminderResponse.NotificationConfigs, Object> {

    public static class NotificationConfigs {
        public List<Config> config;
    }

    public static class Config {
        public String type;
        public List<Remind> reminders;
    }

    public static class Remind {
        public double hours;
        public String message;
    }
}
