/*
 * Describes a negative text-button row with the cancel label.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent

/**
 * Needs only the context, to look up the cancel label.
 */
internal class MaterialDownloadDialogProviderGetDataForDownloadDialogClosure3(
    private val context: Context,
) : Function1<ComponentData, Unit> {
    /**
     * Unlike the other button rows, this one adds no type string, so the row is identified only by
     * its negative indicator and label.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)

        +ButtonComponent(context.getString(R.string.common_cancel_button))
        +IsDialogComponent
        +IndicatorComponent("negative")
    }
}
