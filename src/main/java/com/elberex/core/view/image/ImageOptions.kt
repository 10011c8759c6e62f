package com.elberex.core.view.image

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R

/**
 * How to load an image: the preferred size, the corner radius, and the stand-in shown while it
 * loads or when it fails (the material stub unless given).
 */
class ImageOptions @JvmOverloads constructor(
    @JvmField val size: Image.Size,
    @JvmField val round: Int = 0,
    errorDesc: ErrorDesc? = null
) {
    @JvmField
    val error: ErrorDesc = errorDesc ?: ErrorDesc(icon = R.drawable.ic_material_stub)
}
