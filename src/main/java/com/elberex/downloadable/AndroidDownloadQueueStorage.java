/*
 * Persists the download queue through DownloadsDao, storing each entry as a
 * DatabaseQueueDownloadable that carries the original downloadable, its queue order and its
 * user-paused flag. Reads come back in the DAO's order, and removals match entries by key while
 * ignoring order.
 */
package com.elberex.downloadable;

import java.util.ArrayList;
import java.util.List;

public class AndroidDownloadQueueStorage implements DownloadQueueStorage {
    private final DownloadsDao dao;

    public AndroidDownloadQueueStorage(DownloadsDao dao) {
        this.dao = dao;
    }

    @Override
    public List<? extends QueueDownloadable> getAll() {
        return dao.getListByOrder();
    }

    /**
     * The key argument is not read. The entry is built from the given downloadable, the passed
     * order and that downloadable's own paused flag.
     */
    public void add(Key key, QueueDownloadable originalDownloadable, int order) {
        dao.addObject(new DatabaseQueueDownloadable(
                originalDownloadable, order, originalDownloadable.isPausedByUser()
        ));
    }

    @Override
    public void add(QueueDownloadable downloadable) {
        // Any other QueueDownloadable type is silently ignored, and nothing is stored.
        if (downloadable instanceof DatabaseQueueDownloadable) {
            dao.addObject((DatabaseQueueDownloadable) downloadable);
        }
    }

    @Override
    public void remove(Key key) {
        DatabaseQueueDownloadable downloadableToRemove = null;
        // Scans every stored entry. If several match, only the last one found is deleted.
        for(DatabaseQueueDownloadable downloadable : dao.getList()) {
            if (downloadable.key.equalsIgnoreOrder(key)) {
                downloadableToRemove = downloadable;
            }
        }

        if (downloadableToRemove != null) {
            dao.delete(downloadableToRemove);
        }
    }

    @Override
    public void addList(List<QueueDownloadable> queue) {
        List<DatabaseQueueDownloadable> databaseQueueDownloadables = new ArrayList<>();
        for (QueueDownloadable downloadable : queue) {
            databaseQueueDownloadables.add(new DatabaseQueueDownloadable(
                    downloadable.getOriginalDownloadable(),
                    downloadable.getOrder(),
                    downloadable.isPausedByUser()
            ));
        }

        dao.addList(databaseQueueDownloadables);
    }
}
