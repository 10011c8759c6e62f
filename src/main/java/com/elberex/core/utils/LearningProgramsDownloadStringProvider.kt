/*
 * Supplies the text a download progress view shows for each download state. Unlike the attestation
 * variant, the available, downloading and downloaded states all show the byte count in decimal
 * units, while the other states return fixed string resources.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.R

class LearningProgramsDownloadStringProvider(private val context: Context) : DownloadProgressView.StringProvider {

    override fun getDownloadAvailable(bytes: Long): String {
        // Sizes use base 1000, so 1,000,000 bytes shows as 1 MB, and zero or negative counts show
        // 0 B.
        return FileSizeUtils.readableFileSizeAdvertised(bytes)
    }

    override fun getInQueueString(): String {
        return context.getString(R.string.common_download_status_queue)
    }

    override fun getDownloadingString(bytes: Long): String {
        return FileSizeUtils.readableFileSizeAdvertised(bytes)
    }

    override fun getUpdateString(): String {
        return context.getString(R.string.common_update_button)
    }

    override fun getPausedString(): String {
        return context.getString(R.string.common_downloads_on_pause_text)
    }

    override fun getDownloadedString(bytes: Long): String {
        return FileSizeUtils.readableFileSizeAdvertised(bytes)
    }

    override fun getErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_try_again_btn)
    }

    override fun getNoSpaceErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_no_free_space_btn)
    }

}
