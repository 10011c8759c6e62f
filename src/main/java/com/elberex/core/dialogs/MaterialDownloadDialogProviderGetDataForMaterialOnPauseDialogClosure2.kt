/*
 * Fills a ComponentData with the resume button: type id 1, the resume label, a "positive"
 * indicator, the action string "continue" and the IsDialogComponent marker.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The label comes from the resume resource while the action string is "continue", so
        // renaming either one does not change the other.
        with(componentData) {
            +TypeIdComponent(TypeButton)
            +ButtonComponent(
                context.getString(R.string.common_downloads_resume_button)
            )
            +IndicatorComponent(
                "positive"
            )
            +TypeStringComponent(
                "continue"
            )
            +IsDialogComponent
        }
    }

    companion object {
        private const val TypeButton = 1
    }
}
