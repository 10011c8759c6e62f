/*
 * Offers two helpers for downloads. One flattens a downloadable and all of its nested inner
 * content into a single list sorted largest first. The other asks a server for a file's size with
 * an HTTP HEAD request wrapped in an RxJava Single. The size request is enqueued asynchronously
 * through the Firebase Performance OkHttp wrapper, and the emitter is checked for disposal before
 * any result is delivered.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadableUtils {
    public static List<Downloadable> collectDownloadables(Downloadable downloadable) {
        List<Downloadable> downloadables = new ArrayList<>();
        collectDownloadables(downloadable, downloadables);
        // Sorts by size in descending order: for a root of size 10 with children of size 50 and 5,
        // the result is [50, 10, 5]. The stable sort keeps traversal order for equal sizes.
        Collections.sort(downloadables, new Comparator<Downloadable>() {
            @Override
            public int compare(Downloadable o1, Downloadable o2) {
                return Long.valueOf(o2.getSize()).compareTo(o1.getSize());
            }
        });
        return downloadables;
    }

    static void collectDownloadables(Downloadable downloadable, List<Downloadable> allDownloadables) {
        // Traverses depth-first in preorder, adding each node before its children. Null nodes,
        // including a null root, add nothing, so a null root yields an empty list.
        if (downloadable != null) {
            allDownloadables.add(downloadable);
            if (downloadable.getInnerContent() != null) {
                for (Downloadable innerDownloadable : downloadable.getInnerContent()) {
                    collectDownloadables(innerDownloadable, allDownloadables);
                }
            }
        }
    }

    public static Single<Long> getFileSizeFromUrl(final OkHttpClient client, final String url) {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(final SingleEmitter<Long> e) throws Exception {
                Request request = new Request.Builder()
                        .url(url)
                        .head()
                        .build();

                Call call = client.newCall(request);
                FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException error) {
                        if (e.isDisposed()) {
                            return;
                        }
                        e.onError(error);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Once the subscriber has disposed, results are dropped instead of
                        // emitted.
                        if (e.isDisposed()) {
                            return;
                        }

                        if (!response.isSuccessful()) {
                            e.onError(new IOException("Unexpected response code " + response.code()));
                            return;
                        }

                        // If no header name matches, the empty name is looked up, header returns
                        // null, and the Single fails with a NullPointerException.
                        String contentLength = "";
                        for (String headerName : response.headers().names()) {
                            if (headerName.equalsIgnoreCase("content-length")) {
                                contentLength = headerName;
                                break;
                            }
                        }

                        String contentLengthString = response.header(contentLength);
                        if (contentLengthString != null) {
                            try {
                                // A non-numeric length fails the Single with a
                                // NumberFormatException instead of throwing from the callback.
                                e.onSuccess(Long.valueOf(contentLengthString));
                            } catch (NumberFormatException error) {
                                e.onError(error);
                            }
                        } else {
                            e.onError(new NullPointerException("Content length is null"));
                        }
                    }
                });


            }
        });
    }
}
