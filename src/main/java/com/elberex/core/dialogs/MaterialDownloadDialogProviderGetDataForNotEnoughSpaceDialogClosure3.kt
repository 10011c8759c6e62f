/*
 * Fills a ComponentData with the go-to-downloads button: type id 1, the in-downloading label, a
 * "positive" indicator, the action string "to_downloads" and the IsDialogComponent marker.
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

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure3(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // Both buttons in the free-space dialog carry "positive", so the indicator alone cannot
        // tell them apart; only the action string differs.
        with(componentData) {
            +TypeIdComponent(TypeButton)
            +ButtonComponent(
                context.getString(R.string.common_in_downloading_button_text)
            )
            +IndicatorComponent(
                "positive"
            )
            +TypeStringComponent(
                "to_downloads"
            )
            +IsDialogComponent
        }
    }

    companion object {
        private const val TypeButton = 1
    }
}
