package com.elberex.core.view.image

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * What an image shows when it has none: an icon on a background colour, inset by padding pixels.
 */
data class ErrorDesc @JvmOverloads constructor(
    @ColorRes val bg: Int = android.R.color.transparent,
    @DrawableRes @JvmField val icon: Int,
    @JvmField val padding: Int = 0
)
