/*
 * Builds a title row from two fixed strings, one used as the title and one as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * Holds only the context used for both string lookups.
 */
internal class MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure(
    private val context: Context
) : Function1<ComponentData, Unit> {
    /**
     * The title and the description come from separate resource strings, so they are resolved with
     * two separate lookups.
     */
    override fun invoke(builder: ComponentData): Unit = with(builder) {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)

        +TitleComponent(
            context.getString(R.string.tests_test_del_fr_device_alert_text_part1)
        )
        +DescriptionComponent(
            context.getString(R.string.tests_test_del_fr_device_alert_text_part2)
        )
    }
}
