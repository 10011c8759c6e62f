/*
 * Declares the device-side calls the profile code makes for connectivity, for starting, pausing,
 * cancelling and watching downloads, and for files, images and storage; the interface itself has
 * no behaviour, and each implementation decides how every call is answered.
 */
package com.elberex.profile.utils;

import com.elberex.core.services.DownloadProgressListener;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;

import io.reactivex.Single;

/**
 * Network state, downloads and file helpers the profile screens need from the Android side.
 */
public interface IProfileInteractorContextService {
    boolean isOnline();

    boolean isConnectedWifi();

    boolean isConnectedMobile();

    boolean isDownloaded(Downloadable downloadable);

    void startDownloading(Downloadable downloadable);

    void cancelDownloading(Downloadable downloadable);

    /**
     * It takes no argument, so it pauses downloading as a whole rather than one item.
     */
    void pauseDownloading();

    /**
     * The result comes only through the returned Single, so nothing happens until a caller
     * subscribes.
     */
    Single<String> loadFile(String uri);

    void addDownloadProgressListener(DownloadProgressListener progressListener);

    void removeDownloadProgressListener(DownloadProgressListener progressListener);

    DownloadStatus getDownloadStatus(Downloadable downloadable);

    boolean downloadIsPaused();

    int getActualProgressForDownloadable(Downloadable downloadable);

    void updateNavigationDrawer();

    <T extends Downloadable> T getDownloadableFromQueue(int position, String id);

    String convertImageToBase64(String uri);

    Downloadable getLastDownloadable();

    boolean isOldDevice();

    /**
     * minBytes is a byte count, and the answer says whether at least that much is free.
     */
    boolean hasFreeSpace(long minBytes);
}
