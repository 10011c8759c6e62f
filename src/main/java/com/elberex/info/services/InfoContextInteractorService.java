/*
 * Lets the info module's interactors control content downloads and query device state. Queue,
 * pause, delete and status calls are passed straight to the download service binder, and the
 * binder's events are fanned out to listeners registered here, with progress events throttled.
 * Single files are fetched through a separate FileDownloader unless the binder already holds them.
 * Connectivity comes from the network state provider, and free space is measured on the data
 * partition.
 */
package com.elberex.info.services;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.info.data.local.InfoCategory;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Android Implementation of ContextInteractorService
 */
@Singleton
public class InfoContextInteractorService extends ContextInteractorService implements InfoContextInteractorServiceInterface {

    private final NetworkStateProvider networkStateProvider;

    private final DownloadServiceBinder binder;

    /**
     * Listeners registered through addDownloadProgressListener; each relayed binder event goes to
     * them in registration order.
     */
    private final List<DownloadProgressListener> progressListeners;

    /**
     * Downloads single files for loadFile outside the binder's queue; downloads are always treated
     * as current, and file names come from the app files-dir naming rule.
     */
    private final FileDownloader fileDownloader;

    /**
     * Timestamp of last progress update
     */
    private long lastDownloadUpdate;


    public InfoContextInteractorService(Context context, DownloadServiceBinder binder, OkHttpClient okHttpClient, NetworkStateProvider networkStateProviderArg) {
        super(context);
        this.networkStateProvider = networkStateProviderArg;
        fileDownloader = new FileDownloader(okHttpClient, new AndroidSimpleFilesDirNamingRule(context), new DownloadLifecycleController.AlwaysActual());
        progressListeners = new ArrayList<>();
        this.binder = binder;
        // One listener on the binder relays every event except onQueued. The list is read on each
        // event, so listeners added later still receive events.
        binder.addProgressListener(new ProgressListener() {
            @Override
            public void onQueued(Downloadable download) {

            }

            @Override
            public void onStart(Downloadable download) {
                for (com.elberex.info.services.DownloadProgressListener listener : progressListeners) {
                    listener.onStart(download);
                }
            }

            @Override
            public void onComplete(Downloadable download) {
                for (com.elberex.info.services.DownloadProgressListener listener : progressListeners) {
                    listener.onComplete(download);
                }
            }

            @Override
            public void onStop(Downloadable download) {
                for (com.elberex.info.services.DownloadProgressListener listener : progressListeners) {
                    listener.onStop(download);
                }
            }

            @Override
            public void onProgress(Downloadable download, int percent) {
                // The timestamp is shared by all downloads, so progress goes out at most once per
                // 300 ms overall. With a last update at 1000 ms, an event at 1200 is dropped and
                // one at 1350 is sent; a final percentage that falls inside the window is never
                // relayed.
                if (System.currentTimeMillis() > (lastDownloadUpdate + 300)) {
                    lastDownloadUpdate = System.currentTimeMillis();
                    for (com.elberex.info.services.DownloadProgressListener listener : progressListeners) {
                        listener.onProgress(download, percent);
                    }
                }
            }

            @Override
            public void onRemove(Downloadable download) {
                for (com.elberex.info.services.DownloadProgressListener listener : progressListeners) {
                    listener.onRemove(download);
                }
            }

            @Override
            public void onError(Downloadable download, Throwable throwable) {
                for (com.elberex.info.services.DownloadProgressListener listener : progressListeners) {
                    listener.onError(download, throwable);
                }
                // The stack trace is printed after all listeners have been told of the error.
                throwable.printStackTrace();
            }

        });
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isDownloaded(String path, long size) {
        // A temporary downloadable built from the path and size lets the binder look up the
        // status; only DOWNLOADED yields true.
        DownloadStatus downloadStatus = binder.getStatus(new UrlDownloadable(path, size));
        return downloadStatus.equals(DownloadStatus.DOWNLOADED);
    }

    /**
     * Add downloadable category to queue
     */
    @Override
    public void downloadCategory(Downloadable downloadable) {
        binder.addDownloadable(downloadable);
    }

    /**
     * Cancel downloading current category
     */
    @Override
    public void cancelDownloading(Downloadable downloadable) {
        binder.delete(downloadable);
    }

    /**
     * Pause downloading current category
     */
    @Override
    public void pauseDownloading() {
        binder.pause();
    }

    /**
     * Download status of current category
     */
    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        return binder.getStatus(downloadable);
    }

    @Override
    public Single<String> loadFile(String path, long size) {
        // If the binder already has the file, its name-rule path is emitted without any download;
        // otherwise FileDownloader fetches it and the Single succeeds with a path in the files
        // directory.
        return Single.create(emitter -> {
            UrlDownloadable downloadable = new UrlDownloadable(path, size);
            if (binder.isDownloaded(downloadable)) {
                String path1 = new AndroidSimpleFilesDirNamingRule(getContext()).getFilenameFromDownloadable(downloadable);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(path1);
                }
                return;
            }
            // Uses the text after the last separator, so a path ending in docs/b.pdf gives
            // filesDir/b.pdf; this string, not the naming rule, is what a fresh download returns.
            String newPath = getContext().getFilesDir().getAbsolutePath() + File.separator + path.substring(path.lastIndexOf(File.separator) + 1);
            fileDownloader.downloadOne(downloadable).subscribe(new Observer<Progress>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Disposing the Single also disposes the file download subscription.
                    emitter.setDisposable(disposable);
                }

                @Override
                public void onNext(Progress progress) {

                }

                @Override
                public void onError(Throwable throwable) {
                    // Emissions are guarded because the subscriber may already have disposed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(throwable);
                    }
                }

                @Override
                public void onComplete() {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(newPath);
                    }
                }
            });
        });
    }

    @Override
    public void addDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        progressListeners.add(downloadProgressListener);
    }

    @Override
    public void removeDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        progressListeners.remove(downloadProgressListener);
    }

    @Override
    public void checkFileBeforeRemove(String path) {
        if (path == null) {
            return;
        }
        // Only the name after the last slash is passed, because deleteFile works on names inside
        // the app's private files directory.
        getContext().deleteFile(path.substring(path.lastIndexOf("/") + 1));
    }


    @Override
    public int getActualProgressForDownloadable(Downloadable category) {
        return binder.getActualProgress(category);
    }

    /**
     * @return отмечена ли очередь загрузки на паузу
     */
    @Override
    public boolean isDownloadablePaused() {
        return binder.isPaused();
    }

    /**
     * Check if device has free space for downloading
     *
     * @return true if device has free space
     */
    @Override
    public boolean hasFreeSpace(long requiredSpaceInByte) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;
        // Free bytes are block size times available blocks; for example, 4096 × 1,000,000 gives
        // 4,096,000,000. Equal to the required amount counts as not enough.
        bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return (bytesAvailable > requiredSpaceInByte);
    }


    @Override
    public Downloadable getLastDownloadable() {
        // Returns the head of the binder's queue without removing it.
        return binder.getQueue().peek();
    }

    @Override
    public void downloadImmediately(Downloadable downloadable) {
        binder.downloadImmediately(downloadable);
    }

    @Override
    public InfoCategory getFavoritesCategory() {
        return null;
    }

    @Override
    public void startDownload() {

    }

    /**
     * Downloadable made from a URL and an optional size, used for status lookups and single-file
     * downloads and counted in size calculation.
     */
    private class UrlDownloadable extends SimpleUrlDownloadable {

        public UrlDownloadable(String url) {
            super(url);
        }

        public UrlDownloadable(String url, long size) {
            super(url, size);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }

}
