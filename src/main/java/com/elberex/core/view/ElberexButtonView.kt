/*
 * Renders a text view as a button in one of four styles, picking a background shape by style and
 * recoloring it from a color state list whenever the drawable state changes. Attributes go through
 * prepare and applyStyle, which set the style (and with it the background and default text color),
 * the color state list and the outline stroke width. drawableStateChanged then resolves a color
 * for the current state and applies it as a stroke for outline styles or as an SRC_IN tint
 * otherwise. draw and onDraw wrap the superclass drawing with the preDraw and postDraw hooks,
 * which subclasses can override.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.elberex.core.R

open class ElberexButtonView : AppCompatTextView {

    /**
     * The one- and two-argument constructors fall back to the theme's buttonViewStyle attribute
     * for default styling.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, R.attr.buttonViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(attrs)
    }

    private var style: Style = Style.Filled

    /**
     * Transparent until attributes or a setter supply colors; it is read only in
     * drawableStateChanged, so a new list shows on the next state change.
     */
    private var backgroundColorStateList: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)

    private val whiteBackgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.surface)
    }

    private val whiteBackground: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

    /**
     * Stroke width in pixels for the outline styles, 1 unless button_outline_stroke_width
     * overrides it.
     */
    private var outlineStrokeWidth = 1

    open fun preDraw(canvas: Canvas?) {
        // Outline styles draw no backdrop; only disabled Filled and FilledWhite buttons get one.
        val isButtonGradient = style in arrayOf(Style.OutlineTransparent, Style.Outline)

        // Disabled filled buttons get a surface-colored backdrop behind their background
        if (!isButtonGradient && !isEnabled && canvas != null) {
            // Resized on every draw because the view's size is known only after layout.
            whiteBackground.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(
                whiteBackground,
                resources.getDimension(R.dimen.elberex_button_radius),
                resources.getDimension(R.dimen.elberex_button_radius),
                whiteBackgroundPaint
            )
        }
    }

    /**
     * Empty hook run by onDraw after the text is drawn.
     */
    open fun postDraw(canvas: Canvas?) {
    }

    fun prepare(attrs: AttributeSet?) {
        gravity = Gravity.CENTER

        // With null attrs applyStyle is skipped, so style stays Filled and no background is set
        // until setStyle is called.
        attrs?.let {
            context.theme.obtainStyledAttributes(
                it, R.styleable.ElberexButtonView, 0, 0
            ).apply {
                try {
                    applyStyle(this)
                } finally {
                    // Recycling in finally releases the TypedArray even if applyStyle throws.
                    recycle()
                }
            }
        }
    }

    private fun applyStyle(styleAttrs: TypedArray) {
        // Worked example: an absent attribute yields 0, which Style.valueOf maps to FilledWhite.
        val values = styleAttrs.getInteger(R.styleable.ElberexButtonView_button_style, 0)
        style = Style.valueOf(values)

        // Null when the attribute is absent; the else branch then falls back to a single
        // transparent color.
        var styleColor =
            styleAttrs.getColorStateList(R.styleable.ElberexButtonView_button_background_color)

        val textColor =
            styleAttrs.getColorStateList(R.styleable.ElberexButtonView_android_textColor)

        // Sets the background drawable and text color; a null textColor picks the style's default
        // text colors.
        setStyle(Style.valueOf(values), textColor)

        if (styleColor != null) {
            setStyleColorState(styleColor)
        } else {
            setStyleColorState(
                ColorStateList.valueOf(
                    styleAttrs.getColor(
                        R.styleable.ElberexButtonView_button_background_color,
                        ContextCompat.getColor(context, android.R.color.transparent)
                    )
                )
            )
        }

        // Passing the current width as the default keeps it when a text appearance leaves the
        // attribute out.
        outlineStrokeWidth = styleAttrs.getDimensionPixelSize(R.styleable.ElberexButtonView_button_outline_stroke_width, outlineStrokeWidth)
    }

    fun setStyleColorState(states: ColorStateList) {
        backgroundColorStateList = states
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        postDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        // preDraw paints before super.draw draws the background, so the backdrop lies beneath it.
        preDraw(canvas)
        super.draw(canvas)
    }

    override fun drawableStateChanged() {
        var backgroundDrawable: Drawable? = background

        // Only the first layer of a ripple is recolored, leaving the ripple effect itself
        // untouched.
        if (backgroundDrawable is RippleDrawable && backgroundDrawable.numberOfLayers > 0) {
            backgroundDrawable = backgroundDrawable.getDrawable(0)
        }
        backgroundDrawable?.also { drawable ->
            val backgroundColor =
                backgroundColorStateList.getColorForState(drawableState, backgroundColorStateList.defaultColor)

            if (drawable is GradientDrawable && style == Style.Outline) {
                // For Outline the state color becomes the border color; the fill is left as is.
                drawable.setStroke(outlineStrokeWidth, backgroundColor)
            } else if (drawable is GradientDrawable && style == Style.OutlineTransparent) {
                // Alpha 102 of 255 gives the border 40% opacity.
                drawable.setStroke(outlineStrokeWidth, ColorUtils.setAlphaComponent(backgroundColor, 102)) // 40%
            } else {
                // mutate keeps the color filter from spreading to other views that use the same
                // drawable resource.
                drawable.mutate()
                drawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)
            }
        }

        super.drawableStateChanged()
    }

    /**
     * One color for every state; like setStyleColorState it takes effect on the next
     * drawableStateChanged.
     */
    fun setStyleColor(@ColorInt styleColor: Int) {
        backgroundColorStateList = ColorStateList.valueOf(styleColor)
    }

    fun setTextColorRes(@ColorRes colorRes: Int) {
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setTextStateColor(@ColorRes colorRes: Int) {
        setTextColor(ContextCompat.getColorStateList(context, colorRes))
    }

    /**
     * A null list picks each style's default text colors; a non-null list is used whatever the
     * style.
     */
    fun setTextColor(textColor: ColorStateList?, style: Style = Style.Filled) {
        if (textColor == null) {
            when (style) {
                Style.Filled -> setTextStateColor(R.color.selector_button_text_color)
                Style.FilledWhite -> setTextStateColor(R.color.selector_button_white_text_color)
                Style.Outline -> setTextColorRes(R.color.secondary)
                Style.OutlineTransparent -> setTextColorRes(R.color.selector_button_btn_transparent)
            }
        } else {
            setTextColor(textColor)
        }
    }

    enum class Style {
        Outline, Filled, OutlineTransparent, FilledWhite;

        companion object {
            /**
             * Maps 1, 2 and 3 to Outline, Filled and OutlineTransparent; every other value,
             * including 0, gives FilledWhite.
             */
            fun valueOf(value: Int): Style {
                return when (value) {
                    1 -> Outline
                    2 -> Filled
                    3 -> OutlineTransparent
                    else -> FilledWhite
                }
            }
        }
    }

    fun setStyle(value: Style, textColor: ColorStateList? = null) {
        style = value

        // Both filled styles share one shape and both outline styles share the other; they differ
        // in text color and in how preDraw and drawableStateChanged treat them.
        val backgroundRes = when (value) {
            Style.Filled -> R.drawable.shape_button_background_filled
            Style.FilledWhite -> R.drawable.shape_button_background_filled
            Style.Outline -> R.drawable.shape_button_background_outline
            Style.OutlineTransparent -> R.drawable.shape_button_background_outline
        }

        background = ContextCompat.getDrawable(context, backgroundRes)
        setTextColor(textColor, style)
    }

    /**
     * An appearance without a button style changes the text alone; the button keeps its look.
     */
    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        val attrs = context.obtainStyledAttributes(resId, R.styleable.ElberexButtonView)
        try {
            if (attrs.hasValue(R.styleable.ElberexButtonView_button_style)) applyStyle(attrs)
        } finally {
            attrs.recycle()
        }
        // Recolors the new background at once instead of waiting for the next state change.
        drawableStateChanged()
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        val attrs = context.obtainStyledAttributes(resId, R.styleable.ElberexButtonView)
        try {
            if (attrs.hasValue(R.styleable.ElberexButtonView_button_style)) applyStyle(attrs)
        } finally {
            attrs.recycle()
        }
        drawableStateChanged()
    }
}
