/*
 * A compound button view that inflates a layout holding a text label, left and right icons and a
 * progress bar, then styles them from XML attributes or setters. Construction reads the attributes
 * into fields, inflates and binds the child views, and then calls invalidateBackground. That
 * method maps a numeric style code and an alpha to a background drawable and a text color
 * selector. The icons are tinted with the label's current text color, so every change to the text
 * color is followed by invalidateDrawables. The child view fields are lateinit and are set only in
 * init.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.R

class ElberexButton : RelativeLayout {

    /**
     * Style codes kept in customBackgroundColor. A value of 0 means no custom style, and then
     * invalidateBackground and invalidateText do nothing.
     */
    companion object {
        const val BG_BUTTON_TRANSPARENT = 1
        const val BG_SECONDARY = 2
        const val BG_SECONDARY_TRANSPARENT = 3

        /**
         * This is the only code whose look depends on progressBar.progress. The bar shows while
         * progress is below 100, and at 100 the downloaded drawable replaces it.
         */
        const val BG_SECONDARY_PROGRESS = 4

        const val BG_AUTH = 5
    }

    private var leftDrawable: Int = 0
    private var customBackgroundColor = 0
    private var rightDrawable: Int = 0
    private var textColorList: ColorStateList? = null
    private var text: String? = null
    private lateinit var textView: TextView
    private lateinit var leftImageView: ImageView
    private lateinit var rightImageView: ImageView
    private lateinit var progressBar: ProgressBar
    /**
     * Background alpha from 0 to 255. Any value other than 255 also switches the text to the
     * secondary transparent selector in invalidateText.
     */
    private var customBackgroudTransparent = 255


    constructor(context: Context) : super(context) {
        init(null)
    }

    /**
     * Forwards the enabled state to the children so that their state-based color selectors match
     * the button.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
        rightImageView.isEnabled = enabled
        leftImageView.isEnabled = enabled
        progressBar.isEnabled = enabled
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val theme: Resources.Theme = context.theme

            val typedArray: TypedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.ElberexButton, 0, 0
            )
            // The try/finally recycles typedArray even if one of the reads throws.
            try {
                customBackgroundColor = typedArray.getInteger(R.styleable.ElberexButton_eq_background_color, 0)
                customBackgroudTransparent = typedArray.getInteger(R.styleable.ElberexButton_backgroundAlpha, 255)
                leftDrawable = typedArray.getResourceId(R.styleable.ElberexButton_leftDrawable, 0)
                rightDrawable = typedArray.getResourceId(R.styleable.ElberexButton_rightDrawable, 0)
                textColorList = typedArray.getColorStateList(R.styleable.ElberexButton_text_color)
                text = typedArray.getString(R.styleable.ElberexButton_text)
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        // Attributes are read first because the fields they fill drive the setup below. With null
        // attrs, every field keeps its default.
        initAttrs(attrs)
        isClickable = true
        // With attachToRoot set to true, the inflated views become children of this view, so
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.elberex_button, this, true)

        textView = this.findViewById(R.id.elberex_button_text)
        leftImageView = this.findViewById(R.id.elberex_button_left_drawable)
        rightImageView = this.findViewById(R.id.elberex_button_right_drawable)
        progressBar = this.findViewById(R.id.progress_bar)

        textView.text = text
        if (leftDrawable != 0) {
            leftImageView.setImageResource(leftDrawable)
        }
        if (rightDrawable != 0) {
            rightImageView.setImageResource(rightDrawable)
        }
        if (textColorList != null) {
            textView.setTextColor(textColorList)
            // The icons get only the default color of the list as a fixed filter. They do not
            // follow pressed or disabled states the way the text does.
            rightImageView.setColorFilter(textColorList!!.defaultColor)
            leftImageView.setColorFilter(textColorList!!.defaultColor)

        } else {
            rightImageView.setColorFilter(textView.currentTextColor)
            leftImageView.setColorFilter(textView.currentTextColor)
        }
        // Runs after the child views are bound, because it touches progressBar and textView.
        invalidateBackground()
    }

    fun setLeftDrawable(left : Int){
        if (left != 0) {
            leftImageView.setImageResource(left)
            // Re-tints the new icon with the current text color. Clearing the icon skips this,
            // since there is nothing to tint.
            invalidateDrawables()
        }else{
            leftImageView.setImageDrawable(null)

        }
    }

    fun setProgress(progress:Int){
        // Values outside 0..100 are ignored. The background is recomputed only at 0 and 100. For
        // example, 50 on BG_SECONDARY_PROGRESS keeps the bar and background as they are, while 100
        // hides the bar and swaps in the downloaded drawable.
        if(progress>=0&&progress<=100) {
            progressBar.progress = progress
            when(progress){
                0,100->invalidateBackground()
            }
        }
    }


    fun setTextColor(textColor:Int){
        textView.setTextColor(textColor)
        // Keeps the icon tint in step with the new text color.
        invalidateDrawables()
    }

    fun setText(text : Int){
        setText(context.getString(text))
    }
    fun setText(text : String){
        textView.text = text
    }

    fun setPaintFlags(paintFlags : Int){
        textView.paintFlags = paintFlags
    }

    /**
     * Takes one of the BG_ style codes, not a color resource. Passing the code already set changes
     * nothing.
     */
    fun setBackground(colorId : Int){
        if(customBackgroundColor!=colorId) {
            customBackgroundColor = colorId
            invalidateBackground()
        }
    }

    /**
     * currentTextColor is the label's color for its present state, so the icons match what the
     * text shows now.
     */
    private fun invalidateDrawables(){
        rightImageView.setColorFilter(textView.currentTextColor)
        leftImageView.setColorFilter(textView.currentTextColor)
    }

    private fun invalidateText(){
        // With code 0, the text keeps the color from XML or from setTextColor.
        if(customBackgroundColor!=0) {
            // any custom background alpha falls back to the transparent text selector
            textView.setTextColor(
                resources.getColorStateList(
                    when(customBackgroudTransparent){
                        255->when (customBackgroundColor) {
                            BG_AUTH -> R.color.selector_button_auth
                            BG_BUTTON_TRANSPARENT -> R.color.selector_button_btn_transparent
                            BG_SECONDARY -> R.color.selector_button_secondary
                            BG_SECONDARY_TRANSPARENT -> R.color.selector_button_secondary_transparent
                            // At progress 100 this uses the downloaded selector, and below 100 the
                            // download selector.
                            BG_SECONDARY_PROGRESS -> when {
                                progressBar.progress != 100 -> R.color.selector_button_download
                                progressBar.progress == 100 -> R.color.selector_button_downloaded
                                else -> R.color.selector_button_text_color
                            }
                            else -> R.color.selector_button_text_color
                        }
                        else->R.color.selector_button_secondary_transparent
                    }
                )
            )

        }
    }

    private fun invalidateBackground(){
        if(customBackgroundColor!=0) {
            val colorId: Int = when (customBackgroundColor) {
                BG_AUTH -> {
                    progressBar.visibility = View.GONE
                    R.drawable.button_auth
                }
                BG_BUTTON_TRANSPARENT -> {
                    progressBar.visibility = View.GONE
                    R.drawable.button_btn_transparent
                }
                BG_SECONDARY -> {
                    progressBar.visibility = View.GONE
                    R.drawable.button_secondary
                }
                BG_SECONDARY_TRANSPARENT -> {
                    progressBar.visibility = View.GONE
                    R.drawable.button_secondary_transparent
                }
                else -> {
                    when {
                        customBackgroundColor == BG_SECONDARY_PROGRESS && progressBar.progress == 100 -> {
                            progressBar.visibility = View.GONE
                            R.drawable.button_downloaded
                        }
                        customBackgroundColor == BG_SECONDARY_PROGRESS -> {
                            progressBar.visibility = View.VISIBLE
                            R.drawable.button_secondary_transparent
                        }
                        else -> {
                            progressBar.visibility = View.GONE
                            R.drawable.button_secondary
                        }
                    }
                }
            }
            this.setBackgroundResource(colorId)
            // The alpha is applied after setBackgroundResource so that it lands on the new
            // drawable. BG_BUTTON_TRANSPARENT then overrides it with 102, which is 40% of 255.
            invalidateBackgroundTransparent()
            if (customBackgroundColor == BG_BUTTON_TRANSPARENT)
                background.alpha = 102
            // Text runs before the icons because invalidateDrawables reads the currentTextColor
            // that invalidateText has just set.
            invalidateText()
            invalidateDrawables()
        }
    }

    private fun invalidateBackgroundTransparent(){
        // Reads background, which is set by setBackgroundResource just before the only call to
        // this method.
        background.alpha = customBackgroudTransparent
    }
}
