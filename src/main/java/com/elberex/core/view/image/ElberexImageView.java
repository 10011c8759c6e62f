/*
 * Shows a remote image with rounded corners, and shows a generated error or stub picture while the
 * image is missing. Loading goes through ImageHelper, which calls back showStub and showError;
 * these draw the configured error icon on a background into a bitmap cached per size in a map
 * shared by every instance. Drawing renders the normal image into an offscreen bitmap whose shader
 * fills a rounded rectangle on the real canvas. An error set before the view has a size is kept
 * and drawn again once the offscreen canvas is first built.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;

import java.util.HashMap;

public class ElberexImageView extends AppCompatImageView implements ElberexImageWrapper {
    /**
     * Corner radius in pixels, used for both axes of the rounded rectangle in onDraw.
     */
    private float radius;
    /**
     * Offscreen target for the superclass drawing; paint's shader reads from it, so they are
     * rebuilt together.
     */
    private Bitmap canvasBitmap;
    private Canvas canvas;
    private RectF rect;
    private Paint paint;
    /**
     * Pending error to draw again after a resize; cleared by any bitmap not set from an
     * Error-named caller.
     */
    private ErrorDesc error;
    /**
     * Error look taken from XML and passed to ImageHelper inside ImageOptions. When the view is
     * built without attrs it stays null until setErrorDesc.
     */
    private ErrorDesc errorDesc;
    /**
     * Set on creation, resize and every new bitmap; rebuildCanvas acts on it in the next onDraw.
     */
    private boolean shouldRebuildPaintAndCanvas;
    private ImageHelper imageHelper;

    public Image.Size imageSize = Image.Size.MEDIUM;

    private boolean isLoadImageError;
    private boolean reloadOnError;
    private boolean shouldNotCacheError;
    private boolean errorCropToPadding;
    private boolean showProgressUpdate;

    /**
     * Хранит сгенерированные превью
     */
    private static HashMap<String, Bitmap> sErrorBitmaps;

    public ElberexImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ElberexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ElberexImageView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Called by every constructor: reads the size, radius and error attributes and makes the
     * paint and the image helper.
     */
    public void init(AttributeSet attrs) {
        initAttrs(attrs);
        // The cache is static, so views with the same error look and size reuse one bitmap.
        if (sErrorBitmaps == null) {
            sErrorBitmaps = new HashMap<>();
        }

        // The layout preview skips the loader; onDraw also returns early in edit mode.
        if (!isInEditMode()) {
            imageHelper = new ImageHelper(getContext());
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        shouldRebuildPaintAndCanvas = true;
    }

    private void initAttrs(AttributeSet attrs) {
        // Lets the view resize to the bitmap's aspect ratio.
        setAdjustViewBounds(true);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ElberexImageView, 0, 0);
            try {
                radius = a.getDimension(R.styleable.ElberexImageView_radius, 0);
                // Values 0 to 3 map to SMALL, MEDIUM, LARGE and ORIGIN; any other value leaves the
                // MEDIUM default.
                switch (a.getInteger(R.styleable.ElberexImageView_size, 1)) {
                    case 0:
                        imageSize = Image.Size.SMALL;
                        break;
                    case 1:
                        imageSize = Image.Size.MEDIUM;
                        break;
                    case 2:
                        imageSize = Image.Size.LARGE;
                        break;
                    case 3:
                        imageSize = Image.Size.ORIGIN;
                        break;
                }

                int errorBg = a.getResourceId(R.styleable.ElberexImageView_errorBg, android.R.color.transparent);
                int errorIcon = a.getResourceId(R.styleable.ElberexImageView_errorIcon, R.drawable.ic_material_stub);
                int errorIconPadding = a.getDimensionPixelSize(R.styleable.ElberexImageView_errorIconPadding, 0);
                errorDesc = new ErrorDesc(errorBg, errorIcon, errorIconPadding);

                shouldNotCacheError = a.getBoolean(R.styleable.ElberexImageView_doNotCacheError, false);
                reloadOnError = a.getBoolean(R.styleable.ElberexImageView_reloadOnError, false);
                showProgressUpdate = a.getBoolean(R.styleable.ElberexImageView_showProgressUpdate, false);
                errorCropToPadding = a.getBoolean(R.styleable.ElberexImageView_errorCropToPadding, false);

                // The XML enum value is used as an ordinal into ScaleType.values(), with
                // CENTER_CROP when absent.
                int index = a.getInt(R.styleable.ElberexImageView_android_scaleType, ScaleType.CENTER_CROP.ordinal());
                setScaleType(ScaleType.values()[index]);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The offscreen bitmap matches the old size, so it must be made again at the new one.
        shouldRebuildPaintAndCanvas = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setImageSize(Image.Size size) {
        imageSize = size;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void showError(ImageOptions options) {
        // Only the error path marks the load as failed; the stub shown at the start of loading
        // does not.
        isLoadImageError = true;
        setError(error = options.error);
    }

    @Override
    public void showStub(ImageOptions options) {
        setError(error = options.error);
    }

    public void setError(ErrorDesc errorDesc) {
        Drawable errorIcon = ContextCompat.getDrawable(getContext(), errorDesc.icon);
        if (errorIcon == null) {
            return;
        }

        // With errorCropToPadding the bitmap is just the icon plus padding on each side; otherwise
        // it fills the whole view.
        int width = errorCropToPadding ? errorIcon.getIntrinsicWidth() + errorDesc.padding * 2 : getWidth();
        int height = errorCropToPadding ? errorIcon.getIntrinsicHeight() + errorDesc.padding * 2 : getHeight();

        // Before layout the size is 0, so nothing is drawn; the stored error is drawn again from
        // rebuildCanvas once a size exists.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The key holds the error look, the reload flag and the size, so dimmed and plain previews
        // of one size are cached apart.
        String cacheKey = errorDesc.toString() + reloadOnError + width + "x" + height;
        Bitmap preview = null;
        if (!shouldNotCacheError) {
            preview = sErrorBitmaps.get(cacheKey);
        }

        if (preview == null) {
            preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(preview);
            int errorBg = ContextCompat.getColor(getContext(), errorDesc.getBg());
            canvas.drawColor(errorBg);

            // The icon is scaled to the inner height and keeps its aspect ratio, then centered
            // across the width. A 24x24 icon with padding 8 in a 200x100 bitmap gets newWidth 84,
            // paddingWidth 58 and bounds (58, 8, 142, 92).
            int newWidth = (int) ((float) errorIcon.getIntrinsicWidth() / (float) errorIcon.getIntrinsicHeight() * (height - errorDesc.padding * 2));
            int paddingWidth = (width - newWidth) / 2;

            errorIcon.setBounds(new Rect(paddingWidth, errorDesc.padding, width - paddingWidth, height - errorDesc.padding));
            errorIcon.draw(canvas);

            if (!shouldNotCacheError) {
                sErrorBitmaps.put(cacheKey, preview);
            }

            // A translucent dark layer goes over the icon when reloadOnError is set.
            if (reloadOnError) {
                canvas.drawColor(getResources().getColor(R.color.blackTransparent30));
            }
        }

        setImageBitmap(preview);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The frame after this method is its caller. Only callers whose name contains "Error", such as
        // setError, keep the stored error; any other bitmap clears it.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String method = "";
        for (int i = 0; i < trace.length - 1; i++) {
            if ("setImageBitmap".equals(trace[i].getMethodName())) {
                method = trace[i + 1].getMethodName();
                break;
            }
        }
        if (!method.contains("Error")) {
            error = null;
        }
        // A new bitmap needs a fresh offscreen canvas before the next draw.
        shouldRebuildPaintAndCanvas = true;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) return;

        // This runs in onDraw because getWidth and getHeight are only final after layout.
        rebuildCanvas();

        // rect stays null until the view has a positive size, so nothing is drawn before then.
        if (rect == null) return;

        // The offscreen bitmap is cleared first, or the previous frame would show through
        // transparent pixels.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(ElberexImageView.this.canvas);
        // The paint's shader samples the offscreen bitmap, so only the area inside the rounded
        // rectangle reaches the screen.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private void rebuildCanvas() {
        if (shouldRebuildPaintAndCanvas) {
            shouldRebuildPaintAndCanvas = false;

            // The old offscreen bitmap is released before a new one is made at the current size.
            if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
                canvasBitmap.recycle();
            }

            if (getWidth() > 0 && getHeight() > 0) {
                canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(canvasBitmap);

                paint.setShader(new BitmapShader(canvasBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                rect = new RectF(0f, 0f, getWidth(), getHeight());

                // setError calls setImageBitmap, which sets the rebuild flag again, so the flag is
                // turned back off to keep the next draw from rebuilding once more.
                if (error != null) {
                    setError(error);
                    error = null;
                    shouldRebuildPaintAndCanvas = false;
                }
            }
        }
    }

    public void setImage(Image image) {
        setImage(image, null);
    }

    public void setImage(Image image, LoadingListener loadingListener) {
        // Builds options from this view's size, radius (cast to int) and the error look from XML.
        setImage(image, new ImageOptions(imageSize, (int) radius, errorDesc), loadingListener);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        //stub
    }

    public void setImage(Image image, ImageOptions imageOptions, LoadingListener loadingListener) {
        // The failure flag is reset before loading; showError sets it again if this load fails.
        isLoadImageError = false;
        imageHelper.displayImage(this, image, imageOptions, loadingListener);
    }

    public void setErrorDesc(ErrorDesc errorDesc) {
        this.errorDesc = errorDesc;
    }

    public boolean isImageLoaded() {
        // True unless the latest load reported an error, including before any load starts.
        return !isLoadImageError;
    }

    public boolean isShowProgressUpdate() {
        return showProgressUpdate;
    }

    public boolean isReloadOnError() {
        return reloadOnError;
    }
}
