package com.elberex.attestation.data.dto;

/**
 * The update mark of a level, test or survey: when the item (updated_at) and the user's statistic
 * of it (timestamp) last changed, and whether it is available (1).
 */
public class UpdateItem {
    private int id;
    private long timestamp;
    private long updated_at;
    private int is_available = 1;

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public int isAvailable() {
        return is_available;
    }
}
