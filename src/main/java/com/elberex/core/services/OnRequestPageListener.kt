package com.elberex.core.services

/**
 * Asked for the next page of a list; calls back when the page has loaded or failed.
 */
fun interface OnRequestPageListener {
    fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback)
}
