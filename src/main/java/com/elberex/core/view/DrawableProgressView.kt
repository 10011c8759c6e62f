/*
 * Draws a row of `max` equal slots, each filled with either the "progress" or the "background"
 * layer of a LayerDrawable, so that `progress` slots appear filled. The constructor pulls both
 * layers and one slot's size from XML attributes. onMeasure sizes the row from that slot size and
 * may widen each slot. onDraw tiles the slots left to right. Touches, when a listener is set, turn
 * the x position into a new progress value and report it.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.elberex.core.R

class DrawableProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 5
    /**
     * Size of one slot, anchored at 0,0; starts as the chosen layer's intrinsic size and is reused
     * as scratch by measuring, drawing and touch handling.
     */
    private val progressSize = Rect()
    private var progressDrawable: Drawable? = null
    private var backgroundProgressDrawable: Drawable? = null
    private var progress = 0
    private var progressTint: ColorStateList? = null
    /**
     * Reused buffer for each drawable's padding so onDraw does not allocate per slot.
     */
    private val drawablePadding = Rect()
    private var gravity = Gravity.START or Gravity.LEFT
    private var progressListener: ProgressListener? = null

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableProgressView)
            try {
                val progressDrawable = typedArray.getDrawable(R.styleable.DrawableProgressView_android_progressDrawable)
                // Only a LayerDrawable is read; any other drawable leaves both layers null, the
                // slot size empty and nothing drawn.
                if (progressDrawable != null && progressDrawable is LayerDrawable) {
                    this.progressDrawable = progressDrawable.findDrawableByLayerId(android.R.id.progress)
                    backgroundProgressDrawable = progressDrawable.findDrawableByLayerId(android.R.id.background)
                    // The background layer defines the slot size when present, otherwise the
                    // progress layer does.
                    val sizeDrawable = if (backgroundProgressDrawable != null) backgroundProgressDrawable else this.progressDrawable
                    sizeDrawable?.let {
                        progressSize.set(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    }
                }
                max = typedArray.getInt(R.styleable.DrawableProgressView_android_max, max)
                progress = typedArray.getInt(R.styleable.DrawableProgressView_android_progress, progress)
                progressTint = typedArray.getColorStateList(R.styleable.DrawableProgressView_android_progressTint)
                gravity = typedArray.getInt(R.styleable.DrawableProgressView_android_gravity, gravity)
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        val specHeightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Desired width is one slot per step, e.g. a 24px slot with max 5 asks for 120px.
        val desiredWidth = progressSize.width() * max
        val desiredHeight = progressSize.height()

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        val width = getSize(widthMode, specWidthSize, desiredWidth)
        val height = getSize(heightMode, specHeightSize, desiredHeight)

        setMeasuredDimension(width, height)

        // With an exact width the slots stretch to share it, e.g. 300px over max 5 gives 60px
        // slots; the slot height is left unchanged.
        if (widthMode == MeasureSpec.EXACTLY) {
            progressSize.left = 0
            progressSize.right = measuredWidth / max
        }

    }

    private fun getSize(mode: Int, specSize: Int, desiredSize: Int): Int {
        return when (mode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }
            MeasureSpec.AT_MOST -> {
                minOf(desiredSize, specSize)
            }
            else -> desiredSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = progressSize.width()
        val height = progressSize.height()

        for (i in 1..max) {
            val currentDrawable: Drawable?

            val left = (i - 1) * width

            // Only an exact END value fills from the right: the first max - progress slots get the
            // background, e.g. max 5 and progress 2 fill slots 4 and 5.
            if (gravity == Gravity.END) {
                val delta = max - progress
                currentDrawable = if (i <= delta) {
                    backgroundProgressDrawable
                } else {
                    progressDrawable
                }

            } else {
                // Any other gravity fills from the left: slots 1..progress use the progress layer.
                currentDrawable = if (i <= progress) {
                    progressDrawable
                } else {
                    backgroundProgressDrawable
                }
            }

            currentDrawable?.let {
                // The drawable's padding insets it inside its slot on every side.
                it.getPadding(drawablePadding)
                it.state = drawableState
                // State and tint are applied on each draw, so pressed or other states and the
                // current tint list follow the view.
                DrawableCompat.setTintList(it, progressTint)
                it.setBounds(left + drawablePadding.left, drawablePadding.top, left + width - drawablePadding.right, height - drawablePadding.bottom)
                it.draw(canvas)
            }
        }
    }

    /**
     * Redraws only, so the slot size from the last measure stays in use.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val progressListener = progressListener
        if (progressListener != null && event != null) {
            val width = width
            // Adding half a slot before dividing rounds to the nearest slot boundary, e.g. width
            // 500, max 5 (slot 100): x=160 gives 210/500*5=2.1, so progress 2; x=120 gives 1.
            val touchX = (event.x + progressSize.centerX()) / width
            // For END the fraction is taken from the right edge, e.g. x=120 gives
            // (500-120+50)/500*5=4.3, so progress 4.
            val progressTouch = if (gravity == Gravity.END) (width - event.x + progressSize.centerX()) / width else touchX
            setProgress((progressTouch * max).toInt())
            progressListener.onProgressChanged(progress, max)
            // Every event type, down, move and up, is consumed while a listener is set.
            return true
        }
        return super.onTouchEvent(event)
    }


    fun setProgressListener(listener: ProgressListener) {
        this.progressListener = listener
    }
}
