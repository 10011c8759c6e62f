package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.api.Image

/**
 * A wide image with the picture shown while it is missing.
 */
class ImageWideErrorResourceComponent(val image: Image?, @DrawableRes val errorDescResource: Int)
