/*
 * Fills a ComponentData with the title block for a paused material: type id 0, the caller's
 * materialTitle as the title, and the pause-alert text from resources as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure(
    private val materialTitle: String,
    private val context: Context
) : (ComponentData) -> Unit {

    /**
     * materialTitle is added unchanged; the only lookup happens in the description resource.
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(TypeTitle)
            +TitleComponent(materialTitle)
            +DescriptionComponent(
                context.getString(R.string.common_downloads_pause_alert_text)
            )
        }
    }

    companion object {
        private const val TypeTitle = 0
    }
}
