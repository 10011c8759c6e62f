/*
 * Exposes the download service to bound clients in the same process as plain method calls that
 * forward to the DownloadService it was created with. init must come first, because it builds the
 * queue that the other calls rely on.
 */
package com.elberex.downloadable;

import android.content.Context;
import android.os.Binder;

import com.elberex.objectstore.AndroidDaoProvider;

import java.util.Queue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class DownloadServiceBinder extends Binder {
    private final DownloadService mService;

    public DownloadServiceBinder(DownloadService service) {
        this.mService = service;
    }

    public void init(Context context, SSLContext sslContext, X509TrustManager trustManager, AndroidDaoProvider provider) {
        mService.createQueue(context, sslContext, trustManager, provider);
    }

    public void addProgressListener(ProgressListener listener) {
        mService.addProgressListener(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        mService.removeProgressListener(listener);
    }

    public void addDownloadable(Downloadable downloadable) {
        mService.addDownload(downloadable);
    }

    public void downloadImmediately(Downloadable downloadable) {
        mService.downloadImmediately(downloadable);
    }

    public void pause() {
        // The no-argument form passes null as the downloadable to the service's pause.
        pause(null);
    }

    public void pause(Downloadable downloadable) {
        mService.pause(downloadable);
    }

    public boolean isPaused() {
        return mService.isPaused();
    }

    public DownloadStatus getStatus(Downloadable downloadable) {
        return mService.getStatus(downloadable);
    }

    public Queue<Downloadable> getQueue() {
        return mService.getQueue();
    }

    public boolean isDownloaded(Downloadable downloadable) {
        // A null downloadable is answered with false without reaching the service.
        return downloadable != null && mService.isDownloaded(downloadable);
    }

    public void delete(Downloadable downloadable) {
        mService.delete(downloadable);
    }

    public void remove(Downloadable downloadable) {
        mService.remove(downloadable);
    }

    public int getActualProgress(Downloadable downloadable) {
        return mService.getActualProgress(downloadable);
    }

    public <T extends Downloadable> T getDownloadableFromQueue(int id, Class<T> clazz) {
        // Uses the class's binary name, so a nested class Outer.Inner is looked up as
        // "pkg.Outer$Inner".
        return mService.getDownloadableFromQueue(id, clazz.getName());
    }

    public <T extends Downloadable> T getDownloadableFromQueue(int id, String className) {
        return mService.getDownloadableFromQueue(id, className);
    }
}
