package com.elberex.core.services

interface OnLoadPageFinishCallback {
    /** The page loaded; isLastPage when no page follows. */
    fun onLoadPageFinished(isLastPage: Boolean)

    fun onLoadPageError()
}
