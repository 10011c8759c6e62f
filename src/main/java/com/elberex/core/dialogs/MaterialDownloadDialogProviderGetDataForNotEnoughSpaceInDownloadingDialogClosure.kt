/*
 * Fills a ComponentData with the free-space title block for the downloading case, taking the title
 * and hint from the same resources as the plain free-space title.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {

    /**
     * The output is identical to the plain free-space title builder, so a text change in those
     * resources affects both dialogs.
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(TypeTitle)
            +TitleComponent(
                context.getString(R.string.common_downloads_no_free_space_on_device_title)
            )
            +DescriptionComponent(
                context.getString(R.string.common_downloads_no_free_space_on_device_hint)
            )
        }
    }

    companion object {
        private const val TypeTitle = 0
    }
}
