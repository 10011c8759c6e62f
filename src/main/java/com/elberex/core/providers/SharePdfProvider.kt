/*
 * Shares a downloaded PDF through the system chooser. It finds the locally stored file for the URL
 * through FileDownloadStateProvider. It then copies that file to a cache path named from the
 * transliterated title plus the file's extension. The copy is exposed as a FileProvider URI, and
 * an ACTION_SEND chooser is started that grants read access.
 */
package com.elberex.core.providers

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject

class SharePdfProvider @Inject constructor(@AppContext private val context: Context) {

	private val fileStateProvider =
		BaseApp.getApplication().getAssembly().getInstance(FileDownloadStateProvider::class.java)

	fun sharePdf(title: String?, url: String?) {
		val sharingIntent = Intent()
		val downloadable = SimpleUrlDownloadable(url)

		val file = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
		val safeTitle = Transliterate.transliterate(title)

		// The share name comes from the transliterated title, so a title in another script still
		// produces a usable file name. The original extension is appended.
		val pathToShare = AndroidCacheFilesDirNamingRule(context, safeTitle).getFilenameFromDownloadable(
			downloadable
		) + "." + file.extension
		copy(file.path, pathToShare)
		// The authority is the package name plus ".provider" and has to match the app's declared
		// FileProvider. The shared URI points to the copy, not to the original file.
		val path = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(pathToShare))

		sharingIntent.action = Intent.ACTION_SEND
		sharingIntent.type = "application/pdf"
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		sharingIntent.putExtra(Intent.EXTRA_STREAM, path)

		val chooserIntent = Intent.createChooser(sharingIntent, null)
		// Starting an activity from a non-activity context, such as the injected application
		// context, requires NEW_TASK.
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

		// A launch failure is printed, and the share then silently does nothing.
		try {
			context.startActivity(chooserIntent)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}
}
