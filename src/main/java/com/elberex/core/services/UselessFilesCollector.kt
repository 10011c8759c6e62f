/*
 * Finds files in the app's files directory that no download, branding image or user avatar refers
 * to. collect turns downloads, the configured sidebar and toolbar images and the avatar into
 * expected filenames through the naming rule. It then lists the directory and returns the absolute
 * paths of files outside that set whose extension is in listExtensions.
 */
package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.download.DownloadableUtils
import java.io.File

class UselessFilesCollector : DeleteCollector {

    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())

    private val manager: ConfigurationManager = BaseApp.getApplication()
        .assembly.getInstance(ConfigurationManager::class.java)

    private val storage: UserStorage = BaseApp.getApplication()
        .assembly.getInstance(UserStorage::class.java)

    private val provider: DownloadsProvider = BaseApp.getApplication()
        .assembly.getInstance(DownloadsProvider::class.java)

    override fun collect(): List<String> {
        val downloads = provider.list

        // collectDownloadables may yield null for a download; those entries are dropped before
        // flattening.
        val downloadables = downloads.mapNotNull { DownloadableUtils.collectDownloadables(it.downloadable) }.flatten()

        // Only downloadables that have a url contribute a filename.
        val downloadablesFiles = downloadables.mapNotNull { downloadable ->
            downloadable.takeIf { it.url != null }?.let {
                return@mapNotNull namingRule.getFilenameFromDownloadable(it)
            }
        }.toMutableList()

        with(manager.configuration.branding?.sidebarImage) { addToList(downloadablesFiles, this) }
        with(manager.configuration.branding?.logoForToolbar) { addToList(downloadablesFiles, this) }
        with(storage.user.avatar) { this?.url?.let {downloadablesFiles.add(namingRule.getFilenameFromUrl(it))}}

        val appFilesDir = BaseApp.getApplication().filesDir
        val folder= File("${appFilesDir.absolutePath}/")
        // listFiles returns null when the directory cannot be listed, which gives an empty result.
        // Only top-level entries are checked.
        val filesInDir = folder.listFiles() ?: arrayOf()

        // Matching is exact: expected names are compared with each absolute path, and extensions
        // are compared case-sensitively, so photo.PNG is kept.
        val uselessFiles = filesInDir.filter {
            !downloadablesFiles.contains(it.absolutePath) && it.extension in listExtensions
        }.map { it.absolutePath }

        return uselessFiles
    }

    /**
     * Adds one name for each image size whose url is set, so up to four names per image.
     */
    private fun addToList(list :MutableList<String>, image: Image?) {
        image?.small?.url?.let { list.add(namingRule.getFilenameFromUrl(it)) }
        image?.medium?.url?.let { list.add(namingRule.getFilenameFromUrl(it)) }
        image?.origin?.url?.let { list.add(namingRule.getFilenameFromUrl(it)) }
        image?.large?.url?.let { list.add(namingRule.getFilenameFromUrl(it)) }
    }

    companion object {
        private const val PNG = "png"
        private const val JPG = "jpg"
        private const val JPEG = "jpeg"
        private const val PDF = "pdf"
        private const val ZIP = "zip"
        private const val MD = "md"

        val listExtensions = listOf(PNG, JPG, JPEG, PDF, ZIP, MD)
    }

}
