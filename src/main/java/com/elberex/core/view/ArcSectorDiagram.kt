/*
 * Draws a ring chart: a full background ring in one colour, then each sector as a coloured arc,
 * laid end to end clockwise from the top. Attributes set the ring width, the background colour and
 * a decorate flag at construction. setValues converts the sectors against maxCount, then either
 * shows them at once or animates a progress angle from 0 to 360 degrees. onDraw clips the sectors
 * to that angle, so the animation reveals them in order, and setMaxCount must come before
 * setValues to affect them.
 */
package com.elberex.core.view

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.elberex.core.R
import kotlin.math.min

class ArcSectorDiagram : View {

    private lateinit var circlePaint: Paint
    private val circleRect = RectF()

    private val animator = ValueAnimator()
    private var circleDecorate = false
    private var backgroundColorDiagram = R.color.appointed
    private var arcsMap: List<SectorItem> = listOf()

    /**
     * Swept angle shown so far, in degrees from 0 to 360; onDraw draws nothing beyond it.
     */
    private var progressCircle = 0f
    private var maxCount = defaultMaxCount
    /**
     * Half the stroke width; a stroke is centred on its path, so the rect is inset by this much to
     * keep the whole ring inside the padding.
     */
    private var halfRingWidth = 0f
    private var ringWidth = 0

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

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    /**
     * Starts from the 24dp default converted to pixels, then, when attributes are given, reads the
     * styled values with the same defaults; halfRingWidth is recomputed after each change of
     * ringWidth.
     */
    private fun initAttr(attrs: AttributeSet?) {
        ringWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, defaultRingWidth,
            context.resources.displayMetrics
        ).toInt()
        halfRingWidth = ringWidth / 2f
        attrs?.also {
            context.theme.obtainStyledAttributes(
                it,
                R.styleable.ArcSectorDiagram, 0, 0
            ).apply {
                try {
                    circleDecorate =
                        getBoolean(R.styleable.ArcSectorDiagram_circleDecorate, false)
                    backgroundColorDiagram = getResourceId(
                        R.styleable.ArcSectorDiagram_arcBackgroundColor,
                        R.color.appointed
                    )
                    ringWidth = getDimensionPixelSize(
                        R.styleable.ArcSectorDiagram_ringWidth, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, defaultRingWidth,
                            context.resources.displayMetrics
                        ).toInt()
                    )
                    halfRingWidth = ringWidth / 2f
                } finally {
                    // Recycling in finally releases the TypedArray even if a read throws.
                    recycle()
                }
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        // Attributes are read first because the paint's stroke width below takes ringWidth.
        initAttr(attrs)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        circlePaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.headline_text_light)
            strokeWidth = ringWidth.toFloat()
            strokeCap = Paint.Cap.BUTT
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        circleRect.set(
            paddingLeft + halfRingWidth, paddingTop + halfRingWidth,
            measuredWidth - paddingRight - halfRingWidth, measuredWidth - paddingBottom - halfRingWidth
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var drawnDegrees = 0f
        var startAngle = 0f
        // One paint draws the background ring and every sector, so its colour is set before each
        // draw.
        circlePaint.color = ContextCompat.getColor(context, backgroundColorDiagram)
        canvas.drawCircle(
            circleRect.centerX(),
            circleRect.centerY(),
            circleRect.width() / 2,
            circlePaint
        )
        for (value in arcsMap) {
            circlePaint.color = value.color
            // Clips the sector to the progress left. With sectors of 90 and 120 degrees and
            // progress 150, the first draws 90 degrees from the top and the second draws min(120,
            // 60) = 60 degrees, then the loop stops.
            val degree = min(value.degree, progressCircle - drawnDegrees)
            if (degree > 0)
                // The sweep is one degree longer than the sector, so it overlaps the start of the
                // next arc; ANGLE_DISPLACEMENT moves the canvas zero angle from 3 o'clock to 12
                // o'clock.
                canvas.drawArc(
                    circleRect,
                    startAngle + ANGLE_DISPLACEMENT,
                    degree + 1,
                    false,
                    circlePaint
                )
            startAngle += value.degree
            // A sector that does not fit in the remaining progress is the last one drawn in this
            // frame.
            if (value.degree > progressCircle - drawnDegrees) {
                break
            } else {
                drawnDegrees += value.degree
            }
        }
    }

    fun setMaxCount(maxCount: Float) {
        if (maxCount > 0f) {
            this.maxCount = maxCount
        }
    }

    fun setValues(sectors: List<SectorItem>, smoothDrawing: Boolean) {
        // Each item is changed in place by updateDegree with the current maxCount, so a later
        // setMaxCount takes effect only on the next setValues.
        arcsMap = sectors.map { it.apply { it.updateDegree(maxCount) } }
        if (smoothDrawing) {
            progressCircle = 0f
            animateArcs()
        } else {
            progressCircle = 360f
            invalidate()
        }
    }

    private fun animateArcs() {
        // Cancelling first restarts a running reveal from 0 instead of running two at once.
        animator.cancel()
        animator.interpolator = DecelerateInterpolator()
        // Duration is 360000 / total degrees in ms, each degree truncated to an int: 360 degrees
        // gives 1000 ms and 180 gives 2000 ms; a total of 0 gives 0.
        val totalDegree = arcsMap.sumBy { it.degree.toInt() }.toLong()
        val duration = (if (totalDegree > 0) 360000 / totalDegree else 0L)
        animator.duration = duration
        animator.setFloatValues(0f, 360f)
        // Earlier listeners are removed before a new one is added, so only one listener
        // updates progressCircle.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { valueAnimator ->
            progressCircle = valueAnimator.animatedValue as Float
            postInvalidate()
        }
        animator.start()
    }

    companion object {
        private const val defaultRingWidth = 24f
        private const val defaultMaxCount = 100f
        private const val ANGLE_DISPLACEMENT = -90
    }
}
