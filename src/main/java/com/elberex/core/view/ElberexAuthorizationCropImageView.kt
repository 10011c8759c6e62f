/*
 * Shows an image through a matrix that scales it to cover the whole display and places it:
 * centered horizontally, and aligned top, center or bottom vertically according to
 * relativePosition. The position comes from an XML attribute or a setter, and the matrix is
 * rebuilt whenever the view size changes or the position is set while an image is present.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class ElberexAuthorizationCropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var relativePosition: RelativePosition = RelativePosition.TOP

    init {
        scaleType = ImageView.ScaleType.MATRIX
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(
                    it, R.styleable.ElberexAuthorizationCropImageView, 0, 0).apply {
                try {
                    // A missing attribute falls back to the TOP value.
                    val relativePosition = getString(R.styleable.ElberexAuthorizationCropImageView_relative_position)
                            ?: RelativePosition.TOP.value
                    this@ElberexAuthorizationCropImageView.relativePosition = RelativePosition.getRelativePosition(relativePosition)
                } finally {
                    recycle()
                }
            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recomputeImgMatrix()
    }

    fun setRelativePosition(value: String) {
        setRelativePosition(RelativePosition.getRelativePosition(value))
    }

    fun setRelativePosition(value: RelativePosition) {
        // Changing the position rebuilds the matrix when an image is set.
        this.relativePosition = value;
        if (drawable != null) recomputeImgMatrix()
        invalidate()
    }

    private fun recomputeImgMatrix() {
        val matrix: Matrix = imageMatrix

        // Scale is based on the display size, not on this view's size.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        val scaleWidth = screenWidth.toFloat() / drawableWidth.toFloat()
        val scaleHeight = screenHeight.toFloat() / drawableHeight.toFloat()
        // The larger ratio makes the image cover the display in both directions, cropping the
        // other.
        val scale = Math.max(scaleWidth, scaleHeight)
        // Negative when the scaled image is taller than the view, e.g. view height 1000 and scaled
        // height 1400 give -400: TOP uses 0, CENTER shifts by -200, BOTTOM by -400 so the bottom
        // edges line up.
        var heightRemaining = (-(drawableHeight * scale - this.height))
        val widthRemaining = (this.width - (drawableWidth * scale))
        when (relativePosition) {
            RelativePosition.TOP -> {
                heightRemaining = 0F
            }
            RelativePosition.CENTER -> {
                heightRemaining /= 2F
            }
            RelativePosition.BOTTOM -> {}
        }
        matrix.setScale(scale, scale)
        // Half the leftover width centers the image horizontally in every position.
        matrix.postTranslate((widthRemaining / 2), (heightRemaining))
        imageMatrix = matrix
    }
}
