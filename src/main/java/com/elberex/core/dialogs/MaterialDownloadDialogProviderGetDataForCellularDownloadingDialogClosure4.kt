/*
 * Describes a text-button row with a negative indicator and the "delete" type string.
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
 * Needs only the context, to look up the removal label.
 */
internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure4(
    private val context: Context,
) : Function1<ComponentData, Unit> {
    /**
     * The same "delete" tag and negative indicator appear on the size-labelled delete buttons, so
     * a reader of the tag cannot tell which of these dialogs the row came from.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)

        +ButtonComponent(context.getString(R.string.common_downloads_remove_from_downloads_button))
        +IndicatorComponent("negative")
        +TypeStringComponent("delete")
        +IsDialogComponent
    }
}
