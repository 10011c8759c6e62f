/*
 * A download indicator that combines an icon, a progress bar and a caption, and drives all three
 * from one download state, a percentage and a byte size. Callers pass these to setState. Any
 * change restarts a short animation of the bar, and a state change also switches the bar's
 * visibility and caption style and refreshes the custom drawable state. That drawable state picks
 * the icon image and the progress drawable. Caption text comes from an optional StringProvider,
 * which is set in code or created by reflection from a class name in XML.
 */
package com.elberex.commonresources.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.elberex.commonresources.R

class DownloadProgressView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.downloadProgressViewStyle)

    /**
     * Styled attributes are read here, after the init block has inflated the child layout, so the
     * lazy child lookups in prepare find their views.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(attrs, defStyleAttr)
    }

    // Only inflates the layout; styled attributes are not applied here
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private val imageView: ImageView by lazy { findViewById(R.id.imageView) }
    private val progressView: ProgressBar by lazy { findViewById(R.id.progressView) }
    private val captionTextView: TextView by lazy { findViewById(R.id.captionTextView) }
    /**
     * Single-value int animator on ProgressProperty. Its start value is taken from the bar's
     * current progress each time it starts, so every update slides from the shown value to the new
     * one.
     */
    private val progressBarAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofInt(this, ProgressProperty, 0).apply {
            duration = ProgressAnimationDuration
            interpolator = ProgressInterpolator
        }
    }

    private var downloadState: State? = null
    /**
     * Starts at -1, so the first setState always counts as a progress change.
     */
    private var downloadProgress = -1
    private var downloadSize = 0L
    /**
     * Kept separately from the bar because drawableStateChanged may swap in only the current child
     * of a StateListDrawable.
     */
    private var progressDownloadDrawable: Drawable? = null
    private var stringProvider: StringProvider? = null
    /**
     * Zero until prepare reads the text style attributes.
     */
    private var textNormalStyle: Int = 0
    private var textProgressStyle: Int = 0
    private var textErrorStyle: Int = 0

    enum class State {
        NEED_DOWNLOAD, IN_QUEUE, DOWNLOADING, PAUSED, UPDATE, DOWNLOADED, ERROR_NO_SPACE, ERROR
    }

    interface StringProvider {
        fun getDownloadingString(bytes: Long): String
        fun getPausedString(): String
        fun getInQueueString(): String
        fun getDownloadedString(bytes: Long): String
        fun getUpdateString(): String
        fun getDownloadAvailable(bytes: Long): String
        fun getNoSpaceErrorString(): String
        fun getErrorString(): String
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_elberex_download_progress, this, true)
    }

    /**
     * One extra slot is requested so the single custom state fits when it is merged. A null state
     * is treated like NEED_DOWNLOAD, and both error states share one drawable state.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableStates = super.onCreateDrawableState(extraSpace + 1)

        val state = when (downloadState) {
            DownloadProgressView.State.NEED_DOWNLOAD,
            null -> R.attr.state_download_available
            State.IN_QUEUE -> R.attr.state_download_queue
            State.DOWNLOADING -> R.attr.state_download_pause
            State.PAUSED -> R.attr.state_download_resume
            State.UPDATE -> R.attr.state_download_update
            State.DOWNLOADED -> R.attr.state_download_completed
            State.ERROR, State.ERROR_NO_SPACE -> R.attr.state_download_error
        }
        mergeDrawableStates(drawableStates, intArrayOf(state))
        return drawableStates
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Passes the view's full state set, custom state included, to the icon so a state-list
        // image follows the download state.
        this.imageView.setImageState(drawableState, false)
        // For a StateListDrawable the child matching the current state is used, falling back to
        // the whole drawable if none matches. Any other drawable is used as is. The same drawable
        // serves as both the indeterminate and the determinate drawable.
        val current = (progressDownloadDrawable as? StateListDrawable)?.let {
            it.setState(drawableState)
            it.current ?: progressDownloadDrawable
        } ?: progressDownloadDrawable
        progressView.indeterminateDrawable = current
        progressView.progressDrawable = current
    }

    private fun prepare(attrs: AttributeSet?, defStyleAttr: Int) {
        // The default style resource is 0, so values come from the XML attributes or from the
        // theme style given by defStyleAttr.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.DownloadProgressView,
            defStyleAttr,
            0,
        )

        val imageDrawable: Drawable?
        try {
            imageDrawable =
                typedArray.getDrawable(R.styleable.DownloadProgressView_dpv_drawable)
            progressDownloadDrawable =
                typedArray.getDrawable(R.styleable.DownloadProgressView_dpv_progress_drawable)
            textNormalStyle = typedArray.getResourceId(
                R.styleable.DownloadProgressView_dpv_text_style,
                textNormalStyle
            )
            textProgressStyle = typedArray.getResourceId(
                R.styleable.DownloadProgressView_dpv_text_progress_style,
                textProgressStyle
            )
            textErrorStyle = typedArray.getResourceId(
                R.styleable.DownloadProgressView_dpv_text_error_style,
                textErrorStyle
            )
            val provider = typedArray.getString(
                R.styleable.DownloadProgressView_dpv_string_provider_class
            )
            // The named class needs a public no-argument constructor. A class that is not a
            // StringProvider, or any reflection failure, leaves the provider null, and the caption
            // then stays hidden.
            stringProvider = if (provider != null) {
                try {
                    val stringProviderClass = Class.forName(provider)
                    val stringProviderInstance = stringProviderClass.newInstance()
                    stringProviderInstance as? StringProvider
                } catch (t: Throwable) {
                    t.printStackTrace()
                    null
                }
            } else {
                null
            }
        } finally {
            typedArray.recycle()
        }

        setDrawable(imageDrawable)

        if (isInEditMode) {
            // In the layout editor this shows DOWNLOADING at 20% of 2300 bytes, giving a caption
            // for 460 bytes.
            setState(State.DOWNLOADING, 20, 2300)
        }
    }

    /**
     * The drawable is applied directly. It is narrowed to its state-matching child only on the
     * next drawableStateChanged.
     */
    fun setProgressDrawable(drawable: Drawable?) {
        this.progressDownloadDrawable = drawable
        progressView.indeterminateDrawable = drawable
        progressView.progressDrawable = drawable
    }

    fun setDrawable(imageDrawable: Drawable?) {
        imageView.setImageDrawable(imageDrawable)
    }

    fun setStringProvider(provider: StringProvider?) {
        stringProvider = provider
    }

    /**
     * Only sets bar visibility and caption style. Caption text is handled separately by
     * invalidateText. The drawable refresh at the end runs onCreateDrawableState and then
     * drawableStateChanged.
     */
    private fun invalidateState() {
        when (downloadState) {
            DownloadProgressView.State.NEED_DOWNLOAD -> setNonDownloadedState()
            State.IN_QUEUE -> setInQueueState()
            State.DOWNLOADING -> setDownloadingState()
            State.PAUSED -> setPausedState()
            State.UPDATE -> setNeedUpdateState()
            State.DOWNLOADED -> setDownloadedState()
            State.ERROR, State.ERROR_NO_SPACE -> setErrorState()
            null -> {}
        }
        refreshDrawableState()
    }

    /**
     * If there is no provider or the state is null, the chain yields null and the caption is
     * cleared and hidden. Otherwise the text for the state is shown.
     */
    private fun invalidateText() {
        stringProvider
            ?.let { provider ->
                when (downloadState) {
                    DownloadProgressView.State.NEED_DOWNLOAD -> provider.getDownloadAvailable(
                        downloadSize
                    )
                    State.IN_QUEUE -> provider.getInQueueString()
                    // Bytes downloaded so far, derived from the percentage
                    State.DOWNLOADING -> provider.getDownloadingString((downloadSize * downloadProgress.toLong()) / 100)
                    State.PAUSED -> provider.getPausedString()
                    State.UPDATE -> provider.getUpdateString()
                    State.DOWNLOADED -> provider.getDownloadedString(downloadSize)
                    State.ERROR_NO_SPACE -> provider.getNoSpaceErrorString()
                    State.ERROR -> provider.getErrorString()
                    null -> null
                }
            }
            ?.let {
                captionTextView.text = it
                captionTextView.visibility = View.VISIBLE
            }
            ?: run {
                captionTextView.text = null
                captionTextView.visibility = View.GONE
            }
    }

    /**
     * The defaults are the current values, so a caller can change only the progress, for example.
     * The change flags are computed before the fields are overwritten. The bar animation restarts
     * on every call, even when nothing changed.
     */
    fun setState(state: State? = downloadState, current: Int = downloadProgress, size: Long = downloadSize) {
        val newState = downloadState != state
        val newProgress = downloadProgress != current || downloadSize != size
        downloadState = state
        downloadProgress = current
        downloadSize = size
        onProgressChanged(current)
        if (newState) invalidateState()
        if (newState || newProgress) invalidateText()
    }

    private fun setNeedUpdateState() {
        showProgress()
        setProgressCaption()
    }

    private fun setErrorState() {
        hideProgress()
        setErrorCaption()
    }

    private fun setNonDownloadedState() {
        hideProgress()
        normalCaption()
    }

    private fun setDownloadingState() {
        showProgress()
        setProgressCaption()
    }

    private fun setPausedState() {
        showProgress()
        setProgressCaption()
    }

    private fun setInQueueState() {
        // IN_QUEUE is the only state that shows an indeterminate bar. Every other visible bar is
        // determinate.
        showProgress(true)
        normalCaption()
    }

    private fun setDownloadedState() {
        hideProgress()
        normalCaption()
    }

    private fun showProgress(infinity: Boolean = false) {
        progressView.isIndeterminate = infinity
        progressView.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressView.visibility = View.GONE
    }

    /**
     * Text set here is replaced the next time setState changes the state, progress or size.
     */
    fun setText(text: String) {
        captionTextView.text = text
    }

    fun showCaption() {
        captionTextView.visibility = View.VISIBLE
    }

    fun hideCaption() {
        captionTextView.visibility = View.GONE
    }

    private fun onProgressChanged(progress: Int) {
        progressBarAnimator.cancel()
        progressBarAnimator.setIntValues(progress)
        progressBarAnimator.start()
    }

    private fun setProgressCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textProgressStyle)
    }

    private fun normalCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textNormalStyle)
    }

    private fun setErrorCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textErrorStyle)
    }

    companion object {

        // Animates the progress bar value of the view
        private val ProgressProperty =
            object : Property<DownloadProgressView, Int>(Int::class.java, Int::class.java.simpleName) {
                override fun get(view: DownloadProgressView): Int = view.progressView.progress

                override fun set(view: DownloadProgressView, value: Int) {
                    view.progressView.progress = value
                }
            }

        /**
         * Animation length in milliseconds.
         */
        private const val ProgressAnimationDuration = 80L

        private val ProgressInterpolator = LinearInterpolator()
    }

}
