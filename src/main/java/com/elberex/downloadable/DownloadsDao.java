/*
 * Reads and deletes the stored download queue entries, keyed by Key.
 */
package com.elberex.downloadable;

import com.elberex.objectstore.AndroidDaoProvider;
import com.elberex.objectstore.DaoExtender;

import java.sql.SQLException;
import java.util.List;

/**
 * The stored download queue.
 */
public class DownloadsDao extends DaoExtender<Key, DatabaseQueueDownloadable> {

    public DownloadsDao(AndroidDaoProvider daoProvider) throws SQLException {
        super(daoProvider, DatabaseQueueDownloadable.class);
    }

    /**
     * Sorts ascending by the order column, so entries come back in queue order.
     */
    public List<DatabaseQueueDownloadable> getListByOrder() {
        return getSortedList("order", true);
    }

    public void delete(DatabaseQueueDownloadable downloadable) {
        try {
            // An SQL failure is only printed, and the caller is not told.
            dao.delete(downloadable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
