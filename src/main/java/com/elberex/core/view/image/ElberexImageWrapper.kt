package com.elberex.core.view.image

import android.graphics.Bitmap

/**
 * An image view that draws its own stand-in while loading and after a failure.
 */
interface ElberexImageWrapper {
    fun showStub(options: ImageOptions)
    fun showError(options: ImageOptions)
    fun setBitmap(bitmap: Bitmap)
}
