package com.elberex.update_api

/**
 * Opens the link that installs the new app version.
 */
interface UpdateRouter {
    fun startUpdate(url: String)
}
