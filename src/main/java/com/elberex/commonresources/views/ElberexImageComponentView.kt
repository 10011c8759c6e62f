/*
 * Wraps an AppCompatImageView so images load through Glide with a shape and placeholder read from
 * XML or set in code. Constructors call init, which reads the styleable attributes, builds the
 * Glide RequestOptions in applyOptions and creates one RequestListener that mirrors each load
 * result into imageLoaded and every GlideListener. Most setters change one field and then rebuild
 * the options, so they must run before the next setImage call to take effect. Loading takes two
 * paths: api Images go through setImageBySize, with an optional local file and size choice, while
 * drawables, bitmaps and resources go through setImageInternal without the listener.
 */
package com.elberex.commonresources.views

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elberex.commonresources.R
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.dp
import java.io.File

class ElberexImageComponentView : AppCompatImageView {
    /**
     * The JVM setter is renamed so its signature does not clash with the setPlaceholder(Drawable?)
     * function below.
     */
    var placeholder: Drawable? = null
        @JvmName("assignPlaceholder") set

    // Callers set the placeholder both as a property and through the setter.
    fun setPlaceholder(drawable: Drawable?) {
        placeholder = drawable
    }
    private var autoSize: Boolean = false
    private var ignoreAttrs: Boolean = false
    /**
     * Written only by requestListener, so it stays false until a setImageBySize load succeeds and
     * is reset on failure; setImageInternal loads never touch it.
     */
    private var imageLoaded: Boolean = false
    private var radius: Int = 0
    private var requestListener: RequestListener<Drawable>? = null
    /**
     * Null means no transformation is applied; it is rebuilt by applyOptions whenever style,
     * radius or scale type inputs change.
     */
    var requestOptions: RequestOptions? = null
    private var style: Style = Style.Squad
    private var typeImage: TypeImage = TypeImage.NORMAL
    private var size: Image.Size = Image.Size.ORIGIN

    /**
     * Notified only by setImageBySize and its listener: onStart for a non-null Image, then
     * onSuccess or onError.
     */
    var glideListeners: MutableList<GlideListener> = mutableListOf()

    companion object AlphaConstants {
        const val ALPHA_100 = 1f
        const val ALPHA_20 = 0.2f
    }

    enum class Style {
        Squad,
        Round,
        Circle;

        companion object {
            /**
             * Maps the XML image_style integer: 2 is Round, 3 is Circle and any other value,
             * including the default 0, is Squad.
             */
            fun valueOf(value: Int): Style {
                return when (value) {
                    2 -> Round
                    3 -> Circle
                    else -> Squad
                }
            }
        }
    }

    interface GlideListener {
        fun onStart()
        fun onError(placeholder: Drawable?)
        fun onSuccess(drawable: Drawable)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    fun setPlaceholderRes(@DrawableRes res: Int) {
        placeholder = ContextCompat.getDrawable(context, res)
    }

    /**
     * @param attrs AttributeSet of view or null
     */
    fun init(attrs: AttributeSet?) {
        // Attributes are read only for inflated views; with ignoreAttrs still false at
        // construction, every XML instance is configured here.
        if (!ignoreAttrs && attrs != null) {
            val arr = context.obtainStyledAttributes(
                attrs,
                R.styleable.ElberexImageComponentView,
                0,
                0,
            )
            // scaleType is the platform attribute, so it needs its own typed array next to the
            // custom styleable one.
            val androidXmlScaleTypeAttrs = intArrayOf(android.R.attr.scaleType)
            val androidXmlScaleTypeArray =
                context.obtainStyledAttributes(attrs, androidXmlScaleTypeAttrs, 0, 0)
            try {
                autoSize =
                    arr.getBoolean(R.styleable.ElberexImageComponentView_autosize, autoSize)
                val styleValue =
                    arr.getInteger(R.styleable.ElberexImageComponentView_image_style, style.ordinal)
                style = Style.valueOf(styleValue)
                // The default 3 falls through to ORIGIN, so an unset size_image loads the original
                // file.
                val sizeValue = arr.getInteger(R.styleable.ElberexImageComponentView_size_image, 3)
                size = when (sizeValue) {
                    0 -> Image.Size.SMALL
                    1 -> Image.Size.MEDIUM
                    2 -> Image.Size.LARGE
                    else -> Image.Size.ORIGIN
                }
                radius = arr.getInteger(R.styleable.ElberexImageComponentView_radius_image, radius)
                placeholder = arr.getDrawable(R.styleable.ElberexImageComponentView_placeholder)

                // The XML integer is used directly as an index into ScaleType.values(); when
                // absent, CENTER_CROP is chosen, which applyOptions later turns into a CenterCrop
                // transform.
                scaleType = ImageView.ScaleType.values()[androidXmlScaleTypeArray.getInt(
                    androidXmlScaleTypeAttrs.indexOf(android.R.attr.scaleType),
                    ScaleType.CENTER_CROP.ordinal
                )]

                val typeImageValue =
                    arr.getInteger(R.styleable.ElberexImageComponentView_type_image, 1)

                // The default 1 gives NORMAL; any other number gives WIDE.
                typeImage = TypeImage.valueOf(typeImageValue)

                // Runs after scaleType, style and radius are set, because the options are built
                // from all three.
                applyOptions()
            } finally {
                // Both typed arrays are recycled in finally so an exception while reading still
                // returns them to the pool.
                arr.recycle()
                androidXmlScaleTypeArray.recycle()
            }
        }
        // The listener needs no attributes, so a view made in code with only a context gets it too.
        applyRequestListener()


        // In the layout preview no Glide load runs, so the placeholder, or a stock gallery icon
        // when none is set, is shown directly.
        if (isInEditMode) {
            placeholder?.let { setImageDrawable(it) }
                ?: setImageResource(android.R.drawable.ic_menu_gallery)
        }
    }

