package com.elberex.core.data

import androidx.annotation.DrawableRes

/**
 * The picture shown where an image is missing or fails to load.
 */
class ImageErrorComponent(@DrawableRes val drawableRes: Int)
