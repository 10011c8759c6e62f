/*
 * Sizes a FrameLayout so its height follows its measured width at a ratioX:ratioY proportion, 16:9
 * unless XML attributes override it.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elberex.core.R

class RatioFrameLayout : FrameLayout {

    private var ratioX: Float = 16f
    private var ratioY: Float = 9f

    /**
     * This constructor skips init, so the 16:9 defaults stay.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout)
        try {
            // Both values are read as dimensions, with the current fields as fallbacks; only their
            // quotient is used.
            ratioX = ta.getDimension(R.styleable.RatioFrameLayout_rfl_ratio_x, ratioX)
            ratioY = ta.getDimension(R.styleable.RatioFrameLayout_rfl_ratio_y, ratioY)
        } finally {
            ta.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Example: width 1080 at 16:9 gives 607.5, truncated to 607; the height spec reuses the
        // width's mode.
        val height = width * ratioY / ratioX
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height.toInt(), widthMode)
        )
    }
}
