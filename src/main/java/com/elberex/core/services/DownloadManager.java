package com.elberex.core.services;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.beans.Download;
import com.elberex.core.data.beans.EntityKey;
import com.elberex.core.data.db.DownloadsProvider;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;

import java.util.Collections;
import java.util.List;

/**
 * The downloads of the modules: the download service's queue, with the downloads table that
 * records each material's status.
 */
public class DownloadManager {

    private Downloadable lastDownloadable;

    private DownloadServiceBinder binder() {
        return BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
    }

    private DownloadsProvider provider() {
        return BaseApp.getApplication().getAssembly().getInstance(DownloadsProvider.class);
    }

    /** The downloadable last queued, or null. */
    public Downloadable getLastDownloadable() {
        return lastDownloadable;
    }

    public void download(Downloadable downloadable) {
        lastDownloadable = downloadable;
        keepQuality(downloadable);
        binder().addDownloadable(downloadable);
    }

    public void downloadImmediately(Downloadable downloadable) {
        lastDownloadable = downloadable;
        keepQuality(downloadable);
        binder().downloadImmediately(downloadable);
    }

    /** A material queued in a chosen quality keeps that quality in the downloads table, which the downloads screen shows. */
    private void keepQuality(Downloadable downloadable) {
        if (downloadable instanceof QualityDownloadable) {
            provider().updateQuality(new EntityKey(downloadable.getType(), downloadable.getId()), ((QualityDownloadable) downloadable).getQuality());
        }
    }

    /** Queues the material with this key, as the downloads table holds it; unknown keys do nothing. */
    public void download(EntityKey key) {
        Download download = getDownload(key);
        if (download != null && download.getDownloadable() != null) download(download.getDownloadable());
    }

    /** Moves the material with this key to the head of the queue; unknown keys do nothing. */
    public void downloadImmediately(EntityKey key) {
        Download download = getDownload(key);
        if (download != null && download.getDownloadable() != null) downloadImmediately(download.getDownloadable());
    }

    public void pause(int id, String type) {
        DownloadServiceBinder binder = binder();
        Downloadable downloadable = binder.getDownloadableFromQueue(id, type);
        if (downloadable != null) {
            binder.pause(downloadable);
        }
    }

    /** Takes the material out of the queue, deletes its files and marks it not downloaded. */
    public void remove(int id, String type, Downloadable downloadable) {
        DownloadServiceBinder binder = binder();
        if (downloadable != null) {
            binder.remove(downloadable);
            binder.delete(downloadable);
        }
        provider().updateStatus(new EntityKey(type, id), Download.STATUS_NONE);
    }

    /** Deletes the files of the material with this key and forgets the download. */
    public void remove(EntityKey key) {
        Download download = getDownload(key);
        if (download != null && download.getDownloadable() != null) {
            binder().remove(download.getDownloadable());
            binder().delete(download.getDownloadable());
        }
        provider().updateStatus(key, Download.STATUS_NONE);
    }

    public DownloadStatus getStatus(Downloadable downloadable) {
        return downloadable == null ? DownloadStatus.NONE : binder().getStatus(downloadable);
    }

    public String getStatus(EntityKey key) {
        String status = provider().getStatus(key);
        return status == null ? Download.STATUS_NONE : status;
    }

    /** The status the download service reports, as the downloads table writes it. */
    public String getRealStatus(Downloadable downloadable) {
        return Download.Companion.convert(getStatus(downloadable));
    }

    public int getActualProgress(Downloadable downloadable) {
        return binder().getActualProgress(downloadable);
    }

    public void registerProgressListener(ProgressListener listener) {
        binder().addProgressListener(listener);
    }

    public void unregisterProgressListener(ProgressListener listener) {
        binder().removeProgressListener(listener);
    }

    public Download getDownload(EntityKey key) {
        List<Download> downloads = provider().getByEntityIds(Collections.singletonList(key));
        return downloads.isEmpty() ? null : downloads.get(0);
    }

    public List<Download> getDownloads(List<EntityKey> keys) {
        return provider().getByEntityIds(keys);
    }

    /** The materials waiting in the queue (misspelt as its callers spell it). */
    public List<Download> getDownoadsInQueue() {
        return provider().getDownloadsInQueue();
    }

    public void updateDeeplink(Downloadable downloadable, String deeplink) {
        provider().updateDeeplink(new EntityKey(downloadable.getType(), downloadable.getId()), deeplink);
    }

    public void updateStatus(int id, String type, String status) {
        provider().updateStatus(new EntityKey(type, id), status);
    }
}
