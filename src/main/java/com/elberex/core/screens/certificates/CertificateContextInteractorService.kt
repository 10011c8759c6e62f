/*
 * Shares a certificate image through the system chooser. shareCertificate names the file for the
 * url with CertificateNamingRule, then calls copy with that name and the cache-dir name plus .png.
 * It exposes the named file through a FileProvider URI and sends it with ACTION_SEND.
 */
package com.elberex.core.screens.certificates

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.CertificateNamingRule
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import javax.inject.Inject

class CertificateContextInteractorService @Inject constructor(context: Context) :
    ContextInteractorService(context), CertificateContextInteractorServiceInterface {

    private val namingRule = CertificateNamingRule(context)

    override fun shareCertificate(url: String) {

        val downloadable = SimpleUrlDownloadable(url)

        val fileName = getFileName(downloadable)

        copy(fileName, AndroidCacheFilesDirNamingRule(context).getFilenameFromDownloadable(downloadable) + ".png")

        // The authority must match a declared provider and the file must lie in its configured
        // paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context,
            context.applicationInfo.packageName + ".provider",
            File(fileName)
        )

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        val chooserIntent = Intent.createChooser(intent, null)

        // Needed because context need not be an Activity, and starting an activity from another
        // context without NEW_TASK throws.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(chooserIntent)

    }

    private fun getFileName(downloadable: Downloadable): String {
        return namingRule.getFilenameFromDownloadable(downloadable)
    }
}
