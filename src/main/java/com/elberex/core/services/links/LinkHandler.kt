package com.elberex.core.services.links

/**
 * Opens a link from web content; true when it was taken care of.
 */
fun interface LinkHandler {
    fun handle(url: String): Boolean
}
