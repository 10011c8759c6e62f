/*
 * Serves the app's internal files directory to a WebView through WebViewAssetLoader and builds
 * matching URLs on the loader's default host.
 */
package com.elberex.core.services

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import java.io.File

class WebViewAssetLoaderProvider(val context: Context) {

    val assetLoader = WebViewAssetLoader.Builder()
        .addPathHandler(
            "${context.filesDir.absolutePath}/",
            WebViewAssetLoader.InternalStoragePathHandler(context, File(context.filesDir.absolutePath + File.separator))
        )
        .build()

    /**
     * A fileUrl that lacks the files path is appended whole: a.png becomes the host, then
     * filesDir, then /a.png.
     */
    fun getLocalUrl(fileUrl: String): String {
        val filesPath = context.filesDir.absolutePath

        return "https://appassets.androidplatform.net"+ filesPath + "/" + fileUrl.substringAfterLast(filesPath)
    }
}
