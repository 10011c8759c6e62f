/*
 * Builds a title row for deleting one item: a fixed title string above the caller-supplied item
 * name.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * The materialTitle is used as given, with no formatting or fallback, as the description text.
 */
internal class MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure(
    private val context: Context,
    private val materialTitle: String,
) : Function1<ComponentData, Unit> {
    /**
     * An empty materialTitle still produces a description component, just with empty text.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)

        +TitleComponent(context.getString(R.string.common_dialog_delete_material_title))
        +DescriptionComponent(materialTitle)
    }
}
