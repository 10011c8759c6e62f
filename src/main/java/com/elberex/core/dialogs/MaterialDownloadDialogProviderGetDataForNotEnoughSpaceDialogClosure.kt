/*
 * Fills a ComponentData with the title block shown when the device lacks free space, taking the
 * title and the hint text from string resources.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {

    /**
     * No caller data is involved: the output depends only on the Context's resources, so equal
     * Contexts give equal components.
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
