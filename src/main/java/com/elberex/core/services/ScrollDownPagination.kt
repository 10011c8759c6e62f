/*
 * Requests numbered pages from the listener as the user scrolls down, with at most one request in
 * flight, and stops once a load reports that the last page arrived.
 */
package com.elberex.core.services

class ScrollDownPagination(private val callback:OnRequestPageListener) : OnLoadPageFinishCallback,
    OnDownScrollListener {

    private var finished = false
    private var isLoading = false
    private var page = 1

    fun reset() {
        page = 1
        finished = false
        isLoading = false
    }

    fun reloadPage(){
        // The page was post-incremented when requested, so stepping back asks for the same page
        // again: after requesting 3, page is 4 and reload requests 3.
        page--
        finished = false
        isLoading = false
        onScrollIsDown()
    }

    override fun onScrollIsDown() {
        if(finished || isLoading) return
        isLoading = true
        callback.onLoadPage(page++, this)
    }

    override fun onLoadPageFinished(finished: Boolean) {
        isLoading = false
        this.finished = finished
    }

    override fun onLoadPageError(){
        isLoading = false
    }
}
