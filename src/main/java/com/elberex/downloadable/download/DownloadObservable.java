package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.PausedException;
import com.elberex.downloadable.Progress;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Downloads one file to the path given by the naming rule and emits byte counts as it goes.
 */
public class DownloadObservable implements ObservableOnSubscribe<Progress> {
    private final Downloadable downloadable;
    private final Downloadable rootDownloadable;
    private final OkHttpClient okHttpClient;
    private final long bufferSize;
    private final NamingRule namingRule;
    private final boolean fireProgressEvent;
    private final DownloadLifecycleController downloadLifecycleController;

    public DownloadObservable(Downloadable downloadable, Downloadable rootDownloadable, OkHttpClient okHttpClient, long bufferSize, NamingRule saveRule, DownloadLifecycleController downloadLifecycleController) {
        this.downloadable = downloadable;
        this.rootDownloadable = rootDownloadable;
        this.okHttpClient = okHttpClient;
        this.bufferSize = bufferSize;
        this.namingRule = saveRule;
        // Progress events are only sent for downloadables that count toward total size.
        this.fireProgressEvent = downloadable.neededForSizeCalculation();
        this.downloadLifecycleController = downloadLifecycleController;
    }

    @Override
    public void subscribe(final ObservableEmitter<Progress> progressEmitter) {
        String filename = namingRule.getFilenameFromDownloadable(downloadable);
        final File dest = new File(filename);
        String url = downloadable.getUrl();

        try {
            // A file already on disk with exactly the expected size completes without a network
            // request; a size lookup failure is reported as an error.
            boolean isFullyDownloaded = isFileExistsAndFull(progressEmitter, dest, getSizeFromDownloadable(url));
            if (isFullyDownloaded) {
                return;
            }
        } catch (Exception error) {
            if (!progressEmitter.isDisposed()) {
                progressEmitter.onError(error);
            }
            return;
        }

        Request request = makeRequest(url);
        Call call = okHttpClient.newCall(request);
        // The request runs asynchronously, so subscribe returns before any data arrives.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                if (!progressEmitter.isDisposed()) {
                  progressEmitter.onError(error);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                readResponseAndWriteToFile(response, dest, progressEmitter);
            }
        });
    }

    private void readResponseAndWriteToFile(Response response, File dest, ObservableEmitter<Progress> progressEmitter) {
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(dest));

            BufferedSource source = response.body().source();
            long totalRead = 0;
            long read = 0;
            // Reads up to bufferSize bytes per pass; totalRead is cumulative, so a 3000-byte file
            // with bufferSize 1024 emits 1024, 2048, 3000.
            while ((read = source.read(sink.buffer(), bufferSize)) != -1) {
                if (rootDownloadable != null) {
                    // Each chunk checks that the root download is still wanted; if not,
                    // PausedException stops the write and goes to onError.
                    if (!downloadLifecycleController.isDownloadableActual(rootDownloadable)) {
                        throw new PausedException();
                    }
                }
                totalRead += read;
                // Flushes full segments to the file so memory stays bounded during large
                // downloads.
                sink.emitCompleteSegments();
                if (fireProgressEvent && !progressEmitter.isDisposed()) {
                    progressEmitter.onNext(new Progress(totalRead));
                }
            }
            // The loop has drained the source by now, so this writes nothing more before closing.
            sink.writeAll(response.body().source());
            sink.close();
            response.body().close();

            if (!progressEmitter.isDisposed())  progressEmitter.onComplete();
        } catch (Exception error) {
            // The partial file is left on disk; its size will not match on the next attempt, so it
            // is downloaded again.
            response.body().close();
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }

            if (!progressEmitter.isDisposed()) {
                progressEmitter.onError(error);
            }
        }
    }

    private boolean isFileExistsAndFull(ObservableEmitter<Progress> progressEmitter, File dest, long fileSize) {
        // Only exact length equality counts; a longer or shorter file is overwritten.
        boolean isDownloaded = dest.exists() && dest.length() == fileSize;
        if (isDownloaded) {
            if (fireProgressEvent && !progressEmitter.isDisposed()) {
                progressEmitter.onNext(new Progress(fileSize));
            }
            if (!progressEmitter.isDisposed()) {
                progressEmitter.onComplete();
            }
        }
        return isDownloaded;
    }

    private long getSizeFromDownloadable(String url) {
        long size = downloadable.getSize();
        // A size of zero or less means unknown, so a blocking HEAD request is made on the calling
        // thread.
        if (size <= 0) {
            size = DownloadableUtils.getFileSizeFromUrl(okHttpClient, url).blockingGet();
        }
        return size;
    }

    protected Request makeRequest(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }
}
