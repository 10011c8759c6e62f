/*
 * Persists a download queue entry through ORMLite: the key of type and id, the queue order, the
 * pause flag set by the user, and the queued downloadable as a serialized blob. The other
 * Downloadable properties are read from that stored object. If the downloadable could not be
 * serialized, the entry answers with a null url and null inner content, a size of 0, and no need
 * for size calculation.
 */
package com.elberex.downloadable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A queue entry kept in the downloads database, so the queue outlives the app. A downloadable that
 * cannot be serialized is not kept.
 */
@DatabaseTable
public class DatabaseQueueDownloadable implements QueueDownloadable {

    /**
     * Key is the primary key and is stored through KeyPersister; Key's equals and hashCode compare
     * only type and id.
     */
    @DatabaseField(id = true, persisterClass = KeyPersister.class)
    public Key key;

    @DatabaseField
    private long order;

    @DatabaseField
    private boolean pausedByUser;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Serializable downloadable;

    public DatabaseQueueDownloadable() {
    }

    public DatabaseQueueDownloadable(Downloadable downloadable, long order, boolean isPausedByUser) {
        this.key = Key.of(downloadable);
        this.order = order;
        this.pausedByUser = isPausedByUser;
        // A queue entry passed in is unwrapped one level, to the downloadable it holds.
        Downloadable original = downloadable instanceof QueueDownloadable
                ? ((QueueDownloadable) downloadable).getOriginalDownloadable() : downloadable;
        // A downloadable that is not serializable is stored as null; the key, order and pause flag
        // are still kept.
        this.downloadable = original instanceof Serializable ? (Serializable) original : null;
    }

    @Override
    public long getOrder() {
        return order;
    }

    @Override
    public boolean isPausedByUser() {
        return pausedByUser;
    }

    @Override
    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    @Override
    public Downloadable getOriginalDownloadable() {
        return (Downloadable) downloadable;
    }

    @Override
    public String getType() {
        // Type and id come from the key, so they stay known even when the blob is null.
        return key.type;
    }

    @Override
    public int getId() {
        return key.id;
    }

    @Override
    public String getUrl() {
        Downloadable original = getOriginalDownloadable();
        return original == null ? null : original.getUrl();
    }

    @Override
    public long getSize() {
        Downloadable original = getOriginalDownloadable();
        return original == null ? 0 : original.getSize();
    }

    @Override
    public List<Downloadable> getInnerContent() {
        Downloadable original = getOriginalDownloadable();
        return original == null ? null : original.getInnerContent();
    }

    @Override
    public boolean neededForSizeCalculation() {
        Downloadable original = getOriginalDownloadable();
        return original != null && original.neededForSizeCalculation();
    }
}
