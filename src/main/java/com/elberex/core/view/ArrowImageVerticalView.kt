/*
 * Wraps an inflated arrow layout in a FrameLayout and flips the arrow image half a turn on each
 * toggle. Every constructor inflates the layout, and the arrow is looked up lazily from that child
 * on first use.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class ArrowImageVerticalView : FrameLayout {

    private val arrow: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.arrow) }

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun toggle() {
        // Any rotation other than exactly 180 is turned to 180.
        if (arrow.rotation == 180f)
            arrow.rotation = 0f
        else
            arrow.rotation = 180f
    }

    private fun init() {
        addView(inflate(context, R.layout.arrow_image_component_view, null))
    }
}
