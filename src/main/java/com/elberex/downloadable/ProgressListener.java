package com.elberex.downloadable;

/**
 * Hears the course of the downloads in the queue.
 */
public interface ProgressListener {
    void onQueued(Downloadable downloadable);

    void onStart(Downloadable downloadable);

    /**
     * @param progress percent done, 0 to 100
     */
    void onProgress(Downloadable downloadable, int progress);

    void onComplete(Downloadable downloadable);

    void onError(Downloadable downloadable, Throwable throwable);

    void onStop(Downloadable downloadable);

    void onRemove(Downloadable downloadable);
}
