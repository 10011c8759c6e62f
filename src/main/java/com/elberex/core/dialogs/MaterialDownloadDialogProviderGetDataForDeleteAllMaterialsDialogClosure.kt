/*
 * Builds a title row whose only text is the delete-downloaded title string.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * Holds only the context.
 */
internal class MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure(
    private val context: Context
) : Function1<ComponentData, Unit> {
    /**
     * No description component is added, so this row carries just a type id and a title.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)

        +TitleComponent(
            context.getString(R.string.common_downloads_delete_downloaded_title)
        )
    }
}