    private fun applyRequestListener() {
        requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                imageLoaded = false
                glideListeners.forEach { it?.onError(placeholder) }
                // Returning false lets Glide still put the error or placeholder drawable into the
                // view after the listeners run.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                imageLoaded = true
                glideListeners.forEach { it?.onSuccess(resource) }
                // Returning false lets Glide set the resource into the view itself.
                return false
            }
        }
    }

    private fun applyOptions() {
        // Only FIT_CENTER keeps fitting; every other scale type is loaded with a center crop.
        val scale = when (scaleType) {
            ScaleType.FIT_CENTER -> FitCenter()
            else -> CenterCrop()
        }

        when (style) {
            Style.Round -> {
                // a non-positive radius keeps the current options
                if (radius > 0) {
                    // For example, Round with radius 8 crops with the scale transform, then rounds
                    // corners by context.dp(8) pixels.
                    requestOptions = RequestOptions().transform(
                        scale,
                        RoundedCorners(context.dp(radius))
                    )
                }
            }
            Style.Circle -> requestOptions = RequestOptions.circleCropTransform()
            else -> requestOptions = null
        }
    }

    fun isImageLoaded(): Boolean {
        return imageLoaded
    }

    fun setIgnoreAttrs(ignore: Boolean) {
        ignoreAttrs = ignore
        applyOptions()
    }

    fun setStyle(style: Style) {
        this.style = style
        applyOptions()
    }

    fun setAutosize(autoSize: Boolean) {
        this.autoSize = autoSize
        applyOptions()
    }

    fun setTypeImage(typeImage: TypeImage) {
        this.typeImage = typeImage
        applyOptions()
    }

    fun setImage(image: Image?) {
        // Posting defers the work until the view has been laid out, so width and height are real
        // when autosize picks a size.
        post {
            if (autoSize) {
                size = when (typeImage) {
                    TypeImage.NORMAL -> Image.Ratio.autosize(this.width, this.height)
                    TypeImage.WIDE -> Image.WideRatio.autosize(this.width, this.height)
                }
            }
            setImageBySize(image)
        }
    }

    /**
     * A resource id that resolves to nothing still starts a load with a null model.
     */
    fun setImage(@DrawableRes imageRes: Int) {
        setImageInternal(imageRes.let {
            ContextCompat.getDrawable(context, it)
        })
    }

    fun setImage(drawable: Drawable) {
        setImageInternal(drawable)
    }

    fun setImage(drawable: Bitmap) {
        setImageInternal(BitmapDrawable(context.resources, drawable))
    }

    private fun setImageInternal(drawable: Drawable?) {
        // Loading is skipped when the activity is finishing or destroyed.
        val dContext = getContextForGlide() ?: return

        // No request listener is attached here, so glideListeners and imageLoaded do not change
        // for these loads.
        val request = Glide.with(dContext)
            .asDrawable()
            .load(drawable)

        requestOptions?.let {
            request.apply(it)
        }
        placeholder?.let { request.placeholder(it) }
        request.into(this)
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        applyOptions()
    }

    fun setImageBySize(image: Image?) {
        // onStart fires only for a non-null image; the url is the exact size file when present,
        // otherwise whatever getAnySizeUrl returns for that size.
        val url: String? = image?.let {
            glideListeners.forEach { listener -> listener?.onStart() }
            return@let when {
                it.hasSize(size) -> {
                    it.getApiFile(size)?.url
                }
                else -> {
                    it.getAnySizeUrl(size)
                }
            }
        }

        // A null image shows the placeholder through setImageInternal and reports onError, without
        // any onStart.
        if (image == null) {
            placeholder?.let {
                setImage(it)
            }

            glideListeners.forEach {
                it?.onError(placeholder)
            }
            return
        }

        // a previously stored copy in the files dir is preferred over the remote url
        val localPath: String? = url?.let {
            "${context.filesDir.absolutePath}/${it.substring(it.lastIndexOf("/") + 1, it.length)}"
        }
        val file: File = File(localPath ?: "")

        val dContext = getContextForGlide() ?: return

        val request = Glide.with(dContext)
            .asDrawable()
            .let {
                if (file.exists()) it.load(file)
                else it.load(url)
            }

        // Attaches the shared listener so this load updates imageLoaded and notifies
        // glideListeners.
        request.listener(requestListener)
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
        requestOptions?.let { request.apply(it) }
        placeholder?.let { request.placeholder(it) }
        // waitForLayout makes Glide size the request from the laid-out view, and clearOnDetach
        // clears the request when the view leaves the window.
        request.into(this)
            .waitForLayout()
            .clearOnDetach()
    }

    private fun getContextForGlide(): Context? {
        val mContext = context
        // Non-activity contexts are passed through unchecked.
        return if (mContext is Activity) {
            if (mContext.isFinishing || mContext.isDestroyed) null
            else mContext
        } else {
            mContext
        }
    }

    enum class TypeImage(val type: Int) {
        NORMAL(1),
        WIDE(2);

        companion object {
            /**
             * Any type other than 1 maps to WIDE.
             */
            fun valueOf(type: Int): TypeImage {
                return when (type) {
                    1 -> NORMAL
                    else -> WIDE
                }
            }
        }
    }
}
