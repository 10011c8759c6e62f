package com.elberex.core.view.image

/**
 * Hears how loading an image goes; current and total count bytes.
 */
interface LoadingListener {
    fun onStart() {}
    fun onProgressUpdate(current: Int, total: Int) {}
    fun onComplete() {}
    fun onError() {}
}
