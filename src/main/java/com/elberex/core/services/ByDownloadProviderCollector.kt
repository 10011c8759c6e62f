/*
 * Purges expired deleted download records from the provider and returns the file names of their
 * inner content, leaving out content still referenced by kept records and items without a url.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.utils.DebugChecker
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule

class ByDownloadProviderCollector : DeleteCollector {

    companion object {
        /**
         * 3 days × 24 h × 3600 s × 1000 ms = 259,200,000 ms, compared against the time elapsed
         * since deleteTime.
         */
        const val THREE_DAYS = 259_200_000L
    }

    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())
    private val provider =
        BaseApp.getApplication().getAssembly().getInstance(DownloadsProvider::class.java)

    override fun collect(): List<String> {
        val sortedList = provider.list.groupBy {
            // When isDebugForTesters is true, the age check is skipped, so every record with
            // status "deleted" is purged at once.
            if (DebugChecker().isDebugForTesters()) {
                it.status == "deleted"
            } else {
                System.currentTimeMillis() - it.deleteTime >= THREE_DAYS && it.status == "deleted"
            }
        }

        // groupBy produces no key for an empty side, so either list may be missing and falls back
        // to empty.
        val deletedList = sortedList[true] ?: listOf()
        val notDeletedList = sortedList[false] ?: listOf()
        val notNullDownloads = deletedList.mapNotNull { it.downloadable?.getInnerContent() }

        val deletedInnerContent = notNullDownloads.flatten().toMutableList()

        // Content still referenced by downloads that are kept must not be deleted
        notDeletedList.forEach {
            it.downloadable?.getInnerContent()?.forEach { downloadable ->
                deletedInnerContent.removeAll { download -> download == downloadable }
            }
        }

        provider.deleteListByIds(deletedList.map { it.id }, "id")
        // Null items and items whose url is null or empty yield no file name.
        return deletedInnerContent.mapNotNull {
            it?.takeIf { item -> !item.url.isNullOrEmpty() }?.let { downloadable ->
                namingRule.getFilenameFromDownloadable(downloadable)
            }
        }
    }
}
