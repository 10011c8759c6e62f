package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elberex.commonresources.views.DownloadProgressView

/**
 * The "download content" button of a material's details: a frame holding a download progress view
 * whose state, progress and captions the screen sets.
 */
class ElberexProgressButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressView = DownloadProgressView(context)

    init {
        isClickable = true
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setStringProvider(provider: DownloadProgressView.StringProvider?) {
        progressView.setStringProvider(provider)
    }

    fun setState(state: DownloadProgressView.State, progress: Int = -1, size: Long = 0L) {
        progressView.setState(state, progress, size)
    }
}
