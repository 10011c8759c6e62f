/*
 * Collects the file names of downloaded material that is queued for deletion. collect reads the
 * whole pending list and removes those rows from the provider by id. It then maps every inner
 * downloadable with a non-empty url to its file name under the app's files-directory naming rule.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule

class ByDeleteProviderCollector : DeleteCollector {
    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())
    private val provider: DeleteMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(DeleteMaterialProvider::class.java)

    override fun collect(): List<String> {
        val items =  provider.list
        provider.deleteListByIds(items.map{it.id}, "id")
        // Each item may hold several inner downloadables; items without one are dropped, and
        // flatten merges the rest into one list.
        return items.mapNotNull{it.downloadable?.getInnerContent()}
            .flatten().mapNotNull{ downloadable ->
                if(downloadable?.url !=null && downloadable.url?.isNotEmpty() == true) {
                    namingRule.getFilenameFromDownloadable(downloadable)
                } else {
                    null
                }
            }
    }

}
