/*
 * Builds a negative "delete" text-button row whose label includes the downloadable's size,
 * rendered with the provider's unit labels.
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
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable

/**
 * The downloadable's size is the only value read from it, and the provider is used only for its
 * stringProvider's unit list.
 */
internal class MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure2(
    private val context: Context,
    private val downloadable: Downloadable,
    private val provider: MaterialDownloadDialogProvider,
) : Function1<ComponentData, Unit> {
    /**
     * FileSizeUtils turns the raw size into readable text first, and String.format then places
     * that text into the delete-button template. The row is tagged "delete" with a negative
     * indicator, the same tags used by the removal button in another dialog.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)

        +ButtonComponent(
                String.format(
                        context.getString(R.string.common_delete_s_button),
                        FileSizeUtils.readableFileSizeAdvertised(downloadable.size, provider.stringProvider.getSizeUnitList())
                )
        )
        +IndicatorComponent("negative")
        +TypeStringComponent("delete")
        +IsDialogComponent
    }
}
