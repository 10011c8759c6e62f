/*
 * Wraps a single file download from FileDownloader as a Task. load subscribes to the download's
 * progress stream with its work on an I/O thread and blocks until the stream completes or fails,
 * keeping only the failure.
 */
package com.elberex.core.services.synchronization.tasks;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.download.FileDownloader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DownloadTask implements Task<Boolean> {

    private final Downloadable downloadable;
    private final FileDownloader fileDownloader;

    private Throwable error;

    public DownloadTask(Downloadable downloadable, FileDownloader fileDownloader) {
        this.downloadable = downloadable;
        this.fileDownloader = fileDownloader;
    }

    @Override
    public void load(boolean sync) {
        // blockingSubscribe waits on the calling thread until the stream terminates, so load
        // returns only after the download has finished or failed.
        fileDownloader.downloadOne(downloadable)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .blockingSubscribe(new Observer<Progress>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Progress values are ignored; only how the stream ends matters.
                    @Override
                    public void onNext(Progress progress) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The only outcome kept: getError returns this, and it stays null after a
                        // successful download.
                        error = e;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public String getName() {
        return "download " + downloadable.getUrl();
    }

    @Override
    public Boolean getResult() {
        // Returns true whatever the outcome; callers learn about a failure through getError.
        return true;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
