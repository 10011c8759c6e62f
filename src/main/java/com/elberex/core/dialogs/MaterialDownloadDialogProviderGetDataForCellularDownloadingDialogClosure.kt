/*
 * Fills a dialog builder with title-row data: the type id marks the row as a title, the title
 * embeds the downloadable's size in readable form, and the description is a fixed hint string.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable

/**
 * The context resolves strings, the downloadable supplies the byte size, and the provider's
 * stringProvider supplies the unit labels used to render that size.
 */
internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure(
    private val context: Context,
    private val downloadable: Downloadable,
    private val provider: MaterialDownloadDialogProvider,
) : Function1<ComponentData, Unit> {
    /**
     * String.format substitutes the already formatted size text into the title template, using the
     * default locale.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
        +TitleComponent(
                String.format(
                        context.getString(R.string.common_downloads_to_download_d_better_use_wifi_title),
                        FileSizeUtils.readableFileSizeAdvertised(downloadable.size, provider.stringProvider.getSizeUnitList())
                ),
        )
        +DescriptionComponent(
                context.getString(R.string.common_downloads_to_download_d_better_use_wifi_hint),
        )
    }
}
