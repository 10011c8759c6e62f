/*
 * Checks whether text parses as a URI whose host ends with the zoom host; any parse failure counts
 * as false.
 */
package com.elberex.core.utils

import android.net.Uri

class LinkUtils {

    companion object {

        const val ZOOM_HOST = "zoom.us"

    }

    fun isZoomLink(text: String): Boolean {
        return runCatching {
            Uri.parse(text).host?.endsWith(ZOOM_HOST) == true
        }
            .getOrDefault(false)
    }

}
