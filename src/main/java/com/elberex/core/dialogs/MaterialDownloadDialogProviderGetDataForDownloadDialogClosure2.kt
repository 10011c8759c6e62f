/*
 * Describes a positive text-button row tagged with the "continue" type string.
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

/**
 * Needs only the context, to look up the button label.
 */
internal class MaterialDownloadDialogProviderGetDataForDownloadDialogClosure2(
    private val context: Context,
) : Function1<ComponentData, Unit> {
    /**
     * The components are added in a different order from the other button rows, with
     * IsDialogComponent before the indicator.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)

        +ButtonComponent(context.getString(R.string.common_continue_downloading_button_text))
        +TypeStringComponent("continue")
        +IsDialogComponent
        +IndicatorComponent("positive")
    }
}
