/*
 * Tracks the file handler's pause flag, the downloadable currently in progress and the
 * downloadables marked as deleted. Membership checks and removals compare Key.of values with
 * equalsIgnoreOrder, so two downloadables that share a key but differ in order count as the same
 * entry.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Key;

import java.util.ArrayList;
import java.util.List;

class FileStorageHandlerState {
    private boolean isPaused;

    private final List<Downloadable> current = new ArrayList<>();

    private final List<Downloadable> deleted = new ArrayList<>();

    boolean isPaused() {
        return isPaused;
    }

    void setPaused(boolean paused) {
        isPaused = paused;
    }

    List<Downloadable> getCurrent() {
        return current;
    }

    boolean isCurrentlyDownloading(Downloadable downloadable) {
        return isDownloadableInList(downloadable, current);
    }

    synchronized void addToCurrent(Downloadable downloadable) {
        // Clearing first keeps at most one entry in current, so adding a second downloadable
        // replaces the first.
        current.clear();
        current.add(downloadable);
    }

    synchronized void removeFromCurrent(Downloadable downloadable) {
        removeFromList(downloadable, current);
    }

    void addDeletedDownloadable(Downloadable downloadable) {
        // Duplicates are allowed. Because removeFromDeleted drops only the first match, a
        // downloadable added twice needs two removals.
        deleted.add(downloadable);
    }

    boolean isDeleted(Downloadable downloadable) {
        return isDownloadableInList(downloadable, deleted);
    }

    void removeFromDeleted(Downloadable downloadable) {
        removeFromList(downloadable, deleted);
    }

    private synchronized boolean isDownloadableInList(Downloadable downloadable, List<Downloadable> list) {
        for(int i = 0; i< list.size(); i++) {
            if (Key.of(list.get(i)).equalsIgnoreOrder(Key.of(downloadable))) {
                return  true;
            }
        }

        return false;
    }

    private synchronized void removeFromList(Downloadable downloadable, List<Downloadable> list) {
        // Stops after the first match, which also avoids the index shift that remove causes.
        for(int i = 0; i< list.size(); i++) {
            if (Key.of(list.get(i)).equalsIgnoreOrder(Key.of(downloadable))) {
                list.remove(i);
                break;
            }
        }
    }
}
