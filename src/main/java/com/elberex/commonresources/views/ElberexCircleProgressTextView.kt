/*
 * Shows a percentage label beside a circular progress view, both taken from an inflated layout.
 * Style attributes go only to the progress view. setProgress writes the label at once.
 * setProgressAnimated counts up or down to the target through one shared ValueAnimator, whose
 * updates feed setProgressString. Any value of zero or below hides the label.
 */
package com.elberex.commonresources.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexCircleProgressTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.circleProgressTextViewStyle, defStyleRes: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var textView: TextView? = null
    private var progress: ElberexCircularProgressView? = null
    /**
     * Built with the single value 0, so animatedValue reads 0 before any animation has run, and
     * the first animated call counts up from 0.
     */
    private val textViewAnimator: ValueAnimator = ValueAnimator.ofInt(0).apply {
        addUpdateListener {
            this@ElberexCircleProgressTextView.setProgressString(it.animatedValue as Int)
        }
    }

    init {

        val view = LayoutInflater.from(context).inflate(R.layout.view_elberex_circle_progress_text, this, true)
        textView = view.findViewById(R.id.text)
        progress = view.findViewById(R.id.progress)
        applyAttrs(attrs, defStyleAttr, defStyleRes)
    }

    fun applyAttrs(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        progress?.applyAttrs(attrs, defStyleAttr, defStyleRes)
    }

    fun setProgress(progress: Int) {
        textView?.apply {
            if (progress <= 0)
                visibility = View.GONE
            else {
                setProgressString(progress)
                visibility = View.VISIBLE
            }
        }
    }

    fun setProgressAnimated(progress: Int) {
        textView?.apply {
            if (progress <= 0)
                visibility = View.GONE
            else {
                textViewAnimator.apply {
                    // The animator is paused and then restarted from its current animatedValue, so
                    // a new target continues from the number on screen. For example, if the label
                    // shows 40 when 75 is requested, it counts 40 to 75.
                    pause()
                    setIntValues(textViewAnimator.animatedValue as Int, progress)
                    start()
                }
                visibility = View.VISIBLE
            }
        }
    }

    private fun setProgressString(progress: Int) {
        // The value is formatted as a whole number followed by a percent sign, so 42 becomes
        // "42%".
        val progressString = "$progress%"
        textView?.apply {
            text = progressString
        }
    }
}
