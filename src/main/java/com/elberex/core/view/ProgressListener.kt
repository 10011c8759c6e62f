package com.elberex.core.view

/**
 * Hears the user set a progress view to progress out of max.
 */
fun interface ProgressListener {
    fun onProgressChanged(progress: Int, max: Int)
}
