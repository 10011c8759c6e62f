/*
 * A view that draws a text or count label centred on a filled pill, or on a circle when the text
 * is short. init reads colours, size, limits and the initial text or count from XML. setText,
 * setCount and setTextSize change them and then request a new layout and a redraw. onMeasure
 * derives the size from padding and text, and onDraw fills that rect with corners of half the
 * height before drawing the text.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.elberex.commonresources.R
import kotlin.math.roundToInt

class CounterBadge : View {

    private var textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text: String? = ""
    private var textColor: Int = Color.BLACK
    private var textSize: Float = 0f
    private var backColor: Int = Color.WHITE
    /**
     * Text length at or below which the badge is made square, and so drawn as a circle. With the
     * default of 2, up to two characters give a circle.
     */
    private var circle: Int = 2
    /**
     * Counts above this show as the limit plus "+". For example, 150 with the default of 99 shows
     * "99+".
     */
    private var maxCount: Int = 99
    private var count = 0

    /**
     * viewHeight, viewWidth and viewRect are computed in onMeasure and read by onDraw, so drawing
     * depends on a prior measure pass.
     */
    private var viewHeight: Float = 0f
    private var viewWidth: Float = 0f
    private var viewRect: RectF = RectF()

    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // The default is 11sp converted to pixels, and an XML textSize attribute may override it.
        textSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
        if (attrs != null) {
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.CounterBadge, 0, 0)
            val frameworkKeys = intArrayOf(android.R.attr.text)
            val frameworkAttrs = context.obtainStyledAttributes(attrs, frameworkKeys, 0, 0)
            try {
                backColor = a.getColor(R.styleable.CounterBadge_backColor, backColor)
                textColor = a.getColor(R.styleable.CounterBadge_textColor, textColor)
                textSize = a.getDimension(R.styleable.CounterBadge_textSize, textSize)
                circle = a.getInt(R.styleable.CounterBadge_textLengthToCircle, circle)
                maxCount = a.getInt(R.styleable.CounterBadge_maxCount, maxCount)
                // android:text is read through a separate TypedArray, and its index is found by
                // looking it up in frameworkKeys.
                text = frameworkAttrs.getString(frameworkKeys.indexOf(android.R.attr.text))
                // Only when no android:text is given is the count attribute used, so explicit text
                // wins over count.
                if (text == null) {
                    text = ""
                    count = a.getInt(R.styleable.CounterBadge_count, 0)
                }
            } finally {
                a.recycle()
                frameworkAttrs.recycle()
            }
        }
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = textSize
        textPaint.style = Paint.Style.FILL
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = backColor
        backgroundPaint.style = Paint.Style.FILL
        viewRect = RectF()
        // A positive count is formatted and made visible through setCount. A count of 0 leaves the
        // text empty and visibility unchanged.
        if (count > 0) {
            setCount(count)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is padding plus textSize, not font metrics. For example, padding 4 and 4 with
        // textSize 30 gives a height of 38.
        viewHeight = paddingTop + textSize + paddingBottom
        viewWidth = paddingLeft + textPaint.measureText(text) + paddingRight
        // This parses as (length ?: 0) <= circle. With a height of 38, the text "5" gets a width
        // of 38, while "99+" gets padding plus its measured width.
        if (text?.length ?: 0 <= circle) {
            viewWidth = viewHeight
        }
        viewRect.set(0f, 0f, viewWidth, viewHeight)
        setMeasuredDimension(viewWidth.roundToInt(), viewHeight.roundToInt())
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height rounds the ends into semicircles, which turns a
        // square view into a circle.
        canvas.drawRoundRect(viewRect, measuredHeight / 2f, measuredHeight / 2f, backgroundPaint)
        canvas.drawText(
            text ?: "",
            viewWidth / 2,
            (viewHeight) / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }

    /**
     * Visibility is not changed here, and only setCount shows or hides the view.
     */
    fun setText(text: String?) {
        this.text = text
        requestLayout()
        invalidate()
    }

    fun setCount(count: Int) {
        if (count > maxCount) {
            setText("$maxCount+")
        } else {
            setText(count.toString())
        }
        // A count of zero or less hides the view with GONE, which also removes it from layout.
        setVisibility(if (count > 0) View.VISIBLE else View.GONE)
    }

    fun setTextSize(textSize: Int) {
        // The argument is taken in sp and converted to pixels, matching the default set in init.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), resources.displayMetrics)
        textPaint.setTextSize(this.textSize)
        requestLayout()
        invalidate()
    }
}
