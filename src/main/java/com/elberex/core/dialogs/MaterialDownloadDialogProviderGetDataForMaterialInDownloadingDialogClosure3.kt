/*
 * Fills a ComponentData with the remove-from-downloads button for the downloading dialog: type id
 * 1, the removal label, a "negative" indicator, the action string "delete" and the
 * IsDialogComponent marker.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure3(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // "negative" and "delete" are plain literals, so whatever reads this ComponentData must
        // match them exactly, and a typo is not caught at compile time.
        with(componentData) {
            +TypeIdComponent(TypeButton)
            +ButtonComponent(
                context.getString(R.string.common_downloads_remove_from_downloads_button)
            )
            +IndicatorComponent(
                "negative"
            )
            +TypeStringComponent(
                "delete"
            )
            +IsDialogComponent
        }
    }

    companion object {
        private const val TypeButton = 1
    }
}
