/*
 * Builds a title row whose description is assembled in code. An optional hint paragraph comes
 * first, then an alert that includes the free space in readable form.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.utils.FileSizeUtils

/**
 * isContainsUploading decides whether the hint paragraph is added, and freeSpace is the byte count
 * shown in the alert.
 */
internal class MaterialDownloadDialogProviderGetDataForDownloadDialogClosure(
    private val context: Context,
    private val isContainsUploading: Boolean,
    private val freeSpace: Long,
    private val provider: MaterialDownloadDialogProvider,
) : Function1<ComponentData, Unit> {
    /**
     * buildString gathers the description in one StringBuilder before it is handed to the
     * component.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)

        +TitleComponent(context.getString(R.string.lj_journey_downloading_title_text))
        +DescriptionComponent(buildString {
            // With the flag true the text becomes hint, a blank line, then the alert; with it
            // false the text is the alert alone.
            if (isContainsUploading)
                // The "\n\n" leaves a blank line between the hint and the alert that follows.
                append(context.getString(R.string.common_load_program_alert_hint), "\n\n")

            // getString with a format argument fills the readable free-space text into the alert
            // template.
            append(
                    context.getString(
                            R.string.common_downloads_added_to_downloads_alert,
                            FileSizeUtils.readableFileSizeAdvertised(freeSpace, provider.stringProvider.getSizeUnitList()),
                    )
            )
        })
    }
}
