/*
 * ScrollOffsetPagination receives here the loaded offset, limit and total, or an error.
 */
package com.elberex.core.services

interface OnLoadOffsetFinishCallback {
    fun onLoadOffsetFinished(offset: Int, limit: Int, totalCount: Int)

    fun onLoadOffsetError()
}
