package com.elberex.core.services

/**
 * Asked for the items from offset on, going down (-1) or up (1) the list.
 */
interface OnRequestOffsetListener {
    fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback)
}
