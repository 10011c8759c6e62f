/*
 * Supplies localized texts for download states, errors and labels. Each text is read from the app
 * resources through the given Context by the string helper. Any formatting arguments are passed on
 * to the resource format.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.string
import com.elberex.info.R
import java.util.Locale

class InfoStringProvider(
    private val context: Context
) {

    fun getDownloadString(total: String): String {
        return string(context, R.string.info_download_text, total)
    }

    fun getDownloadPausedString(): String {
        return string(context, R.string.common_downloads_on_pause_text)
    }

    fun getDownloadInQueueString(): String {
        return string(context, R.string.common_download_status_queue)
    }

    fun getDownloadedString(total: String): String {
        return string(context, R.string.info_downloaded_text, total)
    }

    /**
     * Joins the downloaded amount, the "from" label uppercased in the default locale, and the
     * total. For example, "5 MB" and "20 MB" give "5 MB <FROM> 20 MB". A null downloaded value is
     * printed as "null" by the string template.
     */
    fun getDownloadingString(downloaded: String?, total: String): String {
        return "$downloaded ${string(context, R.string.common_from_text).uppercase(Locale.getDefault())} $total"
    }

    fun getProblemWithDownload(): String {
        return string(context, R.string.common_downloads_problem_with_download_error)
    }

    fun getProblemNoSpace(): String {
        return string(context, R.string.common_downloads_no_free_space_on_device_error)
    }

    fun getUpdate(): String {
        return string(context, R.string.common_update_button)
    }

    fun getScreenshotCategoryName(): String {
        return string(context, R.string.info_screens_catalog_name_text)
    }
}
