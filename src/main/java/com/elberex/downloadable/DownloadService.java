/*
 * Hosts the download queue inside an Android service and forwards its download operations to it.
 * Clients bind, receive a DownloadServiceBinder and must call its init, which reaches createQueue,
 * before anything else, because mDownloadQueue stays null until then and each delegating method
 * dereferences it. createQueue wires an OkHttp client, DAO-backed storage and a file handler into
 * a DownloadQueue that creates DatabaseQueueDownloadable items.
 */
package com.elberex.downloadable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elberex.objectstore.AndroidDaoProvider;

import java.sql.SQLException;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class DownloadService extends Service {
    private DownloadQueue mDownloadQueue;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. The queue is
        // not rebuilt in this method.
        return Service.START_STICKY;
    }

    public void start() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind call gets a new binder, but every binder wraps this same service instance.
        return new DownloadServiceBinder(this);
    }

    public void addProgressListener(ProgressListener listener) {
        mDownloadQueue.addProgressListener(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        mDownloadQueue.removeProgressListener(listener);
    }

    public void createQueue(Context context, SSLContext sslContext, X509TrustManager trustManager, AndroidDaoProvider daoProvider) {
        // Reads time out after 30 seconds and writes after 10. TLS uses the caller's SSLContext
        // socket factory together with the matching trust manager.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .build();
        try {
            // Calling this again replaces the queue, so progress listeners added to the previous
            // queue are not carried over.
            mDownloadQueue = new DownloadQueue(
                    new AndroidDownloadQueueStorage(
                            new DownloadsDao(daoProvider)
                    ),
                    new AndroidFileHandler(client, context)
            ) {
                @Override
                protected QueueDownloadable createQueueDownloadable(Downloadable downloadable, long order, boolean isPausedByUser) {
                    return new DatabaseQueueDownloadable(downloadable, order, isPausedByUser);
                }
            };
        } catch (SQLException e) {
            // On SQLException the failure is passed to the caller as an unchecked exception and
            // mDownloadQueue stays as it was.
            throw new IllegalStateException("Could not create download queue", e);
        }
    }

    public void addDownload(Downloadable downloadable) {
        this.mDownloadQueue.download(downloadable);
    }

    public void downloadImmediately(Downloadable downloadable) {
        this.mDownloadQueue.downloadImmediately(downloadable);
    }

    public boolean isPaused() {
        return mDownloadQueue.isPaused();
    }

    public Queue<Downloadable> getQueue() {
        return this.mDownloadQueue.getQueue();
    }

    public boolean isDownloaded(Downloadable downloadable) {
        return mDownloadQueue.isDownloaded(downloadable);
    }

    public void delete(Downloadable downloadable) {
        mDownloadQueue.delete(downloadable);
    }

    public void remove(Downloadable downloadable) {
        mDownloadQueue.remove(downloadable);
    }

    public void pause(Downloadable downloadable) {
        this.mDownloadQueue.pause(downloadable);
    }

    public DownloadStatus getStatus(Downloadable downloadable) {
        return mDownloadQueue.getDownloadStatus(downloadable);
    }

    public int getActualProgress(Downloadable downloadable) {
        return mDownloadQueue.getActualProgress(downloadable);
    }

    public <T extends Downloadable> T getDownloadableFromQueue(int id, String className) {
        // This is an unchecked cast, so a wrong T is not detected here. It surfaces as a
        // ClassCastException where the caller uses the result.
        return (T) mDownloadQueue.getDownloadableFromQueue(id, className);
    }
}
