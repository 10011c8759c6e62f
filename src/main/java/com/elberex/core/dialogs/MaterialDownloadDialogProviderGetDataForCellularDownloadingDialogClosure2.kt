/*
 * Describes one text-button row for a dialog, with a positive indicator and the "settings" type
 * string.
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
 * Only the context is needed, because every value except the button label is a literal.
 */
internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure2(
    private val context: Context,
) : Function1<ComponentData, Unit> {
    /**
     * The "settings" type string is what tells this row apart from other positive button rows,
     * such as the one tagged "download_by_cellular".
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)

        +ButtonComponent(context.getString(R.string.common_go_to_settings_button))
        +IndicatorComponent("positive")
        +TypeStringComponent("settings")
        +IsDialogComponent
    }
}
