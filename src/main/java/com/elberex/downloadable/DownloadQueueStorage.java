package com.elberex.downloadable;

import java.util.List;

/**
 * Where the download queue is kept between runs.
 */
public interface DownloadQueueStorage {
    List<? extends QueueDownloadable> getAll();

    void add(QueueDownloadable downloadable);

    void remove(Key key);

    void addList(List<QueueDownloadable> queue);
}
