/*
 * Fills a ComponentData with the pause button for the downloading dialog: type id 1, the pause
 * label, a "positive" indicator, the action string "pause" and the IsDialogComponent marker.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {

    /**
     * The label is looked up on every call, so it follows the Context's configuration at invoke
     * time rather than at construction.
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(TypeButton)
            +ButtonComponent(
                context.getString(R.string.common_downloads_pause_button)
            )
            +IndicatorComponent(
                "positive"
            )
            +TypeStringComponent(
                "pause"
            )
            +IsDialogComponent
        }
    }

    companion object {
        private const val TypeButton = 1
    }
}
