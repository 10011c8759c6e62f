/*
 * Describes a text-button row with a positive indicator, tagged with the "download_by_cellular"
 * type string.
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
 * Needs only the context, to resolve the button label.
 */
internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure3(
    private val context: Context,
) : Function1<ComponentData, Unit> {
    /**
     * The positive indicator is shared with the "settings" button, so handlers that tell the two
     * apart must read the type string, not the indicator.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)

        +ButtonComponent(context.getString(R.string.common_download_via_cellular_button))
        +IndicatorComponent("positive")
        +TypeStringComponent("download_by_cellular")
        +IsDialogComponent
    }
}
