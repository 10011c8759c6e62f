// Stand-in for the Firebase Cloud Messaging message: the sent time and the data pairs of a push,
// read from the extras of the intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String EXTRA_SENT_TIME = "google.sent_time";

    private final long sentTime;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        sentTime = extras == null ? 0 : extras.getLong(EXTRA_SENT_TIME, 0);
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!key.startsWith("google.") && value instanceof String) data.put(key, (String) value);
            }
        }
    }

    public long getSentTime() {
        return sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }
}
