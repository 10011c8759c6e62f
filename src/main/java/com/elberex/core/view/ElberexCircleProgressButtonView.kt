/*
 * Inflates a layout holding a button and a circular progress view, and switches between showing
 * the button's label and an empty button with the progress visible. The label is kept in
 * textButton so it can be restored after loading; setText changes only that stored text, which
 * reaches the button on the next showButton. Each constructor calls prepare, which also hands the
 * same attributes to the inner button.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.elberex.commonresources.views.ElberexCircularProgressView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.visible

/**
 * Wraps an ElberexButtonView with a circular progress indicator that replaces the label while
 * loading.
 */
class ElberexCircleProgressButtonView : FrameLayout {
    private var button: ElberexButtonView? = null
    private var progress: ElberexCircularProgressView? = null

    /**
     * Tracks which mode toogleProgressAndText last chose, starting with the label shown; direct
     * calls to showLoading or showButton do not update it.
     */
    private var isTextShowed = true
    private var textButton = ""

    fun prepare(attrs: AttributeSet?) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_elberex_circle_progress_button, this, true)?.also {
                    button = it.findViewById(R.id.button)
                    progress = it.findViewById(R.id.progress)

                    // The inner button styles itself from this container's attributes, such as
                    // button_style.
                    button?.prepare(attrs)
                }

        attrs?.let {
            context.obtainStyledAttributes(
                    it, R.styleable.ElberexCircleProgressButtonView, 0, 0
            ).apply {
                try {
                    // A missing android:text becomes an empty label.
                    textButton = getText(R.styleable.ElberexCircleProgressButtonView_android_text)?.toString() ?: ""
                    button?.setText(textButton)
                } finally {
                    recycle()
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        prepare(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(attrs)
    }

    fun toogleProgressAndText() {
        isTextShowed = !isTextShowed

        if (isTextShowed) {
            showButton()
        } else {
            showLoading()
        }
    }

    fun showLoading() {
        button?.text = ""
        progress?.visible()
    }

    fun showButton() {
        button?.text = textButton
        progress?.gone()
    }

    fun setText(text: String?) {
        textButton = text ?: ""
    }

    fun setText(@StringRes text: Int) {
        textButton = context.getString(text)
    }

    /**
     * Forwards only to the inner button; this container's own enabled state is not changed.
     */
    override fun setEnabled(enabled: Boolean) {
        button?.isEnabled = enabled
    }

    fun setOnClickListener(listener: ((View) -> Unit)?) {
        button?.setOnClickListener(listener)
    }
}
