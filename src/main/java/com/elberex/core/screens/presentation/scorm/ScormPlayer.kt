/*
 * Builds the player address for a course. For a local course it unpacks the bundled player zip
 * into the cache once and returns a file address. For a remote course it returns the web player
 * link with the course path as a query parameter.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Context
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.unzip
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScormPlayer @Inject constructor(
    @AppContext val context: Context,
) {

    companion object {
        const val ScormAssetFilePath = "scorm/player3_2_4.zip"
    }

    /**
     * The path resolves to cacheDir/scorm/player3_2_4, which is the asset path without ".zip".
     */
    private val directory = File(context.cacheDir, ScormAssetFilePath.substringBeforeLast("."))
    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    // Unpacks the bundled player into the cache directory on first use
    private suspend fun preparePlayer() {
        val marker = File(directory, ".unpacked")
        // The marker is written only after the unzip finishes. If unpacking is interrupted, no
        // marker exists, so the next call deletes the partial folder and unpacks again.
        if (marker.exists()) return
        directory.deleteRecursively()
        context.assets.open(ScormAssetFilePath).unzip(directory.absolutePath)
        marker.createNewFile()
    }

    suspend fun getScormUri(uri: String): String {
        if (!FileUtils.isLocal(uri)) {
            // Only the path of the remote address is kept. For example, a path of /c1 gives the
            // web link followed by "?courseDirectory=/c1&mode=normal".
            val webPath = Uri.parse(uri).path
            return stringProvider.getScormWebLink() + "?courseDirectory=${webPath}&mode=normal"
        }
        preparePlayer()
        return "file:///$directory/player.htm?courseDirectory=${uri}&mode=normal"
    }
}
