/*
 * Supplies the text a download progress view shows for each download state, mostly fixed string
 * resources read through the held context on each call. Only the downloading state shows a size,
 * in decimal units; the available and downloaded states ignore their byte count and always return
 * the same label.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.R

class AttestationDownloadStringProvider(private val context: Context) : DownloadProgressView.StringProvider {

    override fun getDownloadAvailable(bytes: Long): String {
        return context.getString(R.string.tests_content_download_button)
    }

    override fun getInQueueString(): String {
        return context.getString(R.string.common_download_status_queue)
    }

    override fun getDownloadingString(bytes: Long): String {
        // Decimal units apply here, so 2,500,000 bytes reads as 2.5 MB, with the separators of the
        // default locale.
        return FileSizeUtils.readableFileSizeAdvertised(bytes)
    }

    override fun getUpdateString(): String {
        return context.getString(R.string.common_update_button)
    }

    override fun getPausedString(): String {
        return context.getString(R.string.common_downloads_on_pause_text)
    }

    override fun getDownloadedString(bytes: Long): String {
        return context.getString(R.string.elberex_downloaded)
    }

    override fun getErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_try_again_btn)
    }

    override fun getNoSpaceErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_no_free_space_btn)
    }

}
