/*
 * Connects profile screens to background downloads, network state, free storage, image encoding
 * and the profile-changed event. Queued downloads go through the binder. The constructor registers
 * one listener on the binder, which forwards each event to the listeners that callers add or
 * remove here, and throttles progress events. One-off file loads use a separate FileDownloader and
 * resolve to the saved file's path. The remaining methods pass straight through to the network
 * provider, the binder or the event bus.
 */
package com.elberex.profile.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.view.image.BitmapUtils;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.profile.utils.IProfileInteractorContextService;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class ProfileInteractorContextService extends ContextInteractorService implements IProfileInteractorContextService {

    /**
     * Minimum gap in milliseconds between forwarded progress events; updates that arrive sooner
     * are dropped.
     */
    private static final long TIME_TO_FIRE_PROGRESS_IN_DOWNLOAD_LISTENERS = 300;

    private final NetworkStateProvider networkStateProvider;
    private final DownloadServiceBinder binder;
    private final FileDownloader fileDownloader;
    /**
     * Copy-on-write list, so listeners can be added or removed while binder callbacks iterate over
     * it; each loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<DownloadProgressListener> progressListeners;
    /**
     * The event bus is looked up from the application assembly when the object is built, not
     * injected.
     */
    private final AppEventBus eventBus = BaseApp.getApplication().getAssembly().getInstance(AppEventBus.class);

    @Inject
    public ProfileInteractorContextService(
            @AppContext Context context,
            DownloadServiceBinder binder,
            OkHttpClient okHttpClient,
            NetworkStateProvider networkStateProvider) {
        super(context);
        this.networkStateProvider = networkStateProvider;
        // Used only by loadFile and kept apart from the binder's queue; saved file locations come
        // from the naming rule built on the app context.
        fileDownloader =
                new FileDownloader(
                        okHttpClient, new AndroidSimpleFilesDirNamingRule(context), new DownloadLifecycleController.AlwaysActual());
        progressListeners = new CopyOnWriteArrayList<>();

        this.binder = binder;

        // One relay listener on the binder forwards each event to every entry in
        // progressListeners.
        this.binder.addProgressListener(new ProgressListener() {
            // Time of the last forwarded progress event; it starts at 0, so the first onProgress
            // always passes the check.
            private long mLastDownloadUpdate;
            @Override
            public void onStart(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onStart(downloadable);
                }
            }

            @Override
            public void onComplete(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onComplete(downloadable);
                }
            }

            @Override
            public void onStop(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onStop(downloadable);
                }
            }

            @Override
            public void onProgress(Downloadable downloadable, int progress) {
                long currentTime = System.currentTimeMillis() ;
                // Example: with the last update at 1000 ms, an event at 1250 is skipped because
                // 1250 > 1300 is false, while one at 1301 is forwarded. Dropped values are not
                // replayed later.
                if(currentTime > mLastDownloadUpdate + TIME_TO_FIRE_PROGRESS_IN_DOWNLOAD_LISTENERS) {
                    mLastDownloadUpdate = System.currentTimeMillis();
                    for (DownloadProgressListener listener : progressListeners) {
                        listener.onProgress(downloadable, progress);
                    }
                }
            }

            @Override
            public void onRemove(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onRemove(downloadable);
                }
            }

            @Override
            public void onError(Downloadable downloadable, Throwable e) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onError(downloadable, e);
                }
                // The stack trace is printed only after every listener has been told of the error.
                e.printStackTrace();
            }

            @Override
            public void onQueued(Downloadable downloadable) {
            }
        });
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isConnectedWifi() {
        return networkStateProvider.isConnectedWifi();
    }

    @Override
    public boolean isConnectedMobile() {
        return networkStateProvider.isConnectedMobile();
    }

    @Override
    public boolean isDownloaded(Downloadable downloadable) {
        return binder.isDownloaded(downloadable);
    }

    @Override
    public void startDownloading(Downloadable downloadable) {
        binder.addDownloadable(downloadable);
    }

    @Override
    public void cancelDownloading(Downloadable downloadable) {
        binder.delete(downloadable);
    }

    @Override
    public void pauseDownloading() {
        binder.pause();
    }

    /**
     * Each subscription starts a new download and succeeds with the file path once the downloader
     * completes. Progress values are ignored.
     */
    @Override
    public Single<String> loadFile(String uri) {
        return Single.create(emitter -> {
            SimpleUrlDownloadable downloadable = new SimpleUrlDownloadable(uri);
            fileDownloader.downloadOne(downloadable)
                    .subscribe(new Observer<Progress>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposing the returned Single also disposes the download
                            // subscription.
                            emitter.setDisposable(d);
                        }

                        @Override
                        public void onNext(Progress progress) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            // The path is looked up for the same downloadable instance that was
                            // downloaded.
                            emitter.onSuccess(fileDownloader.getFilePath(downloadable));
                        }
                    });
        });
    }

    @Override
    public void addDownloadProgressListener(DownloadProgressListener progressListener) {
        progressListeners.add(progressListener);
    }

    @Override
    public void removeDownloadProgressListener(DownloadProgressListener progressListener) {
        progressListeners.remove(progressListener);
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        return binder.getStatus(downloadable);
    }

    @Override
    public boolean downloadIsPaused() {
        return binder.isPaused();
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return binder.getActualProgress(downloadable);
    }

    @Override
    public void updateNavigationDrawer() {
        eventBus.fireEventOnUiThread(new CoreEvents.ProfileChanged());
    }

    @Override
    public <T extends Downloadable> T getDownloadableFromQueue(int position, String id) {
        return binder.getDownloadableFromQueue(position, id);
    }

    /**
     * Returns null for a null uri, for a file that does not exist, or when any step throws.
     */
    @Override
    public String convertImageToBase64(String uri) {
        if(uri == null) {
            return null;
        }
        String encodeString = null;
        try {
            // The uri must parse as a file URI; a malformed string or another scheme throws, the
            // exception is caught, and null is returned.
            File file = new File(new URI(uri));
            if(file.exists()) {
                // 512 by 512 is passed to BitmapUtils as the decode size.
                Bitmap bitmap = BitmapUtils.decode(file.getAbsolutePath(), 512, 512);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 80. Base64.DEFAULT inserts line breaks into the encoded text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] b = byteArrayOutputStream.toByteArray();
                encodeString = Base64.encodeToString(b, Base64.DEFAULT);
                bitmap.recycle();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return encodeString;
    }

    @Override
    public Downloadable getLastDownloadable() {
        // Reads the head of the binder's queue without removing it.
        return binder.getQueue().peek();
    }

    @Override
    public boolean isOldDevice() {
        // Always false.
        return false;
    }

    @Override
    public boolean hasFreeSpace(long minBytes) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Example: 1000 free blocks of 4096 bytes give 4,096,000 bytes. The comparison is strict,
        // so exactly minBytes free returns false.
        long availableBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return availableBytes > minBytes;
    }
}
