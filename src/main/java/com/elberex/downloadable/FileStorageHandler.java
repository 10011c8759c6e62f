package com.elberex.downloadable;

import java.util.List;

/**
 * Downloads the files of a downloadable and answers what is on the device.
 */
public interface FileStorageHandler {
    void setListeners(List<ProgressListener> listeners);

    void download(Downloadable downloadable);

    void pause();

    boolean isPaused();

    /** Stops the downloadable if it is the one downloading. */
    void remove(Downloadable downloadable);

    /** Deletes the downloadable's files. */
    void delete(Downloadable downloadable);

    boolean isCurrentlyDownloading(Downloadable downloadable);

    boolean isDownloaded(Downloadable downloadable);

    /** The bytes of the downloadable's files on the device. */
    long getActualSize(Downloadable downloadable);
}
