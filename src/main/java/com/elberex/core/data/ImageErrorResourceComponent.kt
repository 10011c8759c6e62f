package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.api.Image

/**
 * An image with the picture shown while it is missing.
 */
class ImageErrorResourceComponent(val image: Image?, @DrawableRes val errorDescResource: Int)
