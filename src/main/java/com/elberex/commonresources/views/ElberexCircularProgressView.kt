/*
 * Construction switches the bar to indeterminate mode and runs applyAttrs once with no default
 * style resource. applyAttrs is public, so it can be called again with other style sources to
 * change the tint.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A spinning circular progress indicator; android:color in its attributes tints the circle.
 */
class ElberexCircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
        applyAttrs(attrs, defStyleAttr, 0)
    }

    /**
     * Only android.R.attr.color is requested, so index 0 of the typed array is that attribute;
     * when no color is found, the current tint is left unchanged.
     */
    fun applyAttrs(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.color), defStyleAttr, defStyleRes)
        try {
            array.getColorStateList(0)?.let { indeterminateTintList = it }
        } finally {
            // Done in finally so the TypedArray is returned even if reading the color throws.
            array.recycle()
        }
    }
}
