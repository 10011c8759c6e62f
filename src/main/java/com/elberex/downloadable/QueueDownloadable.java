package com.elberex.downloadable;

/**
 * A downloadable in the queue, with its place and whether the user paused it.
 */
public interface QueueDownloadable extends Downloadable {
    long getOrder();

    boolean isPausedByUser();

    void setPausedByUser(boolean pausedByUser);

    /**
     * The downloadable queued; null when it could not be kept.
     */
    Downloadable getOriginalDownloadable();
}
