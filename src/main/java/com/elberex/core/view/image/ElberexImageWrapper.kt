package com.elberex.core.view.image

/**
 * An image view that draws its own stand-in while loading and after a failure.
 */
interface ElberexImageWrapper {
    fun showStub(options: ImageOptions)
    fun showError(options: ImageOptions)
}
