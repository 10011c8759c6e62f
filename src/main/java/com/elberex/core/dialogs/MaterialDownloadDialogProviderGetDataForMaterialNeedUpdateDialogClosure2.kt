/*
 * Fills a ComponentData with the update button: type id 1, the update label, a "positive"
 * indicator, the action string "update" and the IsDialogComponent marker.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The action string "update" differs from the label resource key, so a consumer that keys
        // on the string must not be changed to match the label.
        with(componentData) {
            +TypeIdComponent(TypeButton)
            +ButtonComponent(
                context.getString(R.string.common_update_button)
            )
            +IndicatorComponent(
                "positive"
            )
            +TypeStringComponent(
                "update"
            )
            +IsDialogComponent
        }
    }

    companion object {
        private const val TypeButton = 1
    }
}
