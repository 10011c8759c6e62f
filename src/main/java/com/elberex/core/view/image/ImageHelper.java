/*
 * Loads images from Image URLs into ImageViews through one shared Universal Image Loader instance,
 * which the first ImageHelper built sets up with memory and disk caches. displayImage picks a URL
 * for the requested size and shows the stub on views that implement ElberexImageWrapper. It then
 * either reports an error at once or starts the async load, passing start, progress, completion
 * and failure to the optional LoadingListener.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.app.BaseApp;
import com.elberex.core.events.CoreEvents;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageHelper {

    /**
     * Created once with the loader and cloned for each request, so per-call changes do not alter
     * the shared defaults.
     */
    private static DisplayImageOptions sDefaultOptions;
    private static ImageLoader sImageLoader;

    /**
     * These do nothing until an ImageHelper has been constructed.
     */
    public static void pause() {
        if (sImageLoader != null) {
            sImageLoader.pause();
        }
    }

    public static void resume() {
        if (sImageLoader != null) {
            sImageLoader.resume();
        }
    }

    public ImageHelper(Context context) {
        // Only the first constructor call configures the loader; later contexts are ignored.
        if (sImageLoader == null) {
            sDefaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
            // Disk files live in the app's files directory, with the cache directory passed as the
            // second location; the memory cache holds up to 5242880 bytes.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(sDefaultOptions)
                    .diskCache(new UnlimitedDiskCache(context.getFilesDir(), context.getCacheDir(), new FileNameGenerator() {
                        @Override
                        public String generate(String imageUri) {
                            // Files are named after the last path segment of the URI, so
                            // a/b/pic.jpg is stored as pic.jpg.
                            return imageUri.substring(imageUri.lastIndexOf(File.separator) + 1);
                        }
                    }))
                    .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                    .build();
            sImageLoader = ImageLoader.getInstance();
            sImageLoader.init(config);
        }
    }

    public void cancel(ImageView imageView) {
        if (sImageLoader != null) {
            sImageLoader.cancelDisplayTask(imageView);
        }
    }

    public void displayImage(ImageView imageView, Image image, ImageOptions options) {
        displayImage(imageView, image, options, null);
    }

    public void displayImage(ImageView imageView, Image image, ImageOptions options, LoadingListener loadingListener) {
        // Clears the old picture before the new load begins.
        imageView.setImageDrawable(null);

        // A null image is replaced with an empty Image so getUrl can still be called on it.
        if (image == null) {
            image = new Image();
        }

        DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder();
        // considerExifParams is added to a copy, so the image is rotated to match its EXIF
        // orientation.
        displayImageOptions.cloneFrom(sDefaultOptions);
        displayImageOptions.considerExifParams(true);

        final String imageUrl = getUrl(image, options);
        if (loadingListener != null) {
            loadingListener.onStart();
        }

        // The stub is shown before any URL check, so error views replace it only when the load
        // fails.
        boolean isImageWrapper = imageView instanceof ElberexImageWrapper;
        if (isImageWrapper) {
            ((ElberexImageWrapper) imageView).showStub(options);
        }

        // With no URL the listener gets onStart and then onError at once, and the async loader is
        // not called.
        if (imageUrl == null) {
            if (loadingListener != null) {
                loadingListener.onError();
            }
            if (isImageWrapper) {
                ((ElberexImageWrapper) imageView).showError(options);
            }
        } else {
            // sImageLoader is always set here because the constructor of any ImageHelper instance
            // initializes it.
            sImageLoader.displayImage(imageUrl, imageView, displayImageOptions.build(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (loadingListener != null) {
                        loadingListener.onError();
                    }

                    if (view instanceof ElberexImageWrapper) {
                        ((ElberexImageWrapper) view).showError(options);
                    }

                    // An out-of-memory failure is also posted on the app event bus on the UI
                    // thread.
                    if (failReason.getCause() instanceof OutOfMemoryError) {
                        BaseApp.getApplication().getAppEventBus()
                                .fireEventOnUiThread(new CoreEvents.OutOfMemory());
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    if (loadingListener != null) {
                        loadingListener.onComplete();
                    }
                }
            }, (imageUrl1, view, current, total) -> {
                // Byte counts from the download are forwarded to the listener as they arrive.
                if (loadingListener != null) {
                    loadingListener.onProgressUpdate(current, total);
                }
            });
        }
    }

    private String getUrl(Image image, ImageOptions options) {

        // The cases fall through: a missing SMALL tries LARGE, then ORIGIN, then MEDIUM after the
        // switch. MEDIUM has no case and goes straight to the medium URL.
        switch (options.size) {
            case SMALL:
                if (image.getSmall() != null) {
                    return image.getSmall().getUrl();
                }
            case LARGE:
                if (image.getLarge() != null) {
                    return image.getLarge().getUrl();
                }
            case ORIGIN:
                if (image.getOrigin() != null) {
                    return image.getOrigin().getUrl();
                }
        }

        if (image.getMedium() != null) {
            return image.getMedium().getUrl();
        }

        // Null here makes displayImage take its error path.
        return null;
    }
}
