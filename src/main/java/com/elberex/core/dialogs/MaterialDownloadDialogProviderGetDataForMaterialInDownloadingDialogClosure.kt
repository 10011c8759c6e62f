/*
 * Fills a ComponentData with the title block for a material that is downloading: type id 0, the
 * caller's materialTitle as the title, and the downloading-alert text from resources as the
 * description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure(
    private val materialTitle: String,
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // Inside with, componentData is the receiver, so each + line resolves against it and adds
        // one component in the order written.
        with(componentData) {
            +TypeIdComponent(TypeTitle)
            +TitleComponent(materialTitle)
            +DescriptionComponent(
                context.getString(R.string.common_downloads_downloading_alert_text)
            )
        }
    }

    companion object {
        private const val TypeTitle = 0
    }
}
