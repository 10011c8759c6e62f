/*
 * Fills a ComponentData with the title block for a material that needs an update, taking both the
 * title and the description from string resources.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {

    /**
     * Unlike the pause and downloading title builders, no material name is passed in, so every
     * instance produces the same text for a given Context.
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(TypeTitle)
            +TitleComponent(
                context.getString(R.string.common_downloads_material_was_updated_title)
            )
            +DescriptionComponent(
                context.getString(R.string.common_downloads_material_was_updated_text)
            )
        }
    }

    companion object {
        /**
         * Kept at 0 like the other title builders here, while the button builders add 1.
         */
        private const val TypeTitle = 0
    }
}
