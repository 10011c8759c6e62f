/*
 * Fills a ComponentData with the go-to-storage button for the downloading free-space case: type id
 * 1, the storage label, a "positive" indicator, the action string "to_storage" and the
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

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {

    /**
     * These components match the plain free-space storage button one for one, so a reader that
     * keys on "to_storage" handles both the same way.
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(TypeButton)
            +ButtonComponent(
                context.getString(R.string.common_downloads_go_to_storage_button)
            )
            +IndicatorComponent(
                "positive"
            )
            +TypeStringComponent(
                "to_storage"
            )
            +IsDialogComponent
        }
    }

    companion object {
        private const val TypeButton = 1
    }
}
